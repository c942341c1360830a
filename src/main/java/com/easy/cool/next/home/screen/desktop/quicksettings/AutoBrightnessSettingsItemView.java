/*
 * Toggles the system's automatic brightness mode from a quick-settings tile and shows which mode
 * is active. The mode is read from Settings.System at construction, and again whenever a
 * ContentObserver reports a change to the brightness mode key; that observer is registered only
 * while the view is attached. A tap first checks write permission and opens the system's
 * write-settings screen if it is missing. It then checks for a light sensor before writing the
 * opposite mode, and adjusts the current window's brightness so the change shows at once. A long
 * press opens display settings.
 */
package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.ToastUtil;

public class AutoBrightnessSettingsItemView extends
		BaseSettingsItemView {

	private boolean isBrightnessModeOn;
	private ContentObserver brightnessObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			// The two-argument onChange is used so that URIs of other keys can be ignored; a null
			// URI is dropped.
			if (uri != null && uri.equals(Settings.System
					.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE))) {
				updateState();
			}
		}
	};

	public AutoBrightnessSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(R.string.a0b);
		updateState();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getContext().getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
				false, brightnessObserver);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().getContentResolver().unregisterContentObserver(brightnessObserver);
	}

	private void updateState() {
		isBrightnessModeOn = (getBrightnessMode() == 1);
		setIcon(isBrightnessModeOn ? R.drawable.nq : R.drawable.nr);
	}

	@Override
	public void onClick(View v) {
		Analytics.logEvent("QuickSettings_Toggle_Clicked", new String[]{"type", "AutoBrightness"});
		// Without permission nothing is written, but updateState still runs below, so the icon is
		// re-read in every case.
		if (canWriteSettings()) {
			if (hasLightSensor()) {
				final boolean enabled = !isBrightnessModeOn;
				if (enabled) {
					setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				} else {
					setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			} else {
				ToastUtil.show(R.string.a0_);
			}
		}
		updateState();
	}

	/**
	 * Returns SCREEN_BRIGHTNESS_MODE_MANUAL when the key can't be read, so a failed read shows the
	 * tile as off.
	 */
	private int getBrightnessMode() {
		int mode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		try {
			mode = Settings.System.getInt(getContext().getApplicationContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mode;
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

	private boolean hasLightSensor() {
		SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
	}

	private void setBrightnessMode(int mode) {
		saveSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, mode);

		// Casts the context to Activity, so this view must be inflated with an Activity context;
		// the window override applies only to that Activity.
		WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
		if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			// A negative value tells the window to follow the system's brightness again.
			lp.screenBrightness = -1.0f;
		} else {
			lp.screenBrightness = getBrightness() / 100.0f;
		}
		((Activity) getContext()).getWindow().setAttributes(lp);
	}

	private void saveSetting(String key, int value) {
		final ContentResolver cr = getContext().getContentResolver();
		try {
			Settings.System.putInt(cr, key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Scales the system brightness (0-255) to a percentage
	private int getBrightness() {
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(getContext().getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, a stored 128 gives 128 * 0.392 = 50.2, truncated to 50; setBrightnessMode
		// then divides by 100 and sets the window to 0.5. A failed read leaves 0.
		return (int) (brightness * (100 / 255f));
	}

	@Override
	public boolean onLongClick(View v) {
		ActivityLauncher.launchSettingsAction(getContext(), Settings.ACTION_DISPLAY_SETTINGS, false);
		return true;
	}
}
