/*
 * Base for a menu panel whose children in contentGroup fade and slide in or out with a stagger.
 * show and animateHide call the subclass hooks. Below animation level 3, show snaps children into
 * place. At level 3 and above, after 56 ms, show and animateHide animate only children lying
 * horizontally within 0 to maxVisibleX and snap the rest. contentInteractive gates touch: it turns
 * on when the last shown animation ends and off as soon as hiding starts. Horizontal scrolling and
 * touch release are reported to a VisibilityState, which subclasses supply together with
 * contentGroup and maxVisibleX.
 */
package com.easy.cool.next.home.screen.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.AnimationSettings;
import com.easy.cool.next.home.screen.AnimatorFactory;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;

import java.util.ArrayList;
import java.util.List;

abstract class MenuContent extends RelativeLayout implements View.OnClickListener {
  protected LauncherActivity launcher;

  protected ViewGroup contentGroup;
  protected boolean contentInteractive = false;
  protected VisibilityState stateListener;
  protected boolean expanded;
  protected boolean hidden;
  protected int maxVisibleX;
  private boolean scrolledDuringTouch;
  private boolean touchActive;
  private final Paint fadePaint;
  /**
   * Vertical distance children travel while showing and hiding.
   */
  private final int cellOffset;

  public MenuContent(Context context) {
    this(context, null);
  }

  public MenuContent(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MenuContent(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.launcher = LauncherActivity.getInstance(context);

    cellOffset = context.getResources().getDimensionPixelOffset(R.dimen.l7);
    fadePaint = new Paint(Paint.DITHER_FLAG);
  }

  void applyFade(float fade, boolean inverseFade) {
    if (!inverseFade) {
      // Unless inverted, fade is flipped first: fade 0.3 gives alpha (int)(0.7 * 255) = 178.
      fade = 1.0f - fade;
    }
    int alpha = (int) ((fade) * 255);
    fadePaint.setAlpha(alpha);
    invalidate();
  }

  void show() {
    onShowRequested();
    // Below level 3, every child snaps visible and touch is enabled at once.
    if (AnimationSettings.getLevel() < 3) {
      setViewsVisible(contentGroup);
      contentInteractive = true;
    } else {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          List<View> shown = getVisibleViews();
          int showCount = 0;
          // Start delays use each child's index in contentGroup, not its rank among shown
          // children, so index 3 starts 168 ms late.
          for (int i = 0; i < contentGroup.getChildCount(); i++) {
            View child = contentGroup.getChildAt(i);
            if (shown.contains(child)) {
              Animator showAnimator = createShowAnimator(child, i);
              showAnimator.start();
              // Only the last shown child's animator enables touch. With no visible child, this
              // branch never enables it.
              if (showCount == shown.size() - 1) {
                showAnimator.addListener(new AnimatorListenerAdapter() {
                  @Override
                  public void onAnimationEnd(Animator animation) {
                    contentInteractive = true;
                  }
                });
              }
              showCount++;
            } else {
              child.setAlpha(1);
              child.setTranslationY(0);
            }
          }
        }
      }, 56L);
    }
  }

  void animateHide() {
    // Touch is disabled before any hide animation starts. Below level 3, no child is changed here.
    contentInteractive = false;
    onHideRequested();
    if (AnimationSettings.getLevel() >= 3) {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          List<View> shown = getVisibleViews();
          for (int i = 0; i < contentGroup.getChildCount(); i++) {
            View child = contentGroup.getChildAt(i);
            if (shown.contains(child)) {
              Animator hideAnimator = createHideAnimator(child, i);
              hideAnimator.start();
            } else {
              child.setAlpha(0);
              child.setTranslationY(0);
            }
          }
        }
      }, 56);
    }
  }

  protected void setViewsVisible(ViewGroup container) {
    int childCount = contentGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = contentGroup.getChildAt(i);
      // Properties are written only when they differ.
      if (child.getAlpha() != 1) {
        child.setAlpha(1);
      }
      if (child.getTranslationY() != 0) {
        child.setTranslationY(0);
      }
    }
  }

  /**
   * Puts the children back where show() starts them: transparent and shifted down by the cell
   * offset.
   */
  public void resetLayout() {
    for (int i = 0; i < contentGroup.getChildCount(); i++) {
      View child = contentGroup.getChildAt(i);
      child.setAlpha(0f);
      child.setTranslationY(cellOffset);
    }
  }

  abstract void onShowRequested();

  abstract void onHideRequested();

  private List<View> getVisibleViews() {
    List<View> result = new ArrayList<View>();
    View child;
    int childCount = contentGroup.getChildCount();
    int[] offset = new int[2];
    for (int i = 0; i < childCount; i++) {
      child = contentGroup.getChildAt(i);
      offset[0] = offset[1] = 0;
      DefaultLauncherChecker.getDescendantCoordRelativeToAncestor(child, this, offset, true);
      // A child counts when any part overlaps 0 to maxVisibleX in this view's coordinates: a child
      // 200 wide at x -150 ends at 50 and is kept.
      if (offset[0] + child.getWidth() > 0 && offset[0] < maxVisibleX) {
        result.add(child);
      }
    }
    return result;
  }

  private Animator createShowAnimator(View view, int delay) {
    ValueAnimator animator = AnimatorFactory.ofFloat(view,
        new float[]{cellOffset, 0f});
    configureAnimator(animator, view, delay, true);
    return animator;
  }

  private Animator createHideAnimator(View view, int delay) {
    ValueAnimator animator = AnimatorFactory.ofFloat(view,
        new float[]{0f, cellOffset});
    configureAnimator(animator, view, delay, false);
    return animator;
  }

  protected void configureAnimator(ValueAnimator animator, final View view, int delay,
      final boolean show) {
    if (show) {
      // Alpha is set before the start delay, so each child waits at its starting opacity.
      view.setAlpha(0f);
    } else {
      view.setAlpha(1f);
    }
    animator.setInterpolator(show ? AnimatorFactory.EXPAND_INTERPOLATOR
        : AnimatorFactory.COLLAPSE_INTERPOLATOR);
    // Showing takes 278 ms with the expand interpolator and hiding 140 ms with the collapse one.
    // Each child starts delay times 56 ms later.
    animator.setDuration(show ? 278L : 140L);
    animator.setStartDelay(delay * 56L);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Translation follows the animated value from cellOffset to 0 or back. Alpha follows the
        // animated fraction, reversed when hiding.
        view.setTranslationY(value);
        if (show) {
          value = animation.getAnimatedFraction();
        } else {
          value = 1 - animation.getAnimatedFraction();
        }
        view.setAlpha(value);
      }
    });
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (touchActive) {
      scrolledDuringTouch = true;
    }
    // Only horizontal scroll is reported: a growing l calls scrolledDown and a shrinking l calls
    // scrolledUp, so stateListener must already be set. An unchanged l reports neither.
    if (l > oldl) {
      stateListener.scrolledDown();
    }
    if (l < oldl) {
      stateListener.scrolledUp();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean result = false;
    // Touch is handled only while interactive. Otherwise false is returned and the event is not
    // consumed.
    if (contentInteractive) {
      touchActive = true;
      if (ev.getAction() == MotionEvent.ACTION_UP) {
        if (scrolledDuringTouch) {
          // After a scroll during this touch, both snap hooks run, snapOpen first, and the flag is
          // cleared.
          stateListener.snapOpen();
          stateListener.snapClosed();
          scrolledDuringTouch = false;
        }
        touchActive = false;
      }
      super.onTouchEvent(ev);
      result = true;
    }
    return result;
  }

  /**
   * Tracks open state and the last horizontal scroll direction. Either scroll setter leaves
   * exactly one of scrolledUp and scrolledDown true.
   */
  abstract static class VisibilityState {
    boolean open;
    boolean scrolledUp;
    boolean scrolledDown;
    boolean opened;
    boolean closed;
    // Set between beginReset and endReset, so snaps caused by the reset are ignored.
    boolean dragging;

    void beginReset() {
      dragging = true;
    }

    void endReset() {
      dragging = false;
    }

    void setOpen() {
      open = true;
    }

    void setClosed() {
      open = false;
    }

    void scrolledDown() {
      scrolledDown = true;
      scrolledUp = false;
    }

    void scrolledUp() {
      scrolledUp = true;
      scrolledDown = false;
    }

    abstract void snapOpen();

    abstract void snapClosed();
  }
}
