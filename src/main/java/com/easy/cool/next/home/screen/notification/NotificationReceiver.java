package com.easy.cool.next.home.screen.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.easy.cool.next.home.screen.BaseReceiver;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.NotificationHelper;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeDownloader;
import com.easy.cool.next.home.screen.customize.activity.ThemeDissertationActivity;
import com.easy.cool.next.home.screen.customize.activity.ThemeOnlineActivity;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignBean;

/**
 * Receives the app's notification actions. "action_boost_plus_longtime_no_clear" posts the
 * reminder that the phone has not been cleaned for a long time, under the "notification_id" extra;
 * "action_theme" opens the pushed campaign, or the theme on its landing page; "action_gdpr" brings
 * the home screen up with its consent alert. "auto_collapse" closes the notification shade first.
 */
public class NotificationReceiver extends BaseReceiver {

    @Override
    protected void handleBroadcast(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (intent.getBooleanExtra("auto_collapse", false)) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        switch (intent.getAction()) {
            case "action_boost_plus_longtime_no_clear":
                int notificationId = intent.getIntExtra("notification_id", -1);
                if (notificationId != -1) {
                    showLongTimeNoClearNotification(context, notificationId);
                }
                break;
            case "action_theme":
                openTheme(context, intent);
                break;
            case "action_gdpr":
                Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .setPackage(context.getPackageName())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("PREF_KEY_GDPR_NOTIFICATION_CLICKED", true);
                context.startActivity(home);
                break;
        }
    }

    /**
     * Landing page 1 is the theme's detail page, 0 its store page.
     */
    private static void openTheme(Context context, Intent intent) {
        CampaignBean campaign = intent.getParcelableExtra("theme_campaign");
        String packageName = intent.getStringExtra("theme_package");
        if (campaign != null) {
            context.startActivity(new Intent(context, ThemeDissertationActivity.class)
                    .putExtra("bundle_key_data_campaign", campaign)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (intent.getIntExtra("theme_landing_page", 0) == 1) {
            context.startActivity(ThemeOnlineActivity.newIntent(context, packageName, "Notification")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            ThemeDownloader.download(packageName);
        }
    }

    private static void showLongTimeNoClearNotification(Context context, int notificationId) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launch, flags);
        Context appContext = HomeApplication.getAppContext();
        NotificationHelper.notify(notificationId,
                new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                        .setSmallIcon(R.drawable.a69)
                        .setContentTitle(context.getString(R.string.notification_longtime_no_clear_title))
                        .setContentText(context.getString(R.string.notification_longtime_no_clear_text))
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true),
                NotificationHelper.createChannel(NotificationHelper.CHANNEL_ID,
                        appContext.getString(R.string.b6), appContext.getString(R.string.b7)));
    }
}
