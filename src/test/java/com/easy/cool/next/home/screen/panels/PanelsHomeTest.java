package com.easy.cool.next.home.screen.panels;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.easy.cool.next.home.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The panels the home activity opens: the magic-finger picker and the minus-one page's cards.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelsHomeTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends View> T findFirst(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static com.easy.cool.next.home.screen.LauncherActivity startLauncher() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app().getPackageName());
        com.easy.cool.next.home.screen.LauncherActivity launcher = Robolectric.buildActivity(
                com.easy.cool.next.home.screen.desktop.LauncherExtension.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    @Test
    public void magicFingerIconOpensThePickerWhichAppliesADownloadedEffectAndMarksAFailedOne() throws Exception {
        // "Star" is on the phone already (a 1x1 GIF); "Heart" has to come from the server, which
        // does not answer here.
        java.io.File star = new java.io.File(com.easy.cool.next.home.screen.MagicFingerStore.getFilePath(app(), "star"));
        star.getParentFile().mkdirs();
        java.nio.file.Files.write(star.toPath(), android.util.Base64.decode(
                "R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", android.util.Base64.DEFAULT));
        com.easy.cool.next.home.screen.LauncherActivity launcher = startLauncher();
        com.easy.cool.next.home.screen.FeatureItemInfo feature = new com.easy.cool.next.home.screen.FeatureItemInfo();
        feature.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_MAGIC_FINGER");
        feature.featureKey = "magic_finger";
        View icon = new View(launcher);
        icon.setTag(feature);
        ((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).addView(icon);
        launcher.onClick(icon);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        com.easy.cool.next.home.screen.desktop.MenuContentMagicFinger picker =
                findFirst(launcher.getMenuPanel(), com.easy.cool.next.home.screen.desktop.MenuContentMagicFinger.class);
        assertNotNull(picker);
        View starIcon = findIcon(picker, "Star");
        View heartIcon = findIcon(picker, "Heart");
        waitFor(() -> Boolean.TRUE.equals(starIcon.getTag(R.id.ao)) && Boolean.FALSE.equals(heartIcon.getTag(R.id.ao)));

        starIcon.performClick();
        assertEquals("star", com.easy.cool.next.home.screen.MagicFingerStore.getSelected());
        assertNotNull(launcher.findViewById(android.R.id.content).findViewWithTag("magic_finger_layer"));
    }

    /** The effect icon of the picker that carries that effect name. */
    private static View findIcon(View root, String name) {
        if (name.equals(root.getTag(R.id.an))) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIcon(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Weather now: rain, 10°C (50°F), as the weather server sends it. */
    private static com.easy.cool.next.home.screen.WeatherData rain() throws Exception {
        return new com.easy.cool.next.home.screen.WeatherData(new org.json.JSONObject("{"
                + "\"current_observation\":{\"icon\":\"rain\",\"temp_f\":50,\"temp_c\":10,\"display_location\":{\"city\":\"Springfield\"}},"
                + "\"forecast\":{\"simpleforecast\":{\"forecastday\":["
                + "{\"icon\":\"rain\",\"low\":{\"celsius\":6,\"fahrenheit\":43},\"high\":{\"celsius\":11,\"fahrenheit\":52},\"date\":{\"weekday\":\"Monday\"}}]}},"
                + "\"hourly_forecast\":[]}"));
    }

    /** The desktop opens the moment panel (as the search-bar tip does); its date and weather header. */
    private static com.easy.cool.next.home.screen.moment.view.MomentWeatherView openMoment(
            com.easy.cool.next.home.screen.LauncherActivity launcher) {
        launcher.showMomentLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return findFirst(launcher.findViewById(R.id.ad1), com.easy.cool.next.home.screen.moment.view.MomentWeatherView.class);
    }

    private static String text(View header, int id) {
        return ((android.widget.TextView) header.findViewById(id)).getText().toString();
    }

    private static int iconRes(View header) {
        return shadowOf(((android.widget.ImageView) header.findViewById(R.id.awo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void momentPanelShowsTodayAndTheStoredWeather() throws Exception {
        com.easy.cool.next.home.screen.PreferenceStore.getInstance().putString("weather.display.unit", "C");
        com.easy.cool.next.home.screen.WeatherManager.getInstance().onWeatherResult(true, rain());
        View header = openMoment(startLauncher());
        assertEquals(new java.text.SimpleDateFormat("EEEE, MMM dd", java.util.Locale.getDefault()).format(new java.util.Date()),
                text(header, R.id.awp));
        assertEquals("10°C " + app().getString(R.string.weather_rain), text(header, R.id.awn));
        assertEquals(R.drawable.weather_icon_rain, iconRes(header));
    }

    @Test
    public void momentPanelDateOpensTheFirstInstalledCalendarOfTheConfig() {
        // Of the config's calendars only the second is on the phone.
        android.content.ComponentName calendar = new android.content.ComponentName("com.android.calendar", "com.android.calendar.AllInOne");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(calendar);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(calendar, filter);
        View header = openMoment(startLauncher());
        header.findViewById(R.id.awp).performClick();
        assertEquals(calendar, shadowOf(app()).getNextStartedActivity().getComponent());
    }

    @Test
    public void momentPanelWeatherOpensTheWeatherScreen() {
        View header = openMoment(startLauncher());
        header.findViewById(R.id.awn).performClick();
        assertEquals(com.easy.cool.next.home.screen.weather.WeatherActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void momentPanelFollowsNewWeatherAndTheUnitSetting() throws Exception {
        // A fresh process has no weather yet (an earlier test's may have had some).
        org.robolectric.util.ReflectionHelpers.setField(com.easy.cool.next.home.screen.WeatherManager.getInstance(), "weatherData", null);
        com.easy.cool.next.home.screen.PreferenceStore.getInstance().putString("weather.display.unit", "C");
        View header = openMoment(startLauncher());
        assertEquals("", text(header, R.id.awn));
        assertEquals(R.drawable.weather_icon_unknown, iconRes(header));

        com.easy.cool.next.home.screen.WeatherManager.getInstance().onWeatherResult(true, rain());
        assertEquals("10°C " + app().getString(R.string.weather_rain), text(header, R.id.awn));
        assertEquals(R.drawable.weather_icon_rain, iconRes(header));

        Robolectric.setupActivity(com.easy.cool.next.home.screen.weather.WeatherSettingsActivity.class)
                .findViewById(R.id.weather_unit_fahrenheit).performClick();
        assertEquals("50°F " + app().getString(R.string.weather_rain), text(header, R.id.awn));
    }

    @Test
    public void phoneUsageCardAsksForUsageAccessThenShowsTheDay() {
        com.easy.cool.next.home.screen.LauncherActivity launcher = startLauncher();
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app().getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        View page = android.view.LayoutInflater.from(launcher).inflate(R.layout.l_, null);
        com.easy.cool.next.home.screen.desktop.minusone.card.MinusOnePhoneUsageView card =
                findFirst(page, com.easy.cool.next.home.screen.desktop.minusone.card.MinusOnePhoneUsageView.class);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ak6).getVisibility());

        card.findViewById(R.id.ak7).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(launcher).getNextStartedActivity().getAction());

        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(),
                app().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        card.refresh();
        assertEquals(View.GONE, card.findViewById(R.id.ak6).getVisibility());
        // Nothing was used today on this phone: the empty state.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ak5).getVisibility());
    }
}
