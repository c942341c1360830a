package com.easy.cool.next.home.screen.settings;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameListActivity;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.search.theme.GamePromotionsScrollView;
import com.easy.cool.next.home.screen.AdStateTracker;
import com.easy.cool.next.home.screen.GameListItem;
import com.easy.cool.next.home.screen.GradientButtonViewHolder;
import com.easy.cool.next.home.screen.IntentUtils;
import com.easy.cool.next.home.screen.RecentGamesStore;
import com.easy.cool.next.home.screen.SearchGameItemView;
import com.easy.cool.next.home.screen.ViewEvent;
import android.app.Activity;
import android.app.Application;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    private static GradientDrawable gradient(TextView button) {
        return (GradientDrawable) ((RippleDrawable) button.getBackground()).getDrawable(0);
    }

    @Test
    public void searchGradientButtonsTakeTheColourPairOfTheirType() {
        FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView button = new TextView(row.getContext());
        button.setId(R.id.arb);
        row.addView(button);
        GradientButtonViewHolder holder = new GradientButtonViewHolder(row);

        holder.applyStyle(row.getContext(), 2);
        assertArrayEquals(new int[] {0xE69EB1CB, 0xE665799B}, gradient(button).getColors());
        assertEquals(Gravity.CENTER, button.getGravity());
        // 7 shares the pair of 2; an unlisted type is opaque white; a negative type has no colours
        holder.applyStyle(row.getContext(), 7);
        assertArrayEquals(new int[] {0xE69EB1CB, 0xE665799B}, gradient(button).getColors());
        holder.applyStyle(row.getContext(), 9);
        assertArrayEquals(new int[] {0xFFFFFFFF, 0xFFFFFFFF}, gradient(button).getColors());
        holder.applyStyle(row.getContext(), -1);
        assertNull(gradient(button).getColors());
    }

    @Test
    public void searchGamesRowLeavesOutTheTrackedGameAndKeepsFourteen() {
        List<Game> saved = Game.getGames();
        List<Game> games = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            games.add(new Game("g" + i, "Game " + i, "Puzzle", "", "com.example.g" + i, "", "", ""));
        }
        Game.setGames(games);
        PreferenceStore.getInstance().putString("ad_state_current_key", "g3");
        try {
            GameListItem row = new GameListItem();
            assertEquals(14, row.games.size());
            for (Game game : row.games) {
                assertFalse(game.getId().equals("g3"));
            }
            Game.setGames(games.subList(0, 5));
            assertEquals(4, new GameListItem().games.size());
        } finally {
            AdStateTracker.reset();
            Game.setGames(saved);
        }
    }

    @Test
    public void searchGameCardPlaysTheGameAndMarksItOpenedFromSearch() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.puzzle", "com.example.puzzle.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        Game game = new Game("p1", "Puzzle", "Puzzle", "", "com.example.puzzle", "", "", "");
        List<Game> saved = Game.getGames();
        Game.setGames(new ArrayList<>(java.util.Collections.singletonList(game)));
        try {
            SearchGameItemView card = new SearchGameItemView(Robolectric.setupActivity(Activity.class));
            card.bind(new ViewEvent(6, game));
            assertEquals("Puzzle", ((TextView) card.findViewById(R.id.name_text)).getText().toString());

            card.findViewById(R.id.play_btn).performClick();
            assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
            PreferenceStore prefs = PreferenceStore.getNamed(".search.prefs");
            assertTrue(prefs.getBoolean("gameIsOpenFromSearch", false));
            assertFalse(prefs.getBoolean("isBackGameClicked", true));
            assertEquals("p1", RecentGamesStore.getRecentGames().get(0).getId());
        } finally {
            Game.setGames(saved);
        }
    }

    @Test
    public void searchContactHelpersStartOnlyWhatAnAppAnswersAndTellQueriesFromUrls() {
        Application app = RuntimeEnvironment.getApplication();
        Activity search = Robolectric.setupActivity(Activity.class);
        IntentUtils.dial(search, "5551234");
        assertNull(shadowOf(search).getNextStartedActivity());

        ComponentName dialer = new ComponentName("com.example.dialer", "com.example.dialer.Dial");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("tel");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialer, filter);
        IntentUtils.dial(search, "5551234");
        Intent dial = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5551234"), dial.getData());

        assertTrue(IntentUtils.isPlainQuery("ab"));
        assertFalse(IntentUtils.isPlainQuery("a"));
        assertFalse(IntentUtils.isPlainQuery("\"example.com\""));
        assertEquals("a\nbA\\", IntentUtils.unescapeJava("a\\nb\\u0041\\\\"));
    }

    @Test
    public void searchGameStripAddsACardPerGameThenAMoreCardThatOpensTheGameList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherExtension.class, home).setup().get();
        GamePromotionsScrollView strip = new GamePromotionsScrollView(launcher, null);
        LinearLayout cards = new LinearLayout(launcher);
        strip.addView(cards);
        // as inflating the search row would
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(strip);

        Game chess = new Game("c1", "Chess", "Board", "", "com.example.chess", "", "", "");
        Game golf = new Game("g1", "Golf", "Sport", "", "com.example.golf", "", "", "");
        strip.setGames(Arrays.asList(chess, golf));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cards.getChildCount());
        assertEquals("Golf", ((TextView) cards.getChildAt(1).findViewById(R.id.name_text)).getText().toString());
        // the more card follows 300 ms after the last game; a later list is ignored
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        strip.setGames(Collections.singletonList(chess));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, cards.getChildCount());

        PreferenceStore.getNamed(".search.prefs").putBoolean("gameIsOpenFromSearch", false);
        cards.getChildAt(2).performClick();
        assertEquals(GameListActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceStore.getNamed(".search.prefs").getBoolean("gameIsOpenFromSearch", false));
    }
}
