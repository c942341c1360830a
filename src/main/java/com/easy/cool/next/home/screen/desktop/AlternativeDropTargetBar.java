/*
 * Swaps a normal view, such as the search bar, for a row of drop-target buttons while an item is
 * dragged. After inflation, setup finds each button inside the drop-target view and registers it
 * with the DragController as a drag listener and drop target. register or bringTargetsToFront then
 * adds this bar itself as a listener. Drag start moves to the DROP_TARGET state and drag end moves
 * back to NORMAL_VIEW, unless skipNextDragEnd was called. animateTo rebuilds both AnimatorSets and
 * animates alpha and translationY toward the chosen State's values, with translation measured in
 * bar heights.
 */
package com.easy.cool.next.home.screen.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchPrefs;
import com.easy.cool.next.home.screen.VisibilityUpdater;
import com.easy.cool.next.home.screen.ViewAnimator;
import com.easy.cool.next.home.screen.desktop.dragdrop.ButtonDropTarget;
import com.easy.cool.next.home.screen.desktop.dragdrop.DeleteDropTarget;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class AlternativeDropTargetBar extends FrameLayout implements DragController.DragListener {
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Milliseconds for the drag-start and drag-end transitions; it is public and non-final, so a
     * change applies to every bar's later drags.
     */
    public static int animDuration = 230;
    /**
     * Container holding the drop-target buttons, found by id after inflation and faded in from
     * alpha 0 by its first animation.
     */
    View dropTargetView;
    /**
     * View shown when no drag is active; it may be null, and then it is neither animated nor
     * measured.
     */
    View normalView;
    private int dropTargetBarHeight;
    /**
     * When false, onInterceptTouchEvent claims every touch so no child receives it.
     */
    private boolean handleTouchEvents;
    /**
     * One-shot flag set by skipNextDragEnd and cleared by the next onDragEnd.
     */
    private boolean ignoreNextDragEnd;
    private AnimatorSet dropTargetAnimator;
    private AnimatorSet normalViewAnimator;
    private List<ButtonDropTarget> dropTargets;
    /**
     * Extra pixels added only to the drop-target view's translation, on top of its bar-height
     * multiple.
     */
    private int translationOffset;

    public AlternativeDropTargetBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AlternativeDropTargetBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        translationOffset = 0;
        handleTouchEvents = true;
        ignoreNextDragEnd = false;
        dropTargets = new ArrayList(3);
        setClipChildren(false);
    }

    /**
     * Must run after onFinishInflate, because the ids are looked up inside dropTargetView, and
     * each id must name a ButtonDropTarget. Found buttons are appended to dropTargets and then
     * wired up. Each becomes a drag listener and drop target of the controller, and a
     * DeleteDropTarget also becomes its delete target.
     */
    public void setup(LauncherActivity launcherActivity, DragController dragController, int[] dropTargetIds, int dropTargetBarHeight, int translationOffset) {
        this.dropTargetBarHeight = dropTargetBarHeight;
        this.translationOffset = translationOffset;
        for (int dropTargetId : dropTargetIds)
            dropTargets.add((ButtonDropTarget) dropTargetView.findViewById(dropTargetId));
        for (ButtonDropTarget buttonDropTarget : dropTargets) {
            buttonDropTarget.setDropTargetBar(this);
            if (buttonDropTarget instanceof DeleteDropTarget) {
                dragController.setDeleteDropTarget(buttonDropTarget);
            }
            dragController.addDragListener((DragController.DragListener) buttonDropTarget);
            dragController.addDropTarget((DropTarget) buttonDropTarget);
            buttonDropTarget.setLauncher(launcherActivity);
        }
    }

    public void register(DragController dragController) {
        dragController.addDragListener(this);
    }

    /**
     * Each button is removed and added back to the controller, which the log line calls moving it
     * to the top. A bar without a DeleteDropTarget turns the controller's default delete target
     * off, and the bar itself is added as a drag listener.
     */
    public void bringTargetsToFront(DragController dragController) {
        boolean hasDeleteTarget = false;
        for (ButtonDropTarget buttonDropTarget : dropTargets) {
            Logger.log("Launcher.DragController", "Move target to top: " + buttonDropTarget);
            dragController.removeDropTarget(buttonDropTarget);
            dragController.addDropTarget(buttonDropTarget);
            if (buttonDropTarget instanceof DeleteDropTarget) {
                hasDeleteTarget = true;
            }
        }
        if (!hasDeleteTarget) {
            dragController.setUseDefaultDeleteTarget(false);
        }
        dragController.addDragListener(this);
    }

    /**
     * Reverses bringTargetsToFront: it unregisters the buttons as drop targets, turns the default
     * delete target back on and removes this bar as a listener. The buttons stay registered as
     * drag listeners.
     */
    public void removeDropTargets(DragController dragController) {
        for (ButtonDropTarget buttonDropTarget : dropTargets) {
            Logger.log("Launcher.DragController", "Remove drop target: " + buttonDropTarget);
            dragController.removeDropTarget(buttonDropTarget);
        }
        dragController.setUseDefaultDeleteTarget(true);
        dragController.removeDragListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dropTargetView = findViewById(R.id.a_b);
        // Starts transparent; since every State gives the drop-target view alpha 1, the first
        // animation fades it in and later ones only slide it.
        dropTargetView.setAlpha(0.0f);
        createDropTargetAnimator();
    }

    public void setNormalView(View view) {
        normalView = view;
        if (normalView != null) {
            createNormalViewAnimator();
        } else {
            // Dropping the animator here is harmless, because animateTo rebuilds it and
            // animateView ignores a null view.
            normalViewAnimator = null;
        }
    }

    private void createDropTargetAnimator() {
        // A running set is cancelled before being replaced so the old one stops driving the view.
        if (dropTargetAnimator != null && dropTargetAnimator.isRunning()) {
            dropTargetAnimator.cancel();
        }
        dropTargetAnimator = new AnimatorSet();
        dropTargetAnimator.setTarget(dropTargetView);
        dropTargetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible at start so the slide or fade can be seen; VisibilityUpdater is
                // applied to the view once the set ends.
                dropTargetView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (dropTargetView != null) {
                    VisibilityUpdater.updateVisibility(dropTargetView);
                }
            }
        });
    }

    private void createNormalViewAnimator() {
        if (normalViewAnimator != null && normalViewAnimator.isRunning()) {
            normalViewAnimator.cancel();
        }
        normalViewAnimator = new AnimatorSet();
        normalViewAnimator.setTarget(normalView);
        normalViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (normalView != null) {
                    // A disabled search bar is kept INVISIBLE even while its animation runs.
                    if (normalView instanceof SearchBar && !SearchPrefs.isSearchBarEnabled()) {
                        normalView.setVisibility(View.INVISIBLE);
                    } else {
                        normalView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (normalView != null) {
                    VisibilityUpdater.updateVisibility(normalView);
                }
            }
        });
    }


    /**
     * Parameter toAlpha is the target alpha, toTranslation is the translation in bar heights, and duration is the
     * duration. Only properties that differ from their current value are animated; if none differ,
     * the set is not started and its listener does not run.
     */
    private void animateView(AnimatorSet animatorSet, View view, float toAlpha, float toTranslation, TimeInterpolator timeInterpolator, int duration) {
        if (view != null) {
            // A disabled search bar is hidden and returns here, so it gets no alpha or translation
            // change and any running set is not cancelled.
            if ((view instanceof SearchBar) && !SearchPrefs.isSearchBarEnabled()) {
                view.setVisibility(View.INVISIBLE);
                return;
            }
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            ArrayList animators = new ArrayList(1);
            // A duration of zero or less applies alpha at once. No set is started in that case, so
            // the listener never runs and VisibilityUpdater is called here instead.
            if (duration > 0) {
                if (Float.compare(view.getAlpha(), toAlpha) != 0) {
                    ViewAnimator alpha = new ViewAnimator(view);
                    alpha.alpha(toAlpha).withLayer().setDuration((long) duration);
                    animators.add(alpha);
                }
            } else {
                view.setAlpha(toAlpha);
                VisibilityUpdater.updateVisibility(view);
            }
            // For example, a bar height of 100 and toTranslation = -1 give -100. The drop target view with an
            // offset of 20 ends at -80.
            float dropTargetBarHeight = ((float) this.dropTargetBarHeight) * toTranslation;
            if (view == dropTargetView) {
                dropTargetBarHeight += (float) translationOffset;
            }
            // Translation changes only when it differs from the current value, so a view already
            // in place adds no animator.
            if (Float.compare(view.getTranslationY(), dropTargetBarHeight) != 0) {
                if (duration > 0) {
                    ViewAnimator translationY = new ViewAnimator(view);
                    translationY.translationY(dropTargetBarHeight).withLayer().setDuration((long) duration);
                    animators.add(translationY);
                } else {
                    view.setTranslationY(dropTargetBarHeight);
                }
            }
            if (animators.size() > 0) {
                animatorSet.playTogether(animators);
                animatorSet.setInterpolator(timeInterpolator);
                animatorSet.start();
            }
        }
    }

    @Override
    public void onDragStart(DragSource dragSource, Object info, int dragAction) {
        // Drop targets appear for any dragged object except a FeatureItemInfo that is not
        // removable; that case keeps the normal view.
        if (!(info instanceof FeatureItemInfo) || ((FeatureItemInfo) info).isRemovable()) {
            animateTo(State.DROP_TARGET, animDuration);
        }
    }

    public void skipNextDragEnd() {
        ignoreNextDragEnd = true;
    }

    @Override
    public void onDragEnd() {
        // After skipNextDragEnd, exactly one drag end leaves the bar as it is, and the flag then
        // resets.
        if (!ignoreNextDragEnd) {
            animateTo(State.NORMAL_VIEW, animDuration);
        } else {
            ignoreNextDragEnd = false;
        }
    }

    /**
     * Returns the normal view's bounds in screen coordinates, or null when there is no normal
     * view. Example: a view at (10, 50) with size 200 by 40 gives left 10, top 50, right 210,
     * bottom 90.
     */
    public Rect getNormalViewBounds() {
        Rect rect = null;
        if (normalView != null) {
            int[] location = new int[2];
            normalView.getLocationOnScreen(location);
            rect = new Rect();
            rect.left = location[0];
            rect.top = location[1];
            rect.right = location[0] + normalView.getWidth();
            rect.bottom = location[1] + normalView.getHeight();
        }
        return rect;
    }

    public View getNormalView() {
        return normalView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Returning true routes the whole gesture to this bar, so its buttons get no touches while
        // handling is off.
        if (!handleTouchEvents) {
            return true;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setHandleTouchEvent(boolean handleTouchEvent) {
        handleTouchEvents = handleTouchEvent;
    }

    /**
     * Both sets are rebuilt on each call, cancelling any running ones, so a new transition
     * replaces one in flight and starts from the views' current values. The normal view takes the
     * state's Start values and alpha interpolator; the drop-target view takes the End values and
     * translation interpolator.
     */
    public void animateTo(State state, int duration) {
        createNormalViewAnimator();
        createDropTargetAnimator();
        animateView(normalViewAnimator, normalView, state.getAlphaStart(), state.getTranslationStart(), state.getAlphaInterpolator(), duration);
        animateView(dropTargetAnimator, dropTargetView, state.getAlphaEnd(), state.getTranslationEnd(), state.getTranslationInterpolator(), duration);
    }

    /**
     * Each constant holds the normal view's alpha and translation (the Start values) and the
     * drop-target view's alpha and translation (the End values). Translation is in bar heights.
     * NORMAL_VIEW shows the normal view in place with the buttons moved up by one bar height.
     * DROP_TARGET hides the normal view and brings the buttons to 0 plus the offset. Each
     * interpolator applies to both properties of its view, since animateView sets it on the whole
     * set.
     */
    public enum State {
        INVISIBLE(0.0f, 1.0f, 0.0f, -1.0f, accelerateInterpolator, accelerateInterpolator),
        NORMAL_VIEW(1.0f, 1.0f, 0.0f, -1.0f, decelerateInterpolator, accelerateInterpolator),
        DROP_TARGET(0.0f, 1.0f, 0.0f, 0.0f, accelerateInterpolator, decelerateInterpolator);

        private final float alphaEnd;
        private final float alphaStart;
        private final float translationEnd;
        private final float translationStart;
        private TimeInterpolator alphaInterpolator = null;
        private TimeInterpolator translationInterpolator = null;

        State(float alphaStart, float alphaEnd, float translationStart, float translationEnd, TimeInterpolator alphaInterpolator, TimeInterpolator translationInterpolator) {
            this.alphaStart = alphaStart;
            this.alphaEnd = alphaEnd;
            this.translationStart = translationStart;
            this.translationEnd = translationEnd;
            this.alphaInterpolator = alphaInterpolator;
            this.translationInterpolator = translationInterpolator;
        }

        float getAlphaStart() {
            return alphaStart;
        }


        float getAlphaEnd() {
            return alphaEnd;
        }


        float getTranslationStart() {
            return translationStart;
        }


        float getTranslationEnd() {
            return translationEnd;
        }

        TimeInterpolator getAlphaInterpolator() {
            return alphaInterpolator;
        }

        TimeInterpolator getTranslationInterpolator() {
            return translationInterpolator;
        }
    }
}
