/*
 * Shows a small desktop tip that slides in from the left while its icon wiggles, and hides it on
 * click or when the user leaves the desktop. canShow limits it to workspace page 1, outside
 * spring-loaded mode, when tips are allowed, and each show runs through
 * PreferenceStore.runWithLimit with a limit of 5. Leaving the desktop stores whether the tip was
 * visible and adds up the elapsed visible time; returning re-shows it with the same icon. A click
 * logs an event, calls the launcher's tip handler and fades the tip out.
 */
package com.easy.cool.next.home.screen.desktop.smalltip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.AnimatorFactory;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.desktop.Workspace;

public class CleanCenterGuideView extends LinearLayout implements View.OnClickListener {

    ImageView iconView;

    private AnimatorSet animatorSet;
    private LauncherActivity launcher;

    /**
     * Set by onLeaveDesktop before it hides the view, and used by onBackToDesktop.
     */
    private boolean wasShowingBeforeLeave;
    /**
     * Start of the current timing interval in ms; 0 means no interval is open.
     */
    private long showStartTime;
    private long accumulatedShowTime;

    public CleanCenterGuideView(Context context) {
        this(context, null);
    }

    public CleanCenterGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanCenterGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = LauncherActivity.getInstance(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) ViewUtils.findView(this, R.id.aea);
        setOnClickListener(this);
    }

    public boolean canShow(Workspace workspace){
        if(workspace!=null && workspace.getState()!= Workspace.State.SPRING_LOADED){
            int currentPage = workspace.getCurrentPage();
            boolean isValidToShow = (currentPage==1&&workspace.isTipAllowed());
            Logger.log("CleanCenter","page == " +currentPage+ "  isValidToShow " + isValidToShow);
            return isValidToShow;
        }
        return false;
    }

    public void showGuide(int id){
        Logger.log("CleanCenter", "showCleanCenterGuide " + id);
        // Re-shows from onBackToDesktop also go through this limited call.
        PreferenceStore.getInstance().runWithLimit(
                () -> doShow(id), "clean_center_feature_show", 5
        );
    }

    private void doShow(int id){
        // An id of 0 keeps the current image, which is how a re-show keeps its icon.
        if(id != 0) iconView.setImageResource(id);
        showStartTime = System.currentTimeMillis();
        startAnimations();
        Analytics.logEvent("CleanCenter_Desktop_Tip_Shown",
                new String[]{"Type",launcher.getTypeName()});
    }

    public boolean isShowing(){
        return getVisibility() == VISIBLE;
    }

    /**
     * leave from desktop
     */
    public void onLeaveDesktop(){
        Logger.log("CleanCenter", "leaveDesktop show == " + isShowing());
        // Example: shown at 1000ms and left at 4000ms adds 3000ms; zeroing the start stops a
        // second leave from counting it again.
        if(showStartTime!=0){
            accumulatedShowTime+=System.currentTimeMillis()-showStartTime;
            showStartTime=0;
        }
        // Must be read before hide(false) sets GONE, or it would always be false.
        wasShowingBeforeLeave = isShowing();
        hide(false);
    }

    /**
     * back to home at desktop
     */
    public void onBackToDesktop(){
        Logger.log("CleanCenter", "backToDesktop show == " + isShowing());
        // Timing restarts even when the tip is not re-shown.
        showStartTime=System.currentTimeMillis();
        if(wasShowingBeforeLeave){
            showGuide(0);
            wasShowingBeforeLeave = false;
        }
    }

    public void hideWithFade(){
        hide(true);
    }

    public void hide(boolean withAnimation){
        if(withAnimation){
            fadeOut();
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Analytics.logEvent("CleanCenter_Desktop_Tip_Clicked",
                new String[]{"Type",launcher.getTypeName()});
        launcher.onClickTip();
        hideWithFade();
        Logger.log("CleanCenter","clickTipView");
    }


    private void startAnimations(){
        // Skips the entrance while the previous set is still started, so repeated shows don't
        // restart it midway.
        if(animatorSet==null || !animatorSet.isStarted()){
            setVisibility(View.VISIBLE);
            setAlpha(1.0f);
            // The view is first moved off-screen by its own width, so it is not seen in place
            // during the set's 100ms start delay.
            setTranslationX(-getWidth());

            Animator toLeft = AnimatorFactory.ofFloat(this,"translationX",new float[]{-getWidth(),0});
            toLeft.setInterpolator(AnimatorFactory.decelerateInterpolator);
            toLeft.setDuration(400);

            Animator rotateLeft = AnimatorFactory.ofFloat(iconView,"rotation",new float[]{0,15});
            rotateLeft.setDuration(400);

            // After the 100ms set delay, the slide and the 15-degree tilt run from 0 to 400ms,
            // this wiggle from 450 to 690ms and the next one from 990 to 1310ms.
            Animator rotate1 = AnimatorFactory.ofFloat(iconView,"rotation",new float[]{0,-15,0,15,0,-15,0});
            rotate1.setDuration(240);
            rotate1.setStartDelay(450);

            Animator rotate2 = AnimatorFactory.ofFloat(iconView,"rotation",new float[]{0,15,0,-15,0,15,0,-15,0});
            rotate2.setDuration(320);
            rotate2.setStartDelay(990);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(toLeft, rotateLeft, rotate1, rotate2);
            animatorSet.setStartDelay(100);
            animatorSet.start();
        }
    }

    private void fadeOut(){
        // Stops the entrance so it does not keep moving during the fade.
        if(animatorSet!=null)
            animatorSet.cancel();
        // A nearly transparent view is hidden at once instead of being animated.
        if(getAlpha()<0.1F){
            setVisibility(GONE);
        }else{
            ValueAnimator fadeOut = AnimatorFactory.ofFloat(this,"alpha",new float[]{getAlpha(),0});
            fadeOut.setDuration(300);
            // Set to GONE at the end so the faded view no longer takes space or clicks.
            fadeOut.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    CleanCenterGuideView.this.setVisibility(GONE);
                }
            });
            fadeOut.start();
        }
    }
}
