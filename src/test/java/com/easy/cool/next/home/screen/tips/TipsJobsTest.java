package com.easy.cool.next.home.screen.tips;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchPrefs;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.TipManager;
import com.easy.cool.next.home.screen.WeatherManager;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tips the desktop shows on its own: the guide tips of returns to the default page, the
 * five-star occasion of a return to the desktop, the unpack-folder tip of the tip manager, and the
 * confirms of removing the search bar (long press) and a folder (dropped on "Remove").
 */
@RunWith(RobolectricTestRunner.class)
public class TipsJobsTest {
    private LauncherActivity launcher;

    @Before
    public void setUp() throws Exception {
        // Both are app-wide singletons: each test starts with none, as a new process does.
        for (Class<?> type : new Class<?>[]{TipManager.class, WeatherManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Desktops of earlier tests were never destroyed and still listen on the event bus; in a
        // new process none does.
        Map<String, ?> keys = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(EventBus.class, "bus"), "subscribers");
        for (Object subscribers : keys.values()) {
            ReflectionHelpers.<List<EventListener>>getField(subscribers, "listeners").removeIf(l -> l instanceof LauncherActivity);
        }
    }

    private void startDesktop() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        // The gesture guide was shown: each return picks a guide tip instead.
        PreferenceStore.getInstance().putBoolean("default_page_gesture_guide_shown", true);
        ActivityController<LauncherExtension> controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        launcher = controller.get();
        final Workspace workspace = launcher.getWorkspace();
        final LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(() -> model.isLoaded() && workspace.isReadyForClick());
    }

    /** Leaves the default page for the screen manager and comes back: the visit numbered visit. */
    private void returnToTheDefaultPage(int visit) {
        PreferenceStore.getInstance().putInt("default.screen.visit.count", visit - 1);
        launcher.showScreenManager();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        launcher.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(visit, PreferenceStore.getInstance().getInt("default.screen.visit.count", 0));
    }

    @Test
    public void searchBarTipMarksTheGestureHintUsedAndClosesAfterFiveSeconds() throws Exception {
        // One search gesture was made: the hint is due.
        SearchPrefs.incrementSearchGestureCount();
        assertTrue(SearchPrefs.isSearchGestureHintNeeded());
        startDesktop();
        returnToTheDefaultPage(5);
        assertFalse(SearchPrefs.isSearchGestureHintNeeded());
        assertEquals(TipManager.TipType.SEARCH_BAR_GUIDE, TipManager.getInstance().getCurrentTip().type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(TipManager.getInstance().getCurrentTip());
    }

    @Test
    public void hideAppsTipPlaysTheGestureOnceAfterFiveSeconds() throws Exception {
        startDesktop();
        returnToTheDefaultPage(6);
        assertTrue(launcher.getDataCoordinator().isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PreferenceStore.getInstance().getBoolean("hide_apps_opened", false));
        assertNull(TipManager.getInstance().getCurrentTip());
        assertFalse(launcher.getDataCoordinator().isEnabled());
        assertTrue(PreferenceStore.getInstance().getInt("PREF_KEY_HIDE_APP_GUIDE_SHOW_COUNT", 0) >= 10000);
    }

    @Test
    public void weatherTipStartsTheWeatherHintWhileThereIsNoWeather() throws Exception {
        final List<String> events = new ArrayList<>();
        EventListener listener = (name, data) -> events.add(name);
        EventBus.register("command_start_hint_animation", listener);
        try {
            // Another home app is the phone's default.
            android.content.ComponentName other = new android.content.ComponentName("com.example.home", "com.example.home.Home");
            android.content.IntentFilter home = new android.content.IntentFilter(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addCategory(Intent.CATEGORY_DEFAULT);
            home.setPriority(100);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, home);
            assertFalse(DefaultLauncherChecker.isDefaultLauncher());
            startDesktop();
            // Before the fourth visit it stays quiet.
            returnToTheDefaultPage(3);
            assertTrue(events.isEmpty());
            returnToTheDefaultPage(7);
            assertEquals(1, events.size());
        } finally {
            EventBus.unregister(listener);
        }
    }

    @Test
    public void returnToTheDesktopShowsTheFiveStarPromptThroughTheOccasions() throws Exception {
        final List<Object> shown = new ArrayList<>();
        EventListener listener = (name, data) -> shown.add(data.getObject("occasion_target_show"));
        EventBus.register("occasion_target_show", listener);
        try {
            LauncherActivity.updateDefaultState(true);
            startDesktop();
            // The occasions of the start itself are settled first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            shown.clear();
            returnToTheDefaultPage(8);
            // The occasions of one return are gathered for half a second, then one of them shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("[true]", shown.toString());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            assertEquals(launcher.getString(R.string.five_star_title),
                    ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
        } finally {
            EventBus.unregister(listener);
            LauncherActivity.updateDefaultState(false);
        }
    }

    @Test
    public void magicFingerIconOnThePageBouncesOnceADayInTheFirstDays() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis();
        com.easy.cool.next.home.screen.FeatureItemInfo magicFinger = new com.easy.cool.next.home.screen.FeatureItemInfo();
        magicFinger.featureId = 43;
        magicFinger.featureKey = "magic_finger";
        magicFinger.title = "Magic finger";
        magicFinger.itemType = 1;
        magicFinger.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_MAGIC_FINGER");
        LauncherModel.addItemToDatabase(app, magicFinger, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        startDesktop();
        // The page with the icon comes to rest: the icon bounces and the day is noted.
        assertTrue(launcher.findItemViewById(43, launcher.getWorkspace().getCurrentPage(), null) != null);
        launcher.onPageSettled();
        assertTrue(PreferenceStore.getInstance().getLong("magic_finger_icon_animation_time", 0L) > 0);
        // Once tapped, it never bounces again.
        PreferenceStore.getInstance().putLong("magic_finger_icon_animation_time", 0L);
        PreferenceStore.getInstance().putBoolean("pref_key_magic_finger_feature_clicked", true);
        launcher.onPageSettled();
        assertEquals(0L, PreferenceStore.getInstance().getLong("magic_finger_icon_animation_time", 0L));
    }

    /**
     * A default launcher whose stored selling point id names a tip in the config
     * ("SellingPointAlert"), some seconds after the auto boost: the first return to the desktop
     * starts the download of the tip's picture (served on this machine), and once it is fetched
     * the tip shows with that picture.
     */
    private Dialog sellingPointShownOnceItsPictureIsFetched(String sellingPointId) throws Exception {
        PreferenceStore.getInstance().putString("selling_point_id", sellingPointId);
        PreferenceStore.getInstance().putLong("auto_boost_finish", SystemClock.elapsedRealtime() - 5000);
        startDesktop();
        returnToTheDefaultPage(2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(2, PreferenceStore.getInstance().getInt("download_state", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) dialog.findViewById(R.id.base_dialog_image)).getDrawable();
        assertEquals(1, picture.getBitmap().getWidth());
        return dialog;
    }

    @Test
    public void fetchedSellingPointPictureShowsItsAlertOnce() throws Exception {
        LauncherActivity.updateDefaultState(true);
        try (com.easy.cool.next.home.screen.LocalWallpapers served = new com.easy.cool.next.home.screen.LocalWallpapers()) {
            Dialog dialog = sellingPointShownOnceItsPictureIsFetched("theme");
            assertEquals("YES SURE", ((TextView) dialog.findViewById(R.id.qd)).getText().toString());
            assertEquals(themeLauncher("com.themelab.launcher.galaxy"), startedByTheButton(dialog).getComponent());
            assertFalse(dialog.isShowing());

            EventBus.post("selling_point_img_download_success");
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(dialog, ShadowDialog.getLatestDialog());
        } finally {
            LauncherActivity.updateDefaultState(false);
        }
    }

    /** An installed theme package with its launcher activity. */
    private android.content.ComponentName themeLauncher(String pkg) {
        android.content.ComponentName component = new android.content.ComponentName(pkg, pkg + ".Main");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Taps the tip's button: the first screen it starts. */
    private Intent startedByTheButton(Dialog dialog) {
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // Screens the desktop started before the tip are not the button's.
        }
        dialog.findViewById(R.id.qd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void emojiSellingPointOpensItsCollection() throws Exception {
        LauncherActivity.updateDefaultState(true);
        try (com.easy.cool.next.home.screen.LocalWallpapers served = new com.easy.cool.next.home.screen.LocalWallpapers()) {
            Intent emoji = startedByTheButton(sellingPointShownOnceItsPictureIsFetched("emoji"));
            assertEquals(com.easy.cool.next.home.screen.emoji.EmojiActivity.class.getName(), emoji.getComponent().getClassName());
            assertEquals("Smiley", emoji.getStringExtra("selected_tab_name"));
        } finally {
            LauncherActivity.updateDefaultState(false);
        }
    }

    @Test
    public void callThemeSellingPointPreviewsItsCatalogTheme() throws Exception {
        LauncherActivity.updateDefaultState(true);
        try (com.easy.cool.next.home.screen.LocalWallpapers served = new com.easy.cool.next.home.screen.LocalWallpapers()) {
            // Started together: the colour-phone screen and, above it, the preview at the catalog
            // id's place (id 2 is second). Robolectric hands back the top one first.
            Intent preview = startedByTheButton(sellingPointShownOnceItsPictureIsFetched("call_theme"));
            assertEquals(com.daltator.color.phone.activity.ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(com.daltator.color.phone.activity.ColorPhoneActivity.class.getName(),
                    shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
            assertEquals(1, preview.getIntExtra("position", -1));
        } finally {
            LauncherActivity.updateDefaultState(false);
        }
    }

    @Test
    public void threeDThemeSellingPointLaunchesItsTheme() throws Exception {
        LauncherActivity.updateDefaultState(true);
        try (com.easy.cool.next.home.screen.LocalWallpapers served = new com.easy.cool.next.home.screen.LocalWallpapers()) {
            Dialog dialog = sellingPointShownOnceItsPictureIsFetched("3d_theme");
            assertEquals(themeLauncher("com.themelab.launcher.neon"), startedByTheButton(dialog).getComponent());
        } finally {
            LauncherActivity.updateDefaultState(false);
        }
    }

    /** The wallpaper tips' button sets the wallpaper the entry names as the phone's wallpaper. */
    private void wallpaperSellingPointAppliesItsWallpaper(String sellingPointId, String wallpaper) throws Exception {
        LauncherActivity.updateDefaultState(true);
        try (com.easy.cool.next.home.screen.LocalWallpapers served = new com.easy.cool.next.home.screen.LocalWallpapers()) {
            Dialog dialog = sellingPointShownOnceItsPictureIsFetched(sellingPointId);
            android.app.WallpaperManager wallpapers = android.app.WallpaperManager.getInstance(launcher);
            assertNull(shadowOf(wallpapers).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
            dialog.findViewById(R.id.qd).performClick();
            // The picture is set, then recorded as the applied wallpaper.
            waitFor(() -> wallpaper.equals(PreferenceStore.getInstance().getString("applied_wallpaper_name", "")));
            assertTrue(shadowOf(wallpapers).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM) != null);
        } finally {
            LauncherActivity.updateDefaultState(false);
        }
    }

    @Test
    public void liveWallpaperSellingPointAppliesTheLiveWallpaper() throws Exception {
        wallpaperSellingPointAppliesItsWallpaper("live_wallpaper", "Ocean Waves");
    }

    @Test
    public void threeDWallpaperSellingPointAppliesThe3dWallpaper() throws Exception {
        wallpaperSellingPointAppliesItsWallpaper("3d_wallpaper", "Nebula");
    }

    @Test
    public void unpackFolderTipOffersTheRelease() throws Exception {
        startDesktop();
        final List<String> ran = new ArrayList<>();
        TipManager.getInstance().showTip(launcher, TipManager.TipType.UNPACK_FOLDER_TIP, new FolderInfo(),
                (Runnable) () -> ran.add("release"), (Runnable) () -> ran.add("give up"));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(launcher.getString(R.string.my),
                ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
        dialog.findViewById(R.id.qd).performClick();
        assertTrue(ran.contains("release"));
    }

    @Test
    public void longPressOnTheSearchBarOffersItsRemovalAndOkHidesIt() throws Exception {
        startDesktop();
        View bar = launcher.getSearchBar();
        assertTrue(SearchPrefs.isSearchBarEnabled() && bar.getVisibility() == View.VISIBLE);
        assertTrue(bar.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Cancelled, the bar stays; a second long press offers the removal again.
        dialog.findViewById(R.id.base_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SearchPrefs.isSearchBarEnabled());
        assertTrue(bar.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.qd).performClick();
        assertFalse(SearchPrefs.isSearchBarEnabled());
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void folderDroppedOnRemoveAsksFirstAndOkDeletesIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        FolderInfo folder = new FolderInfo();
        folder.title = "Games";
        LauncherModel.addItemToDatabase(app, folder, LauncherModel.CONTAINER_DESKTOP, 0, 2, 2);
        FolderInfo second = new FolderInfo();
        second.title = "Sports";
        LauncherModel.addItemToDatabase(app, second, LauncherModel.CONTAINER_DESKTOP, 0, 3, 3);
        for (String pkg : new String[]{"com.example.chess", "com.example.golf"}) {
            ShortcutInfo app1 = new ShortcutInfo();
            app1.title = pkg;
            app1.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new android.content.ComponentName(pkg, pkg + ".Main"));
            LauncherModel.addItemToDatabase(app, app1, folder.id, 0, 0, 0);
            LauncherModel.addItemToDatabase(app, app1, second.id, 0, 0, 0);
        }
        startDesktop();
        View icon = launcher.getWorkspace().getScreenWithId(0).getChildAt(2, 2);
        assertTrue(icon instanceof FolderIcon);
        Dialog dialog = dropOnRemove(icon);
        assertEquals(launcher.getString(R.string.mv),
                ((TextView) dialog.findViewById(R.id.base_dialog_title)).getText().toString());
        assertTrue(icon.getParent() != null);
        dialog.findViewById(R.id.qd).performClick();
        settle();
        assertNull(launcher.getWorkspace().getScreenWithId(0).getChildAt(2, 2));
        // A second folder dropped on "Remove" is asked about and removed too.
        View sports = launcher.getWorkspace().getScreenWithId(0).getChildAt(3, 3);
        dropOnRemove(sports).findViewById(R.id.qd).performClick();
        settle();
        assertNull(launcher.getWorkspace().getScreenWithId(0).getChildAt(3, 3));
    }

    /** Long-presses the icon, moves the finger onto "Remove" in the top bar and lets go: the dialog shown. */
    private Dialog dropOnRemove(View icon) {
        assertTrue(launcher.onLongClick(icon));
        settle();
        int[] from = new int[2];
        int[] to = new int[2];
        View remove = launcher.findViewById(R.id.a_d);
        launcher.getDragLayer().getLocationInDragLayer(icon, from);
        launcher.getDragLayer().getLocationInDragLayer(remove, to);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            float x = from[0] + (to[0] + remove.getWidth() / 2f - from[0]) * i / 5f;
            float y = from[1] + (to[1] + remove.getHeight() / 2f - from[1]) * i / 5f;
            launcher.getDragLayer().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100,
                    i < 5 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
        }
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = launcher.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
