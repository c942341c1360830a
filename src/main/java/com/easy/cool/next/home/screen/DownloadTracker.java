/*
 * Tracks system DownloadManager downloads by URL in a static map of download ids and saves that
 * map in private SharedPreferences. isInProgress asks DownloadManager for the stored id's status
 * through DownloadStatusHelper, and a finished download is dropped from the map during that check.
 * saveToPrefs and restoreFromPrefs write and read the map as one string, so restore must run
 * before any lookup that relies on saved ids.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadTracker {

    /**
     * Shared by all the static methods; each key is a URL and each value is a DownloadManager id.
     */
    public static HashMap<String, Long> downloadIds = new HashMap<String, Long>(10);

    // 2 while the download is running or paused, 1 once it has succeeded, 0 otherwise
    private static int checkDownloadState(Context context, String url) {
        int result = 0;
        Long downloadId = downloadIds.get(url);
        if (downloadId != null && downloadId > 0) {
            DownloadManager downloadManager = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            int status = DownloadStatusHelper.queryStatus(downloadManager, downloadId);
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_RUNNING:
                    result = 2;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Once the entry is removed, a later check for the same URL returns 0. Pending
                    // and failed downloads also give 0.
                    downloadIds.remove(url);
                    result = 1;
                    break;
            }
        }
        return result;
    }

    public static boolean isInProgress(Context context, String url) {
        return checkDownloadState(context, url) == 2;
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveToPrefs(Context context) {
        Logger.log("Theme to save");
        // With an empty map nothing is written, so any string saved earlier stays in place.
        if (!downloadIds.isEmpty()) {
            // Stored as space-separated "key,id" pairs
            StringBuilder sb = new StringBuilder();
            Set<Entry<String, Long>> entries = downloadIds.entrySet();
            // Example: {a=5, b=7} becomes "a,5 b,7", in HashMap iteration order.
            for (Entry<String, Long> entry : entries) {
                sb.append(entry.getKey());
                sb.append(",");
                sb.append(entry.getValue());
                sb.append(" ");
            }
            context.getSharedPreferences(DownloadTracker.class.getName(),
                    Context.MODE_PRIVATE).edit().putString("map", sb.toString().trim())
                    .commit();
            Logger.log("Theme save :" + sb.toString());
        }
    }

    public static void restoreFromPrefs(Context context) {
        String savedMap = context.getSharedPreferences(
                DownloadTracker.class.getName(), Context.MODE_PRIVATE).getString("map", "");
        Logger.log("Theme restore :" + savedMap);
        String[] tokens = savedMap.split(" ");
        for (int i = 0; i < tokens.length; i++) {
            String[] subTokens = tokens[i].split(",");
            // Tokens that do not split into exactly two parts are skipped, including the single
            // empty token from an empty saved string. Restored entries are added to the map
            // without clearing it first.
            if (subTokens.length == 2) {
                downloadIds.put(subTokens[0], Long.valueOf(subTokens[1]));
            }
        }
    }

}
