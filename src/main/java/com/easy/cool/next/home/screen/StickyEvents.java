/*
 * Posts events through EventBus and also keeps the latest data for each key, so a subscriber that
 * arrives later still receives it once. register posts immediately and replaces any pending entry
 * for its key. subscribe registers the listener, replays the pending data for its key and then
 * drops it, so only the first late subscriber gets the replay.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StickyEvents {

    private static List<PendingEntry> pending = new ArrayList<>(2);

    public static void register(String key, EventData callback) {
        EventBus.post(key, callback);
        // Removing before adding keeps at most one pending entry per key, and TextUtils.equals
        // also lets null keys match.
        removePending(key);
        pending.add(new PendingEntry(key, callback));
    }

    public static void remove(String key) {
        removePending(key);
    }

    public static synchronized void subscribe(String key, EventListener callback) {
        EventBus.register(key, callback);
        if (hasPending(key)) {
            for (PendingEntry e : pending) {
                if (TextUtils.equals(key, e.key)) {
                    callback.onEvent(e.key, e.callback);
                }
            }
            // Dropping the entry after replay means later subscribers get only live posts.
            removePending(key);
        }
    }

    // Entries are matched by key explicitly, since list lookups call key.equals(entry)
    private static boolean hasPending(String key) {
        for (PendingEntry e : pending) {
            if (TextUtils.equals(key, e.key)) {
                return true;
            }
        }
        return false;
    }

    private static void removePending(String key) {
        Iterator<PendingEntry> it = pending.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(key, it.next().key)) {
                it.remove();
            }
        }
    }

    static class PendingEntry {
        String key;
        EventData callback;

        PendingEntry(String key, EventData callback) {
            this.key = key;
            this.callback = callback;
        }

        @Override
        public boolean equals(Object obj) {
            // A String argument matches by key; any other argument falls back to identity.
            if (obj instanceof String) {
                return obj.equals(key);
            }
            return super.equals(obj);
        }
    }
}
