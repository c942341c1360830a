/*
 * Toggles the system auto-rotate setting (ACCELEROMETER_ROTATION) from a quick-settings tile and
 * shows its state. The value is read at construction, and whenever a ContentObserver sees that key
 * change; the observer is registered only while the view is attached. A tap writes the opposite
 * value if write permission is held, and otherwise opens the write-settings screen; either way the
 * icon is re-read afterward. A long press acts the same as a tap.
 */
package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ActivityLauncher;

public class AutoRotateSettingsItemView extends
		BaseSettingsItemView {

	private boolean isRotationOn;
	/**
	 * Bound to a Handler made on the thread that builds the view, so onChange runs on that
	 * thread's looper.
	 */
	private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			if (uri != null && uri.equals(Settings.System
					.getUriFor(Settings.System.ACCELEROMETER_ROTATION))) {
				updateState();
			}
		}
	};
	
	public AutoRotateSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(R.string.a0f);
		updateState();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
				false, rotationObserver);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().getContentResolver().unregisterContentObserver(rotationObserver);
	}

	private void updateState() {
		int state = 0;
		try {
			state = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// A missing key leaves state at 0, shown as off; any value other than 1 is also shown as
		// off.
		isRotationOn = (state == 1);
		setIcon(isRotationOn ? R.drawable.ns : R.drawable.nt);
	}

	@Override
	public void onClick(View v) {
		Analytics.logEvent("QuickSettings_Toggle_Clicked", new String[]{"type",
				"AutoRotate"});
		if (canWriteSettings()) {
			final boolean turnOn = !isRotationOn;
			if (!turnOn) {
				writeRotation(getContext().getContentResolver(), 0);
			} else {
				writeRotation(getContext().getContentResolver(), 1);
			}
		}
		updateState();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean canWriteSettings() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(getContext())) {
				ActivityLauncher.launchSettingsAction(getContext(), Settings.ACTION_MANAGE_WRITE_SETTINGS, true);
				return false;
			}
		}
		return true;
	}

	private void writeRotation(ContentResolver resolver, int value) {
		Uri uri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
		// Writes first, then notifies the URI so that observers, this view's own included, hear
		// the change.
		saveSetting(Settings.System.ACCELEROMETER_ROTATION, value);
		resolver.notifyChange(uri, null);
	}

	private void saveSetting(String key, int value) {
		ContentResolver cr = getContext().getContentResolver();
		try {
			Settings.System.putInt(cr, key, value);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		onClick(this);
		return true;
	}
}
