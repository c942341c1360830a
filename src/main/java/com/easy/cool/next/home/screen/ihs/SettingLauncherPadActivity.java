package com.easy.cool.next.home.screen.ihs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Invisible pad that opens a system settings page from any context and finishes. Type 1 is the
 * notification-access page.
 */
public class SettingLauncherPadActivity extends Activity {
    public static final int TYPE_NOTIFICATION_ACCESS = 1;

    private static final String EXTRA_TYPE = "setting_type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SettingLauncherPadActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra(EXTRA_TYPE, 0) == TYPE_NOTIFICATION_ACCESS) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }
        finish();
    }
}
