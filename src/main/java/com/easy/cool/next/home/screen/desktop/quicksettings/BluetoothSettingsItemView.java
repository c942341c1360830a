/*
 * Switches Bluetooth on or off through the default BluetoothAdapter and shows its state on a
 * quick-settings tile. The state is read at construction and after each tap. While the view is
 * attached, it is also read whenever a receiver hears ACTION_STATE_CHANGED. A long press opens the
 * system Bluetooth settings instead.
 */
package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.bluetooth.BluetoothAdapter;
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

public class BluetoothSettingsItemView extends
		BaseSettingsItemView {

	private BluetoothAdapter adapter;
	private boolean enabled;

	private BluetoothReceiver receiver;

	public BluetoothSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Null when the device has no Bluetooth; both getBluetoothState and setBluetoothStatus
		// check for that.
		adapter = BluetoothAdapter.getDefaultAdapter();
		setTitle(R.string.a0c);
		updateState();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		receiver = new BluetoothReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		ReceiverRegistry.register(getContext(), receiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiver != null) {
			ReceiverRegistry.unregister(getContext(), receiver);
			receiver = null;
		}
	}

	public void updateState() {
		// STATE_TURNING_ON counts as on, so right after enable() starts the switch the icon
		// already shows on. A missing adapter yields -1, which matches neither state, so the tile
		// shows off.
		enabled = getBluetoothState() == BluetoothAdapter.STATE_ON
				|| getBluetoothState() == BluetoothAdapter.STATE_TURNING_ON;
		setIcon(enabled ? R.drawable.nu : R.drawable.nv);
	}

	@Override
	public void onClick(View v) {
		// This local shadows the field: it holds the requested state, while the field keeps the
		// last observed one until updateState runs.
		boolean enabled = !this.enabled;
		Analytics.logEvent("QuickSettings_Toggle_Clicked", new String[]{"type", "Bluetooth"});
		setBluetoothStatus(enabled);
		updateState();
	}

	private int getBluetoothState() {
		return adapter != null ? adapter.getState() : -1;
	}

	private void setBluetoothStatus(boolean on) {
		// With no adapter, a tap only logs the event.
		if (adapter != null) {
			if (on) {
				adapter.enable();
			} else {
				adapter.disable();
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		ActivityLauncher.launchSettingsAction(getContext(), Settings.ACTION_BLUETOOTH_SETTINGS, false);
		return true;
	}

	class BluetoothReceiver implements ActionListener {
		private BluetoothReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				updateState();
			}
		}
	}
}
