package com.easy.cool.next.home.screen.notificationcleaner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.NotificationCleanerUtils;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;

/**
 * Asks for notification access before the cleaner can work. Once access is granted (on return
 * from the system settings, or when started with EXTRA_IS_AUTHORIZATION_SUCCESS) the cleaner is
 * switched on and the blocked list opens in its place.
 */
public class NotificationGuideActivity extends BaseActivity implements View.OnClickListener {

    private boolean waitingForAccess;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationCleanerUtils.markGuideShown();
        if (getIntent().getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)
                && NotificationCleanerUtils.isNotificationAccessGranted(this)) {
            openCleaner();
            return;
        }
        setContentView(R.layout.clean_notification_guide);
        ViewUtils.findView(this, R.id.clean_guide_action).setOnClickListener(this);
        Analytics.logEvent("NotificationCleaner_Guide_Show", "from", String.valueOf(getIntent().getStringExtra("EXTRA_START_FROM")));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waitingForAccess && NotificationCleanerUtils.isNotificationAccessGranted(this)) {
            waitingForAccess = false;
            openCleaner();
        }
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("NotificationCleaner_Guide_Clicked");
        if (NotificationCleanerUtils.isNotificationAccessGranted(this)) {
            openCleaner();
            return;
        }
        try {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            waitingForAccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openCleaner() {
        NotificationCleanerProvider.setEnabled(true);
        NotificationCleanerUtils.markEverSwitchedOn();
        Intent intent = new Intent(this, NotificationBlockedActivity.class);
        intent.putExtra("EXTRA_START_FROM", "guide");
        startActivity(intent);
        finish();
    }
}
