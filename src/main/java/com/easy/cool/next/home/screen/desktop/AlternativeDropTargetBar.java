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

/**
 * Bar that swaps between a normal view and a drop target view while a drag is in progress.
 */
public class AlternativeDropTargetBar extends FrameLayout implements DragController.DragListener {
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Duration in milliseconds shared by all instances; a value of zero or less makes animateTo
     * apply states instantly.
     */
    public static int animDuration = 230;
    View dropTargetView;
    View normalView;
    private int dropTargetBarHeight;
    private boolean handleTouchEvents;
    private boolean ignoreNextDragEnd;
    private AnimatorSet dropTargetAnimator;
    private AnimatorSet normalViewAnimator;
    private List<ButtonDropTarget> dropTargets;
    private int translationOffset;

    public AlternativeDropTargetBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AlternativeDropTargetBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        translationOffset = 0;
        handleTouchEvents = true;
        ignoreNextDragEnd = false;
        dropTargets = new ArrayList(3);
        setClipChildren(false);
    }

    /**
     * Needs onFinishInflate to have set dropTargetView first. Each id must name a ButtonDropTarget
     * inside it. The height is the unit for state translations, and the offset is added only to
     * the drop target view.
     */
    public void setup(LauncherActivity launcherActivity, DragController dragController, int[] iArr, int i, int i2) {
        dropTargetBarHeight = i;
        translationOffset = i2;
        for (int i3 : iArr)
            dropTargets.add((ButtonDropTarget) dropTargetView.findViewById(i3));
        for (ButtonDropTarget buttonDropTarget : dropTargets) {
            buttonDropTarget.setDropTargetBar(this);
            if (buttonDropTarget instanceof DeleteDropTarget) {
                dragController.setDeleteDropTarget(buttonDropTarget);
            }
            // Each target must also implement DragListener and DropTarget, or these casts throw.
            dragController.addDragListener((DragController.DragListener) buttonDropTarget);
            dragController.addDropTarget((DropTarget) buttonDropTarget);
            buttonDropTarget.setLauncher(launcherActivity);
        }
    }

    public void register(DragController dragController) {
        dragController.addDragListener(this);
    }

    /**
     * Removing and re-adding each target registers it again; the log calls this moving it to the
     * top. Undone by removeDropTargets.
     */
    public void bringTargetsToFront(DragController dragController) {
        boolean z = false;
        for (ButtonDropTarget buttonDropTarget : dropTargets) {
            Logger.log("Launcher.DragController", "Move target to top: " + buttonDropTarget);
            dragController.removeDropTarget(buttonDropTarget);
            dragController.addDropTarget(buttonDropTarget);
            if (buttonDropTarget instanceof DeleteDropTarget) {
                z = true;
            }
        }
        // With no DeleteDropTarget of our own, the controller's default delete target is switched
        // off; removeDropTargets switches it back on.
        if (!z) {
            dragController.setUseDefaultDeleteTarget(false);
        }
        dragController.addDragListener(this);
    }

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
        // Starts transparent until the first animateTo brings it in.
        dropTargetView.setAlpha(0.0f);
        createDropTargetAnimator();
    }

    public void setNormalView(View view) {
        normalView = view;
        if (normalView != null) {
            createNormalViewAnimator();
        } else {
            normalViewAnimator = null;
        }
    }

    private void createDropTargetAnimator() {
        // Cancels a running set before replacing it, so two sets never drive the same view at
        // once.
        if (dropTargetAnimator != null && dropTargetAnimator.isRunning()) {
            dropTargetAnimator.cancel();
        }
        dropTargetAnimator = new AnimatorSet();
        dropTargetAnimator.setTarget(dropTargetView);
        dropTargetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Made visible at the start so a fade-in can be seen.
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
                    // A disabled search bar stays invisible even while it is being animated.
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
     * Parameter f is the target alpha, f2 is the translation in bar heights, and i is the
     * duration. Only properties that differ from their current value are animated; if none differ,
     * the set is not started and its listener does not run.
     */
    private void animateView(AnimatorSet animatorSet, View view, float f, float f2, TimeInterpolator timeInterpolator, int i) {
        if (view != null) {
            if ((view instanceof SearchBar) && !SearchPrefs.isSearchBarEnabled()) {
                // Skips all animation, so a disabled search bar keeps neither the new alpha nor
                // the new translation.
                view.setVisibility(4);
                return;
            }
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            ArrayList arrayList = new ArrayList(1);
            if (i > 0) {
                if (Float.compare(view.getAlpha(), f) != 0) {
                    ViewAnimator alpha = new ViewAnimator(view);
                    alpha.alpha(f).withLayer().setDuration((long) i);
                    arrayList.add(alpha);
                }
            } else {
                // With no duration, alpha is applied immediately and visibility is updated
                // directly, since no listener will fire.
                view.setAlpha(f);
                VisibilityUpdater.updateVisibility(view);
            }
            // For example, a bar height of 100 and f2 = -1 give -100. The drop target view with an
            // offset of 20 ends at -80.
            float dropTargetBarHeight = ((float) this.dropTargetBarHeight) * f2;
            if (view == dropTargetView) {
                dropTargetBarHeight += (float) translationOffset;
            }
            if (Float.compare(view.getTranslationY(), dropTargetBarHeight) != 0) {
                if (i > 0) {
                    ViewAnimator translationY = new ViewAnimator(view);
                    translationY.translationY(dropTargetBarHeight).withLayer().setDuration((long) i);
                    arrayList.add(translationY);
                } else {
                    view.setTranslationY(dropTargetBarHeight);
                }
            }
            if (arrayList.size() > 0) {
                animatorSet.playTogether(arrayList);
                animatorSet.setInterpolator(timeInterpolator);
                animatorSet.start();
            }
        }
    }

    @Override
    public void onDragStart(DragSource dragSource, Object obj, int i) {
        // Payloads that are not FeatureItemInfo always show the targets; FeatureItemInfo shows
        // them only when removable.
        if (!(obj instanceof FeatureItemInfo) || ((FeatureItemInfo) obj).isRemovable()) {
            animateTo(State.DROP_TARGET, animDuration);
        }
    }

    public void skipNextDragEnd() {
        // One-shot flag: the next onDragEnd consumes it and skips only that one return to the
        // normal view.
        ignoreNextDragEnd = true;
    }

    @Override
    public void onDragEnd() {
        if (!ignoreNextDragEnd) {
            animateTo(State.NORMAL_VIEW, animDuration);
        } else {
            ignoreNextDragEnd = false;
        }
    }

    public Rect getNormalViewBounds() {
        // Null when there is no normal view. Otherwise the bounds are in screen coordinates.
        Rect rect = null;
        if (normalView != null) {
            int[] iArr = new int[2];
            normalView.getLocationOnScreen(iArr);
            rect = new Rect();
            rect.left = iArr[0];
            rect.top = iArr[1];
            rect.right = iArr[0] + normalView.getWidth();
            rect.bottom = iArr[1] + normalView.getHeight();
        }
        return rect;
    }

    public View getNormalView() {
        return normalView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // When touch handling is off, every touch is intercepted, so children receive none.
        if (!handleTouchEvents) {
            return true;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setHandleTouchEvent(boolean z) {
        handleTouchEvents = z;
    }

    public void animateTo(State state, int i) {
        // Both sets are rebuilt first, cancelling any animation still running from the previous
        // state.
        createNormalViewAnimator();
        createDropTargetAnimator();
        // The "Start" values and the alpha interpolator drive the normal view. The "End" values
        // and the translation interpolator drive the drop target view.
        animateView(normalViewAnimator, normalView, state.getAlphaStart(), state.getTranslationStart(), state.getAlphaInterpolator(), i);
        animateView(dropTargetAnimator, dropTargetView, state.getAlphaEnd(), state.getTranslationEnd(), state.getTranslationInterpolator(), i);
    }

    /**
     * In every state the drop target view ends fully opaque. It is hidden by moving it up one bar
     * height (-1), not by fading it. The normal view is shown only in NORMAL_VIEW.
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

        State(float f, float f2, float f3, float f4, TimeInterpolator timeInterpolator, TimeInterpolator timeInterpolator2) {
            alphaStart = f;
            alphaEnd = f2;
            translationStart = f3;
            translationEnd = f4;
            alphaInterpolator = timeInterpolator;
            translationInterpolator = timeInterpolator2;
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
