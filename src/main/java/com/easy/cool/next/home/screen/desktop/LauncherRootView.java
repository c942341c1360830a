/*
 * Inset changes arrive through fitSystemWindows, which raises a shown or hidden navigation
 * callback only when that state changes and then rewrites the insets. Touches go to a single
 * TouchDispatcher before normal dispatch, and window visibility changes are forwarded to the
 * launcher activity.
 */
package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.TouchDispatcher;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;

/**
 * Root view that reports navigation bar changes and the window's visibility, feeds every touch to
 * TouchDispatcher, and rewrites the top inset.
 */
public class LauncherRootView extends InsettableFrameLayout {

  private NavigationStatusListener listener;
  private TouchDispatcher touchHandler;
  // -1 unknown, 0 navigation bar shown, 1 navigation bar hidden
  private int lastNavState = -1;

  public LauncherRootView(Context context, AttributeSet attr) {
    super(context, attr);
    touchHandler = new TouchDispatcher(LauncherActivity.getInstance(context));
  }

  public void setOnNavigationStatusListener(NavigationStatusListener listener) {
    this.listener = listener;
  }

  @Override
  protected boolean fitSystemWindows(Rect insets) {
    updateNavigationState(insets);
    // The top inset becomes the status bar height while left, right and bottom are kept. Returning
    // true marks the insets consumed.
    setInsets(new Rect(insets.left, DisplayUtils.getStatusBarHeight(getContext()), insets.right,
        insets.bottom));

    return true;
  }

  private void updateNavigationState(Rect insets) {
    int navigationBarHeight = DisplayUtils.getNavigationBarHeight(getContext());
    // With a 126 px navigation bar, a bottom inset of 126 reports shown and 0 reports hidden, each
    // only on change. Any other bottom, such as a keyboard height, leaves the state alone.
    if (lastNavState != 0 && insets.bottom > 0
        && insets.bottom == navigationBarHeight) {
      lastNavState = 0;
      if (listener != null) {
        listener.onNavigationShown();
      }
    } else if (lastNavState != 1 && navigationBarHeight > 0
        && insets.bottom == 0) {
      lastNavState = 1;
      if (listener != null) {
        listener.onNavigationHidden();
      }
    }

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The dispatcher sees each event first, even one whose normal dispatch then throws.
    touchHandler.handleTouch(ev);

    boolean result = false;
    try {
      result = super.dispatchTouchEvent(ev);
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    LauncherActivity.getInstance(getContext()).onLauncherVisibilityChanged(visibility);
  }

  public void resetTouchHandler() {
    if (touchHandler != null) {
      touchHandler.reset();
    }
  }

  public interface NavigationStatusListener {

    void onNavigationShown();

    void onNavigationHidden();
  }
}
