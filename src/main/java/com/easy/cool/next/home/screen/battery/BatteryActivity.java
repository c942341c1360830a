/*
 * Shows a battery status screen whose state is chosen once in onCreate from the frozen flag, the
 * battery level and the RAM usage. In the healthy state it animates the status and the action
 * button straight away. In the other states it scans app usage, lists up to five app icons, counts
 * the result up in a text view and then reveals the status title and the button. An empty or
 * failed scan falls back to the healthy layout. The scan fills shared fields that the button's
 * click handler later passes on. The activity finishes when an event-bus event arrives and
 * unregisters in onDestroy.
 */
package com.easy.cool.next.home.screen.battery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppUsageScanner;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BatteryMonitor;
import com.easy.cool.next.home.screen.BatteryNotifier;
import com.easy.cool.next.home.screen.DefaultHomeChecker;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.InterpolatorFactory;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResultController;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.easy.cool.next.home.screen.view.RevealFlashButton;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

public class BatteryActivity extends AttachNotifyingWidget implements EventListener {

    /**
     * HEALTHY skips the app scan in showStateUi, while the other three states start one.
     */
    enum BatteryState {
        HEALTHY,
        HEALTHY_ANDROID_O,
        LOW_BATTERY,
        CAREFUL,
    }

    public static final String TAG = BatteryActivity.class.getSimpleName();

    /**
     * Status views start 20dp below their resting place and slide up to it. The negative twin
     * slides the info text upward while it fades out.
     */
    private static final int slideOffsetPx = DisplayUtils.dpToPx(20);
    private static final int negSlideOffsetPx = -DisplayUtils.dpToPx(20);

    /**
     * Lets onResume skip the level refresh on the first resume, because the layout listener set up
     * in onCreate supplies the initial level.
     */
    private boolean firstResume = true;
    private boolean batteryFrozen;

    private ViewGroup rootLayout;
    private TextView percentText;
    private ViewGroup appsContainer;
    private ViewGroup statusContainer;
    private BatteryView batteryView;
    private RevealFlashButton revealButton;
    private TextView infoText;
    private TextView statusTitle;
    private TextView statusSubtitle;

    /**
     * Set by determineState, and switched to HEALTHY by showHealthyState after an empty or failed
     * scan. The click handler reads it to choose the next screen.
     */
    private BatteryState state;
    private ValueAnimator countAnimator;
    private Interpolator interpolator;

    /**
     * Apps converted from the scan results, later handed to the clean screen. resultCount is their
     * number and drives the count animation. totalUsage sums the usage values of the scanned
     * entries.
     */
    private List<String> scannedApps = new ArrayList<>();
    private int resultCount;
    private int totalUsage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Brackets onCreate for system tracing. Each beginSection needs the matching endSection at
        // the end of the method.
        android.os.Trace.beginSection("BatteryActivity#onCreate");
        super.onCreate(savedInstanceState);
        WindowStyler.setImmersiveMode(this);
        // Initialized before its frozen flag is read a few lines below.
        BatteryNotifier.init();
        setContentView(R.layout.ba);
        bindViews();
        // Views are bound first because the animator and the click listener touch them.
        setupCountAnimator();
        setupClickListener();

        interpolator = InterpolatorFactory.create(0.43f, 0.7f, 0.74f, 1.0f);
        batteryFrozen = BatteryNotifier.isBatteryFrozen();
        batteryView.setBatteryFrozenState(batteryFrozen);
        // determineState must run before showStateUi, which switches on the state it sets.
        determineState();
        showStateUi();
        // The listener removes itself, so it acts only on the first layout. Posting the level call
        // runs it after that layout pass has finished.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                rootLayout.removeOnLayoutChangeListener(this);
                rootLayout.post(() -> batteryView.initBatteryLevel(BatteryMonitor.getInstance().getLevel()));
            }
        });
        // Any delivered event finishes the activity (see onEvent).
        EventBus.register("finish_battery_activity", this);
        android.os.Trace.endSection();
    }

    /**
     * HEALTHY animates the healthy status right away. The other states hide the status views and
     * start a scan. Their reveal comes from the count animator's end listener, or from
     * showHealthyState if the scan finds nothing or fails.
     */
    private void showStateUi() {
        Drawable drawable;
        int size = DisplayUtils.dpToPx(27);
        switch (state) {
            case HEALTHY:
                infoText.setAlpha(0f);
                drawable = getResources().getDrawable(R.drawable.w1);
                drawable.setBounds(0, 0, size, size);
                statusTitle.setCompoundDrawables(drawable, null, null, null);
                statusTitle.setTextColor(0xff56b334);
                statusTitle.setText(R.string.hp);
                statusTitle.setAlpha(0f);
                // The title starts 20dp low and transparent, and the animation below slides and
                // fades it into place. When it ends, the button scales and then flashes one second
                // later.
                statusTitle.setTranslationY(slideOffsetPx);
                statusSubtitle.setText(R.string.hh);
                statusSubtitle.animate()
                        .withLayer()
                        .alpha(1f)
                        .setDuration(800)
                        .start();
                statusTitle.animate()
                        .withLayer()
                        .translationY(0f)
                        .alpha(1f)
                        .setDuration(400)
                        .setInterpolator(interpolator)
                        .withEndAction(() -> {
                            revealButton.startScaleAnimation();
                            revealButton.postDelayed(
                                    () -> revealButton.startFlashAnimation()
                                    , 1000);
                        })
                        .start();
                statusContainer.setAlpha(0f);
                break;
            case HEALTHY_ANDROID_O:
                infoText.setAlpha(1f);
                statusContainer.setAlpha(1f);
                drawable = getResources().getDrawable(R.drawable.w1);
                drawable.setBounds(0, 0, size, size);
                statusTitle.setCompoundDrawables(drawable, null, null, null);
                statusTitle.setTextColor(0xff56b334);
                statusTitle.setText(R.string.hp);
                statusTitle.setAlpha(0f);
                statusTitle.setTranslationY(slideOffsetPx);
                statusSubtitle.setText(R.string.hh);
                statusSubtitle.setAlpha(0f);
                // Here the title stays hidden and offset. The scan's outcome reveals it later,
                // either through showHealthyState or through the count animator's end listener.
                scanAppUsage();
                break;
            case LOW_BATTERY:
                statusContainer.setAlpha(1f);
                // The app icon row starts hidden and 20dp low. The count animator's end listener
                // slides it into place once the scan results are shown.
                appsContainer.setAlpha(0f);
                appsContainer.setTranslationY(slideOffsetPx);
                infoText.setAlpha(1f);
                infoText.setTranslationY(0f);
                drawable = getResources().getDrawable(R.drawable.wg);
                drawable.setBounds(0, 0, size, size);
                statusTitle.setCompoundDrawables(drawable, null, null, null);
                statusTitle.setTextColor(0xffff4f3d);
                statusTitle.setText(R.string.hr);
                statusTitle.setAlpha(0f);
                statusTitle.setTranslationY(slideOffsetPx);
                statusSubtitle.setAlpha(0f);
                statusSubtitle.setText(R.string.hs);
                scanAppUsage();
                break;
            case CAREFUL:
                statusContainer.setAlpha(1f);
                appsContainer.setAlpha(0f);
                appsContainer.setTranslationY(slideOffsetPx);
                infoText.setAlpha(1f);
                infoText.setTranslationY(0f);
                drawable = getResources().getDrawable(R.drawable.wg);
                drawable.setBounds(0, 0, size, size);
                statusTitle.setCompoundDrawables(drawable, null, null, null);
                statusTitle.setTextColor(0xffff4f3d);
                statusTitle.setText(R.string.hj);
                statusTitle.setAlpha(0f);
                statusTitle.setTranslationY(slideOffsetPx);
                statusSubtitle.setAlpha(0f);
                // Unlike LOW_BATTERY, this case only hides the subtitle and leaves its text as it
                // was.
                scanAppUsage();
                break;
        }
        // Logged once per call. Both healthy variants report the same name through getStateName.
        Analytics.logEvent("Battery_Homepage_Show", new String[]{"type", getStateName()});
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with ScreenTracker.exit in onStop.
        ScreenTracker.enter("Clean");
    }

    private String getStateName() {
        String result = "";
        // HEALTHY and HEALTHY_ANDROID_O share one analytics name.
        switch (state) {
            case HEALTHY:
            case HEALTHY_ANDROID_O:
                result = "Healthy";
                break;
            case LOW_BATTERY:
                result = "LowBattery";
                break;
            case CAREFUL:
                result = "Careful";
                break;
        }
        return result;
    }

    /**
     * The checks run in order and the first match wins. A frozen battery is HEALTHY whatever its
     * level. At level 15 with RAM usage 80 the state is LOW_BATTERY, not CAREFUL. Only the CAREFUL
     * branch passes the RAM usage to the battery view.
     */
    private void determineState() {
        if (batteryFrozen) {
            state = BatteryState.HEALTHY;
        } else if (BatteryMonitor.getInstance().getLevel() < 20) {
            state = BatteryState.LOW_BATTERY;
        } else if (BatteryMonitor.getInstance().getRamUsage() > 50) {
            batteryView.setRamUsage(BatteryMonitor.getInstance().getRamUsage());
            state = BatteryState.CAREFUL;
        } else {
            state = BatteryState.HEALTHY;
        }
    }

    private void bindViews() {
        rootLayout = (ViewGroup) ViewUtils.findView(this, R.id.root);
        // Lets the layout extend under the status bar.
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        batteryView = (BatteryView) ViewUtils.findView(this, R.id.n0);
        revealButton = (RevealFlashButton) ViewUtils.findView(this, R.id.ge);
        appsContainer = (ViewGroup) ViewUtils.findView(this, R.id.n_);
        statusContainer = (ViewGroup) ViewUtils.findView(this, R.id.n8);
        percentText = (TextView) ViewUtils.findView(this, R.id.na);
        infoText = (TextView) ViewUtils.findView(this, R.id.n9);
        statusTitle = (TextView) ViewUtils.findView(this, R.id.n1);
        statusSubtitle = (TextView) ViewUtils.findView(this, R.id.nb);
    }

    private void setupCountAnimator() {
        countAnimator = ValueAnimator.ofFloat(0f, 1f);
        countAnimator.addUpdateListener(animation -> {
            // The fraction is truncated. With resultCount 7, a fraction of 0.5 shows 3.
            int count = (int) (animation.getAnimatedFraction() * resultCount);
            percentText.setText(String.valueOf(count));
        });
        countAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact total in case the last update frame landed short of it. This
                // also runs when the animator is cancelled, since cancel ends the animation.
                percentText.setText(String.valueOf(resultCount));
                infoText.animate()
                        .withLayer()
                        .translationY(negSlideOffsetPx)
                        .alpha(0f)
                        .setDuration(400)
                        .start();
                // 80ms after the info text starts fading, the icon row and the title slide in. The
                // title's end action scales the button and then flashes it 1000ms later.
                infoText.postDelayed(() -> {
                    appsContainer.animate()
                            .withLayer()
                            .translationY(0f)
                            .alpha(1)
                            .setDuration(400)
                            .start();
                    statusTitle.animate()
                            .withLayer()
                            .setInterpolator(interpolator)
                            .translationY(0f)
                            .alpha(1f)
                            .setDuration(400)
                            .withEndAction(() -> {
                                revealButton.startScaleAnimation();
                                revealButton.postDelayed(() -> revealButton.startFlashAnimation(), 1000);
                            })
                            .start();
                }, 80);
            }
        });
    }

    private void setupClickListener() {
        revealButton.setOnClickListener(view -> {
            Analytics.logEvent("Battery_Homepage_BtnClicked", new String[]{"type", getStateName()});
            // After an empty or failed scan, showHealthyState has already set HEALTHY, so those
            // cases also open the result page.
            if (state == BatteryState.HEALTHY) {
                ResultController.preloadResultAds();
                ResultPageActivity.start(this, true, 0, 0);
            } else {
                Intent intent = new Intent(BatteryActivity.this, BatteryCleanActivity.class);
                // scannedApps is declared as a List but created as an ArrayList, which this cast
                // depends on. The usage total travels as the save_time extra.
                intent.putStringArrayListExtra("scanned_list", (ArrayList<String>) scannedApps);
                intent.putExtra("save_time", totalUsage);
                intent.putExtra("come_from_main_page", true);
                startActivity(intent);
                // Switches activities with no transition animation.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void scanAppUsage() {
        // Uses a monotonic clock to measure the scan, so the scanning phase stays visible for at
        // least one second.
        final long scanStartTime = SystemClock.elapsedRealtime();
        // Reset before each scan because the success path adds into it.
        totalUsage = 0;
        AppUsageScanner.getInstance().scan(new AppUsageScanner.ScanListener() {
            @Override
            public void onScanSuccess(List<HSAppUsageInfo> usages) {
                long scanTime = SystemClock.elapsedRealtime() - scanStartTime;
                Logger.d(TAG, "Scan success, cost time: " + scanTime);
                // An empty result is treated like a failure and leads to the healthy layout.
                if (usages.size() == 0) {
                    Logger.d(TAG, "Empty scan result");
                    runAfterMinimum(() -> showHealthyState(), scanTime, 1000);
                } else {
                    scannedApps.addAll(BatteryNotifier.toAppItems(usages));
                    // This count sets how many entries the loop below visits and how long the
                    // count animation runs.
                    resultCount = scannedApps.size();
                    Logger.d(TAG, "Scan result count: " + resultCount);
                    runAfterMinimum(() -> {
                        final int iconSize = DisplayUtils.dpToPx(27);
                        final int margin = DisplayUtils.dpToPx(23);
                        // Every entry adds its usage to totalUsage, but only indices 0 to 4 get an
                        // icon. Each icon after the first gets a 23dp left margin. For 8 results
                        // the row holds five app icons plus the extra icon added below.
                        for (int i = 0; i < resultCount; i++) {
                            HSAppUsageInfo usageInfo = usages.get(i);
                            totalUsage += usageInfo.getUsage();
                            if (i < 5) {
                                Drawable icon = DefaultHomeChecker.getAppIcon(usageInfo.getPackageName());
                                ImageView iconView = new ImageView(BatteryActivity.this);
                                iconView.setImageDrawable(icon);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        iconSize, iconSize);
                                if (i != 0) {
                                    params.leftMargin = margin;
                                }
                                appsContainer.addView(iconView, params);
                            }
                        }
                        // The extra icon appears only past five results. Tapping it just logs an
                        // event.
                        if (resultCount > 5) {
                            ImageView moreView = new ImageView(BatteryActivity.this);
                            moreView.setImageResource(R.drawable.w6);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    iconSize, iconSize);
                            params.leftMargin = margin;
                            moreView.setOnClickListener(v -> Analytics.logEvent("Battery_HomePage_more_Clicked"));
                            appsContainer.addView(moreView, params);
                        }

                        // Cancels a run already in progress before it restarts with the new
                        // duration.
                        if (countAnimator.isRunning()) {
                            countAnimator.cancel();
                        }
                        // 200ms per result, so 7 results count up over 1400ms.
                        countAnimator.setDuration(resultCount * 200);
                        countAnimator.start();
                    }, scanTime, 1000);
                }
            }

            @Override
            public void onScanFailed(int errorCode, String errorMessage) {
                Logger.d(TAG, "Scan failed: " + errorMessage);
                // A failure takes the same path as an empty result, still after the one-second
                // minimum.
                runAfterMinimum(() -> showHealthyState(), SystemClock.elapsedRealtime() - scanStartTime, 1000);
            }
        });
    }

    // Runs the task right away if the scan took longer than the minimum, otherwise waits for the rest of it.
    private void runAfterMinimum(Runnable run, long scanTime, long minimum) {
        // A 300ms scan posts the task with a 700ms delay, and a 1500ms scan runs it at once. A
        // scan of exactly 1000ms is not greater than the minimum, so it is posted with zero delay.
        if (scanTime > minimum) {
            run.run();
        } else {
            rootLayout.postDelayed(run, minimum - scanTime);
        }
    }

    /**
     * Replaces the scanning layout with the healthy one. It shows a count of 0 and sets state to
     * HEALTHY, so the button opens the result page. It fades the info text up and out, then after
     * 80ms fades in the subtitle and slides in the title. The title's end action triggers the
     * button scale and the delayed flash.
     */
    private void showHealthyState() {
        resultCount = 0;
        percentText.setText(String.valueOf(resultCount));
        state = BatteryState.HEALTHY;
        infoText.setAlpha(0f);
        Drawable drawable = getResources().getDrawable(R.drawable.w1);
        int size = DisplayUtils.dpToPx(27);
        drawable.setBounds(0, 0, size, size);
        statusTitle.setCompoundDrawables(drawable, null, null, null);
        statusTitle.setTextColor(0xff56b334);
        statusTitle.setText(R.string.hp);
        statusTitle.setAlpha(0f);
        statusTitle.setTranslationY(slideOffsetPx);
        statusSubtitle.setText(R.string.hh);
        statusSubtitle.setAlpha(0f);
        statusContainer.setAlpha(0f);
        infoText.animate()
                .withLayer()
                .translationY(negSlideOffsetPx)
                .alpha(0f)
                .setDuration(400)
                .start();
        infoText.postDelayed(() -> {
            statusSubtitle.animate()
                    .withLayer()
                    .alpha(1f)
                    .setDuration(800)
                    .start();
            statusTitle.animate()
                    .withLayer()
                    .setInterpolator(interpolator)
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(400)
                    .withEndAction(() -> {
                        revealButton.startScaleAnimation();
                        revealButton.postDelayed(() -> revealButton.startFlashAnimation(), 1000);
                    })
                    .start();
        }, 80);
    }

    @Override
    public void onResume() {
        android.os.Trace.beginSection("BatteryActivity#onResume");
        super.onResume();
        // Started on every resume and stopped in onStop.
        batteryView.startAnimation();
        if (firstResume) {
            firstResume = false;
        } else {
            // Later resumes refresh the level, since it may have changed while the screen was not
            // visible.
            batteryView.setBatteryLevel(BatteryMonitor.getInstance().getLevel());
        }
        android.os.Trace.endSection();
    }

    @Override
    public void onStop() {
        super.onStop();
        batteryView.stopAnimation();
        ScreenTracker.exit("Clean");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String name, EventData data) {
        // The event name is not checked. The only registration in this class is for
        // finish_battery_activity.
        finish();
    }
}
