package com.easy.cool.next.home.screen.settings;

import android.content.Intent;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.BadgePackageFilter;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.TemperatureUnit;
import com.easy.cool.next.home.screen.badge.BadgeSettingsActivity;
import com.easy.cool.next.home.screen.settings.icon.IconSettingsActivity;
import com.easy.cool.next.home.screen.weather.WeatherSettingsActivity;
import com.firebase.ui.auth.AuthUI;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static void pick(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.a7p);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void desktopSettingsPickTheGridAndTheIconPackAndToggleTheDockLabels() {
        PreferenceStore.getInstance().putString("desktop_grid", "4x5");
        DesktopSettingsActivity activity = Robolectric.setupActivity(DesktopSettingsActivity.class);
        final List<String> posted = new ArrayList<>();
        EventListener listener = (key, data) -> posted.add(key);
        EventBus.register("desktop_grid_changed", listener);
        EventBus.register("hotseat_app_label_visibility_changed", listener);
        TextView grid = activity.findViewById(R.id.p4);
        assertEquals("4x5", grid.getText().toString());
        assertEquals("Launcher icons", ((TextView) activity.findViewById(R.id.p7)).getText().toString());

        // The grid dialog lists the sizes with the stored one checked; picking another sets the
        // desktop grid, keeps the old size, updates the summary and closes.
        activity.findViewById(R.id.p2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView sizes = dialog.findViewById(R.id.a7p);
        assertEquals(4, sizes.getAdapter().getCount());
        pick(dialog, 3);
        assertEquals("5x6", PreferenceStore.getInstance().getString("desktop_grid", ""));
        assertEquals(5, AppIconManager.getInstance().getScreenMetrics().columns);
        assertEquals(6, AppIconManager.getInstance().getScreenMetrics().rows);
        assertEquals(4, PreferenceStore.getInstance().getInt("desktop_grid_previous_columns", 0));
        assertEquals("5x6", grid.getText().toString());
        assertFalse(dialog.isShowing());

        // The icon pack dialog stores the choice and shows it.
        activity.findViewById(R.id.p5).performClick();
        pick(ShadowDialog.getLatestDialog(), 1);
        assertEquals(1, PreferenceStore.getInstance().getInt("icon_pack_choice", 0));
        assertEquals("System icons", ((TextView) activity.findViewById(R.id.p7)).getText().toString());

        // The dock label row flips its switch, which stores it and tells the desktop once.
        boolean labels = DeviceUtils2.isHotseatLabelVisible();
        activity.findViewById(R.id.p8).performClick();
        assertEquals(!labels, DeviceUtils2.isHotseatLabelVisible());
        assertEquals("[desktop_grid_changed, hotseat_app_label_visibility_changed]", posted.toString());
        EventBus.unregister(listener);
        AppIconManager.getInstance().getScreenMetrics().setDesktopGrid("4x5");
    }

    @Test
    public void desktopSettingsOpenIconSettingsAndAFailedSignInShowsItsToast() {
        DesktopSettingsActivity activity = Robolectric.setupActivity(DesktopSettingsActivity.class);
        activity.findViewById(R.id.p1).performClick();
        assertEquals(IconSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signed out, the account row asks the sign-in screen, which answers "not signed in".
        activity.findViewById(R.id.p_).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AuthUI.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iconSettingsApplyTheChosenSizeWhenTheScreenGoesAway() {
        ActivityController<IconSettingsActivity> controller = Robolectric.buildActivity(IconSettingsActivity.class).setup();
        IconSettingsActivity activity = controller.get();
        final List<String> posted = new ArrayList<>();
        EventListener listener = (key, data) -> posted.add(key);
        EventBus.register("icon_settings_changed", listener);

        activity.findViewById(R.id.icon_settings_icon_size).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 6, 6);
        assertEquals("Very large", ((TextView) activity.findViewById(R.id.icon_settings_icon_size_summary)).getText().toString());
        assertTrue(posted.isEmpty());

        controller.pause().stop();
        assertEquals(6, PreferenceStore.getInstance().getInt("icon.size.settings", 4));
        assertEquals("[icon_settings_changed]", posted.toString());
        EventBus.unregister(listener);
    }

    @Test
    public void badgeAndWeatherSettingsStoreTheirChoice() {
        BadgeSettingsActivity badges = Robolectric.setupActivity(BadgeSettingsActivity.class);
        SwitchCompat badgeSwitch = badges.findViewById(R.id.settings_switch);
        boolean enabled = BadgePackageFilter.isEnabled();
        assertEquals(enabled, badgeSwitch.isChecked());
        badges.findViewById(R.id.settings_switch_row).performClick();
        assertEquals(!enabled, BadgePackageFilter.isEnabled());

        TemperatureUnit.setFahrenheit(false);
        WeatherSettingsActivity weather = Robolectric.setupActivity(WeatherSettingsActivity.class);
        RadioGroup units = weather.findViewById(R.id.weather_unit_group);
        assertEquals(R.id.weather_unit_celsius, units.getCheckedRadioButtonId());
        units.check(R.id.weather_unit_fahrenheit);
        assertTrue(TemperatureUnit.isFahrenheit());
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
