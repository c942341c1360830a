/*
 * Shows a quick-settings tile for airplane mode that reflects the system setting but never changes
 * it: a tap or long press opens the system airplane mode settings screen. The icon is read from
 * Settings.System when the view is built. While the view is attached to a window, a receiver for
 * ACTION_AIRPLANE_MODE_CHANGED re-reads it, so the tile follows changes made elsewhere and logs
 * each new state.
 */
package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ReceiverRegistry;
import com.easy.cool.next.home.screen.ActionListener;
import com.easy.cool.next.home.screen.ActivityLauncher;

public class AirplaneModeSettingsItemView extends
		BaseSettingsItemView {

	/**
	 * Holds the result of the last updateState call; only the receiver reads it, to pick the On or
	 * Off label for analytics.
	 */
	private boolean isAirplaneModeOn;
	private AirplaneModeReceiver receiver;

	public AirplaneModeSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(R.string.a0a);
		updateState();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		receiver = new AirplaneModeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		ReceiverRegistry.register(getContext(), receiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check makes a detach without a matching attach, or a second detach, skip the
		// unregister.
		if (receiver != null) {
			ReceiverRegistry.unregister(getContext(), receiver);
			receiver = null;
		}
	}

	private void updateState() {
		// A missing setting falls back to 0 and shows as off; only the stored value 1 counts as
		// on.
		isAirplaneModeOn = Settings.System.getInt(
				getContext().getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1;
		setIcon(isAirplaneModeOn ? R.drawable.no : R.drawable.np);
	}

	@Override
	public void onClick(View v) {
		Analytics.logEvent("QuickSettings_Toggle_Clicked", new String[]{"type",
				"AirplaneMode"});
		ActivityLauncher.launchSettingsAction(getContext(),
				Settings.ACTION_AIRPLANE_MODE_SETTINGS, false);
	}

	@Override
	public boolean onLongClick(View v) {
		ActivityLauncher.launchSettingsAction(getContext(),
				Settings.ACTION_AIRPLANE_MODE_SETTINGS, false);
		return true;
	}

	class AirplaneModeReceiver implements ActionListener {
		private AirplaneModeReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
				updateState();
				Analytics.logEvent("Launcher_Action_AirPlaneMode", new String[]{isAirplaneModeOn ? "On" :"Off"});
			}
		}

	}
}
