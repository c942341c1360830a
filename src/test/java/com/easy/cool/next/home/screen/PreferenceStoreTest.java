package com.easy.cool.next.home.screen;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void typedValuesPersistPerFileAndReachObserversOfTheirKey() {
        final int[] calls = new int[2];
        ContentObserver keyObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                calls[0]++;
            }
        };
        ContentObserver allObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                calls[1]++;
            }
        };
        ShadowLooper.idleMainLooper();
        PreferenceStore.registerObserver(keyObserver, "observed_file", "observed_key");
        PreferenceStore.registerObserver(allObserver);

        PreferenceStore consent = PreferenceStore.getNamed(HomeApplication.getAppContext(), "observed_file");
        consent.putInt("observed_key", 2);
        consent.putInt("other_key", 1);
        PreferenceStore.getInstance().putLong("observed_key", 7L);
        ShadowLooper.idleMainLooper();

        assertEquals(2, PreferenceStore.getNamed("observed_file").getInt("observed_key", 0));
        assertEquals(7L, PreferenceStore.getInstance().getLong("observed_key", 0L));
        assertFalse(PreferenceStore.getInstance().contains("other_key"));
        assertEquals(1, calls[0]);
        // The app's start writes values of its own meanwhile.
        assertTrue(calls[1] >= 3);

        PreferenceStore.unregisterObserver(keyObserver);
        consent.putInt("observed_key", 3);
        ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);
    }

    @Test
    public void runWithLimitRunsUntilTheStoredCountReachesTheLimit() {
        int[] runs = new int[1];
        PreferenceStore store = PreferenceStore.getInstance();

        assertTrue(store.runWithLimit(() -> runs[0]++, "limited_task_runs", 2));
        assertTrue(store.runWithLimit(() -> runs[0]++, "limited_task_runs", 2));
        assertFalse(store.runWithLimit(() -> runs[0]++, "limited_task_runs", 2));
        store.runOnce(() -> runs[0]++, "once_task_done");
        store.runOnce(() -> runs[0]++, "once_task_done");

        assertEquals(3, runs[0]);
    }

    @Test
    public void mapsAndListsRoundTripAndANullMapRemovesTheKey() {
        PreferenceStore store = PreferenceStore.getInstance();
        Map<String, String> cleaned = new HashMap<>();
        cleaned.put("com.example.a", "123");

        store.putMap("cleaned_apps", cleaned);
        store.putStringList("recents", Arrays.asList("a", "b"));

        assertEquals(cleaned, store.getMap("cleaned_apps"));
        assertEquals(Arrays.asList("a", "b"), store.getStringList("recents"));
        store.putMap("cleaned_apps", null);
        assertNull(store.getMap("cleaned_apps"));
        assertTrue(store.getStringList("missing").isEmpty());
    }
}
