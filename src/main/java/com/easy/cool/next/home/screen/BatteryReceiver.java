/*
 * Shows battery and charging notifications while the screen is on. register subscribes to screen
 * events through StaticReceiverManager. onScreenOn registers for ACTION_BATTERY_CHANGED and
 * onScreenOff unregisters, so battery broadcasts arrive only while the screen is on. onReceive
 * turns each broadcast into a percentage, compares it with the static last level and status, and
 * calls BatteryNotifier.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryReceiver implements ScreenListener, ActionListener {

	private LauncherActivity launcher;

	private boolean batteryRegistered;
	
	/**
	 * Static, so these values are shared by every instance and survive unregister. Both start at 0
	 * and are readable through the getters.
	 */
	private static int lastLevel;

	private static int lastStatus;
	
	public void register(LauncherActivity launcher) {
		this.launcher = launcher;
        StaticReceiverManager.getInstance().addListener(this);
    }
	
	public void unregister() {
		StaticReceiverManager.getInstance().removeListener(this);
		// batteryRegistered ensures the battery receiver is unregistered only when onScreenOn
		// actually registered it.
		if (launcher != null && batteryRegistered) {
			ReceiverRegistry.unregister(launcher, this);
			batteryRegistered = false;
		}
		launcher = null;
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (launcher == null || launcher.isDestroyed()) {
			return;
		}
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // The percentage is level divided by scale, rounded: level 150 with scale 200 gives 75.
        int batteryLevel = Math.round(((float) level / scale) * 100f);
        
        // The extra is reported in tenths of a degree, so 312 becomes 31.2.
        float batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) * 0.1f;
        
    	ActionIntents.getInstance().refresh();
        
        boolean isDisChargingToCharging = lastStatus != BatteryManager.BATTERY_STATUS_CHARGING && status == BatteryManager.BATTERY_STATUS_CHARGING;
        boolean isChargingToDisCharging = lastStatus == BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_CHARGING;
        
        // A notification is due when the rounded percentage changes or charging starts or stops.
        // For example, going from 75 and discharging to 75 and charging still notifies.
        boolean doNotifyLevelChanged = lastLevel != batteryLevel || isDisChargingToCharging 
        		|| isChargingToDisCharging;
        if (doNotifyLevelChanged) {
        	int levelChange = BatteryNotifier.getLevelChange(lastLevel, batteryLevel);
        	BatteryNotifier.notifyLevelChanged(launcher, batteryLevel, levelChange);
        }
        
        if (isDisChargingToCharging) {
        	BatteryNotifier.cancelChargingNotification();
        } else {
        	if (launcher.isIdle()) {
        		BatteryNotifier.notifyCharging(launcher, batteryLevel, status == BatteryManager.BATTERY_STATUS_CHARGING);
        	}
        }
        Logger.log("BatteryReceiver", "BatteryReceiver onReceive batteryLevel = " + batteryLevel + " lastBatteryLevel = " + lastLevel + " isDisChargingToCharging = " + isDisChargingToCharging 
        		+ " isChargingToDisCharging = " + isChargingToDisCharging + " batteryTemperature = " + batteryTemperature);
        // Stored only after every comparison, so the next broadcast is measured against this one.
        lastLevel = batteryLevel;
        lastStatus = status;
	}

	@Override
	public void onScreenOn() {
		if (launcher != null) {
			ReceiverRegistry.register(launcher, this,
                  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			batteryRegistered = true;
		}
	}

	@Override
	public void onScreenOff() {
      if (launcher != null) {
    	  ReceiverRegistry.unregister(launcher, this);
    	  batteryRegistered = false;
      }
	}
	
    public static int getLastLevel() {
        return lastLevel;
    }

    public static int getLastStatus() {
        return lastStatus;
    }
    
}
