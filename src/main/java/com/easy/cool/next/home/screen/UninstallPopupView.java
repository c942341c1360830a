/*
 * Full-screen launcher overlay that asks the user to confirm an uninstall, with feedback, cancel
 * and confirm buttons and a recommendation card. The launcher activity supplies the target through
 * setComponentInfo, then show() fades the scrim in and scales the card from 0 to 1. Every exit
 * except confirm logs an "Uninstall_Popups_Disappear" event with its click type. Closing goes
 * through dismiss, which either animates out first or detaches at once; removal is always
 * delegated to the launcher's removeOverlay.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.feedback.FeedbackActivity;

public class UninstallPopupView extends RelativeLayout {

    private LauncherActivity launcher;

    private RelativeLayout container;

    private View scrim;

    private ComponentName componentName;
    private int position;
    private UserHandle userHandle;

    private View recommendView;

    public UninstallPopupView(Context context) {
        super(context);

        // The cast below, removeSelf() and getLauncher() all rely on the context being the
        // launcher activity, so any other context is rejected immediately.
        if (!(context instanceof LauncherActivity)) {
            throw new IllegalStateException(new Exception("The context must instanceof Launcher!!!"));
        }
        launcher = (LauncherActivity) context;

        LayoutInflater.from(context).inflate(R.layout.pj, this);
        initViews();
    }

    public void onBackPressed() {
        Analytics.logEvent("Uninstall_Popups_Disappear", new String[]{"mClickType", "Back"});
        dismiss(true);
    }

    public void show() {
        // recommendView is built in initViews during construction; without it there is nothing to
        // animate.
        if (recommendView == null) {
            return;
        }

        Analytics.logEvent("Uninstall_Popups_Show");
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(scrim, "alpha", 0, 1);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(recommendView, "scaleX", 0, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(recommendView, "scaleY", 0, 1);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(InterpolatorFactory.create(0.32f, 0.94f, 0.60f, 1.00f));
        set.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The card stays INVISIBLE from initViews until the set starts, so it does not
                // appear before the scale-in begins.
                recommendView.setVisibility(VISIBLE);
            }
        });
        set.start();
    }

    protected LauncherActivity getLauncher() {
        return launcher;
    }

    protected void dismiss(boolean animation) {
        // true plays the 200 ms reverse animation and detaches at its end; false detaches
        // immediately, as used when another screen opens.
        if (animation) {
            animateHide();
        } else {
            removeSelf();
        }
    }

    /**
     * Must be called before the confirm button is tapped, since confirmAction passes these values
     * straight to startUninstall.
     */
    public void setComponentInfo(ComponentName componentName, int position, UserHandle userHandle) {
        this.componentName = componentName;
        this.position = position;
        this.userHandle = userHandle;
    }

    private void openFeedback() {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        intent.putExtra("launch_from", 0);
        getContext().startActivity(intent);
        // Dismissed without animation because the feedback activity is opening on top.
        dismiss(false);
    }

    private void confirmAction() {
        DefaultHomeChecker.startUninstall(launcher, componentName, position, userHandle);
        // Removed without the hide animation and without a disappear event, unlike the other
        // exits.
        removeSelf();
    }

    private void animateHide() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(scrim, "alpha", 1, 0);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(recommendView, "scaleX", 1, 0);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(recommendView, "scaleY", 1, 0);

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(InterpolatorFactory.create(0.40f, 0.00f, 0.68f, 0.06f));
        set.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        set.setDuration(200);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaching waits for the end so the fade-out and shrink remain visible.
                removeSelf();
            }
        });
        set.start();
    }

    private void removeSelf() {
        launcher.removeOverlay(this);
    }

    private void initViews() {
        scrim = findViewById(R.id.u2);
        // Tapping the dim background counts as the "Blank" dismissal.
        scrim.setOnClickListener(view -> {
            Analytics.logEvent("Uninstall_Popups_Disappear", new String[]{"mClickType", "Blank"});
            dismiss(true);
        });

        container = findViewById(R.id.nc);

        recommendView = new UninstallRecommendView(this);
        // A clickable card consumes its own touches, so taps on it do not reach views beneath and
        // close the popup.
        recommendView.setClickable(true);
        recommendView.setVisibility(INVISIBLE);
        addRecommendView(recommendView);

        bindButtons();
    }

    private void bindButtons() {
        View feedback = findViewById(R.id.au3);
        feedback.setOnClickListener(view -> {
            Analytics.logEvent("Uninstall_Popups_Disappear", new String[]{"mClickType", "Feedback"});
            openFeedback();
        });
        feedback.setBackground(
                DrawableFactory.create(0xff448aff, 0x33ffffff, DisplayUtils.dpToPx(6.0f), false, true));

        View cancel = findViewById(R.id.qe);
        cancel.setOnClickListener(view -> {
            Analytics.logEvent("Uninstall_Popups_Disappear", new String[]{"mClickType", "Cancel"});
            dismiss(true);
        });
        cancel.setBackground(
                DrawableFactory.create(0xffe7e9ec, 0x335b5b5b, DisplayUtils.dpToPx(6.0f), false, true));

        View confirm = findViewById(R.id.au4);
        confirm.setOnClickListener(view -> confirmAction());
        confirm.setBackground(
                DrawableFactory.create(0xffffffff, 0x195b5b5b, DisplayUtils.dpToPx(6.0f), false, true));
    }

    private void addRecommendView(View recommendView) {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = DisplayUtils.dpToPx(32.0f);
        params.rightMargin = DisplayUtils.dpToPx(32.0f);
        // Vertically centred in the container, full width minus 32 dp on each side.
        container.addView(recommendView, params);
    }
}
