package com.easy.cool.next.home.screen.notificationcleaner.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of app icons (the apps whose notifications the cleaner takes); they fade in with show
 * and hop one after the other with animateIcons.
 */
public class AnimatedHorizontalIcons extends LinearLayout {

    private static final int ICON_COUNT = 5;

    private float iconRatio = 1f;

    public AnimatedHorizontalIcons(Context context) {
        this(context, null);
    }

    public AnimatedHorizontalIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIconRatio(float ratio) {
        iconRatio = ratio;
    }

    /**
     * Fills the row with the icons of launchable apps, hidden until show.
     */
    public void start() {
        removeAllViews();
        PackageManager pm = getContext().getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(launcherIntent, 0);
        int size = (int) (getResources().getDisplayMetrics().density * 40 * iconRatio);
        for (int i = 0; i < apps.size() && i < ICON_COUNT; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(apps.get(i).loadIcon(pm));
            icon.setAlpha(0f);
            addView(icon, new LayoutParams(size, size));
        }
    }

    public void show() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().alpha(1f).setDuration(300).setStartDelay(i * 60L).start();
        }
    }

    public void animateIcons() {
        for (int i = 0; i < getChildCount(); i++) {
            ObjectAnimator hop = ObjectAnimator.ofFloat(getChildAt(i), "translationY", 0f, -getHeight() / 4f, 0f);
            hop.setDuration(400);
            hop.setStartDelay(i * 100L);
            hop.start();
        }
    }
}
