/*
 * Turns badge-count broadcasts into per-package unread counts for the launcher. parseIntent maps
 * one of five action strings to a BadgeInfo by reading that action's own extras, with readCount
 * parsing counts given as strings or integers. onReceive drops intents with no component, an empty
 * package, or the SMS or dialer package. It then compares the count with the last one cached in
 * badgeCounts and pushes only changed counts to BadgePackageFilter, BadgeDatabase and
 * LauncherModel.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BadgeChangeReceiver implements ActionListener{

    /**
     * Last count seen for each package name. It is written for every broadcast that passes the
     * filters in onReceive, so repeating an unchanged count triggers no downstream work. Entries
     * are never removed here.
     */
    private Map<String, Integer> badgeCounts = new HashMap<>();
	
	/**
	 * Result of parseIntent. component stays null when the intent had no usable package or
	 * component, and onReceive treats that as a broadcast to ignore.
	 */
	public static class BadgeInfo{
		private ComponentName component;
		public int count;

		public void setComponent(String packageName, String className) {
			component = ComponentNames.create(packageName, className);
		}

		public void setComponent(String packageName) {
			component = ComponentNames.create(packageName);
		}

		public ComponentName getComponent() {
			return component;
		}
	}
	
    /**
     * Works in two steps: the action string picks a flag, then the flag decides which extras to
     * read. An unknown action keeps the flag at -1 and returns a BadgeInfo with a null component.
     * Each branch also leaves the component null when its package or component extra is empty.
     */
    private BadgeInfo parseIntent(Intent intent) {
    	String action = intent.getAction();
        int actionFlag = -1;
        BadgeInfo info = new BadgeInfo();
        switch (action) {
	        case "android.intent.action.BADGE_COUNT_UPDATE":
	            actionFlag = 0;
	            break;
	        case "com.htc.launcher.action.UPDATE_SHORTCUT":
	            actionFlag = 1;
	            break;
	        case "com.htc.launcher.action.SET_NOTIFICATION":
	            actionFlag = 2;
	            break;
	        case "com.sonyericsson.home.action.UPDATE_BADGE":
	            actionFlag = 3;
	            break;
	        case "android.intent.action.APPLICATION_MESSAGE_UPDATE":
	            actionFlag = 4;
	        default:
	            break;
        }

        switch (actionFlag) {
            case 0:
                String packageName = intent.getStringExtra("badge_count_package_name");
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        String className = intent.getStringExtra("badge_count_class_name");
                        // Read with getIntExtra rather than readCount, so only an int extra counts
                        // (anything else gives 0) and the value is not clamped at zero.
                        info.count = intent.getIntExtra("badge_count", 0);
                        info.setComponent(packageName, className);
                    } catch (IllegalArgumentException e) {
                    	e.printStackTrace();
                    }
                }
                break;
            case 1:
                packageName = intent.getStringExtra("packagename");
                if (!TextUtils.isEmpty(packageName)) {
                    // Only a package name comes with this action, so the class name is passed as
                    // null.
                    info.setComponent(packageName, null);
                    info.count = readCount(intent, "count");
                }
                break;
            case 2:
                String component = intent.getStringExtra("com.htc.launcher.extra.COMPONENT");
                if (!TextUtils.isEmpty(component)) {
                    // This extra carries a whole component string, so it goes to the one-argument
                    // setComponent instead of a package/class pair.
                    info.setComponent(component);
                    info.count = readCount(intent, "com.htc.launcher.extra.COUNT");
                }
                break;
            case 3:
                packageName = intent.getStringExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME");
                if (!TextUtils.isEmpty(packageName)) {
                    String className = intent.getStringExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME");
                    info.count = readCount(intent, "com.sonyericsson.home.intent.extra.badge.MESSAGE");
                    info.setComponent(packageName, className);
                }
                break;
            case 4:
                component = intent.getStringExtra("android.intent.extra.update_application_component_name");
                if (!TextUtils.isEmpty(component)) {
                    info.setComponent(component);
                    info.count = readCount(intent, "android.intent.extra.update_application_message_text");
                }
                break;
            default:
                break;
        }
        return info;
    }
	
    /**
     * Accepts the count as either a String or an Integer extra. A missing bundle, a missing key,
     * another type, or an empty or undecodable string all give 0.
     */
    private int readCount(Intent intent, String key) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return 0;
        } else {
            Object count = extras.get(key);
            if (count instanceof String) {
                if (!TextUtils.isEmpty((String)count)) {
                    try {
                        // Integer.decode also takes hex and octal forms, so "12" gives 12 and
                        // "0x1F" gives 31.
                        return Integer.decode((String)count).intValue();
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            } else if (count instanceof Integer) {
                // Negative integer counts are clamped, so -2 becomes 0.
                return Math.max(((Integer)count).intValue(), 0);
            }

            return 0;
        }
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		BadgeInfo info;
		try {
			// Any IllegalArgumentException raised while building the component drops the whole
			// broadcast.
			info = parseIntent(intent);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return;
		}

        if (info.getComponent() == null) {
            return;
        }
        Logger.log("BadgeChangeReceiver", "BadgeChangeReceiver[" + intent.getAction() + "] get badge: " + info.count
                + ", activity name:" + info.getComponent().flattenToShortString());
        
        String packageName = info.getComponent().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
        	Logger.warn("BadgeChangeReceiver", "invalid package name:" + packageName);
            return;
        }
        
        // Badges from the SMS and dialer packages are skipped. Each check applies only when
        // BadgePackageFilter returns a component.
        ComponentName smsComponentName = BadgePackageFilter.getSmsComponent(null);
        if (smsComponentName != null && packageName.equals(smsComponentName.getPackageName())) {
        	Logger.warn("BadgeChangeReceiver", "This is Sms package, should not handle name:" + packageName);
            return;
        }
        ComponentName dialerComponentName = BadgePackageFilter.getDialerComponent(null);
        if (dialerComponentName != null && packageName.equals(dialerComponentName.getPackageName())) {
        	Logger.warn("BadgeChangeReceiver", "This is dialer package, should not handle name:" + packageName);
            return;
        }
        
        int badgeCount = info.count;
        // The cache is updated before the comparison, whatever the downstream results. The Integer
        // unboxes, so this compares values: cached 3 with new 3 does nothing, while cached 3 with
        // new 5, or no cached entry, runs the update.
        Integer oldBadgeCount = badgeCounts.put(packageName, info.count);
        if (oldBadgeCount == null || oldBadgeCount != badgeCount) {
        	if (BadgePackageFilter.isDefaultOpened(packageName)) {
        		Analytics.logEvent("Desktop_UnreadMessage_Badge_Default_Opened", "type", info.getComponent().flattenToShortString());
            }
            
        	// The first time BadgePackageFilter has no record of a package, that package's
        	// component is switched on.
        	if (!BadgePackageFilter.isRecorded(packageName)) {
        		BadgePackageFilter.setEnabled(info.getComponent(), true);            
            }
        	
        	// The database write needs both the global switch and support for this component, but
        	// LauncherModel is updated for every changed count.
        	if (BadgePackageFilter.isEnabled() && BadgePackageFilter.isSupported(info.getComponent())) {
        		BadgeDatabase.setBadgeCount(info.getComponent(), info.count);
            }
            boolean success = LauncherModel.updateBadgeCount(context, info.getComponent(), info.count);
            Logger.log("BadgeChangeReceiver", "update db for pkg: " + packageName + ", success : " + success);
        }
        
	}
}
