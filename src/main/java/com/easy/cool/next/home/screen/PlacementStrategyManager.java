/*
 * Holds, for one ad format, a cache of parsed placement configs, the list of active placement
 * names and one LoadTask per placement name. A LoadTask is created only for an active placement,
 * either when getLoadTask asks for it or up front when the remote preload strategy is session or
 * app. reloadConfig re-parses every cached config, drops any that no longer parse, and then
 * refreshPlacements pushes configs to existing tasks. Nearly every method is synchronized on the
 * manager, and activePlacements is a copy-on-write list, so refreshPlacements loops over a
 * snapshot of it.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlacementStrategyManager {
    private HashMap<String, LoadTask> loadTasks = new HashMap<>();
    private HashMap<String, PlacementConfig> placements = new HashMap<>();
    private CopyOnWriteArrayList<String> activePlacements = new CopyOnWriteArrayList<>();

    private String sourceName;
    private String sourceConfig;

    public PlacementStrategyManager(AdFormat format) {
        sourceName = format.getSourceName();
        sourceConfig = format.getSourceConfig();
    }

    /**
     * Returns null for a null config or an inactive placement; otherwise reuses the task stored
     * under the placement name, or creates one.
     */
    private synchronized LoadTask getOrCreateLoadTask(Context context, PlacementConfig placementConfig) {
        if (placementConfig == null) {
            return null;
        }

        if (!activePlacements.contains(placementConfig.getPlacementName())) {
            return null;
        }

        LoadTask task = loadTasks.get(placementConfig.getPlacementName());
        if (task == null) {
            task = new LoadTask(context, placementConfig, this);
            loadTasks.put(placementConfig.getPlacementName(), task);
        }

        return task;
    }

    /**
     * Reads the placement's preload strategy setting, which defaults to an empty string, and
     * compares it case-insensitively.
     */
    private boolean isPreloadStrategy(String placementName) {
        String strategy = AdManager.getString("", sourceName, placementName, "preload", "strategy");
        return "session".equalsIgnoreCase(strategy) || "app".equalsIgnoreCase(strategy);
    }

    /**
     * A config that fails to parse is not cached, so every later call parses it again.
     */
    private synchronized PlacementConfig loadPlacement(String placementName) {
        if (placementName == null) {
            return null;
        }

        if (placements.get(placementName) != null) {
            return placements.get(placementName);
        }

        Map configMap = AdManager.getMap(sourceName, placementName);
        PlacementConfig placementConfig = PlacementConfig.parseConfig(sourceConfig, placementName, configMap);
        if (placementConfig != null) {
            placements.put(placementName, placementConfig);
        }

        return placementConfig;
    }

    private synchronized void refreshPlacements() {
        for (String name : activePlacements) {
            if (loadTasks.containsKey(name)) {
                // refresh
                PlacementConfig placementConfig = loadPlacement(name);
                LoadTask task = loadTasks.get(name);
                if (task != null) {
                    task.updatePlacement(placementConfig);
                }
            } else {
                // may need to create a load task
                if (isPreloadStrategy(name)) {
                    PlacementConfig placementConfig = loadPlacement(name);
                    getOrCreateLoadTask(HomeApplication.getAppContext(), placementConfig);
                }
            }
        }
    }

    /**
     * Loads the config first; the task is null when the config does not parse or the placement is
     * inactive.
     */
    public LoadTask getLoadTask(Context context, String placementName) {
        return getOrCreateLoadTask(context, loadPlacement(placementName));
    }

    /**
     * put on an existing key only replaces the value and is not a structural change to the
     * HashMap, so the loop can go on; removal goes through the iterator.
     */
    public synchronized void reloadConfig() {
        Iterator<Map.Entry<String, PlacementConfig>> iterator = placements.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PlacementConfig> entry = iterator.next();
            String placementName = entry.getKey();
            Map configMap = AdManager.getMap(sourceName, placementName);
            PlacementConfig placementConfig = PlacementConfig.parseConfig(sourceConfig, placementName, configMap);
            if (placementConfig != null) {
                placements.put(placementName, placementConfig);
            } else {
                iterator.remove();
            }
        }
        refreshPlacements();
    }

    /**
     * Forwards the event to every LoadTask, including those of deactivated placements that are
     * still in the map.
     */
    public synchronized void onActivityDestroy(Activity activity) {
        for (LoadTask task : loadTasks.values()) {
            task.onActivityDestroy(activity);
        }
    }

    synchronized void removeLoadTask(LoadTask task) {
        // Keyed by the task's current placement name.
        loadTasks.remove(task.getPlacement().getPlacementName());
    }

    /**
     * Names that are already active are skipped. Each new name either refreshes its existing task
     * or, under a preload strategy, creates one. Exceptions are reported to CrashReporter and not
     * rethrown.
     */
    public synchronized void activatePlacements(String...placementNames) {
        String traceId = AdTrace.start("activePlacement");
        try {
            android.os.Trace.beginSection("Trace#3" + getClass().getSimpleName());
            try {
                if (placementNames != null && placementNames.length > 0) {
                    for (String placementName : placementNames) {
                        if (activePlacements.contains(placementName) ) {
                            continue;
                        }

                        activePlacements.add(placementName);
                        if (!loadTasks.containsKey(placementName)) {
                            if (isPreloadStrategy(placementName)) {
                                PlacementConfig placementConfig = loadPlacement(placementName);
                                getOrCreateLoadTask(HomeApplication.getAppContext(), placementConfig);
                            }
                        } else {
                            LoadTask task = loadTasks.get(placementName);
                            if (task != null) {
                                task.updatePlacement(loadPlacement(placementName));
                            }
                        }
                    }
                }
            } finally {
                android.os.Trace.endSection();
            }
        } catch (Exception e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable th) {
            }
        } finally {
            AdTrace.end(traceId);
        }
    }

    /**
     * Marks the names inactive and calls deactivate on their tasks, which stay in loadTasks until
     * removeLoadTask runs.
     */
    public synchronized void deactivatePlacements(String...placementNames) {
        String traceId = AdTrace.start("deactivePlacement");
        try {
            if (placementNames != null && placementNames.length > 0) {
                for (String placementName : placementNames) {
                    if (!activePlacements.contains(placementName)) {
                        continue;
                    }

                    activePlacements.remove(placementName);
                    if (loadTasks.containsKey(placementName)) {
                        LoadTask task = loadTasks.get(placementName);
                        task.deactivate();
                    }
                }
            }
        } finally {
            AdTrace.end(traceId);
        }
    }
}
