package com.easy.cool.next.home.screen.panels;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easy.cool.next.home.screen.ConfettiItem;
import com.easy.cool.next.home.screen.ContactInfo;
import com.easy.cool.next.home.screen.CurrentCondition;
import com.easy.cool.next.home.screen.ForecastDay;
import com.easy.cool.next.home.screen.Note;
import com.easy.cool.next.home.screen.NoteStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WeatherData;
import com.easy.cool.next.home.screen.desktop.magicfinger.ConfettiView;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOneSettingTip;
import com.easy.cool.next.home.screen.desktop.minusone.contacts.ContactsView;
import com.easy.cool.next.home.screen.desktop.minusone.notebook.NotebookActivity;
import com.easy.cool.next.home.screen.desktop.minusone.notebook.NotebookEditorActivity;
import com.easy.cool.next.home.screen.desktop.quicksettings.AutoRotateSettingsItemView;
import com.easy.cool.next.home.screen.desktop.quicksettings.FlashlightSettingsItemView;
import com.easy.cool.next.home.screen.desktop.quicksettings.MobileDataSettingsItemView;
import com.easy.cool.next.home.screen.moment.chimes.CircleView;
import com.easy.cool.next.home.screen.notification.SettingsFeatureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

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

    @Test
    public void quickSettingsScreenTogglesAutoRotateAndClosesWhenLeft() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        ActivityController<SettingsFeatureActivity> controller = Robolectric.buildActivity(SettingsFeatureActivity.class).setup();
        View panel = controller.get().findViewById(R.id.h5);
        AutoRotateSettingsItemView rotate = findFirst(panel, AutoRotateSettingsItemView.class);

        // The app may write system settings here: each tap flips the stored rotation setting.
        assertTrue(Settings.System.canWrite(app));
        rotate.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        rotate.performClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        // Leaving the screen closes it.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void flashlightTileSwitchesTheTorchAndMobileDataTileTheData() {
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", characteristics);

        SettingsFeatureActivity activity = Robolectric.setupActivity(SettingsFeatureActivity.class);
        View panel = activity.findViewById(R.id.h5);
        FlashlightSettingsItemView flashlight = findFirst(panel, FlashlightSettingsItemView.class);
        flashlight.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        flashlight.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // A tap switches mobile data; a long press opens the network settings.
        MobileDataSettingsItemView mobileData = findFirst(panel, MobileDataSettingsItemView.class);
        boolean dataOn = com.easy.cool.next.home.screen.DefaultLauncherChecker.isMobileDataEnabled(app);
        mobileData.performClick();
        assertEquals(!dataOn, com.easy.cool.next.home.screen.DefaultLauncherChecker.isMobileDataEnabled(app));
        mobileData.performLongClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, started.getAction());
    }

    @Test
    public void notebookSavesEditsOnStopListsThemAndDeletesTheSelection() throws Exception {
        NoteStore store = new NoteStore(RuntimeEnvironment.getApplication());

        // A new note is written when the editor stops after an edit.
        ActivityController<NotebookEditorActivity> editor = Robolectric.buildActivity(NotebookEditorActivity.class).setup();
        ((EditText) editor.get().findViewById(R.id.al8)).setText("Buy milk");
        editor.pause().stop();
        waitFor(() -> store.getAllNotes().size() == 1);
        Note saved = store.getAllNotes().get(0);
        assertEquals("Buy milk", saved.getContent());

        // Opening it by id and saving through the menu updates the same note.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NotebookEditorActivity.class).putExtra("NoteId", saved.getId());
        ActivityController<NotebookEditorActivity> again = Robolectric.buildActivity(NotebookEditorActivity.class, open).setup();
        EditText text = again.get().findViewById(R.id.al8);
        waitFor(() -> "Buy milk".equals(text.getText().toString()));
        text.setText("Buy milk and eggs");
        again.get().onOptionsItemSelected(new RoboMenuItem(R.id.ay5));
        assertTrue(again.get().isFinishing());
        List<Note> notes = store.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("Buy milk and eggs", notes.get(0).getContent());

        // The list shows it; long press selects, a tap checks it, delete asks and removes it.
        NotebookActivity list = Robolectric.setupActivity(NotebookActivity.class);
        ListView listView = list.findViewById(R.id.alb);
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> listView.getAdapter().getCount() == 1);
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        View row = listView.getChildAt(0);
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        assertEquals(View.GONE, list.findViewById(R.id.alc).getVisibility());
        assertTrue(listView.performItemClick(row, 0, 0));
        View delete = list.findViewById(R.id.ald);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> store.getAllNotes().isEmpty());
    }

    @Test
    public void weatherResponseIsParsedWithImplausibleValuesDropped() throws Exception {
        JSONObject data = new JSONObject("{"
                + "\"current_observation\":{\"weather\":\"Clear\",\"icon\":\"nt_clear\",\"temp_f\":68,\"temp_c\":20,"
                + "\"wind_dir\":\"NNE\",\"wind_kph\":12.5,\"wind_mph\":7.8,\"relative_humidity\":\"65%\","
                + "\"display_location\":{\"city\":\"Springfield\"}},"
                + "\"sun_phase\":{\"sunrise\":{\"hour\":6,\"minute\":75},\"sunset\":{\"hour\":19,\"minute\":30}},"
                + "\"forecast\":{\"simpleforecast\":{\"forecastday\":["
                + "{\"icon\":\"\",\"conditions\":\"Light Rain\",\"low\":{\"celsius\":12,\"fahrenheit\":54},\"high\":{\"celsius\":8,\"fahrenheit\":75},"
                + "\"date\":{\"month\":13,\"day\":2,\"weekday\":\"Tuesday\"}}]}},"
                + "\"hourly_forecast\":[{\"temp\":{\"english\":\"77\",\"metric\":\"25\"},\"icon\":\"cloudy\"}]}");
        WeatherData weather = new WeatherData(data);
        CurrentCondition now = weather.getCurrentCondition();
        // The first hour is 5 degrees off the observation: its temperature wins, the known icon stays.
        assertEquals(25, now.getTempC());
        assertEquals(77, now.getTempF());
        assertEquals(WeatherData.WeatherIcon.SUNNY, now.getIcon());
        assertEquals(65.0, now.getHumidity(), 0.001);
        assertEquals(WeatherData.WindDirection.NNE, now.getWindDirection());
        // A sunrise minute of 75 drops the whole sunrise, the sunset stays.
        assertEquals(WeatherData.DEFAULT_VALUE, now.getSunriseHour());
        assertEquals(19, now.getSunsetHour());
        assertEquals("Springfield", now.getCityName());

        ForecastDay day = weather.getForecastDays().get(0);
        assertEquals(WeatherData.WeatherIcon.RAIN, day.getIcon());
        // A low above the high drops both ends of that unit only.
        assertEquals(WeatherData.DEFAULT_VALUE, day.getLowTempC());
        assertEquals(WeatherData.DEFAULT_VALUE, day.getHighTempC());
        assertEquals(54, day.getLowTempF());
        assertEquals("Tuesday", day.getWeekday());

        try {
            new WeatherData(new JSONObject("{\"current_observation\":{}}"));
            throw new AssertionError("no forecast must not parse");
        } catch (WeatherData.WeatherParseException expected) {
        }
    }

    @Test
    public void minusOneTurnedOffTipClosesFromEitherButton() {
        MinusOneSettingTip tip = Robolectric.setupActivity(MinusOneSettingTip.class);
        tip.findViewById(R.id.qd).performClick();
        assertTrue(tip.isFinishing());
        MinusOneSettingTip again = Robolectric.setupActivity(MinusOneSettingTip.class);
        again.findViewById(R.id.qe).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void phoneUsageDetailListsTodaysAppsMostUsedFirst() {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        android.app.usage.UsageStatsManager usm = (android.app.usage.UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        String[][] apps = {{"com.example.chat", "1500000"}, {"com.example.maps", "5400000"}, {"com.example.nolauncher", "900000"}};
        for (String[] a : apps) {
            if (!a[0].endsWith("nolauncher")) {
                android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
                info.activityInfo = new android.content.pm.ActivityInfo();
                info.activityInfo.packageName = a[0];
                info.activityInfo.name = a[0] + ".Main";
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(a[0]), info);
            }
            shadowOf(usm).addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST,
                    org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(a[0])
                            .setFirstTimeStamp(now - 1000).setLastTimeStamp(now - 500)
                            .setTotalTimeInForeground(Long.parseLong(a[1])).build());
        }

        com.easy.cool.next.home.screen.desktop.minusone.MinusOnePhoneUsageActivity activity =
                Robolectric.setupActivity(com.easy.cool.next.home.screen.desktop.minusone.MinusOnePhoneUsageActivity.class);
        // 90 + 25 minutes; the app without a launcher entry does not count.
        assertEquals("1h 55min", ((android.widget.TextView) activity.findViewById(R.id.sn)).getText().toString());
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.so);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals("com.example.maps", ((android.widget.TextView) first.findViewById(R.id.ak9)).getText().toString());
        assertEquals("1h 30m", ((android.widget.TextView) first.findViewById(R.id.aka)).getText().toString());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    @Test
    public void minusOneSettingsMoveACardOffAndTheSwitchOffShowsTheTip() {
        Intent fromPage = new Intent(RuntimeEnvironment.getApplication(),
                com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageSettingsActivity.class).putExtra("extra_from", "minus_one");
        com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageSettingsActivity activity = Robolectric
                .buildActivity(com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageSettingsActivity.class, fromPage).setup().get();
        android.support.v7.widget.RecyclerView enabled = activity.findViewById(R.id.sw);
        android.support.v7.widget.RecyclerView disabled = activity.findViewById(R.id.sy);
        int enabledCount = enabled.getAdapter().getItemCount();
        assertTrue(enabledCount > 0);
        assertTrue(com.easy.cool.next.home.screen.DeviceFeatures.isWeatherEnabled());

        // Turning the weather card off moves it to the other list and stores it.
        layOut(enabled);
        View weatherRow = null;
        for (int i = 0; i < enabled.getChildCount(); i++) {
            View row = enabled.getChildAt(i);
            if (app().getString(R.string.a33).equals(((android.widget.TextView) row.findViewById(R.id.bl)).getText().toString())) {
                weatherRow = row;
            }
        }
        weatherRow.findViewById(R.id.sz).performClick();
        assertEquals(enabledCount - 1, enabled.getAdapter().getItemCount());
        assertEquals(1, disabled.getAdapter().getItemCount());
        assertFalse(com.easy.cool.next.home.screen.DeviceFeatures.isWeatherEnabled());

        // The master switch off, from the page itself, stores it and shows the "turned off" tip.
        activity.findViewById(R.id.ss).performClick();
        assertFalse(com.easy.cool.next.home.screen.DeviceFeatures.isMinusOneEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.su).getVisibility());
        assertEquals(MinusOneSettingTip.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void weatherScreenShowsTheLatestResultAndMarksTheDetailVisited() throws Exception {
        com.easy.cool.next.home.screen.WeatherManager manager = com.easy.cool.next.home.screen.WeatherManager.getInstance();
        manager.onWeatherResult(false, null);
        com.easy.cool.next.home.screen.weather.WeatherActivity empty = Robolectric.setupActivity(com.easy.cool.next.home.screen.weather.WeatherActivity.class);
        boolean hadData = manager.hasData();
        if (!hadData) {
            assertEquals(View.VISIBLE, empty.findViewById(R.id.weather_empty).getVisibility());
        }

        WeatherData data = new WeatherData(new JSONObject("{"
                + "\"current_observation\":{\"icon\":\"rain\",\"temp_f\":50,\"temp_c\":10,\"display_location\":{\"city\":\"Springfield\"}},"
                + "\"forecast\":{\"simpleforecast\":{\"forecastday\":["
                + "{\"icon\":\"rain\",\"low\":{\"celsius\":6,\"fahrenheit\":43},\"high\":{\"celsius\":11,\"fahrenheit\":52},\"date\":{\"weekday\":\"Monday\"}},"
                + "{\"icon\":\"clear\",\"low\":{\"celsius\":4,\"fahrenheit\":39},\"high\":{\"celsius\":14,\"fahrenheit\":57},\"date\":{\"weekday\":\"Tuesday\"}}]}},"
                + "\"hourly_forecast\":[{\"temp\":{\"english\":\"50\",\"metric\":\"10\"}},{\"temp\":{\"english\":\"52\",\"metric\":\"11\"}}]}"));
        // A failed query keeps what there was; a good one replaces it and the open screen follows.
        manager.onWeatherResult(true, data);
        manager.onWeatherResult(false, null);
        assertTrue(manager.hasData());
        assertEquals("Springfield", ((android.widget.TextView) empty.findViewById(R.id.weather_city)).getText().toString());
        android.view.ViewGroup days = empty.findViewById(R.id.weather_daily);
        assertEquals(2, days.getChildCount());
        assertEquals(app().getString(R.string.a34), ((android.widget.TextView) days.getChildAt(0).findViewById(R.id.daily_forecast_day)).getText().toString());
        assertEquals("Tuesday", ((android.widget.TextView) days.getChildAt(1).findViewById(R.id.daily_forecast_day)).getText().toString());
        assertEquals(app().getString(R.string.weather_rain), ((android.widget.TextView) empty.findViewById(R.id.weather_condition)).getText().toString());
        assertTrue(com.easy.cool.next.home.screen.PreferenceStore.getInstance().getBoolean("weather.detail.visited", false));
    }

    /** A 50px square piece that follows the finger. */
    private static class Piece implements ConfettiItem {
        final android.graphics.RectF bounds;
        int released;

        Piece(float left, float top) {
            bounds = new android.graphics.RectF(left, top, left + 50, top + 50);
        }

        @Override
        public void draw(android.graphics.Canvas canvas) {
        }

        @Override
        public boolean hit(android.view.MotionEvent event) {
            return bounds.contains(event.getX(), event.getY());
        }

        @Override
        public void move(android.view.MotionEvent event) {
            bounds.offsetTo(event.getX(), event.getY());
        }

        @Override
        public void release(android.view.MotionEvent event) {
            released++;
        }
    }

    private static android.view.MotionEvent touch(int action, float x, float y) {
        return android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void confettiPieceUnderTheFingerIsDraggedAndTheOverlayLeavesAfterDismiss() {
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        android.widget.FrameLayout root = new android.widget.FrameLayout(activity);
        activity.setContentView(root);
        ConfettiView confetti = ConfettiView.create(activity);
        Piece first = new Piece(0, 0);
        Piece second = new Piece(100, 100);
        confetti.setItems(java.util.Arrays.<ConfettiItem>asList(first, second));
        root.addView(confetti);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Touch off: nothing is taken; touch on: the piece hit follows the finger until let go.
        assertFalse(confetti.onTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 120, 120)));
        confetti.setTouchEnabled(true);
        assertFalse(confetti.onTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 300, 300)));
        assertTrue(confetti.onTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 120, 120)));
        confetti.onTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, 200, 220));
        assertTrue(confetti.onTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 200, 220)));
        assertEquals(200f, second.bounds.left, 0f);
        assertEquals(1, second.released);
        assertEquals(0, first.released);

        confetti.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(null, confetti.getParent());
    }

    @Test
    public void chimeCircleAnimatesOnlyOnceMeasuredWideEnough() {
        CircleView circle = new CircleView(app(), null);
        assertEquals(null, circle.getCircleAnimations());
        circle.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 300, 300);
        android.animation.AnimatorSet set = circle.getCircleAnimations();
        assertEquals(1000L, set.getTotalDuration());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void contactWithoutPhotoGetsItsInitialOnTheColourOfTheNumbersLastDigit() {
        ContactsView row = new ContactsView(app(), null);
        com.superapps.view.CircleImageView avatar = new com.superapps.view.CircleImageView(app());
        avatar.setId(R.id.l6);
        android.widget.TextView name = new android.widget.TextView(app());
        name.setId(R.id.l7);
        row.addView(avatar);
        row.addView(name);
        ReflectionHelpers.callInstanceMethod(row, "onFinishInflate");

        row.bind(new ContactInfo("ada", "555 0107", null));
        assertEquals("ada", name.getText().toString());
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) avatar.getDrawable()).getBitmap();
        int dp = com.easy.cool.next.home.screen.DisplayUtils.dp(1);
        // Inside the circle, above the letter: the 8th colour ("#54968f") for a number ending in 7
        // (the avatar keeps 4 bits a channel).
        int pixel = bitmap.getPixel(28 * dp, 3 * dp);
        assertEquals(0x54, android.graphics.Color.red(pixel), 16);
        assertEquals(0x96, android.graphics.Color.green(pixel), 16);
        assertEquals(0x8f, android.graphics.Color.blue(pixel), 16);
    }
}
