/*
 * Shows a panel with four cleaning features (boost, junk cleaner, CPU cooler, battery) as tappable
 * labels with badges, plus a score area. onFinishInflate binds the views, registers the panel as a
 * BatteryMonitor listener and captures the drawables of four icons for cross-fading. Each open*
 * method starts its screen through the launcher. It then clears primaryFeature and
 * secondaryFeature if they name that feature, sets optimized and resultShown and logs an event.
 * One second later it hides that feature's badge and swaps its icon. The optimize button, the
 * level text and scheduleAutoOpen all dispatch on primaryFeature to these open* methods, so a
 * feature that has just been opened is no longer dispatched.
 */
package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AnimatedCircle;
import com.easy.cool.next.home.screen.BaseCleanView;
import com.easy.cool.next.home.screen.BatteryMonitor;
import com.easy.cool.next.home.screen.BoostController;
import com.easy.cool.next.home.screen.CenterFeature;
import com.easy.cool.next.home.screen.CountAnimator;
import com.easy.cool.next.home.screen.EventFlags;
import com.easy.cool.next.home.screen.JunkStats;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SessionFlags;
import com.easy.cool.next.home.screen.StringLoader;
import com.easy.cool.next.home.screen.TabNavigator;
import com.easy.cool.next.home.screen.ViewFinder;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;

import java.util.Random;

/**
 * Clean center panel with shortcuts to boost, junk cleaner, CPU cooler and battery features.
 */
public class CleanCenterView extends BaseCleanView implements BatteryMonitor.Listener {

    /**
     * Set by every open* method; the label click events report it as "after optimize" or "not
     * optimize".
     */
    boolean optimized = false;

    /**
     * Set true by every open* method.
     */
    boolean resultShown = false;

    boolean featureShown = false;

    boolean boostShown = false;

    boolean cpuShown = false;

    boolean batteryShown = false;

    private TextView junkText;

    private TextView cpuCoolerText;

    private TextView batteryText;

    private TextView boostText;

    private ImageView bgIcon1;

    private ImageView bgIcon2;

    private ImageView bgIcon3;

    private ImageView bgIcon4;

    private TextView scoreText;

    private TextView scoreLabel;

    private View scoreContainer;

    private TextView statusText;

    private TextView statusSubText;

    private View divider;

    private TextView junkCountText;

    private TextView junkSizeText;

    private TextView levelText;

    private View optimizeButton;

    /**
     * Seeded from BatteryMonitor in onFinishInflate and replaced on each onBatteryLevelChanged
     * callback.
     */
    private int batteryLevel;

    /**
     * Written by setBatteryLevelStatus and setDisplayLevel.
     */
    private int displayLevel;

    /**
     * Read by getContentState to pick a state label.
     */
    private int contentLevel;

    /**
     * Captured once in onFinishInflate so setBGDrawableAlpha can fade each icon's background
     * against its foreground.
     */
    private Drawable bgBackground1, bgDrawable1, bgBackground2, bgDrawable2, bgBackground3, bgDrawable3, bgBackground4, bgDrawable4;

    private CountAnimator animator;

    /**
     * Feature badges; junkBadge's visibility decides the showResult argument when the junk label
     * is tapped, and the open* methods hide each badge after a delay.
     */
    private TextView junkBadge, cpuBadge, batteryBadge, boostBadge;

    private static Random random = new Random();

    /**
     * When true, getGoodScore keeps returning the last value instead of drawing a new one.
     */
    boolean scoreLocked = false;

    int goodScore = 95;

    int lastFeatureIndex = 0;

    /**
     * The feature the panel currently recommends; null means the optimize button, the level text
     * and scheduleAutoOpen do nothing.
     */
    private CenterFeature.FeatureType primaryFeature;

    private CenterFeature.FeatureType secondaryFeature;

    int pendingState = 0;

    public CleanCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The launcher supplies the handler for delayed work, the workspace and the activity
        // starters used by the open* methods.
        launcher = LauncherActivity.getInstance(context);
        random = new Random();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i("CleanCenterView", "onAttachedToWindow");
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        optimizeButton = ViewFinder.find(this, R.id.ab1);

        scoreText = (TextView) ViewFinder.find(this, R.id.ab7);
        scoreLabel = (TextView) ViewFinder.find(this, R.id.ab8);
        scoreContainer = ViewFinder.find(this, R.id.ab9);
        statusText = (TextView) ViewFinder.find(this, R.id.ab_);
        statusSubText = (TextView) ViewFinder.find(this, R.id.aba);
        divider = ViewFinder.find(this, R.id.abb);
        junkCountText = (TextView) ViewFinder.find(this, R.id.abc);
        junkSizeText = (TextView) ViewFinder.find(this, R.id.abd);
        levelText = (TextView) ViewFinder.find(this, R.id.abe);
        // Needs scoreText bound above; writes "100" into the score text and sets displayLevel to
        // 100.
        setBatteryLevelStatus(100);
        // The level text dispatches on primaryFeature in the same way as the optimize button.
        // Because each open* method clears primaryFeature, a second tap does nothing until a
        // feature is set again.
        ViewFinder.find(this, R.id.abe).setOnClickListener(view -> {
            if (primaryFeature != null) {
                Analytics.track("CleanCenter_Optimize_Btn_Clicked", new String[]{"HeadRed", primaryFeature != null ? primaryFeature.name() : "None"});
                // Each case opens one feature; a feature not listed here falls through without
                // action.
                switch (primaryFeature) {
                    case BOOST_PLUS:
                        openBoostPlus();
                        break;
                    case JUNK_CLEAN:
                        openJunkCleaner(view, true);
                        break;
                    case BATTERY:
                        openBatteryAutoClean(view);
                        break;
                    case CPU_COOLER:
                        openCpuCooler(view);
                        break;
                }
            }
        });
        optimizeButton.setOnClickListener(view -> {
            if (primaryFeature != null) {
                Analytics.track("CleanCenter_Optimize_Btn_Clicked", new String[]{"HeadRed", primaryFeature != null ? primaryFeature.name() : "None"});
                switch (primaryFeature) {
                    case BOOST_PLUS:
                        openBoostPlus();
                        break;
                    case JUNK_CLEAN:
                        openJunkCleaner(view, true);
                        break;
                    case BATTERY:
                        openBatteryAutoClean(view);
                        break;
                    case CPU_COOLER:
                        openCpuCooler(view);
                        break;
                }
            }
        });
        junkText = (TextView) ViewFinder.find(this, R.id.abf);
        junkText.setOnClickListener(view -> {
            Analytics.track("CleanCenter_JunkCleaner_Clicked", new String[]{
                    "Type2", optimized ? "after optimize" : "not optimize"
                    , "Type1", primaryFeature == CenterFeature.FeatureType.JUNK_CLEAN ? "With Redpoint" : "Without Redpoint"});
            // junkBadge is bound further down, but this lambda only runs on a click after
            // inflation has finished, so the badge is available by then.
            openJunkCleaner(view, junkBadge.getVisibility() == VISIBLE);
        });
        cpuCoolerText = (TextView) ViewFinder.find(this, R.id.abh);
        cpuCoolerText.setOnClickListener(view -> {
            Analytics.track("CleanCenter_CPUCooler_Clicked", new String[]{
                    "Type2", optimized ? "after optimize" : "not optimize"
                    , "Type1", primaryFeature == CenterFeature.FeatureType.CPU_COOLER ? "With Redpoint" : "Without Redpoint"});
            openCpuCooler(view);
        });
        batteryText = (TextView) ViewFinder.find(this, R.id.abj);
        batteryText.setOnClickListener(view -> {
            Analytics.track("CleanCenter_Battery_Clicked", new String[]{
                    "Type2", optimized ? "after optimize" : "not optimize"
                    , "Type1", primaryFeature == CenterFeature.FeatureType.BATTERY ? "With Redpoint" : "Without Redpoint"});
            openBatteryAutoClean(view);
        });
        boostText = (TextView) ViewFinder.find(this, R.id.abl);
        boostText.setOnClickListener(view -> {
            Analytics.track("CleanCenter_Boost_Clicked", new String[]{
                    "Type2", optimized ? "after optimize" : "not optimize"
                    , "Type1", primaryFeature == CenterFeature.FeatureType.BOOST_PLUS ? "With Redpoint" : "Without Redpoint"});
            openBoostPlus();
        });
        junkBadge = (TextView) ViewFinder.find(this, R.id.abg);
        cpuBadge = (TextView) ViewFinder.find(this, R.id.abi);
        batteryBadge = (TextView) ViewFinder.find(this, R.id.abk);
        boostBadge = (TextView) ViewFinder.find(this, R.id.abm);

        BatteryMonitor monitor = BatteryMonitor.getInstance();
        // Registers for level callbacks and then reads the current level, so batteryLevel holds a
        // value before the first change arrives.
        monitor.addListener(this);
        batteryLevel = monitor.getLevel();

        Logger.v("CleanCenterView", "display == " + displayLevel);
        bgIcon1 = (ImageView) ViewFinder.find(this, R.id.ab2);
        bgIcon2 = (ImageView) ViewFinder.find(this, R.id.ab3);
        bgIcon3 = (ImageView) ViewFinder.find(this, R.id.ab5);
        bgIcon4 = (ImageView) ViewFinder.find(this, R.id.ab6);
        bgBackground1 = bgIcon1.getBackground();
        bgDrawable1 = bgIcon1.getDrawable();
        bgBackground2 = bgIcon2.getBackground();
        bgDrawable2 = bgIcon2.getDrawable();
        bgBackground3 = bgIcon3.getBackground();
        bgDrawable3 = bgIcon3.getDrawable();
        bgBackground4 = bgIcon4.getBackground();
        bgDrawable4 = bgIcon4.getDrawable();
        // Alpha 0 makes every background transparent and every foreground fully opaque (255 - 0).
        setBGDrawableAlpha(0);

        levelText.setVisibility(View.INVISIBLE);
        // Built last, after the score text with id ab7 exists in the inflated tree.
        animator = new CountAnimator(this, R.id.ab7);
    }

    @Override
    public void onBatteryLevelChanged(int newLevel) {
        batteryLevel = newLevel;
    }

    @Override
    public void setDisplayLevel(int level) {
        displayLevel = level;
    }

    /**
     * With the lock off, nextInt(3) yields 0 to 2, so the score is 95, 96 or 97. With the lock on,
     * it returns the last value, or 95 if none was drawn.
     */
    private int getGoodScore() {
        if (!scoreLocked) {
            goodScore = random.nextInt(3) + 95;
        }
        return goodScore;
    }

    public String getFeatureName() {
        return primaryFeature != null ? primaryFeature.name() : "none";
    }

    /**
     * Returns the drawable id for primaryFeature, or 0 when no feature is set.
     */
    public int getFeatureIcon() {
        if (primaryFeature != null) {
            switch (primaryFeature) {
                case BOOST_PLUS:
                    return R.drawable.a5j;
                case JUNK_CLEAN:
                    return R.drawable.a5l;
                case BATTERY:
                    return R.drawable.a5h;
                case CPU_COOLER:
                    return R.drawable.a5k;
            }
        }
        return 0;
    }

    /**
     * Fades backgrounds against foregrounds so each pair always sums to 255; for example, alpha 64
     * gives backgrounds 64 and foregrounds 191.
     */
    private void setBGDrawableAlpha(int alpha) {
        bgBackground1.setAlpha(alpha);
        bgDrawable1.setAlpha(255 - alpha);
        bgBackground2.setAlpha(alpha);
        bgDrawable2.setAlpha(255 - alpha);
        bgBackground3.setAlpha(alpha);
        bgDrawable3.setAlpha(255 - alpha);
        bgBackground4.setAlpha(alpha);
        bgDrawable4.setAlpha(255 - alpha);
    }

    private void setBatteryLevelStatus(int level) {
        scoreText.setText(String.valueOf(level));
        displayLevel = level;
    }

    String getContentState() {
        // For example, 85 or below gives "Head", exactly 100 gives "None", and 90 gives "Icon";
        // values above 100 also give "Icon".
        return contentLevel <= 85 ? "Head" : contentLevel == 100 ? "None" : "Icon";
    }

    /**
     * Captures the current feature and opens it 500 ms later only if primaryFeature still equals
     * it. If the user opened it meanwhile, the open* call has cleared it and nothing runs. Nothing
     * is scheduled when there is no feature or the launcher has no handler.
     */
    public void scheduleAutoOpen() {
        if (primaryFeature != null) {
            Handler handler = launcher.handler;
            CenterFeature.FeatureType feature = primaryFeature;
            if (handler != null) {
                handler.postDelayed(() -> {
                    if (primaryFeature == feature) {
                        switch (feature) {
                            case BOOST_PLUS:
                                openBoostPlus();
                                break;
                            case JUNK_CLEAN:
                                // Auto-opening passes the badge views as the origin views and
                                // passes false for showResult.
                                openJunkCleaner(junkBadge, false);
                                break;
                            case BATTERY:
                                openBatteryAutoClean(batteryBadge);
                                break;
                            case CPU_COOLER:
                                openCpuCooler(cpuBadge);
                                break;
                        }
                    }
                }, 500);
            }
        }
    }

    private void openBoostPlus() {
        resultShown = true;
        // At a battery level of 35 or below (for example 30) the result page opens directly after
        // the visibility flag is set; at 36 or above the tab navigator is used instead.
        if (BatteryMonitor.getInstance().getLevel() <= 35) {
            EventFlags.set("result_page_visible_to_user");
            ResultPageActivity.start(getContext(), 0, false);
        } else {
            TabNavigator.open(getContext(), 6);
        }
        BoostController.clear();
        optimized = true;
        resultShown = true;
        if (primaryFeature == CenterFeature.FeatureType.BOOST_PLUS) {
            primaryFeature = null;
        }
        if (secondaryFeature == CenterFeature.FeatureType.BOOST_PLUS) {
            secondaryFeature = null;
        }
        Analytics.track("BoostPlus_Open", true, new String[]{
                "Type", "PerformanceCenter"
        });
        // The badge and icon update waits 1000 ms and is skipped entirely when the launcher has no
        // handler.
        if (launcher.handler != null) {
            launcher.handler.postDelayed(() -> {
                boostBadge.setVisibility(View.GONE);
                boostText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a5_, 0, 0);
            }, 1000);
        }
    }

    private void openJunkCleaner(View view, boolean showResult) {
        // A junk size of 0 starts the plain junk clean screen; any other size starts the animated
        // one.
        if (JunkStats.getInstance().getSize() == 0) {
            launcher.startJunkCleanActivity(view, "Clean Center");
        } else {
            launcher.startJunkCleanAnimationActivity(view, "Clean Center");
        }
        if (primaryFeature == CenterFeature.FeatureType.JUNK_CLEAN) {
            primaryFeature = null;
        }
        if (secondaryFeature == CenterFeature.FeatureType.JUNK_CLEAN) {
            secondaryFeature = null;
        }
        optimized = true;
        resultShown = true;
        Analytics.track("JunkCleaner_Open", true, new String[]{
                "Type", "PerformanceCenter"
        });
        if (launcher.handler != null) {
            launcher.handler.postDelayed(() -> {
                junkText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a5m, 0, 0);
                junkBadge.setVisibility(View.GONE);
            }, 1000);
        }
    }

    private void openCpuCooler(View view) {
        launcher.startCpuCoolerActivity(view);
        SessionFlags.set(false);
        if (primaryFeature == CenterFeature.FeatureType.CPU_COOLER) {
            primaryFeature = null;
        }
        if (secondaryFeature == CenterFeature.FeatureType.CPU_COOLER) {
            secondaryFeature = null;
        }
        optimized = true;
        resultShown = true;
        Analytics.track("CPUCooler_Open", true, new String[]{
                "Type", "From Performance Center"
        });
        if (launcher.handler != null) {
            launcher.handler.postDelayed(() -> {
                cpuBadge.setVisibility(GONE);
                cpuCoolerText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a5e, 0, 0);
            }, 1000);
        }
        // After the CPU cooler opens, the boost icon on the workspace is refreshed too.
        refreshBoostBubble();
    }

    private void openBatteryAutoClean(View view) {
        launcher.startBatteryAutoCleanActivity(view);
        SessionFlags.set(false);
        if (primaryFeature == CenterFeature.FeatureType.BATTERY) {
            primaryFeature = null;
        }
        if (secondaryFeature == CenterFeature.FeatureType.BATTERY) {
            secondaryFeature = null;
        }
        optimized = true;
        resultShown = true;
        Analytics.track("Battery_OpenFrom", true, new String[]{
                "Type", "From Performance Center"
        });
        if (launcher.handler != null) {
            launcher.handler.postDelayed(() -> {
                batteryBadge.setVisibility(View.GONE);
                batteryText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.a56, 0, 0);
            }, 1000);
        }
        refreshBoostBubble();
    }

    /**
     * Finds the boost icon in the workspace, restarts its circle animation, resets its label to
     * the "boost" string and invalidates it to redraw. Nothing happens when either the workspace
     * or the icon is missing.
     */
    private void refreshBoostBubble() {
        Workspace workspace = launcher.getWorkspace();
        if (workspace != null) {
            AnimatedBubbleTextView bubbleTextView = (AnimatedBubbleTextView) workspace.findBoostIcon((int[]) null);
            if (bubbleTextView != null) {
                ((AnimatedCircle) bubbleTextView.getAnimatedIcon()).startAnimation(null);
                bubbleTextView.setText(StringLoader.load(launcher, "boost"));
                bubbleTextView.invalidate();
            }
        }
    }

    @Override
    public String getDescription() {
        return "CleanCenter";
    }
}
