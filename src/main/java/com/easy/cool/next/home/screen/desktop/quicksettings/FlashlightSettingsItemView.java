/*
 * Turns the flashlight on or off through the shared FlashlightController and shows its state on a
 * quick-settings tile. A listener, added to the controller only while the view is attached,
 * refreshes the icon on each change. A tap or long press flips the state and re-reads it at once.
 */
package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.FlashlightController;
import com.easy.cool.next.home.screen.FlashlightListener;

public class FlashlightSettingsItemView extends
		BaseSettingsItemView {

	private boolean isFlashlightOn;
	/**
	 * The reported value is ignored; updateState asks the controller again, so the icon follows
	 * the controller's own state.
	 */
	private FlashlightListener listener = new FlashlightListener() {
		@Override
		public void onFlashlightStateChanged(boolean enabled) {
			updateState();
		}
	};

	public FlashlightSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(R.string.a0d);
		updateState();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		FlashlightController.getInstance().addListener(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		FlashlightController.getInstance().removeListener(listener);
	}

	public void updateState() {
		isFlashlightOn = FlashlightController.getInstance().isFlashlightOn();
		setIcon(isFlashlightOn ? R.drawable.nz : R.drawable.o0);
	}

	@Override
	public void onClick(View v) {
		boolean enabled = !isFlashlightOn;
		Analytics.logEvent("QuickSettings_Toggle_Clicked", new String[]{"type", "Flashlight"});
		setFlashlight(enabled);
		updateState();
	}

	private void setFlashlight(boolean enabled) {
		FlashlightController flashlightController = FlashlightController.getInstance();
		if (enabled) {
			// Turning on prepares before switching on, and turning off switches off before
			// releasing; each pair runs in this order.
			flashlightController.prepareFlashlight();
			flashlightController.turnOnFlashlight();
		} else {
			flashlightController.turnOffFlashlight();
			flashlightController.releaseFlashlight();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		onClick(this);
		return true;
	}
}
