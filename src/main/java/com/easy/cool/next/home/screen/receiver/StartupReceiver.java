/*
 * On boot completion, this receiver clears a stored startup counter and sends a sticky
 * system-ready broadcast. It may also start ClearDefaultActivity, register the time-tick receiver,
 * and refresh the shared ActionIntents. Whether the activity starts depends on shouldClearDefault,
 * which chains checks against the current default launcher, LocalConfig values, the device flag
 * and two stored counters.
 */
package com.easy.cool.next.home.screen.receiver;

import android.content.BroadcastReceiver;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Context;
import android.content.Intent;

import com.easy.cool.next.home.screen.ActionIntents;
import com.easy.cool.next.home.screen.ConditionChecker;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DeviceInfo;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.TimeTickReceiver;
import com.easy.cool.next.home.screen.dialog.ClearDefaultActivity;

public class StartupReceiver extends BroadcastReceiver {
	private static final String TAG = StartupReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Logger.debug(TAG, "Boot complete");

			// shouldClearDefault() reads the same "startup_count" key, so it is evaluated before removal.
			boolean clearDefault = shouldClearDefault();
			PreferenceStore.getInstance().remove("startup_count");

			// A sticky broadcast's intent is retained by the system, so receivers that register
			// for this action after boot still get it.
			context.sendStickyBroadcast(new Intent("com.easy.cool.next.home.screen.SYSTEM_READY"));

			if (clearDefault) {
				Intent clearDefaultIntent = new Intent(context, ClearDefaultActivity.class);
				clearDefaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				clearDefaultIntent.putExtra("should_show_wizard", false);

				// A failed launch is only logged, so time-tick registration and the toolbar refresh below
				// still run.
				try {
					context.startActivity(clearDefaultIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Registration uses the application context rather than the receiver's context, which
			// is only valid during onReceive.
			if (ConditionChecker.check()) {
				TimeTickReceiver.register(HomeApplication.getAppContext());
			}

			ActionIntents.getInstance().refresh();
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failing one returns false after logging its
	 * reason. Only the startup-interval test can return true.
	 */
	private boolean shouldClearDefault() {
		if (DefaultLauncherChecker.isDefaultLauncher()) {
			Logger.info("ClearDefaultOnReboot", "Is already default launcher, no need to clear default");
			return false;
		}

		boolean enabled = LocalConfig.getBoolean(false, new String[]{"Application", "ClearDefaultOnReboot", "Enabled"});
		if (!enabled) {
			Logger.info("ClearDefaultOnReboot", "Clear default on reboot not enabled by configuration");
			return false;
		}

		if (DeviceInfo.IS_HUAWEI) {
			Logger.info("ClearDefaultOnReboot", "Cannot clear default on Huawei devices, skip");
			return false;
		}

		PreferenceStore preferenceStore = PreferenceStore.getInstance();
		// Both counters default to 0 when unset. This method reads clear_default_count but never
		// increments it.
		int clearDefaultCount = preferenceStore.getInt("clear_default_count", 0);
		int maxLimit = LocalConfig.getInt(100, new String[]{"Application", "ClearDefaultOnReboot", "MaxCount"});

		// With the default MaxCount of 100, a stored count of 100 or more stops any further
		// clearing.
		if (clearDefaultCount >= maxLimit) {
			Logger.info("ClearDefaultOnReboot", "Reached maximum clear default count, skip");
			return false;
		}

		PreferenceStore prefStore2 = PreferenceStore.getInstance();
		int startupCount = prefStore2.getInt("startup_count", 0);
		int countInterval = LocalConfig.getInt(1, new String[]{"Application", "ClearDefaultOnReboot", "CountInterval"});
		
		Logger.info(TAG, startupCount + "-th startup, clear default interval " + countInterval);
		// The default interval of 1 makes every startup count qualify. With an interval of 3,
		// count 6 gives true and count 7 gives false. An interval of 0 would make the modulo throw
		// ArithmeticException.
		return startupCount % countInterval == 0;
	}

}
