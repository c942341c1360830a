/*
 * Runs the launcher's dock: a FrameLayout around one CellLayout, found after inflation, through
 * which icon refresh, folder listing and long-click handling pass. The position helpers map a dock
 * index to a cell. When the device profile is right-to-left, they turn the dock into a single
 * column counted from the bottom. Touch interception cancels pending long presses when a finger
 * leaves the dock or slides sideways, and otherwise defers to the drag layer.
 */
package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.PendingUpdates;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;

import java.util.ArrayList;
import java.util.List;

public class Hotseat extends FrameLayout implements PendingUpdates.HotseatListener {

  private final boolean isRtl;
  private final float touchSlop;
  private CellLayout cellLayout;
  private LauncherActivity launcher;
  // When false, every touch is intercepted by the hotseat.
  private boolean handleTouchEvent = true;

  /**
   * Result of the previous hit test, so a long press is cancelled only when a touch moves from
   * inside the dock to outside it.
   */
  private boolean lastTouchHit;
  /**
   * X of the last ACTION_DOWN. ACTION_UP sets it to -1 to mark no gesture, but until the first
   * DOWN it holds 0.
   */
  private float touchStartX;

  public Hotseat(Context context) {
    this(context, null);
  }

  public Hotseat(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public Hotseat(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    launcher = LauncherActivity.getInstance(context);
    isRtl = launcher.getDeviceProfile().isRtl();
    setClipChildren(false);

    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public CellLayout getLayout() {
    return cellLayout;
  }

  /**
   * Long clicks go to the cell layout, not this frame, so onFinishInflate must have run first.
   */
  @Override
  public void setOnLongClickListener(OnLongClickListener l) {
    cellLayout.setOnLongClickListener(l);
  }

  // Returns the order rank of the item at the given coordinates.
  public int getMirroredIndex(int pos, int countY) {
    // In right-to-left layouts pos is ignored: with 5 rows and countY 1 the result is 5 - 1 - 1 =
    // 3. Otherwise pos is returned unchanged.
    return isRtl ? cellLayout.getCountY() - countY - 1 : pos;
  }

  int getMirroredColumn(int hotseatIndex) {
    return isRtl ? 0 : hotseatIndex;
  }

  /**
   * With 5 rows in right-to-left, index 0 maps to row 4 and index 4 to row 0. Other layouts use
   * row 0 and take the index as the column.
   */
  int getMirroredRow(int hotseatIndex) {
    return isRtl ? cellLayout.getCountY() - (hotseatIndex + 1) : 0;

  }

  /**
   * Scans row by row, left to right within a row, so folders come out in reading order. Empty
   * cells and non-folder items are skipped, and each child's tag must be an ItemInfo for the cast.
   */
  public List<FolderInfo> getFolderInfoInOrder() {
    List<FolderInfo> folderInfoList = new ArrayList<>();
    int countY = cellLayout.getCountY();
    int countX = cellLayout.getCountX();
    for (int i = 0; i < countY; i++) {
      for (int j = 0; j < countX; j++) {
        View childView = cellLayout.getChildAt(j, i);
        if (childView != null) {
          ItemInfo tag = (ItemInfo) childView.getTag();
          if (tag instanceof FolderInfo) {
            folderInfoList.add((FolderInfo) tag);
          }
        }
      }
    }
    return folderInfoList;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    cellLayout = findViewById(R.id.abi);
    cellLayout.setIsHotseat(true);
    // removeAllViewsInLayout empties the dock without requesting a new layout pass.
    clearViews();
  }

  public void clearViews() {
    cellLayout.removeAllViewsInLayout();
  }

  public void refreshIcons() {
    int countY = cellLayout.getCountY();
    int countX = cellLayout.getCountX();
    boolean canResize = DeviceUtils2.isTablet();
    for (int i = 0; i < countY; i++) {
      for (int j = 0; j < countX; j++) {
        View childView = cellLayout.getChildAt(j, i);
        if (childView instanceof BubbleTextView) {
          ((BubbleTextView) childView).refreshIcon();
        }
        if (childView instanceof FolderIcon) {
          ((FolderIcon) childView).refreshIcon(canResize);
        }
      }
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (!handleTouchEvent) {
      return true;
    }
    boolean hitTest = DefaultLauncherChecker.hitTest(this, ev);
    if (!hitTest && lastTouchHit) {
      cellLayout.cancelLongPress();
    }
    lastTouchHit = hitTest;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchStartX = ev.getX();
        break;

      case MotionEvent.ACTION_MOVE:
        if (touchStartX != -1) {
          // Sideways travel beyond the scaled slop cancels a long press: with a 24 px slop, DOWN
          // at x 100 and MOVE at 130 cancel it.
          if (Math.abs(ev.getX() - touchStartX) > touchSlop) {
            cellLayout.cancelLongPress();
          }
        }
        break;

      case MotionEvent.ACTION_UP:
        touchStartX = -1;
        break;

      default:
        break;
    }

    // The dock claims the gesture only while the drag layer reports the touch consumed.
    return launcher.getDragLayer().isTouchConsumed();
  }

  @Override
  public void saveState(Bundle outState) {
    outState.putString("container", "hotseat");
  }

  public void setHandleTouchEvent(boolean handleTouchEvent) {
    this.handleTouchEvent = handleTouchEvent;
  }
}
