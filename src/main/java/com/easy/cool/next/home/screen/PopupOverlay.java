/*
 * Overlay layer that fills a parent ViewGroup, dims it with a background color, and places one
 * content view at computed coordinates. The usual flow is setContentView, then show(anchor, ...),
 * which measures the content and keeps it inside the visible frame horizontally. showAt then
 * stores the position and adds the content to the overlay, and show() attaches the overlay and
 * takes focus so the back key dismisses it. dismiss detaches only the overlay, so the content
 * remains its child for the next show.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class PopupOverlay {
    protected OverlayLayout overlay;
    protected View contentView;
    private Context context;
    private ViewGroup parent;
    private View.OnClickListener clickListener;
    private ViewGroup.LayoutParams containerParams;
    /**
     * Translucent black by default; it is applied in show(), so a new color takes effect at the
     * next show.
     */
    private int backgroundColor = 0xaa000000;

    public PopupOverlay(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;

        this.overlay = new OverlayLayout(context);
        // Needed so that requestFocus in show() succeeds and key events reach the back-key
        // listener.
        overlay.setFocusableInTouchMode(true);
        overlay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The overlay always fills the parent; OverlayLayout.onLayout places the content inside
        // it.
        containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public PopupOverlay(Activity activity) {
        // android.R.id.content is the activity's content frame, so the overlay sits above the
        // activity's own layout.
        this(activity, (ViewGroup) ViewUtils.findView(activity, android.R.id.content));
    }

    /**
     * 设置显示的内容View
     */
    public void setContentView(View contentView) {
        // The old view is removed from the overlay now, and the new one is added lazily by showAt.
        if (this.contentView != null) {
            overlay.removeView(this.contentView);
        }
        this.contentView = contentView;
    }

    protected void show() {
        overlay.setBackgroundColor(backgroundColor);
        // Taps that the content view does not consume reach this listener, which makes it a
        // handler for taps outside the content.
        overlay.setOnClickListener(clickListener);

        // addView throws when the child already has a parent. This detaches only the overlay from
        // its current parent.
        if (overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }

        parent.addView(overlay, containerParams);
        overlay.requestFocus();
    }

    /**
     * 显示在指定View的底部(尽量显示在底部，减少计算)
     *
     * @param anchor 锚点View
     * @param xOff   x轴偏移量
     * @param yOff   y轴偏移量
     */
    public void show(final View anchor, final int xOff, final int yOff) {
        int[] position = computePosition(anchor, xOff, yOff);
        showAt(position[0], position[1]);
    }

    /**
     * Compute position of popup relative to parent.
     */
    private int[] computePosition(View anchor, int xOff, int yOff) {
        final int anchorHeight = anchor.getHeight();
        final int[] offsets = new int[2];
        anchor.getLocationInWindow(offsets);
        final int x = offsets[0] + xOff;
        // x is the anchor's left edge plus xOff, and y is its bottom edge plus yOff, both in
        // window coordinates.
        final int y = anchorHeight + offsets[1] + yOff;

        final Rect visibleFrame = new Rect();
        anchor.getWindowVisibleDisplayFrame(visibleFrame);

        // The content is measured now because its measured width decides overflow. A positive
        // width or height in its layout params is used exactly; WRAP_CONTENT, MATCH_PARENT or
        // missing params allow up to the parent's size.
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        final int widthSpec = (lp != null && lp.width > 0) ?
                View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY) :
                View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST);
        final int heightSpec = (lp != null && lp.height > 0) ?
                View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) :
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST);
        contentView.measure(widthSpec, heightSpec);

        final boolean overflowsLeft = x < visibleFrame.left;
        final boolean overflowsRight = x + contentView.getMeasuredWidth() > visibleFrame.right;
        int resultX = x;
        // x is adjusted only when the content fits in the visible width; y is never adjusted.
        // Example: frame right 1080, content width 300, x 900, xOff 0: 900+300 exceeds 1080, so
        // resultX becomes 780 and the right edge aligns with the frame.
        if (contentView.getMeasuredWidth() <= visibleFrame.right - visibleFrame.left) {
            if (overflowsLeft) {
                resultX = xOff;
            } else if (overflowsRight) {
                resultX = visibleFrame.right + xOff - contentView.getMeasuredWidth();
            }
        }
        final int[] parentOffsets = new int[2];
        parent.getLocationInWindow(parentOffsets);
        // Subtracting the parent's window location turns the coordinates into parent-relative
        // ones, which showAt and OverlayLayout expect.
        return new int[]{resultX - parentOffsets[0], y - parentOffsets[1]};
    }

    /**
     * @param x 相对父布局x轴的位置
     * @param y 相对父布局y轴的位置
     */
    protected void showAt(final int x, final int y) {
        if (contentView != null) {
            overlay.setPosition(x, y);
            // When the content is already in the overlay, requestLayout makes onLayout apply the
            // new position; otherwise it is added, with WRAP_CONTENT params if it has none. With
            // no content view, only the background layer is shown.
            if (contentView.getParent() != null) {
                contentView.requestLayout();
            } else {
                ViewGroup.LayoutParams lp = contentView.getLayoutParams() != null ? contentView
                        .getLayoutParams()
                        : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                overlay.addView(contentView, lp);
            }
        }

        show();
    }

    /**
     * Dismiss this popup.
     */
    public void dismiss() {
        parent.removeView(overlay);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Inner, non-static class, so dispatchTouchEvent can call the outer isTouchable.
     */
    public class OverlayLayout extends FrameLayout {
        private int top, left;

        public OverlayLayout(Context context) {
            super(context);
        }

        void setPosition(int left, int top) {
            this.left = left;
            this.top = top;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Only the first child is laid out, at the stored left/top with its measured size. The
            // bounds passed to onLayout are ignored.
            if (getChildCount() > 0) {
                View contentView = getChildAt(0);
                contentView.layout(left, top, left + contentView.getMeasuredWidth(),
                        top + contentView.getMeasuredHeight());
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // 如果不允许事件穿透
            return isTouchable() ? super.dispatchTouchEvent(ev) : true;
        }
    }

    /**
     * 是否允许事件穿透
     */
    protected boolean isTouchable() {
        // Subclasses return false to block all touches on the overlay.
        return true;
    }

    /**
     * 对 芙蓉框外面部分进行设置点击事件
     */
    public void setClickListener(View.OnClickListener clickListener) {
        // Read in show(), so it must be set before the popup is shown.
        this.clickListener = clickListener;
    }
}
