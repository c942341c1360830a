/*
 * Builds the set of search engines once, in a static initializer, when the class is first used.
 * Every partner from LocalConfig goes into engines, keyed by name, but only visible ones get a key
 * in engineKeys. A "Custom" ConfigSearchEngine is added last when available. engineKeys fixes the
 * order of getEngines and is the list that the stored index from SearchPrefs selects into.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchEngineRegistry {

    private static class PartnerEngineConfig {
        private String name;
        private String url;
        private boolean visible;

        private PartnerEngineConfig() {}

        /**
         * Each map must hold String "Name" and "Url" values and a Boolean "Visible". A missing
         * Visible fails when it is unboxed.
         */
        private static List<PartnerEngineConfig> parseList(List<Map<String, ?>> list) {
            List<PartnerEngineConfig> engines = new ArrayList<>();
            for (Map<String, ?> map : list) {
                PartnerEngineConfig config = new PartnerEngineConfig();
                config.name = (String) map.get("Name");
                config.url = (String) map.get("Url");
                config.visible = (Boolean) map.get("Visible");
                engines.add(config);
            }
            return engines;
        }
    }

    private static Map<String, SearchEngine> engines = new HashMap<>(5);
    private static List<String> engineKeys = new ArrayList<>();

    static {
        @SuppressWarnings("unchecked")
        List<Map<String, ?>> list = LocalConfig.getList("Application", "SearchPartnerEngines",
                "PartnerEngines");
        List<PartnerEngineConfig> partnerEngineConfigs = PartnerEngineConfig.parseList(list);
        for (PartnerEngineConfig config : partnerEngineConfigs) {
            // A duplicate name replaces the earlier engine in the map, and if visible it adds its
            // key again.
            engines.put(config.name, new PartnerSearchEngine(config.name, config.url));
            if (config.visible) {
                engineKeys.add(config.name);
            }
        }

        ConfigSearchEngine configSearchEngine = new ConfigSearchEngine();
        if (configSearchEngine.isAvailable()) {
            engines.put("Custom", configSearchEngine);
            engineKeys.add("Custom");
        }
    }

    public static int getSelectedIndex() {
        int selectedIndex = SearchPrefs.getEngineIndex();
        // An out-of-range stored index falls back to 0. The bound here counts visible engines
        // only.
        return selectedIndex >= engineKeys.size() ? 0 : selectedIndex;
    }

    public static List<SearchEngine> getEngines() {
        // The order is the partner config order for visible partners, followed by Custom.
        List<SearchEngine> se = new ArrayList<>(engines.size());
        for (String key : engineKeys) {
            se.add(engines.get(key));
        }
        return se;
    }

    /**
     * Needs at least one visible engine; with none, engineKeys.get(0) throws
     * IndexOutOfBoundsException.
     */
    public static SearchEngine getSelected() {
        int index = SearchPrefs.getEngineIndex();
        index = index >= engineKeys.size() ? 0 : index;
        return engines.get(engineKeys.get(index));
    }

    public static void reset() {
    }
}
