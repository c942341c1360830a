package com.easy.cool.next.home.screen.settings;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchEngineRegistry;
import com.easy.cool.next.home.screen.SearchHistoryDao;
import com.easy.cool.next.home.screen.SearchPrefs;
import com.easy.cool.next.home.screen.debug.DebugActivity;
import com.easy.cool.next.home.screen.desktop.search.settings.SearchSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void searchSettingsStoreEachSwitchAndTheChosenEngine() {
        SearchPrefs.setSearchHistoryEnabled(false);
        SearchSettingsActivity activity = Robolectric.setupActivity(SearchSettingsActivity.class);
        final List<String> posted = new ArrayList<>();
        EventListener listener = (key, data) -> posted.add(key);
        EventBus.register("search.history.setting.changed", listener);
        EventBus.register("search.engine.changed", listener);

        // Opening shows the stored state and stores nothing.
        SwitchCompat history = activity.findViewById(R.id.ug);
        assertFalse(history.isChecked());
        assertTrue(((SwitchCompat) activity.findViewById(R.id.uc)).isChecked());
        assertTrue(posted.isEmpty());
        assertEquals(Color.parseColor("#FF1E88E5"), activity.getWindow().getStatusBarColor());

        // A tap on the row flips its switch, which stores the value and posts its event.
        activity.findViewById(R.id.uf).performClick();
        assertTrue(history.isChecked());
        assertTrue(SearchPrefs.isSearchHistoryEnabled());
        activity.findViewById(R.id.ul).performClick();
        assertFalse(SearchPrefs.isLocalAppsIncluded());

        // Two engines from config: one row each, the first marked; picking the second selects it.
        ViewGroup engines = activity.findViewById(R.id.u_);
        assertEquals(View.VISIBLE, engines.getVisibility());
        assertEquals(2, engines.getChildCount());
        assertEquals(View.VISIBLE, engines.getChildAt(0).findViewById(R.id.arf).getVisibility());
        engines.getChildAt(1).performClick();
        assertEquals(View.INVISIBLE, engines.getChildAt(0).findViewById(R.id.arf).getVisibility());
        assertEquals("Bing", SearchEngineRegistry.getSelected().getName());
        assertEquals("https://www.bing.com/search?q=", SearchEngineRegistry.getSelected().getSearchUrl());
        assertEquals("[search.history.setting.changed, search.engine.changed]", posted.toString());
        EventBus.unregister(listener);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void debugActionsReachTheDebugActivityWhichFinishesAtOnce() {
        Intent intent = new Intent("com.easy.cool.next.home.screen.debug.ACTION_GC")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(DebugActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(RuntimeEnvironment.getApplication(), DebugActivity.class.getName());
        assertTrue(Robolectric.buildActivity(DebugActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void searchHistoryKeepsTheSixNewestQueriesWithARepeatMovedToTheFront() throws Exception {
        for (String query : new String[] {"a", "b", "c", "d", "e", "f", "g", "b"}) {
            SearchHistoryDao.saveQuery(query);
            long end = System.currentTimeMillis() + 5000;
            while (!query.equals(newest()) && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // distinct lastQueryTime values keep the order
            Thread.sleep(2);
        }
        assertEquals("[b, g, f, e, d, c]", history());
    }

    private static String newest() {
        try (Cursor cursor = SearchHistoryDao.queryRecent()) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("content")) : null;
        }
    }

    private static String history() {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = SearchHistoryDao.queryRecent()) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("content")));
            }
        }
        return list.toString();
    }
}
