/*
 * Base for searching app titles. matchKeys lowercases the query, splits it on whitespace into
 * words and keeps each app whose subclass-defined score is positive. search then delivers the
 * matching keys through a posted Handler callback, while a null query is answered at once with an
 * empty string and an empty list.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AppSearcher {
    protected static final Pattern WORD_SPLITTER = Pattern.compile("[\\s|\\p{javaSpaceChar}]+");
    protected final Handler handler;
    protected final List<AppInfo> apps;

    public AppSearcher(List<AppInfo> apps) {
        this.apps = apps;
        // The Handler binds to the constructing thread's Looper, so results are delivered on that
        // thread.
        this.handler = new Handler();
    }

    public abstract int score(CharSequence title, String[] words);

    public void cancel(boolean interrupt) {
        // Only an interrupting cancel drops pending deliveries; matching itself finishes inside
        // search.
        if (interrupt) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void search(final String query, final SearchHost.ResultListener listener) {
        if (query == null) {
            listener.onResults("", new ArrayList<ComponentKey>(0));
        } else {
            // Matching runs on the caller's thread; only the listener callback is posted.
            final ArrayList<ComponentKey> result = matchKeys(query);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResults(query, result);
                }
            });
        }
    }

    protected ArrayList<ComponentKey> matchKeys(String query) {
        query = query.toLowerCase();
        String[] queryWords = WORD_SPLITTER.split(query);
        ArrayList<ComponentKey> result = new ArrayList<>();
        for (AppInfo app : apps) {
            if (score(app.title, queryWords) > 0) {
                result.add(app.getKey());
            }
        }
        return result;
    }
}
