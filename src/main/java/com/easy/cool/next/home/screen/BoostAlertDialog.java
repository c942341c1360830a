/*
 * Full-screen alert that shows a formatted byte count and a button leading into the set-as-default
 * flow. The constructor wires the views and click handling. show fades the view in and then
 * schedules three button flashes, and dismiss fades it out before handing off to the base
 * dismissal. getLayoutParams shapes the window to cover the whole screen, drawing behind the
 * status and navigation bars on Lollipop and above. The dialog cannot be cancelled, so it closes
 * only through the boost or close button.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.dialog.FullScreenDialog;
import com.easy.cool.next.home.screen.view.RevealFlashButton;

@SuppressLint("ViewConstructor")
public class BoostAlertDialog extends FullScreenDialog {

    private static final int[] MESSAGE_IDS = {R.string.zd, R.string.ze, R.string.zf};

    private String sourceType = "";
    private RevealFlashButton boostButton;
    private String dialogName = "SetAsDefaultBoostedDialog";

    public BoostAlertDialog(Context context, long totalSize) {
        super(context);
        // Only a LauncherActivity context gets the in-app set-as-default flow; any other context falls
        // back to SetAsDefaultLauncher.start.
        final LauncherActivity homeActivity = context instanceof LauncherActivity ?
                (LauncherActivity)context : null;

        View container = findViewById(R.id.ase);
        TextView numberView = findViewById(R.id.asg);
        TextView unitView = findViewById(R.id.ash);
        TextView messageView = findViewById(R.id.asi);
        boostButton = findViewById(R.id.asj);
        boostButton.setBackground(DrawableFactory.create(0xFF019BFC, DisplayUtils.dpToPx(25.0f), true));
        boostButton.setVisibility(View.VISIBLE);
        View closeButton = findViewById(R.id.ask);

        // FileSizeFormatter splits totalSize into a number part and a unit part, which go into
        // separate text views.
        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter(totalSize);
        numberView.setText(fileSizeFormatter.value);
        unitView.setText(fileSizeFormatter.unit);

        String hostAppLabel = getResources().getString(R.string.b7l);
        messageView.setText(context.getString(R.string.zc, hostAppLabel));

        boostButton.setText(getResources().getText(R.string.zh));
        // Order on click: log, start the fade-out, route to default, then start the set-as-default
        // flow. dismiss only animates, so the base removal happens after the fade ends.
        boostButton.setOnClickListener(v -> {
            Analytics.logEvent("SetAsHome_Alert_Boost_Click", new String[]{"Type", sourceType});
            SetAsHomeAnalytics.logEvent("Boost", "SetAsHome_Alert_Boost_Click");
            dismiss();
            FeatureFlags2.routeToDefault(getContext());
            if (homeActivity != null) {
                SetAsDefaultManager.getInstance().start(new LauncherActivity.DefaultLauncherCallback(homeActivity, false),
                        SetAsDefaultManager.SetAsDefaultSource.BOOST_TIP);
                // For the two wizards that go through system settings, the set-as-default guide
                // tip follows 700 ms later, posted through a Handler on the looper of the thread
                // running the click, the UI thread.
                if (SetAsDefaultManager.isFeatureEnabled() && (SetAsDefaultLauncher.getWizard() == SetAsDefaultLauncher.Wizard.SETTINGS_ONLY ||
                        SetAsDefaultLauncher.getWizard() == SetAsDefaultLauncher.Wizard.SETTINGS_THEN_RESOLVER)) {
                    new Handler().postDelayed(() -> {
                        TipManager.getInstance().showTip(context,
                                TipManager.TipType.SET_AS_DEFAULT_GUIDE, false);
                    }, 700);
                }
            } else {
                SetAsDefaultLauncher.start(getContext(), false);
            }
        });
        closeButton.setOnClickListener(v -> dismiss());
        // With a navigation bar, the bottom padding becomes 20 dp plus the bar height, e.g. 40 px
        // + 96 px = 136 px at density 2 with a 96 px bar, keeping the content above the bar.
        if (DisplayUtils.getNavigationBarHeight(context) > 0) {
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop(),
                    container.getPaddingRight(), DisplayUtils.dpToPx(20.0f) + DisplayUtils.getNavigationBarHeight(context));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window lays out under the navigation bar here, so this bar view is sized to the
            // bar height to fill that strip.
            View barView = ViewUtils.findView(contentView, R.id.a3g);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) barView.getLayoutParams();
            params.height = DisplayUtils.getNavigationBarHeight(context);
            barView.setLayoutParams(params);
        }
    }

    /**
     * Flashes the boost button three times, 1.5 s, 3 s and 4.5 s after the call; show calls it
     * once the fade-in ends.
     */
    private void startFlashing() {
        postDelayed(() -> boostButton.startFlashAnimation(), 1500);
        postDelayed(() -> boostButton.startFlashAnimation(), 1500 + 1500);
        postDelayed(() -> boostButton.startFlashAnimation(), 1500 + 1500 + 1500);
    }

    @Override
    public void show(FloatWindowHelper floatWindowHelper) {
        Analytics.logEvent("SetAsHome_Alert_Boost_Show", new String[]{"Type", sourceType});
        SetAsHomeAnalytics.logEvent("Boost", "SetAsHome_Alert_Boost_Show");
        setAlpha(0f);
        animate().alpha(1f).setListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                startFlashing();
            }
        }).start();
    }

    @Override
    public void dismiss() {
        // The view turns invisible and the base dismiss runs only after the fade-out ends.
        // BoostAlertDialog.super is needed because this runs inside an anonymous listener.
        animate().alpha(0f).setListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setVisibility(View.INVISIBLE);
                BoostAlertDialog.super.dismiss();
            }
        }).start();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.os;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        // On Lollipop and above the base flags are replaced, not added to. The new flags make the
        // window unfocusable and not touch-modal so outside touches pass through, show it over the
        // lock screen, keep the screen on, and lay it out without limits behind translucent bars,
        // at full width and full screen height from the top. On KitKat only the two translucent
        // flags are added to the base flags, and older versions keep the base parameters.
        WindowManager.LayoutParams lp = super.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = DisplayUtils.getScreenHeight(getContext());
                lp.gravity = Gravity.TOP;
            } else {
                lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            }
        }
        return lp;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
