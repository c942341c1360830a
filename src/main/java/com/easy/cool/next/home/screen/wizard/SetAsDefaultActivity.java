package com.easy.cool.next.home.screen.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.SetAsDefaultHelper;

/**
 * Hosts the set-as-default alert of one type (1 back, 2 quit, 3 clear, 4 unlock) over a dimmed
 * screen. The alert's buttons finish this activity; the callers check and record the show limits.
 */
public class SetAsDefaultActivity extends Activity {

    private static final String EXTRA_TYPE = "type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SetAsDefaultActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View alert;
        try {
            alert = SetAsDefaultHelper.create(this, getIntent().getIntExtra(EXTRA_TYPE, 0));
        } catch (IllegalArgumentException e) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int margin = DisplayUtils.dpToPx(24);
        params.setMargins(margin, 0, margin, 0);
        root.addView(alert, params);
        setContentView(root);
    }
}
