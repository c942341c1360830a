package com.easy.cool.next.home.screen.panels;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameListActivity;
import com.easy.cool.next.home.screen.DeviceFeatures;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WeatherData;
import com.easy.cool.next.home.screen.WeatherManager;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.minusone.card.MinusOnePopularGamesView;
import com.easy.cool.next.home.screen.desktop.minusone.card.MinusOneWeatherView;
import com.easy.cool.next.home.screen.desktop.quicksettings.AirplaneModeSettingsItemView;
import com.easy.cool.next.home.screen.desktop.quicksettings.AutoBrightnessSettingsItemView;
import com.easy.cool.next.home.screen.desktop.quicksettings.BluetoothSettingsItemView;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageSettingsActivity;
import com.easy.cool.next.home.screen.moment.chimes.MomentLayout;
import com.easy.cool.next.home.screen.moment.view.MomentRecyclerView;
import com.easy.cool.next.home.screen.notification.SettingsFeatureActivity;
import com.easy.cool.next.home.screen.weather.WeatherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The panel jobs the other panel tests leave out, each run as the phone runs it: the remaining
 * quick-settings tiles, the minus-one games and weather cards, the call tracker behind the
 * manifest's phone-state receiver and the moment panel of the desktop.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private LauncherActivity startLauncher() {
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /** The minus-one page as the desktop inflates it. */
    private static View minusOnePage(LauncherActivity launcher) {
        return LayoutInflater.from(launcher).inflate(R.layout.l_, null);
    }

    @Test
    public void bluetoothBrightnessAndAirplaneTiles() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_LIGHT));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.disable();
        SettingsFeatureActivity activity = Robolectric.setupActivity(SettingsFeatureActivity.class);
        View panel = activity.findViewById(R.id.h5);

        BluetoothSettingsItemView bluetooth = findFirst(panel, BluetoothSettingsItemView.class);
        bluetooth.performClick();
        assertTrue(adapter.isEnabled());
        bluetooth.performClick();
        assertFalse(adapter.isEnabled());
        bluetooth.performLongClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        AutoBrightnessSettingsItemView brightness = findFirst(panel, AutoBrightnessSettingsItemView.class);
        brightness.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        brightness.performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Airplane mode cannot be switched by an app: the tap opens its settings page.
        findFirst(panel, AirplaneModeSettingsItemView.class).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void gamesCardShowsThreeGamesAndOpensThem() {
        Game.setGames(Arrays.asList(
                new Game("1", "Alpha", "", "a", "com.example.alpha", "http://127.0.0.1/a.png", null, null),
                new Game("2", "Beta", "", "b", "com.example.beta", "http://127.0.0.1/b.png", null, null),
                new Game("3", "Gamma", "", "c", "com.example.gamma", "http://127.0.0.1/c.png", null, null),
                new Game("4", "Delta", "", "d", "com.example.delta", "http://127.0.0.1/d.png", null, null)));
        for (String pkg : new String[]{"alpha", "beta", "gamma", "delta"}) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example." + pkg);
            ComponentName component = new ComponentName("com.example." + pkg, "com.example." + pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        PreferenceStore.getInstance().putLong("minus_one_game_card_last_update_time", 0L);
        LauncherActivity launcher = startLauncher();
        MinusOnePopularGamesView card = findFirst(minusOnePage(launcher), MinusOnePopularGamesView.class);
        ViewGroup rows = card.findViewById(R.id.akd);
        assertEquals(3, rows.getChildCount());

        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.akf)).getText().toString();
        rows.getChildAt(0).performClick();
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull(game);
        assertEquals("com.example." + title.toLowerCase(java.util.Locale.US), game.getComponent().getPackageName());

        card.findViewById(R.id.akc).performClick();
        assertEquals(GameListActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weatherCardShowsTheDayAndOpensTheWeatherScreen() throws Exception {
        WeatherManager.getInstance().onWeatherResult(true, new WeatherData(new JSONObject("{"
                + "\"current_observation\":{\"icon\":\"rain\",\"temp_f\":50,\"temp_c\":10,\"display_location\":{\"city\":\"Springfield\"}},"
                + "\"forecast\":{\"simpleforecast\":{\"forecastday\":["
                + "{\"icon\":\"rain\",\"low\":{\"celsius\":6,\"fahrenheit\":43},\"high\":{\"celsius\":11,\"fahrenheit\":52},\"date\":{\"weekday\":\"Monday\"}}]}},"
                + "\"hourly_forecast\":[]}")));
        LauncherActivity launcher = startLauncher();
        MinusOneWeatherView card = findFirst(minusOnePage(launcher), MinusOneWeatherView.class);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ako).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.akn).getVisibility());
        String temperature = ((TextView) card.findViewById(R.id.akq)).getText().toString();
        assertTrue(temperature, temperature.equals("10°C") || temperature.equals("50°F"));

        card.findViewById(R.id.ako).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneStateBroadcastStartsTheCallLog() throws Exception {
        DeviceFeatures.setMinusOneEnabled(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        app.deleteDatabase("contacts_calls.db");
        // A new process listens to nothing yet (an earlier test's app may have started listening).
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.easy.cool.next.home.screen.desktop.minusone.contacts.ContactsReceiver.PhoneListener.class,
                "isListening", false);
        // A call rings: the system tells the manifest's receiver, which starts listening and hears
        // the phone's current state first.
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "5550100");
        waitFor(() -> {
            if (!app.getDatabasePath("contacts_calls.db").exists()) {
                return false;
            }
            SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("contacts_calls.db").getPath(), null,
                    SQLiteDatabase.OPEN_READONLY);
            // A call that rang first counts as incoming (type 0).
            try (Cursor c = db.rawQuery("SELECT type FROM calls", null)) {
                return c.getCount() == 1 && c.moveToFirst() && c.getInt(0) == 0;
            } catch (android.database.sqlite.SQLiteException tableNotYetMade) {
                return false;
            } finally {
                db.close();
            }
        });
    }

    @Test
    public void momentPanelOpensOverTheDesktop() {
        LauncherActivity launcher = startLauncher();
        MomentLayout moment = launcher.findViewById(R.id.ad1);
        assertNotNull(moment);
        PreferenceStore hints = PreferenceStore.getNamed(app, com.easy.cool.next.home.screen.PrefNames.MOMENT);
        int shown = hints.getInt("moment_shown_counts", 0);
        launcher.showMomentLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(launcher.isMomentState());
        assertTrue(PreferenceStore.getInstance().getBoolean("moment_opened", false));
        assertEquals(shown + 1, hints.getInt("moment_shown_counts", 0));
        assertNotNull(findFirst(moment, MomentRecyclerView.class));
    }

    @Test
    public void desktopSettingsIconOpensTheQuickSettingsPanelInPlace() {
        LauncherActivity launcher = startLauncher();
        com.easy.cool.next.home.screen.FeatureItemInfo feature = new com.easy.cool.next.home.screen.FeatureItemInfo();
        feature.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_SETTINGS");
        feature.featureKey = "settings";
        View icon = new View(launcher);
        icon.setTag(feature);
        launcher.getDragLayer().addView(icon);
        launcher.onClick(icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(launcher.isSettingsState());
        SettingsFeatureView panel = findFirst(launcher.getWindow().getDecorView(), SettingsFeatureView.class);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNotNull(findFirst(panel, BluetoothSettingsItemView.class));
    }

    @Test
    public void minusOneSettingsFromLauncherSettingsHideTheCardAndTheSwitchRemovesThePage() {
        LauncherActivity launcher = startLauncher();
        View weather = launcher.findViewById(R.id.minus_one_card_weather);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertTrue(launcher.getWorkspace().hasCustomContent());

        Intent open = new Intent(app, MinusOnePageSettingsActivity.class);
        org.robolectric.android.controller.ActivityController<MinusOnePageSettingsActivity> first =
                Robolectric.buildActivity(MinusOnePageSettingsActivity.class, open);
        MinusOnePageSettingsActivity settings = first.setup().get();
        android.support.v7.widget.RecyclerView enabled = settings.findViewById(R.id.sw);
        enabled.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        enabled.layout(0, 0, 1080, enabled.getMeasuredHeight());
        for (int i = 0; i < enabled.getChildCount(); i++) {
            View row = enabled.getChildAt(i);
            if (app.getString(R.string.a33).equals(((TextView) row.findViewById(R.id.bl)).getText().toString())) {
                row.findViewById(R.id.sz).performClick();
                break;
            }
        }
        // Opened from the launcher settings, the page follows once the screen is left.
        assertEquals(View.VISIBLE, weather.getVisibility());
        first.pause().stop();
        assertEquals(View.GONE, weather.getVisibility());

        org.robolectric.android.controller.ActivityController<MinusOnePageSettingsActivity> second =
                Robolectric.buildActivity(MinusOnePageSettingsActivity.class, open);
        second.setup().get().findViewById(R.id.ss).performClick();
        second.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launcher.getWorkspace().hasCustomContent());
    }

    /**
     * Swiped to, the minus-one page shows the wallpaper card with the config's sixth wallpaper (a
     * live one, its picture served on this machine); a tap sets it as the phone's wallpaper, and
     * the minus-one settings' switch hides the card.
     */
    @Test
    public void wallpaperCardShowsTheConfigsWallpaperAppliesItOnTapAndTheSettingHidesIt() throws Exception {
        try (com.easy.cool.next.home.screen.LocalWallpapers served = new com.easy.cool.next.home.screen.LocalWallpapers()) {
            LauncherActivity launcher = startLauncher();
            View card = launcher.findViewById(R.id.minus_one_card_wallpaper);
            android.widget.ImageView cover = card.findViewById(R.id.akj);
            View root = launcher.getWindow().getDecorView();
            Runnable settle = () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                        android.graphics.Bitmap.Config.ARGB_8888)));
            };
            // The finger goes to the first desktop page and on to the minus-one page, until the
            // card shows its picture.
            waitFor(() -> {
                launcher.getWorkspace().snapToPage(1);
                settle.run();
                launcher.getWorkspace().snapToPage(0);
                settle.run();
                return card.isShown() && cover.getDrawable() instanceof android.graphics.drawable.BitmapDrawable;
            });
            android.app.WallpaperManager wallpapers = android.app.WallpaperManager.getInstance(app);
            assertEquals(null, shadowOf(wallpapers).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
            card.performClick();
            waitFor(() -> shadowOf(wallpapers).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM) != null);
            assertEquals(1, shadowOf(wallpapers).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM).getWidth());

            org.robolectric.android.controller.ActivityController<MinusOnePageSettingsActivity> settings =
                    Robolectric.buildActivity(MinusOnePageSettingsActivity.class, new Intent(app, MinusOnePageSettingsActivity.class)).setup();
            android.support.v7.widget.RecyclerView enabled = settings.get().findViewById(R.id.sw);
            enabled.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
            enabled.layout(0, 0, 1080, enabled.getMeasuredHeight());
            for (int i = 0; i < enabled.getChildCount(); i++) {
                View row = enabled.getChildAt(i);
                if (app.getString(R.string.ba7).equals(((TextView) row.findViewById(R.id.bl)).getText().toString())) {
                    row.findViewById(R.id.sz).performClick();
                }
            }
            settings.pause().stop();
            assertEquals(View.GONE, card.getVisibility());
        }
    }

    @Test
    public void phoneUsageCardOfTheDesktopOpensTheDetailScreen() {
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.maps";
        info.activityInfo.name = "com.example.maps.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.maps"), info);
        long now = System.currentTimeMillis();
        shadowOf((android.app.usage.UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                android.app.usage.UsageStatsManager.INTERVAL_BEST,
                org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.maps")
                        .setFirstTimeStamp(now - 1000).setLastTimeStamp(now - 500).setTotalTimeInForeground(5400000L).build());
        LauncherActivity launcher = startLauncher();
        com.easy.cool.next.home.screen.desktop.minusone.card.MinusOnePhoneUsageView card =
                launcher.findViewById(R.id.minus_one_card_phone_usage);
        card.refresh();
        View usage = card.findViewById(R.id.ajt);
        assertEquals(View.VISIBLE, usage.getVisibility());
        assertEquals("com.example.maps", ((TextView) card.findViewById(R.id.ajw)).getText().toString());
        usage.performClick();
        assertEquals(com.easy.cool.next.home.screen.desktop.minusone.MinusOnePhoneUsageActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
