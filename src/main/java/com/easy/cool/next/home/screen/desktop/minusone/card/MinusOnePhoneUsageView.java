/*
 * Shows the phone-usage card in one of three states: a prompt asking for usage access, a breakdown
 * of the apps used most, or an empty view when UsageStats returns no records. onFinishInflate
 * looks up the three state views and then calls updateContent, which refresh also calls.
 * updateContent picks the prompt or the stats from PermissionUtils.needsUsageAccess(). The stats
 * state fills up to four name and duration rows and a segmented MinusOnePhoneUsageBar, and folds a
 * fourth or later app into a fourth remainder entry. Taps on the prompt button or the stats body
 * record a page click in PreferenceStore and log analytics events.
 */
package com.easy.cool.next.home.screen.desktop.minusone.card;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.PermissionChecker;
import com.easy.cool.next.home.screen.PermissionUtils;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.UsageStats;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePhoneUsageActivity;
import com.easy.cool.next.home.screen.desktop.minusone.view.MinusOnePhoneUsageBar;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.superapps.view.ClickEffectTypefacedTextView;

import java.util.List;

public class MinusOnePhoneUsageView extends FrameLayout {
    /**
     * After each updateContent call, exactly one of emptyView, permissionView and usageView is
     * visible. All three are assigned in onFinishInflate.
     */
    View emptyView;
    private LauncherActivity launcher;
    /**
     * Holds four colors in the order the bar segments and rows two to four use them. Index 0
     * colors the first segment, and index 3 colors the remainder segment when four or more apps
     * are listed.
     */
    private int[] barColors;
    View permissionView;
    View usageView;

    public MinusOnePhoneUsageView(Context context) {
        this(context, null);
    }

    public MinusOnePhoneUsageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The launcher instance is kept for PermissionUtils.requestUsageAccess when the prompt
        // button is tapped.
        launcher = LauncherActivity.getInstance(context);
        Resources resources = getResources();
        this.barColors = new int[]{resources.getColor(R.color.ij), resources.getColor(R.color.ik), resources.getColor(R.color.il), resources.getColor(R.color.im)};
    }

    public MinusOnePhoneUsageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        launcher = LauncherActivity.getInstance(context);
    }

    /**
     * The state comes from PermissionUtils.needsUsageAccess(). This runs from onFinishInflate and
     * refresh, so the three state views must already be looked up before it is called.
     */
    private void updateContent() {
        if (PermissionUtils.needsUsageAccess()) {
            showPermissionPrompt();
        } else {
            showUsageStats();
        }
    }

    /**
     * Shows only the permission prompt and wires its button. A tap asks for usage access, shows a
     * full-screen permission guide 800 ms later, and logs whether the permission was granted 30 s
     * after the tap.
     */
    private void showPermissionPrompt() {
        permissionView.setVisibility(View.VISIBLE);
        usageView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        ClickEffectTypefacedTextView button = findViewById(R.id.ak7);
        button.setEffectColors(R.color.n7, R.color.hy);
        button.setOnClickListener(view -> {
            PermissionUtils.requestUsageAccess(launcher);
            // Posted on this view with an 800 ms delay, after requestUsageAccess has been called.
            // The guide is given the application context, not the view's context.
            postDelayed(() -> LauncherFloatWindowManager.getInstance().showPermissionGuide(getContext().getApplicationContext(), LauncherFloatWindowManager.PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, false), 800);
            // Checked 30000 ms after the tap, so the logged "true" or "false" reflects the grant
            // state after that wait, not at the moment of the tap.
            ThreadUtils.postDelayed(() -> Analytics.logEvent("B1Screen_PhoneUsage_Permission_Rate", new String[]{"success_rate", (PermissionChecker.isGranted()) ? "true" : "false"}), 30000);
            // This is the same page-click flag that the other minus-one cards set on any tap.
            PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
        });
    }

    /**
     * Reads app usages for argument 0 and shows either the empty view or the breakdown. List
     * entries are used in order, so entry 0 always takes row one and the first bar segment.
     */
    @TargetApi(21)
    private void showUsageStats() {
        List<UsageStats.AppUsage> list = UsageStats.getInstance().getAppUsages(0);
        // An empty list shows only the empty view. The rows, the bar and the click listener are
        // left as they were.
        if (list.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            usageView.setVisibility(View.GONE);
            permissionView.setVisibility(View.GONE);
        } else {
            usageView.setVisibility(View.VISIBLE);
            permissionView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            MinusOnePhoneUsageBar usageBar = findViewById(R.id.ajv);
            TextView totalText = findViewById(R.id.aju);
            TextView name1 = findViewById(R.id.ajw);
            TextView name2 = findViewById(R.id.ajx);
            TextView name3 = findViewById(R.id.ajy);
            TextView name4 = findViewById(R.id.ak0);
            TextView duration1 = findViewById(R.id.ak2);
            TextView duration2 = findViewById(R.id.ak3);
            TextView duration3 = findViewById(R.id.ak4);
            TextView duration4 = findViewById(R.id.ak1);
            totalText.setText(UsageStats.getInstance().getTotalTimeText());
            // Rows two to four are reset to visible before the switch. This way, a shorter list
            // after a longer one hides only the rows it does not use.
            name2.setVisibility(View.VISIBLE);
            duration2.setVisibility(View.VISIBLE);
            name3.setVisibility(View.VISIBLE);
            duration3.setVisibility(View.VISIBLE);
            name4.setVisibility(View.VISIBLE);
            duration4.setVisibility(View.VISIBLE);
            // Rows are filled by list size, and row one always shows the first app. With two apps,
            // the second goes to row four and rows two and three are hidden. With three apps, rows
            // three and four are used and row two is hidden. Example: size 2 hides rows 2 and 3,
            // and row 4 shows app 2 in barColors[1].
            switch (list.size()) {
                case 1:
                    name2.setVisibility(View.GONE);
                    duration2.setVisibility(View.GONE);
                    name3.setVisibility(View.GONE);
                    duration3.setVisibility(View.GONE);
                    name4.setVisibility(View.GONE);
                    duration4.setVisibility(View.GONE);
                    // Row one's name uses this fixed color rather than barColors[0], while the
                    // bar's first segment does use barColors[0].
                    name1.setTextColor(-1134328);
                    name1.setText(list.get(0).getName());
                    // Durations are shortened by replacing every "min" in the time text with "m".
                    duration1.setText(list.get(0).getTimeText().replace("min", "m"));
                    usageBar.setColors(barColors[0]);
                    // The bar gets one segment, weighted by the single app's weight.
                    usageBar.setWeights(list.get(0).getWeight());
                    break;
                case 2:
                    name3.setVisibility(View.GONE);
                    duration3.setVisibility(View.GONE);
                    name2.setVisibility(View.GONE);
                    duration2.setVisibility(View.GONE);
                    name1.setTextColor(-1134328);
                    name1.setText(list.get(0).getName());
                    name4.setTextColor(this.barColors[1]);
                    name4.setText(list.get(1).getName());
                    duration1.setText(list.get(0).getTimeText().replace("min", "m"));
                    duration4.setText(list.get(1).getTimeText().replace("min", "m"));
                    usageBar.setColors(barColors[0], barColors[1]);
                    usageBar.setWeights(list.get(0).getWeight(), list.get(1).getWeight());
                    break;
                case 3:
                    name2.setVisibility(View.GONE);
                    duration2.setVisibility(View.GONE);
                    name1.setTextColor(-1134328);
                    name1.setText(list.get(0).getName());
                    name3.setTextColor(barColors[1]);
                    name3.setText(list.get(1).getName());
                    name4.setTextColor(barColors[2]);
                    name4.setText(list.get(2).getName());
                    duration1.setText(list.get(0).getTimeText().replace("min", "m"));
                    duration3.setText(list.get(1).getTimeText().replace("min", "m"));
                    duration4.setText(list.get(2).getTimeText().replace("min", "m"));
                    usageBar.setColors(barColors[0], barColors[1], barColors[2]);
                    usageBar.setWeights(list.get(0).getWeight(), list.get(1).getWeight(), list.get(2).getWeight());
                    break;
                // Four or more apps: rows one to three show the top three apps. Row four shows
                // resource string hb and the time left over after those three.
                default:
                    name1.setTextColor(-1134328);
                    name1.setText(list.get(0).getName());
                    name2.setTextColor(barColors[1]);
                    name2.setText(list.get(1).getName());
                    name3.setTextColor(barColors[2]);
                    name3.setText(list.get(2).getName());
                    name4.setTextColor(barColors[3]);
                    name4.setText(getResources().getString(R.string.hb));
                    duration1.setText(list.get(0).getTimeText().replace("min", "m"));
                    duration2.setText(list.get(1).getTimeText().replace("min", "m"));
                    duration3.setText(list.get(2).getTimeText().replace("min", "m"));
                    // Time spent in all apps beyond the top three
                    long weight = UsageStats.getInstance().getTotalTime() - list.get(0).getWeight() - list.get(1).getWeight() - list.get(2).getWeight();
                    // Example: with getTotalTime() 6000 and top weights 3000, 1500 and 900, the
                    // leftover is 600. That value goes both into row four's text and into the
                    // fourth bar segment.
                    duration4.setText(UsageStats.getInstance().formatDuration(weight).replace("min", "m"));
                    // All four colors go to the bar in array order, matching the four weights
                    // passed next.
                    usageBar.setColors(barColors);
                    usageBar.setWeights(list.get(0).getWeight(), list.get(1).getWeight(), list.get(2).getWeight(), weight);
                    break;
            }
            // The listener is set again on every refresh of the stats state. A tap opens
            // MinusOnePhoneUsageActivity through ActivityLauncher.startActivitySafely, logs four
            // analytics events and sets the page-click flag.
            usageView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), MinusOnePhoneUsageActivity.class);
                ActivityLauncher.startActivitySafely(getContext(), intent);
                Analytics.logEvent("B1Screen_PhoneUsage_Click");
                Analytics.logEvent("B1Screen_Analysis", "B1Screen_PhoneUsage_Click", "Null_Value");
                Analytics.logEvent("B1Screen_Card_Click", new String[]{"card", "PhoneUsage"});
                Analytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "PhoneUsage");
                PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
            });
        }
    }

    /**
     * Re-reads the permission state and the usage data, then redraws. onFinishInflate must have
     * run first, because the state views are looked up there.
     */
    public void refresh() {
        updateContent();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Resources resources = getResources();
        // The background is built once from a resource color and a resource dimension.
        setBackground(DrawableFactory.create(resources.getColor(R.color.io), resources.getDimensionPixelSize(R.dimen.lz), false));
        // The three state views must be assigned before updateContent below, which uses all of
        // them.
        this.permissionView = findViewById(R.id.ak6);
        this.usageView = findViewById(R.id.ajt);
        this.emptyView = findViewById(R.id.ak5);
        updateContent();
    }
}
