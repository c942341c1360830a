/*
 * Builds a list of at most eight distinct app keys from the app catalog's most used apps, and
 * stores a preference flag for showing the smart assistant.
 */
package com.easy.cool.next.home.screen;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MostlyUsedApps {
    public static void setCouldShowSmartAssistant(boolean couldShow) {
        PreferenceStore.getInstance().putBoolean("pref_key_could_show_smart_assistant", couldShow);
    }

    /**
     * Logs and returns an empty list when the catalog is missing or the model has not finished
     * loading. Otherwise it keeps catalog order, skips duplicates and stops at the eighth unique
     * key.
     */
    public static List<ComponentKey> getMostlyUsedApps(boolean gameFirst) {
        List<ComponentKey> result = new ArrayList();
        AppCatalog appCatalog = AppIconManager.getInstance().getAppCatalog();
        if (appCatalog == null || !AppIconManager.getInstance().getModel().isLoaded()) {
            Log.i("MinusMostlyUsedAppView", "getMostlyUsedApps: not loaded");
        } else {
            List<ComponentKey> mostlyUsed = appCatalog.getMostlyUsedApps(gameFirst);
            for (int i = 0; i < mostlyUsed.size(); i++) {
                ComponentKey key = mostlyUsed.get(i);
                if (!containsApp(result, key)) {
                    result.add(key);
                    if (result.size() >= 8) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Linear scan using ComponentKey.equals; the list being checked holds at most eight entries.
     */
    private static boolean containsApp(List<ComponentKey> mostlyUsedApps, ComponentKey componentKey) {
        for (ComponentKey key : mostlyUsedApps) {
            if (componentKey.equals(key)) {
                return true;
            }
        }
        return false;
    }
}
