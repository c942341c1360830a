/*
 * A full-screen overlay that draws a list of ConfettiItem objects and, when touch is enabled,
 * passes one drag gesture at a time to the item hit on press. Removal takes two steps. dismiss()
 * flags the view and asks the parent for a layout. The parent then removes the view from inside
 * that layout pass, through the layout-change listener registered in onAttachedToWindow. Items
 * should be set before the view is attached, because an attach with no items dismisses the view at
 * once; reset() clears the flag so the view can be shown again.
 */
package com.easy.cool.next.home.screen.desktop.magicfinger;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ConfettiItem;

import java.util.List;

public class ConfettiView extends View implements View.OnLayoutChangeListener {

	/**
	 * Fills the parent; on API 21+ the elevation comes from a dimension resource, which lifts the
	 * view above siblings with lower elevation.
	 */
	public static ConfettiView create(Context context) {
		ConfettiView confettiView = new ConfettiView(context, null);
		confettiView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (Build.VERSION.SDK_INT >= 21) {
			Resources resources = context.getResources();
			final int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.fc);
			confettiView.setElevation(dimensionPixelOffset);
		}

		return confettiView;
	}


	public ConfettiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<ConfettiItem> items) {
		this.items = items;
	}

	private List<ConfettiItem> items;
	/**
	 * Set by dismiss() and cleared only by reset(); while true, onDraw draws nothing and the next
	 * parent layout detaches the view.
	 */
	private boolean dismissed;

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	private boolean touchEnabled;

	public void dismiss() {
		// Repeated calls are no-ops, so one dismissal triggers only one layout request.
		// getParent() is dereferenced without a check, so call this only while the view has a
		// parent.
		if (dismissed) {
			return;
		}

		dismissed = true;
		// 使视图消失
		getParent().requestLayout();
	}

	public void reset() {
		this.dismissed = false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewGroup parent = (ViewGroup) getParent();
		// Removing before adding keeps one registration even when the view is attached to the same
		// parent more than once.
		parent.removeOnLayoutChangeListener(this);
		parent.addOnLayoutChangeListener(this);

		// onDraw and onTouchEvent iterate items without a null check, so a view with no items is
		// dismissed instead.
		if (items == null) {
			dismiss();
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Runs on every layout of the parent but acts only after dismiss(). removeViewInLayout is
		// used because this runs during layout, and the listener is removed so the parent stops
		// calling back.
		if (dismissed) {
			ViewParent parent = getParent();
			if (parent != null && parent instanceof ViewGroup) {
				ViewGroup parentGroup = (ViewGroup) parent;
				parentGroup.removeViewInLayout(this);
				parentGroup.removeOnLayoutChangeListener(this);
				parentGroup.invalidate();
			}

		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (dismissed) {
			return;
		}

		// Any canvas state that an item's draw changes is undone by the matching restore.
		canvas.save();

		for (ConfettiItem item : items) {
			item.draw(canvas);
		}

		canvas.restore();
	}

	/**
	 * The item claimed on ACTION_DOWN; it receives moves until UP or CANCEL releases it and clears
	 * this field.
	 */
	private ConfettiItem pressedItem;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;

		if (touchEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The first item in list order whose hit() returns true claims the gesture; if
					// none does, the event falls through to View's default handling.
					for (ConfettiItem item : items) {
						if (item.hit(event)) {
							pressedItem = item;
							consumed = true;
							break;
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (pressedItem != null) {
						pressedItem.move(event);
						consumed = true;
					}
					break;
				// CANCEL is handled like UP, so a claimed item is always released.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (pressedItem != null) {
						pressedItem.release(event);
						pressedItem = null;
						consumed = true;
					}
			}
		}

		return consumed || super.onTouchEvent(event);
	}
}
