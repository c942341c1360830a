/*
 * Keeps the search screen's settings as static accessors over named preference stores that are
 * opened once, when the class loads. Boolean switches default to on, except the gesture option,
 * which defaults to off. The trending words are stored as one ';'-joined string, read back in a
 * fixed shuffled order and stepped through by a stored bar index. The class also supplies engine
 * URLs from local config, a script that removes page elements by id, and a packed counter that
 * decides when the gesture hint should appear.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class SearchPrefs {

    /**
     * Both stores are opened in static initializers, so the application context must be available
     * before this class is first used.
     */
    private static final PreferenceStore prefs =
            PreferenceStore.getNamed(HomeApplication.getAppContext(), PrefNames.SEARCH_PREFS);
    private static final PreferenceStore enginePrefs =
            PreferenceStore.getNamed(HomeApplication.getAppContext(), PrefNames.ENGINE_PREFS);

    private static final String KEY_SHOW_SEARCH_BAR = "show_search_bar";
    private static final String KEY_SHOW_SEARCH_SUGGESTIONS = "show_search_suggestions";
    private static final String KEY_SHOW_SEARCH_HISTORY = "show_search_history";
    private static final String KEY_INCLUDE_LOCAL_APPS = "include_local_apps";
    private static final String KEY_INCLUDE_CONTACTS = "include_contacts";
    private static final String KEY_SHOW_TRENDING_WORDS = "show_search_trending_words";
    private static final String KEY_TRENDING_WORDS_LIST = "search_trending_words";
    private static final String KEY_TRENDING_WORDS_BAR_INDEX = "search_trending_words_bar_index";
    private static final String KEY_SHOW_GAME_PROMOTION = "show_search_game_promotions";
    private static final String KEY_ENGINE_INDEX = "pref_key_engine_index";

    private static final String KEY_SHOW_SEARCH_WITH_GESTURE = "show_search_with_gesture";
    private static final String KEY_SHOW_SEARCH_GESTURE_COUNTS = "show_search_gesture_counts";

    public static void setSearchBarEnabled(boolean enable) {
        prefs.putBoolean(KEY_SHOW_SEARCH_BAR , enable);
    }
    public static boolean isSearchBarEnabled() {
        return prefs.getBooleanOrDefault(KEY_SHOW_SEARCH_BAR, true);
    }

    public static void setSearchSuggestionsEnabled(boolean enable) {
        prefs.putBoolean(KEY_SHOW_SEARCH_SUGGESTIONS , enable);
    }
    public static boolean isSearchSuggestionsEnabled() {
        return prefs.getBooleanOrDefault(KEY_SHOW_SEARCH_SUGGESTIONS, true);
    }

    public static void setSearchHistoryEnabled(boolean enable) {
        prefs.putBoolean(KEY_SHOW_SEARCH_HISTORY , enable);
    }
    public static boolean isSearchHistoryEnabled() {
        return prefs.getBooleanOrDefault(KEY_SHOW_SEARCH_HISTORY, true);
    }

    public static void setTrendingWordsEnabled(boolean enable) {
        prefs.putBoolean(KEY_SHOW_TRENDING_WORDS, enable);
    }
    public static boolean isTrendingWordsEnabled() {
        return prefs.getBooleanOrDefault(KEY_SHOW_TRENDING_WORDS, true);
    }

    public static void setGamePromotionsEnabled(boolean enable) {
        prefs.putBoolean(KEY_SHOW_GAME_PROMOTION, enable);
    }
    public static boolean isGamePromotionsEnabled() {
        return prefs.getBooleanOrDefault(KEY_SHOW_GAME_PROMOTION, true);
    }

    public static void setLocalAppsIncluded(boolean include) {
        prefs.putBoolean(KEY_INCLUDE_LOCAL_APPS , include);
    }
    public static boolean isLocalAppsIncluded() {
        return prefs.getBooleanOrDefault(KEY_INCLUDE_LOCAL_APPS, true);
    }

    public static void setContactsIncluded(boolean include) {
        prefs.putBoolean(KEY_INCLUDE_CONTACTS , include);
    }
    public static boolean isContactsIncluded() {
        return prefs.getBooleanOrDefault(KEY_INCLUDE_CONTACTS, true);
    }

    public static void setTrendingWords(String words) {
        prefs.putString(KEY_TRENDING_WORDS_LIST, words);
    }
    public static String getTrendingWords() {
        return prefs.getStringOrDefault(KEY_TRENDING_WORDS_LIST, "");
    }
    /**
     * An empty or unset list gives an empty array. String.split drops trailing empty strings, so
     * "a;b;" yields two words, while "a;;b" keeps an empty word in the middle.
     */
    public static String[] getShuffledTrendingWords() {
        String[] ret = new String[0];
        String wordString = prefs.getStringOrDefault(KEY_TRENDING_WORDS_LIST, "");
        if (!TextUtils.isEmpty(wordString)) {
            ret = wordString.split(";");
            shuffleWords(ret);
        }
        return ret;
    }
    /**
     * Performs arr.length random swaps. A swap may pick the same position twice, which leaves the
     * array unchanged for that step. Because the seed depends only on the package name, two arrays
     * of the same length are always permuted the same way. This keeps a stored bar index pointing
     * at the same word across calls.
     */
    private static void shuffleWords(String[] arr) {
        int shuffleID = HomeApplication.getAppContext().getPackageName().hashCode();

        //seeds are consistent, so the order is the same on every call
        Random rand = new Random(shuffleID);

        for (int i = 0; i<arr.length; i++) {
            int randomPosition1 = rand.nextInt(arr.length);
            int randomPosition2 = rand.nextInt(arr.length);
            String temp = arr[randomPosition1];
            arr[randomPosition1] = arr[randomPosition2];
            arr[randomPosition2] = temp;
        }
    }

    public static void setTrendingWordsBarIndex(int index) {
        prefs.putInt(KEY_TRENDING_WORDS_BAR_INDEX, index);
    }
    public static int getTrendingWordsBarIndex() {
        return prefs.getIntOrDefault(KEY_TRENDING_WORDS_BAR_INDEX, 0);
    }
    /**
     * Moves the index forward one word and wraps to 0 at the end: with 3 words, index 1 becomes 2
     * and index 2 becomes 0. With no words, length 0 is at most index + 1, so the index is reset
     * to 0. The list is read again on each call, so a list that has shrunk since the last call
     * also wraps instead of running past its end.
     */
    public static void advanceTrendingWordsBarIndex() {
        int index = getTrendingWordsBarIndex();
        int length = getShuffledTrendingWords().length;

        if (length <= index + 1) {
            setTrendingWordsBarIndex(0);
        } else {
            ++index;
            setTrendingWordsBarIndex(index);
        }
    }

    public static void setEngineIndex(int index) {
        prefs.putInt(KEY_ENGINE_INDEX, index);
    }

    public static int getEngineIndex() {
        return prefs.getIntOrDefault(KEY_ENGINE_INDEX, 0);
    }

    /**
     * Searches the PartnerEngines config list for the first entry whose Name equals engineName and
     * returns its Url. With no match it returns the built-in trending topics URL. Each URL carries
     * a %s that TrendingWordsUpdater fills with the country code.
     */
    public static String getPartnerEngineUrl(String engineName) {
        List<Map> engines = LocalConfig.getList("Application", "SearchTrendingWordsEngine", "PartnerEngines");
        for (Map map : engines) {
            String name = (String) map.get("Name");
            if (engineName.equals(name)) {
                return (String) map.get("Url");
            }
        }
        return "https://trending-service.example/app801/trendingtopic?country=%s";
    }

    /**
     * The %s placeholder takes the query text.
     */
    public static String getGoogleSuggestUrl() {
        return "http://suggestqueries.google.com/complete/search?client=chrome&q=%s";
    }

    /**
     * The first argument is the engine name used when the config path holds no value.
     */
    public static String getCurrentEngineName() {
        return LocalConfig.getString("VallaRa", new String[]{"Application",
                "SearchTrendingWordsEngine", "CurrentEngine"});
    }

    /**
     * Produces a javascript: URL that wraps an immediately invoked function. For each id in order,
     * the function removes the element with that id from its parent. An empty array yields a
     * function with an empty body. Example: {"x"} gives javascript:(function() { var item =
     * document.getElementById('x');item.parentNode.removeChild(item);})().
     */
    public static String buildRemoveItemsScript(String[] itemIds) {
        StringBuilder script = new StringBuilder();
        script.append("javascript:(function() { ");

        for (String itemId : itemIds) {
            script.append("var item = document.getElementById('").append(itemId).append("');");
            script.append("item.parentNode.removeChild(item);");
        }

        script.append("})()");
        return script.toString();
    }

    public static boolean isSearchWithGesture() {
        return prefs.getBooleanOrDefault(KEY_SHOW_SEARCH_WITH_GESTURE, false);
    }

    // Lower 16 bits count gestures, upper 16 bits hold the count at which the hint was marked shown
    public static boolean isSearchGestureHintNeeded() {
        // The hint is needed only after at least one gesture and before the hint has been marked
        // shown. After three increments the value is 3: the upper half is 0 and the lower half is
        // 3, so the result is true.
        int counts = prefs.getIntOrDefault(KEY_SHOW_SEARCH_GESTURE_COUNTS, 0);
        return (counts >>> 16) == 0 && ((counts & 0xFFFF) != 0);
    }

    /**
     * Copies the current count into the upper half and keeps the lower half. A count of 3 stores
     * (3 << 16) | 3 = 196611, after which isSearchGestureHintNeeded returns false. If the count is
     * still 0, the upper half stays 0, so the hint becomes needed again once a gesture is counted.
     */
    public static void setSearchGestureShownMax() {
        int tmp = prefs.getIntOrDefault(KEY_SHOW_SEARCH_GESTURE_COUNTS, 0);
        int count = tmp & 0xFFFF;
        prefs.putInt(KEY_SHOW_SEARCH_GESTURE_COUNTS, (count << 16) | count);
    }

    /**
     * Adds 1 to the whole packed value. Only the lower half changes while it stays below 0xFFFF;
     * the next increment after that carries into the upper half.
     */
    public static void incrementSearchGestureCount() {
        int count = prefs.getIntOrDefault(KEY_SHOW_SEARCH_GESTURE_COUNTS, 0);
        count++;
        prefs.putInt(KEY_SHOW_SEARCH_GESTURE_COUNTS, count);
    }
}
