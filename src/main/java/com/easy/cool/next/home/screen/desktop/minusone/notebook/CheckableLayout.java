/*
 * A RelativeLayout that implements Checkable and reports its checked state as android's
 * state_checked drawable state, so state-list drawables in it can show whether it is checked.
 */
package com.easy.cool.next.home.screen.desktop.minusone.notebook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableLayout extends RelativeLayout implements Checkable {
	private boolean checked;
	private final static int[] CHECKED_STATE_SET = {
	            android.R.attr.state_checked
	    };
	
	public CheckableLayout(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
        // Drawable state is rebuilt only when the value actually changes.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
	}

	@Override
	public boolean isChecked() {
        return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
	    // Asks for one extra slot, and mergeDrawableStates writes state_checked into that slot.
	    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
	    if (isChecked()) {
	        mergeDrawableStates(drawableState, CHECKED_STATE_SET);
	    }
	    return drawableState;
	}
}
