/*
 * Refreshes the stored trending search words from the configured partner engine, at most once per
 * configured interval. updateIfDue checks the last update time, and updateTrendingWords starts one
 * asynchronous GET built from the engine URL and the device country. The success callback parses
 * the reply with the parser chosen by engine name. A non-empty result that differs from the stored
 * words replaces them in SearchPrefs, resets the bar index and posts an event. The static
 * updateRequest field stops a second request from starting while one is pending.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrendingWordsUpdater {

    private static final String TAG = TrendingWordsUpdater.class.getSimpleName();

    private static final String KEY_LAST_UPDATE_TIME = "last_trending_words_update_time";

    /**
     * Non-null while a request is pending. Both callbacks set it back to null, so the next call
     * can start a new request.
     */
    private static HttpTask updateRequest = null;


    public static void updateIfDue() {
        if (isUpdateDue()) {
            updateTrendingWords();
        }
    }

    public static void updateTrendingWords() {
        if (updateRequest != null) {
            Logger.i(TAG, "Abort trending words updating, on-going");
            return;
        }

        // The time is saved before the request starts. A failed or unparsable reply therefore
        // still waits a full interval before isUpdateDue allows another try.
        saveLastUpdateTime();

        Analytics.logEvent("Search_TrendingWords_Request");

        Locale locale = DisplayUtils.getLocale(HomeApplication.getAppContext());
        Logger.d(TAG, "Trending words start updating for locale " + locale);
        final String engineName = SearchPrefs.getCurrentEngineName();
        String partnerUrl = SearchPrefs.getPartnerEngineUrl(engineName);

        // The engine URL's %s receives the lowercase country code, for example "us" for a United
        // States locale. An empty country gives an empty parameter.
        String newWordsUrl = String.format(partnerUrl, locale.getCountry().toLowerCase());
        updateRequest = new HttpTask(newWordsUrl, HttpConstants.HttpMethod.GET);
        updateRequest.setResultListener(new HttpTask.ResultListener() {
            @Override
            public void onSuccess(HttpTask task) {
                Logger.d(TAG, "Trending words get result");
                updateRequest = null;

                String newWords = parseResponseByProvider(engineName, task);
                // A null or empty parse result, or a string equal to the one already stored,
                // leaves the preferences untouched and posts no event.
                if (!TextUtils.isEmpty(newWords) && !newWords.equals(SearchPrefs.getTrendingWords())) {
                    Logger.d(TAG, "Trending words get result and result is " + newWords);
                    SearchPrefs.setTrendingWords(newWords);

                    // The old index may point past the end of the new list, so it restarts at the
                    // first word.
                    SearchPrefs.setTrendingWordsBarIndex(0);
                    EventBus.post("NOTIFICATION_TRENDING_WORDS_UPDATED");
                }
            }

            @Override
            public void onFailure(HttpTask task, ErrorEvent error) {
                updateRequest = null;
            }
        });
        updateRequest.startAsync();
    }

    /**
     * With no saved time, the last update reads as 0, so the first check is always due.
     */
    private static boolean isUpdateDue() {
        // due once the configured interval (default 6 hours) has passed since the last update
        return System.currentTimeMillis() - getLastUpdateTime() >
                TimeUnit.HOURS.toMillis(LocalConfig.getInt(6,
                        new String[]{"Application", "SearchTrendingWordsEngine", "UpdateTimeInterval"}));
    }


    private static void saveLastUpdateTime() {
        PreferenceStore.getInstance().putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis());
    }

    private static long getLastUpdateTime() {
        return PreferenceStore.getInstance().getLong(KEY_LAST_UPDATE_TIME, 0L);
    }

    /**
     * Any other provider name returns null, which the success callback treats like an empty
     * result.
     */
    private static String parseResponseByProvider(String provider, HttpTask task) {
        switch (provider) {
            case "VallaRa":
                return parseVallaRaResponse(task);
            case "Mobitech":
                return parseMobitechResponse(task);
            default:
                return null;
        }
    }

    /**
     * Expects an object whose meta.code is 200 and whose data.topics is an array of strings. It
     * joins the trimmed topics with ';', so [" a", "b "] becomes "a;b". A null response returns
     * null. A missing key or wrong type throws inside the try and also yields null.
     */
    private static String parseVallaRaResponse(HttpTask task) {
        try {
            StringBuilder wordsBuilder = new StringBuilder();

            JSONObject response = task.getResponseJson();
            if (null == response) {
                return null;
            }

            JSONObject meta = response.getJSONObject("meta");
            if (null == meta || meta.getInt("code") != 200) {
                return null;
            }

            JSONObject data = response.getJSONObject("data");
            JSONArray topics = data.getJSONArray("topics");

            for (int i = 0; i < topics.length(); i++) {
                wordsBuilder.append((topics.getString(i)).trim());
                if (i != topics.length() - 1) {
                    wordsBuilder.append(";");
                }
            }

            return wordsBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects the body to be a JSON array of objects, each carrying a keyword string. The keywords
     * are trimmed and joined with ';', and any parse error returns null. An empty array gives "",
     * which the caller also ignores.
     */
    private static String parseMobitechResponse(HttpTask task) {
        try {
            StringBuilder wordsBuilder = new StringBuilder();

            JSONArray words = new JSONArray(task.getResponseString());

            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.getJSONObject(i);
                wordsBuilder.append(word.getString("keyword").trim());
                if (i != words.length() - 1) {
                    wordsBuilder.append(";");
                }
            }

            return wordsBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
