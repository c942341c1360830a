/*
 * Holds app state shared by drawer lists: a key-to-app map and its ordered copy, prediction keys
 * padded with built-in feature shortcuts, and search-result keys whose presence turns filtering
 * on. setData sets predictions before apps, so the rebuild that setApps triggers already sees the
 * padded keys. setPredictedApps calls onDataChanged, which subclasses override to rebuild.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AppListBase {
    private static final String TAG = AppListBase.class.getSimpleName();
    final HashMap<ComponentKey, AppInfo> appMap = new HashMap<>();
    final List<AppInfo> allApps = new ArrayList<>();
    List<ComponentKey> predictedKeys = new ArrayList<>();
    ArrayList<ComponentKey> predictedApps;
    List<AppInfo> filteredApps = new ArrayList<>();
    List<AppInfo> predictionResults = new ArrayList<>();
    int predictedCount;
    /**
     * Pseudo-components under the package name "feature", built once per process; the sixth entry
     * is added only when ads are available.
     */
    static List<ComponentKey> featureKeys = new ArrayList<>();
    static {
        UserHandle user = UserHandle.myUserHandle();
        String[] features;
        if (AdAvailability.isAvailable()) {
            features = new String[]{"game.center", "junk.cleaner", "theme", "wallpaper", "emoji",
                    "lucky"};
        } else {
            features = new String[]{"game.center", "junk.cleaner", "theme", "wallpaper", "emoji"};
        }

        for (String f : features) {
            ComponentName name = new ComponentName("feature", f);
            ComponentKey key = new ComponentKey(name, user);
            featureKeys.add(key);
        }
    }

    abstract void setApps(List<AppInfo> apps);

    abstract void addApps(List<AppInfo> apps);

    abstract void putApps(List<AppInfo> apps);

    abstract void removeApps(List<AppInfo> apps);

    abstract List<AppInfo> getAllApps();

    abstract void onDeviceProfileChanged(DeviceProfile dp);

    public void setData(List<ComponentKey> predictedKeys, List<AppInfo> apps) {
        setPredictedKeys(predictedKeys);
        setApps(apps);
    }

    /**
     * Copies the given keys, then appends those of the first N feature keys (N is the screen's
     * column count) not already present. predictedCount records how many were appended; with 5
     * columns and game.center already given, 4 are appended.
     */
    void setPredictedKeys(List<ComponentKey> predictedKeys) {
        int predictionCount = AppIconManager.getInstance().getScreenMetrics().columns;
        this.predictedKeys.clear();
        this.predictedKeys.addAll(predictedKeys);
        int originCount = this.predictedKeys.size();
        List<ComponentKey> newFeatures =
                Pipeline.from(featureKeys).limit(predictionCount).filter(new Filter<ComponentKey>() {
                    @Override public boolean test(ComponentKey key) {
                        return !AppListBase.this.predictedKeys.contains(key);
                    }
                }).toList();
        this.predictedKeys.addAll(newFeatures);
        predictedCount = this.predictedKeys.size() - originCount;
    }

    public void setPredictedApps(ArrayList<ComponentKey> result) {
        // Only a different list reference rebuilds; passing null ends filtering.
        if (this.predictedApps != result) {
            this.predictedApps = result;
            onDataChanged();
        }
    }

    void onDataChanged() {
    }

    public boolean isEmptyResult() {
        return predictedApps != null && filteredApps.isEmpty();
    }

    /**
     * Any non-null result list, even an empty one, counts as filtering.
     */
    public boolean isFilterActive() {
        return predictedApps != null;
    }

    /**
     * Maps result keys to apps in result order and drops keys no longer present in appMap.
     */
    List<AppInfo> getFilteredApps() {
        ArrayList<AppInfo> list = new ArrayList<>();
        for (ComponentKey key : predictedApps) {
            final AppInfo app = appMap.get(key);
            if (app != null) {
                list.add(app);
            }
        }
        return list;
    }

    List<ComponentKey> getPredictedKeys() {
        return predictedKeys;
    }
}
