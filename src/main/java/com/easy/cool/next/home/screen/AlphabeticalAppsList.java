/*
 * Builds the all-apps drawer's flat item list from a key-to-app map. putApps and removeApps update
 * the map, then updateAllApps sorts it, regrouping by section for Simplified Chinese locales. Each
 * change ends in onDataChanged, which rebuilds items, sections and groups through SectionBuilder:
 * an optional set-as-default cell, a prediction section, then either search results or one section
 * per index name, with hidden components skipped. Afterwards mergeSections may fold adjacent
 * groups together, each selectable item gets a grid row and column, each section gets a scroll
 * position, and the adapter is notified.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bravoria.gamecenter.Game;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AlphabeticalAppsList extends AppListBase {
    private static final String TAG = "AlphabeticalAppsList";
    /**
     * Flat rows the adapter shows (headers, the default cell, app cells and an optional spacer);
     * cleared and refilled on every updateItems call.
     */
    private List<AppListItem> items = new ArrayList<>();
    /**
     * One entry per group recorded by SectionBuilder.addGroup; only mergeSections reads it.
     */
    private List<ItemGroup> groups = new ArrayList<>();
    /**
     * One entry per section built, each holding its key, its first item and a fractional scroll
     * position.
     */
    private List<AppSection> sections = new ArrayList<>();

    private AllAppsGridAdapter adapter;
    private LauncherActivity launcherHelper;
    private SectionMerger merger;
    private SectionIndexer sectionIndexer;
    private AppSorter appSorter;
    /**
     * Grid width; while it is zero, updateItems skips row and column layout and mergeSections does
     * nothing.
     */
    private int columnCount;
    private int rowCount;
    /**
     * Cells per prediction row; the prediction section is capped at twice this.
     */
    private int predictionCount;
    /**
     * Keeps the set-as-home drawer event to one log per instance.
     */
    private boolean hasShownAppDrawer;

    public AlphabeticalAppsList(Context context) {
        launcherHelper = LauncherActivity.getInstance(context);
        sectionIndexer = SectionIndexer.getInstance();
        appSorter = AppSorter.getInstance(context);
    }

    /**
     * Stores the layout parameters and rebuilds the item list with them right away.
     */
    public void configure(int columnCount, int predictionCount, SectionMerger merger) {
        this.columnCount = columnCount;
        this.predictionCount = predictionCount;
        this.merger = merger;
        onDataChanged();
    }

    public void setAdapter(AllAppsGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public List<AppInfo> getAllApps() {
        return allApps;
    }

    public List<AppSection> getSections() {
        return sections;
    }

    public List<AppListItem> getItems() {
        return items;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Counts apps placed in the list, prediction entries included, but not headers, the default
     * cell or the spacer.
     */
    public int getItemCount() {
        return filteredApps.size();
    }

    @Override
    void setPredictedKeys(List<ComponentKey> predictedKeys) {
        super.setPredictedKeys(predictedKeys);
        // Stores predictionCount as the initial recent-feature budget only when the key list's
        // size differs from the feature list's size and nothing is stored yet, so later calls
        // never reset a budget that updateItems has raised.
        if (this.predictedKeys.size() != featureKeys.size()
                && !PreferenceStore.getInstance().contains("recent_feature_count")) {
            Logger.i(TAG, "PredictedApps save recent feature size: " + predictionCount);
            PreferenceStore.getInstance().putInt("recent_feature_count",
                    predictionCount);
        }
    }

    @Override
    public void setApps(List<AppInfo> apps) {
        // Clears the map before adding. addApps and putApps merge by key instead, so a duplicate
        // key replaces the earlier AppInfo.
        appMap.clear();
        addApps(apps);
    }

    @Override
    public void addApps(List<AppInfo> apps) {
        putApps(apps);
    }

    @Override
    public void putApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            appMap.put(app.getKey(), app);
        }
        // Every change re-sorts and rebuilds the whole list, not only the touched entries.
        updateAllApps();
    }

    @Override
    public void removeApps(List<AppInfo> apps) {
        for (AppInfo app : apps) {
            appMap.remove(app.getKey());
        }
        updateAllApps();
    }

    @Override
    void onDeviceProfileChanged(DeviceProfile dp) {
    }

    private void updateAllApps() {
        long now = SystemClock.elapsedRealtime();
        allApps.clear();
        allApps.addAll(appMap.values());
        Collections.sort(allApps, appSorter.getAppComparator());
        // For Simplified Chinese, apps are bucketed by section name in a TreeMap ordered by the
        // section comparator, then flattened. Apps sharing a section stay together even where the
        // title order would interleave them, and each bucket keeps the comparator order.
        if (DisplayUtils.getLocale(launcherHelper).toString()
                .startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
            TreeMap<String, ArrayList<AppInfo>> sectionMap =
                    new TreeMap<>(appSorter.getSectionComparator());
            for (AppInfo info : allApps) {
                String sectionName = sectionIndexer.getSection(info.title);
                ArrayList<AppInfo> sectionApps = sectionMap.get(sectionName);
                if (sectionApps == null) {
                    sectionApps = new ArrayList<>();
                    sectionMap.put(sectionName, sectionApps);
                }
                sectionApps.add(info);
            }
            List<AppInfo> allAppsList = new ArrayList<>(allApps.size());
            for (Map.Entry<String, ArrayList<AppInfo>> entry : sectionMap.entrySet()) {
                allAppsList.addAll(entry.getValue());
            }
            allApps.clear();
            allApps.addAll(allAppsList);
        } else {
            // Other locales keep the comparator order unchanged; the section names returned in
            // this loop are not used here.
            for (AppInfo info : allApps) {
                sectionIndexer.getSection(info.title);
            }
        }
        onDataChanged();
        Logger.d("updateAllAppDataSet (vertical):" + (SystemClock.elapsedRealtime() - now));
    }

    @Override
    void onDataChanged() {
        super.onDataChanged();
        updateItems(true);
    }

    /**
     * Rebuilds everything from allApps, predictedKeys and the search results in a fixed order:
     * default cell, predictions, then search results or alphabetical sections, then merging and
     * grid layout. SectionBuilder's counters start at zero on each call, so item indices are
     * renumbered from scratch.
     */
    private void updateItems(boolean notifyAdapter) {
        SectionBuilder builder = new SectionBuilder();
        List<String> hiddenAppList = HideAppsPrefs.getHiddenComponents();
        filteredApps.clear();
        sections.clear();
        items.clear();
        groups.clear();
        // The set-as-default cell appears only while not searching and while this launcher is not
        // the default home.
        if (!isFilterActive() && !DefaultLauncherChecker.isDefaultLauncher()) {
            if (launcherHelper.isAllAppsState() && !hasShownAppDrawer) {
                hasShownAppDrawer = true;
                Analytics.logEvent("SetAsHome_AppDrawer_Show", true);
                SetAsHomeAnalytics.logEvent("AppDrawer", "SetAsHome_AppDrawer_Show");
            }
            builder.addDefaultSection();
        }
        int totalPredictionCount = predictionCount * 2;
        // Budget of feature keys that may still enter the predictions; it defaults to
        // predictionCount when nothing is stored.
        int recentCount = PreferenceStore.getInstance()
                .getInt("recent_feature_count", predictionCount);
        int predictedAppSize = predictedKeys.size();

        predictionResults.clear();
        if (predictedKeys != null && !predictedKeys.isEmpty() && !isFilterActive()) {
            for (ComponentKey key : predictedKeys) {
                String flattenShortString = key.component.flattenToShortString();
                // Hidden components are skipped and do not count toward the two-row cap.
                if (hiddenAppList.contains(flattenShortString)) {
                    continue;
                }

                AppInfo info = appMap.get(key);
                // Keys with no installed app are dropped; they are logged only in debug builds.
                if (info == null || TextUtils.isEmpty(flattenShortString)) {
                    if (BaseLogger.isDebugEnabled()) {
                        Logger.w(TAG, "Predicted app not found: " + key.getLabel(launcherHelper));
                    }
                } else {
                    // A feature key is rationed only once the appended-feature count plus the
                    // accepted results reaches the key list's size. For example, 6 real keys plus
                    // 4 appended features give a size of 10 and predictedCount 4, so rationing
                    // starts once 6 results are accepted.
                    if (flattenShortString.startsWith("feature")
                            && predictedCount + predictionResults.size() >= predictedAppSize) {
                        // Each rationed feature spends one unit of the budget. When the budget is
                        // used up, a feature is still taken while the section is shorter than one
                        // row, and the stored budget grows by one for later rebuilds.
                        if (recentCount > 0) {
                            recentCount--;
                            predictionResults.add(info);
                        } else if (predictionResults.size() < predictionCount) {
                            int count = PreferenceStore.getInstance().getInt(
                                    "recent_feature_count", predictionCount);
                            PreferenceStore.getInstance().putInt(
                                    "recent_feature_count", count + 1);
                            Logger.i(TAG, "PredictedApps recent feature less then row : " + count
                                    + " -> " + (count + 1));
                            predictionResults.add(info);
                        }
                    } else {
                        predictionResults.add(info);
                    }
                }

                // Stop once two full rows of predictions are collected.
                if (predictionResults.size() == totalPredictionCount) {
                    break;
                }
            }
            if (!predictionResults.isEmpty()) {
                // Prediction cells use type 2; appendGroup true lets the predicted layout add this
                // section's group and header after its items.
                builder.addSection(2,
                        AllAppsGridAdapter.AppsSectionType.PREDICTION.name(), predictionResults,
                        true);
            }
        }
        // While searching, results are plain type-1 items in search-result order, without headers,
        // groups or index numbers, and hidden apps are left out.
        if (isFilterActive()) {
            List<AppInfo> filtered = getFilteredApps();
            int size = filtered.size();
            for (int i = 0; i < size; i++) {
                final AppInfo info = filtered.get(i);
                String componentString = info.componentName.flattenToShortString();
                if (!hiddenAppList.contains(componentString)) {
                    AppListItem item = AppListItem.createApp(info);
                    items.add(item);
                    filteredApps.add(info);
                }
            }
        } else {
            // Prepare each app
            final List<AppInfo> appList = allApps;
            final List<AppInfo> sectionAppList = new ArrayList<>();
            String lastSectionName = null;
            String sectionName;
            // allApps is sorted, so apps with the same section name are adjacent, and a section is
            // flushed whenever the name changes. If the indexer maps Apple and Avocado to one name
            // and Banana to another, this yields a two-app section and a one-app section.
            for (int i = 0, N = appList.size(); i < N; i++) {
                final AppInfo info = appList.get(i);
                String componentString = info.componentName.flattenToShortString();
                if (hiddenAppList.contains(componentString)) {
                    continue;
                }
                sectionName = sectionIndexer.getSection(info.title);
                if (!sectionName.equals(lastSectionName) && !sectionAppList.isEmpty()) {
                    builder.addSection(1, lastSectionName,
                            sectionAppList, false);
                    // addSection has already copied the buffer's elements into items and
                    // filteredApps, so the buffer can be cleared and reused.
                    sectionAppList.clear();
                }
                sectionAppList.add(info);
                lastSectionName = sectionName;
            }

            // Flush the last section, which no later name change would close.
            if (!sectionAppList.isEmpty()) {
                builder.addSection(1, lastSectionName,
                        sectionAppList, false);
                sectionAppList.clear();
            }
        }
        mergeSections();

        // appIndex counts cells since the last header, so every header starts a new row at column
        // 0. Headers, spacers and other non-selectable items keep row 0. With 4 columns, a 5-app
        // section fills columns 0-3 of row r and column 0 of row r+1.
        if (columnCount != 0) {
            int col = 0;
            int appIndex = 0;
            // Starting at -1 puts the first cell on row 0 and makes row + 1 the number of rows
            // used.
            int row = -1;
            for (AppListItem item : items) {
                item.row = 0;
                if (item.type == AppListItem.VIEW_TYPE_HEADER) {
                    appIndex = 0;
                } else if (item.isSelectable()) {
                    if (appIndex % columnCount == 0) {
                        col = 0;
                        row++;
                    }
                    item.row = row;
                    item.column = col++;
                    appIndex++;
                }
            }
            rowCount = row + 1;
            // Sections whose first item is selectable get positions in steps of 1/sections.size(),
            // so 4 such sections get 0, 0.25, 0.5 and 0.75. A section starting with a
            // non-selectable item is pinned to 0 and uses no step.
            float unit = 1f / sections.size();
            float position = 0;
            for (AppSection section : sections) {
                AppListItem first = section.firstItem;
                if (first != null && !first.isSelectable()) {
                    section.position = 0;
                } else {
                    section.position = position;
                    position += unit;
                }
            }
        }
        // An empty search result still leaves one spacer item, so items is never empty.
        if (isFilterActive() && filteredApps.isEmpty()) {
            AppListItem emptySearchItem = AppListItem.createSpacer(0);
            items.add(emptySearchItem);
        }

        // Notify the adapter
        if (adapter != null && notifyAdapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * While the merger approves, each following group is folded into the current one. Its header
     * is removed from items, its items take the current group and shift their appIndex by the
     * current count, and every item from its first item onward has its index reduced by one to
     * close the header's gap. currentCount and appHeaderViews track the merged run's cells and
     * headers for canMerge.
     */
    private void mergeSections() {
        // Nothing is merged without a merger, without a grid width, or while searching.
        if (merger == null || columnCount == 0 || isFilterActive()) {
            return;
        }

        for (int i = 0; i < groups.size() - 1; i++) {
            final ItemGroup group = groups.get(i);
            int currentCount = group.count;
            int appHeaderViews = 1;
            while (i < groups.size() - 1) {
                ItemGroup nextGroup = groups.get(i + 1);
                if (merger.canMerge(group, nextGroup, currentCount, columnCount, appHeaderViews)) {
                    // Merge the two lists together
                    groups.remove(i + 1);
                    items.remove(nextGroup.headerItem);
                    // After the header is removed, the next group's items follow directly after
                    // the current group's count items.
                    int start = items.indexOf(group.firstItem);
                    int end = start + group.count;
                    for (int j = start + group.count; j < end + nextGroup.count; j++) {
                        AppListItem append = items.get(j);
                        append.group = group;
                        append.appIndex += group.count;
                    }
                    int base = items.indexOf(nextGroup.firstItem);
                    for (int j = base; j < items.size(); j++) {
                        items.get(j).index--;
                    }
                    group.count += nextGroup.count;
                    currentCount += nextGroup.count;
                    appHeaderViews++;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Appends sections to the outer lists during one updateItems pass. index numbers every item
     * added, and appCount numbers app items across all sections to fill appOrder.
     */
    class SectionBuilder {
        int index = 0;
        int appCount = 0;

        private SectionBuilder() {
        }

        /**
         * The default cell is its own section and group with count 1, so it takes one grid cell
         * after its header.
         */
        void addDefaultSection() {
            ItemGroup currentGroup = new ItemGroup();
            AppSection currentSection = new AppSection(
                    AllAppsGridAdapter.AppsSectionType.SET_AS_DEFAULT.name());
            sections.add(currentSection);
            addGroup(currentGroup);

            AppListItem defaultItem = AppListItem.createDefault(index++, currentGroup);
            currentGroup.count = 1;
            currentGroup.firstItem = defaultItem;
            currentSection.firstItem = defaultItem;
            items.add(defaultItem);
        }

        /**
         * Without the predicted layout, the group and its header come before the items. With it,
         * they come after the items and only when appendGroup is set, so alphabetical sections
         * then get no header or group. currentGroup.count++ gives each item its position within
         * the group.
         */
        void addSection(int iconType, String sectionName, List<? extends AppInfo> list,
                boolean appendGroup) {
            ItemGroup currentGroup = new ItemGroup();
            AppSection currentSection = new AppSection(sectionName);
            sections.add(currentSection);
            if (!BuildUtils.usePredictedLayout()) {
                addGroup(currentGroup);
            }
            for (AppInfo info : list) {
                final AppListItem appItem = AppListItem.createItem(iconType, index++, currentGroup,
                        currentSection.key, currentGroup.count++, info, appCount++);
                if (currentGroup.firstItem == null) {
                    currentGroup.firstItem = appItem;
                    currentSection.firstItem = appItem;
                }
                items.add(appItem);
                filteredApps.add(info);
            }
            if (BuildUtils.usePredictedLayout() && appendGroup) {
                addGroup(currentGroup);
            }
        }

        /**
         * While searching, the group is still recorded but no header row is added.
         */
        private void addGroup(ItemGroup currentGroup) {
            groups.add(currentGroup);
            if (!isFilterActive()) {
                AppListItem headerItem = AppListItem.createHeader(index++, currentGroup);
                items.add(headerItem);
            }
        }
    }

    /** A section of the list with its relative scroll position */
    public static class AppSection {
        public String key;
        public float position;
        public AppListItem firstItem;

        public AppSection(String name) {
            key = name;
        }

        /**
         * Sections are equal when both key and scroll position match. hashCode uses only the key,
         * which equal sections always share.
         */
        @Override public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof AppSection)) {
                return false;
            }

            AppSection that = (AppSection) obj;
            return TextUtils.equals(this.key, that.key) && this.position == that.position;
        }

        @Override public int hashCode() {
            return (key != null) ? key.hashCode() : 0;
        }

    }

    /** Represents a group of items that can be merged with other groups */
    public static class ItemGroup {
        /**
         * headerItem is set by createHeader and lets mergeSections remove that header; count is
         * the group's cell total and grows when groups merge.
         */
        public AppListItem headerItem;
        public AppListItem firstItem;
        public int count;
    }

    /** Represents a list item, which can be a header or a real app */
    public static class AppListItem {
        public static final int VIEW_TYPE_HEADER = 0;
        public static final int VIEW_TYPE_TOP_SPACER = 3;

        /**
         * Values seen here: 0 header, 3 spacer, 6 default cell, 1 for alphabetical and search
         * apps, and 2 for predictions. isSelectable also accepts 5.
         */
        public int type;
        public int row;
        public int column;
        /**
         * Running number from SectionBuilder; mergeSections lowers it by one for each removed
         * header.
         */
        public int index;
        public ItemGroup group;
        public String sectionKey = null;
        /**
         * Position within the item's group; -1 for items built outside a group.
         */
        public int appIndex = -1;
        public AppInfo app = null;
        public PromotionItem extra = null;
        public Game game = null;
        public int appOrder = -1;

        public static AppListItem createHeader(int index, ItemGroup group) {
            AppListItem item = new AppListItem();
            item.type = VIEW_TYPE_HEADER;
            item.index = index;
            item.group = group;
            // Back-link that mergeSections uses to remove this header from items.
            group.headerItem = item;
            return item;
        }

        public static AppListItem createDefault(int index, ItemGroup group) {
            AppListItem item = new AppListItem();
            item.type = 6;
            item.index = index;
            item.group = group;
            item.sectionKey = AllAppsGridAdapter.AppsSectionType.SET_AS_DEFAULT.name();
            item.appIndex = 0;
            item.appOrder = 0;
            return item;
        }

        public static AppListItem createItem(int iconType, int index, ItemGroup group,
                String sectionKey, int appIndex, AppInfo appInfo, int appOrder) {
            AppListItem item = new AppListItem();
            item.type = iconType;
            item.index = index;
            item.group = group;
            item.sectionKey = sectionKey;
            item.appIndex = appIndex;
            item.app = appInfo;
            item.appOrder = appOrder;
            return item;
        }

        public static AppListItem createApp(AppInfo appInfo) {
            AppListItem item = new AppListItem();
            item.type = 1;
            item.app = appInfo;
            return item;
        }

        public static AppListItem createSpacer(int index) {
            AppListItem item = new AppListItem();
            item.type = VIEW_TYPE_TOP_SPACER;
            item.index = index;
            return item;
        }

        /** Whether the item takes a cell in the app grid */
        public boolean isSelectable() {
            return (type == 1)
                    || (type == 2)
                    || (type == 6)
                    || (type == 5);
        }

        /**
         * Returns false only for types 1, 2 and 5, so headers, spacers and the default cell (type
         * 6) return true.
         */
        public boolean isInDrawer() {
            return (type != 1)
                    && (type != 2)
                    && (type != 5);
        }

        public boolean isDefault() {
            return type == 6;
        }
    }

    /** Merge interface */
    public interface SectionMerger {
        /** Returns whether the next group should be merged into the current group */
        boolean canMerge(ItemGroup currentGroup, ItemGroup group, int currentGroupRows, int numCols,
                int groupCount);
    }
}
