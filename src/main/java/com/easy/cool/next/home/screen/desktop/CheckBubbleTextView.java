/*
 * Pairs a BubbleTextView with a check icon that is moved after every layout pass to sit over the
 * right edge of the bubble's icon. When notified of a change, it refreshes the bubble's icon and
 * requests a new layout, which reruns that placement.
 */
package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.ChangeListener;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;

public class CheckBubbleTextView extends FrameLayout implements ChangeListener {

    private ImageView checkIcon;
    private BubbleTextView bubbleTextView;

    public CheckBubbleTextView(Context context) {
        super(context);
    }

    public CheckBubbleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CheckBubbleTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist under these ids, since onLayout and onChanged use them without
        // null checks.
        bubbleTextView = (BubbleTextView) ViewUtils.findView(this, R.id.gs);
        checkIcon = (ImageView) ViewUtils.findView(this, R.id.a58);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Place the check icon at the right edge of the icon, clamped to this view's width
        int left = getWidth() / 2 + bubbleTextView.getIconSize() / 2 - checkIcon.getWidth() / 2;
        // Example with integer division: view width 200, icon size 80 and check width 24 give left
        // 100 + 40 - 12 = 128 and right 152. A right edge past 200 would be set to 200, with left
        // 176.
        int width = checkIcon.getWidth() + left;
        if (width > getWidth()) {
            width = getWidth();
            left = width - checkIcon.getWidth();
        }
        // Only the horizontal span is overridden; top and bottom keep the values from the normal
        // layout pass.
        checkIcon.layout(left, checkIcon.getTop(), width, checkIcon.getBottom());
    }

    @Override
    public void onChanged() {
        bubbleTextView.refreshIcon();
        requestLayout();
    }
}
