package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.InsetsListener;

/**
 * A frame layout that hands the window insets on to its children: an InsetsListener child gets
 * them directly, any other child has them added to its margins unless its inset mode is NONE.
 */
public class InsettableFrameLayout extends FrameLayout implements ViewGroup.OnHierarchyChangeListener, InsetsListener {

    protected Rect insets = new Rect();

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(this);
    }

    private void setChildInsets(View child, Rect newInsets, Rect oldInsets) {
        if (child instanceof InsetsListener) {
            ((InsetsListener) child).setInsets(newInsets);
        } else if (child.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.insetMode != LayoutParams.InsetMode.NONE) {
                lp.topMargin += (newInsets.top - oldInsets.top);
                lp.leftMargin += (newInsets.left - oldInsets.left);
                lp.rightMargin += (newInsets.right - oldInsets.right);
                lp.bottomMargin += (newInsets.bottom - oldInsets.bottom);
                child.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void setInsets(Rect insets) {
        for (int i = 0; i < getChildCount(); i++) {
            setChildInsets(getChildAt(i), insets, this.insets);
        }
        this.insets.set(insets);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        setChildInsets(child, insets, new Rect());
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {

        public enum InsetMode {
            ALL, NONE
        }

        public InsetMode insetMode = InsetMode.ALL;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }
}
