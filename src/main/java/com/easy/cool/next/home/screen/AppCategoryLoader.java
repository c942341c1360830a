/*
 * Gives app packages a category by merging several sources into one static store, then writes the
 * results into the launcher favorites table. categorizeApps gathers package names and
 * loadCategories loads the bundled category.json asset, counts the known packages and applies
 * config overrides. Only if some package is still unknown does it POST the list to a configured
 * URL with a 4-second limit. A successful reply adds GOOGLE_PLAY entries and triggers a batch
 * update of every stored entry. For each package the store keeps the entry with the lowest
 * priority number (CONFIG_OVERRIDE 0, GOOGLE_PLAY 1, DB 2, LOCAL 3), and an equal number replaces
 * the old entry.
 */
package com.easy.cool.next.home.screen;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.model.LauncherProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCategoryLoader extends BaseLoader {
    private final static String TAG = AppCategoryLoader.class.getName();
    /**
     * Shared by every static method for the life of the process; entries are added or replaced,
     * and no method in this class removes them.
     */
    private static CategoryStore categoryStore = new CategoryStore();
    /**
     * Set by queryOnline to the number of keys in the data object of the last successful reply.
     * loadCategories reads it for the rate event, so it reflects the latest online call made by
     * any caller.
     */
    private static int onlineResultCount;

    /**
     * A package with several launcher activities appears once per activity, and both the known
     * count and the online request use that repeated list.
     */
    public static void categorizeApps(List<LauncherActivityInfo> apps) {
        List<String> queries = new ArrayList<>(apps.size());
        for (LauncherActivityInfo info : apps) {
            queries.add(info.getApplicationInfo().packageName);
        }
        loadCategories(queries);
    }

    private static void loadCategories(final List<String> queries) {
        Logger.d(TAG, "Query size: " + queries.size());

        // The asset is loaded first so the count below includes bundled categories as well as
        // entries left by earlier calls.
        loadLocalCategories(queries);
        // This counts this query's packages that already have an entry in the shared store,
        // including ones from earlier calls or setDbCategory.
        int knownCount = 0;
        for (String query : queries) {
            if (categoryStore.getCategory(query) != null) {
                knownCount++;
            }
        }
        final int localCount = knownCount;
        Logger.d(TAG, "Loaded local category for " + localCount + " packages");

        // Overrides are applied after counting, so a package known only through the config still
        // counts as unknown and can cause a network query.
        applyConfigOverrides(queries);
        // No need to fetch from network if all apps are categorized.
        if (localCount < queries.size()) {
            // elapsedRealtime measures the duration without being affected by wall-clock changes.
            final long start = SystemClock.elapsedRealtime();
            boolean success = queryOnline(queries);
            final long time = SystemClock.elapsedRealtime() - start;
            // Queries for a single package log no analytics events.
            if (queries.size() > 1) {
                HashMap<String, String> map = new HashMap<>(2);
                map.put("result", success ? "Success" : "Failure");
                map.put("time", DurationFormat.format(time));
                Analytics.logEvent("SmartFolder_Category_Result", true, map);
                if (success) {
                    // onlineResultCount counts every key in the reply, which can include packages
                    // that were already known locally.
                    Logger.d("Opening_Category_Rate", "localCount: "+localCount + " onlineCount: "+onlineResultCount);
                    Analytics.logEvent("Opening_Category_Rate", true,
                            new String[]{"Type", DurationFormat.format(localCount,onlineResultCount)});
                }
            }
        }
    }

    /**
     * Override entries use priority 0, the strongest, so they replace any LOCAL, DB or GOOGLE_PLAY
     * entry already stored for that package.
     */
    private static void applyConfigOverrides(List<String> queries) {
        Map<String, ?> categoryOverride = LocalConfig.getMap("Application", "AppCategoryOverride");
        for (String query : queries) {
            String category = (String) categoryOverride.get(query);
            if (category != null) {
                Logger.d(TAG, query + " explicitly configured to be in category " + category);
                categoryStore.addEntry(query, category, CategoryStore.CategoryEntry.CONFIG_OVERRIDE);
            }
        }
    }

    public static boolean queryOnlineForApps(List<LauncherActivityInfo> apps) {
        List<String> queries = new ArrayList<>(apps.size());
        for (LauncherActivityInfo info : apps) {
            queries.add(info.getApplicationInfo().packageName);
        }
        return queryOnline(queries);
    }

    /**
     * The body is {app_id, platform, timestamp, bundle_ids}. The call succeeds only when the
     * request reports success, meta.code is 200 and a data object is present. Each data key and
     * value is then stored and the whole store is written to the database.
     */
    public static boolean queryOnline(List<String> queries) {
        Logger.d(TAG + ".Query", "Begin online query");

        StringBuilder queryPrint = new StringBuilder();
        JSONObject request = new JSONObject();
        try {
            request.put("app_id", LocalConfig.getString("", new String[]{"libCommons", "AppID"}));
            request.put("platform", "android");
            request.put("timestamp", System.currentTimeMillis());

            JSONArray bundleIds = new JSONArray();
            for (String s : queries) {
                queryPrint.append(s).append("\n");
                bundleIds.put(s);
            }
            request.put("bundle_ids", bundleIds);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON build failure returns before any network work.
            return false;
        }
        Logger.i(TAG, "Query: " + queryPrint.toString());

        String requestUrl = LocalConfig.getString("", new String[]{"Application", "CategoryAPIURL"});
        final HttpRequest request1 = new HttpRequest(requestUrl, HttpConstants.HttpMethod.POST, request, true);
        try {
            ThreadUtils.runWithTimeout(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    request1.start();
                    return null;
                }
            }, 4L, TimeUnit.SECONDS);
        } catch(TimeoutException e) {
            // On timeout the response is never read and the database is left untouched.
            Logger.w(TAG, "Network query timed out");
            return false;
        }

        // Stays -1 when the response, its meta object or the code is missing, so the status check
        // below fails.
        int reponseCode = -1;
        JSONObject response = request1.getResponseJson();
        JSONObject meta = null;
        if (response != null && (meta = response.optJSONObject("meta")) != null) {
            reponseCode = meta.optInt("code", -1);
        }

        boolean success;
        if (!request1.isSuccessful() || reponseCode != 200) {
            success = false;
        } else {
            success = true;
            Logger.d(TAG + ".Query", "Online query success");

            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                Logger.d(TAG + ".Query", data.toString());
                Iterator<String> iter = data.keys();
                // Reset only when a data object arrives, so a failed or empty reply leaves the
                // previous count in place.
                onlineResultCount = 0;
                while (iter.hasNext()) {
                    String packageName = iter.next();
                    String category = data.optString(packageName);
                    // GOOGLE_PLAY priority replaces DB and LOCAL entries but never a config
                    // override.
                    categoryStore.addEntry(packageName, category, CategoryStore.CategoryEntry.GOOGLE_PLAY);
                    onlineResultCount++;
                }

                Logger.d(TAG, "Response data size: " + onlineResultCount);
                StringBuilder resultBuilder = new StringBuilder();
                // Logs the whole store, not only the packages in this reply.
                for (Map.Entry<String, CategoryStore.CategoryEntry> entry : categoryStore.entries()) {
                    String packageName = entry.getKey();
                    String category = entry.getValue().category;
                    resultBuilder.append(packageName).append(": ").append(category).append("\n");
                }
                Logger.i(TAG, "Result: " + resultBuilder);
            } else {
                // A 200 reply without a data object still counts as a failure, so the database is
                // not updated.
                success = false;
            }
        }

        if (success) {
            // updateDatabase writes every entry in the store, including ones from earlier calls
            // and other sources.
            updateDatabase();
        }

        return success;
    }

    /**
     * Queues one update per stored package that sets the category column on favorites rows whose
     * intent contains "component=<package>/", then applies them as one batch. A RemoteException or
     * OperationApplicationException is printed and not rethrown.
     */
    private static void updateDatabase() {
        Logger.d(TAG, "Begin updating database");

        ContentResolver resolver = HomeApplication.getAppContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>(categoryStore.size());

        for (Map.Entry<String, CategoryStore.CategoryEntry> entry : categoryStore.entries()) {
            ContentProviderOperation.Builder builder =
                    ContentProviderOperation.newUpdate(LauncherTables.Favorites.CONTENT_URI);
            String packageName = entry.getKey();
            String category = entry.getValue().category;
            // The backslash is escaped first so the escapes added for % and _ are not doubled. For
            // example, com.my_app becomes %component=com.my\_app/%, so "_" matches only a literal
            // underscore. The trailing "/" keeps com.a from matching com.ab.
            ContentProviderOperation op = builder
                    .withSelection("intent LIKE ? ESCAPE '\\'", new String[]{"%component="
                            + packageName.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
                            + "/%"})
                    .withValue("category", category).build();
            operations.add(op);
        }
        try {
            resolver.applyBatch(LauncherProvider.AUTHORITY, operations);
            Logger.d(TAG, "Finish updating database");
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching ignores case; the initial capacity is a guess of half the store size.
     */
    public static List<String> getPackagesByCategory(String category) {
        List<String> ret = new ArrayList<>(categoryStore.size() / 2);
        for (Map.Entry<String, CategoryStore.CategoryEntry> entry : categoryStore.entries()) {
            String packageName = entry.getKey();
            String cat = entry.getValue().category;
            if (cat.equalsIgnoreCase(category)) {
                ret.add(packageName);
            }
        }
        return ret;
    }

    public static String getCategory(String packageName) {
        return categoryStore.getCategory(packageName);
    }

    /**
     * DB priority 2 replaces LOCAL entries and earlier DB entries, but not GOOGLE_PLAY or config
     * entries.
     */
    static void setDbCategory(String packageName, String category) {
        categoryStore.addEntry(packageName, category, CategoryStore.CategoryEntry.DB);
    }

    /**
     * Reads the whole asset into a map on every call. Empty categories are skipped so they don't
     * count as known. A missing or malformed asset gives an empty object, so nothing is added.
     */
    private static void loadLocalCategories(final List<String> queries) {
        Logger.d(TAG + ".Query", "Begin local query");

        JSONObject localDatabase = readAssetJson("category.json");
        Map<String, String> localCategory = new HashMap<>(localDatabase.length());
        for (Iterator<String> iter = localDatabase.keys(); iter.hasNext(); ) {
            String query = iter.next();
            String category = localDatabase.optString(query);
            localCategory.put(query, category);
        }

        for (String query : queries) {
            String category = localCategory.get(query);
            if (!TextUtils.isEmpty(category)) {
                categoryStore.addEntry(query, category, CategoryStore.CategoryEntry.LOCAL);
            }
        }
        Logger.d(TAG + ".Query", "Local query success");
    }

    private static JSONObject readAssetJson(String assetPath) {
        try (InputStream is = HomeApplication.getAppContext().getAssets().open(assetPath)) {
            return new JSONObject(readStream(is));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Lines are joined without their line breaks, and the reader uses the platform default
     * charset.
     */
    private static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        for (String line; (line = reader.readLine()) != null;) {
            builder.append(line);
        }
        return builder.toString();
    }

    static class CategoryStore {
        private Map<String, CategoryEntry> entries;

        private CategoryStore() {
            entries = new HashMap<>(64);
        }

        private int size() {
            return entries.size();
        }

        public Iterable<? extends Map.Entry<String, CategoryEntry>> entries() {
            return entries.entrySet();
        }

        /**
         * The old entry survives only when the new priority number is strictly larger. For
         * example, LOCAL(3) followed by GOOGLE_PLAY(1) is replaced because 1 <= 3, while
         * CONFIG_OVERRIDE(0) followed by DB(2) is kept because 2 <= 0 is false.
         */
        private void addEntry(String packageName, String category, int priority) {
            CategoryEntry newEntry = new CategoryEntry(category, priority);
            CategoryEntry originalEntry = entries.get(packageName);
            if (originalEntry == null) {
                entries.put(packageName, newEntry);
            } else {
                if (newEntry.takesPriorityOver(originalEntry)) {
                    Logger.d(TAG, "Package " + packageName + " category "
                            + originalEntry + " overridden by category " + newEntry);
                    entries.put(packageName, newEntry);
                } else {
                    Logger.d(TAG, "Package " + packageName + " category "
                            + originalEntry + " not overridden by category " + newEntry);
                }
            }
        }

        public String getCategory(String packageName) {
            CategoryEntry entry = entries.get(packageName);
            return entry != null ? entry.category : null;
        }

        /**
         * Returns "" for an unknown priority; it is used only to build the log text in toString.
         */
        private static String sourceName(int priority) {
            String ret = "";
            switch (priority) {
                case CategoryEntry.LOCAL:
                    ret = "LOCAL";
                    break;
                case CategoryEntry.GOOGLE_PLAY:
                    ret = "GOOGLE_PLAY";
                    break;
                case CategoryEntry.CONFIG_OVERRIDE:
                    ret = "CONFIG_OVERRIDE";
                    break;
                case CategoryEntry.DB:
                    ret = "DB";
                    break;
            }
            return ret;
        }

        /**
         * A lower priority number means a stronger source.
         */
        static class CategoryEntry {
            private int priority;
            private static final int LOCAL = 3;
            private static final int GOOGLE_PLAY = 1;
            private static final int CONFIG_OVERRIDE = 0;
            private static final int DB = 2;
            private String category;

            private CategoryEntry(String category, int priority) {
                this.category = category;
                this.priority = priority;
            }

            /**
             * The comparison is inclusive, so a later entry from the same source overwrites the
             * earlier one.
             */
            private boolean takesPriorityOver(CategoryEntry entry) {
                return this.priority <= entry.priority;
            }

            @Override
            public String toString() {
                return category + " (" + sourceName(priority) + ")";
            }
        }
    }
}
