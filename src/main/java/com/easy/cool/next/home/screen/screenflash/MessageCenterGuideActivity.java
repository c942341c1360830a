/*
 * Guide screen prompting the user to grant notification access. The confirm button opens the
 * settings guide, schedules a check 30 seconds later that logs analytics only if access was
 * granted by then, and closes. The other button just closes. Each onCreate increments a stored
 * show counter and logs it, with counts above 9 reported as "9+".
 */
package com.easy.cool.next.home.screen.screenflash;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.NotificationCleanerUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.ihs.SettingLauncherPadActivity;

public class MessageCenterGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cx);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ((Button) findViewById(R.id.n8)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotificationAccessGuide();
                // Runs once, 30 s later, through ThreadUtils after this activity has already
                // finished; it checks with the application context and logs nothing if access is
                // not granted by then.
                Runnable grantedDetector = new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationCleanerUtils.isNotificationAccessGranted(HomeApplication.getAppContext())) {
                            Analytics.logEvent("Settings_SMS_Assistant_NotificationAccess_Gained");
                            Analytics.logEvent("NotificationAccess_Grant_Success", new String[]{
                                    "type", "WhatsApp"
                            });
                            Analytics.logEvent("AuthorityPage_NotificationAccess_Grant_Success", true, new String[]{
                                    "type", "WhatsApp"
                            });
                        }
                    }
                };
                ThreadUtils.postDelayed(grantedDetector, 30000L);
                Analytics.logEvent("Settings_SMS_Assistant_NotificationAccess_Guide_OK_Btn_Clicked");
                Analytics.logEvent("WhatsAppFB_Guide_Click", new String[]{
                        "type", "LauncherSettings"
                });
                finish();
            }
        });
        findViewById(R.id.wv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The counter is incremented before logging, so the first show logs "1", the ninth logs
        // "9", and the tenth and later log "9+".
        int times = PreferenceStore.getInstance().getInt("MESSAGE_CENTER_GUIDE_SHOW_TIMES", 0);
        PreferenceStore.getInstance().putInt("MESSAGE_CENTER_GUIDE_SHOW_TIMES", ++times);

        Analytics.logEvent("Settings_SMS_Assistant_NotificationAccess_Guide_Shown", new String[]{
                "order", times <= 9? times + "" : "9+"
        });
        Analytics.logEvent("WhatsAppFB_Guide_Show", new String[]{
                "type", "LauncherSettings"
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Called when the screen is leaving, so the exit transition runs with no animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Static and built on the application context, so it works without this activity. If starting
     * SettingLauncherPadActivity throws, the error is swallowed and neither the analytics nor the
     * overlay guide follows. Otherwise, on API 18 and later, both are shown.
     */
    public static void showNotificationAccessGuide() {
        boolean result = false;
        try {
            SettingLauncherPadActivity.start(HomeApplication.getAppContext(), 1);
            result = true;
        } catch (Exception e) {
        }

        if (Build.VERSION.SDK_INT >= 18 && result) {
            Analytics.logEvent("Authority_NotificationAccess_Guide_showed", new String[]{"type", "WhatsApp"});
            Analytics.logEvent("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", "WhatsApp"});
            LauncherFloatWindowManager.getInstance().showPermissionGuide(HomeApplication.getAppContext(),
                    LauncherFloatWindowManager.PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false);
        }
    }
}
