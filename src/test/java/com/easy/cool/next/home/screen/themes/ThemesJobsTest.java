package com.easy.cool.next.home.screen.themes;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.EmojiCache;
import com.easy.cool.next.home.screen.EmojiCategory;
import com.easy.cool.next.home.screen.EmojiInfo;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.GameShortcut;
import com.easy.cool.next.home.screen.IconResources;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SessionTracker;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.easy.cool.next.home.screen.customize.activity.ThemeDissertationActivity;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.emoji.EmojiActivity;
import com.easy.cool.next.home.screen.emoji.EmojiShowActivity;
import com.bravoria.gamecenter.Game;
import com.themelab.launcher.ICustomizeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme-area jobs not covered elsewhere, run as the program joins them: the emoji icon on the
 * desktop, sharing a magic emoji from its player, applying a live-wallpaper theme, the daily theme
 * notification at the end of a session, and a theme's icon processing.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherExtension> desktop;

    /**
     * FileProvider keeps each authority's folders for the process; every test here has a data
     * folder of its own.
     */
    @Before
    @After
    public void forgetShareFolders() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void close() {
        if (desktop != null) {
            desktop.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The magic emoji player stays open while the emoji's gif is cached; Share hands it on and
     * moves it to the front of Recents, which the emoji home open behind it shows, then the player
     * closes.
     */
    @Test
    public void sharingFromThePlayerPutsTheEmojiFirstInRecentsAndCloses() throws Exception {
        EmojiInfo info = new EmojiInfo("http://localhost/emoji/smiley/image/2.gif", "Smiley",
                EmojiCategory.GIF, true, "http://localhost/emoji/smiley/sound/2.mp3", "");
        EmojiInfo other = new EmojiInfo("http://localhost/emoji/cat/image/4.png", "Cat",
                EmojiCategory.PNG, false, "", "");
        File gif = new File(EmojiCache.getInstance().getImagePath(info.imageUrl));
        gif.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write("GIF89a".getBytes());
        }
        ActivityController<EmojiActivity> home = Robolectric.buildActivity(EmojiActivity.class).setup();
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putStringList("recents", Arrays.asList(other.toString(), info.toString()));

        Intent intent = new Intent(app, EmojiShowActivity.class)
                .putExtra("emoji_info", info).putExtra("collection_name", "Smiley");
        EmojiShowActivity player = Robolectric.buildActivity(EmojiShowActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());

        player.findViewById(R.id.pj).performClick();
        MainLooper.waitFor(() -> player.isFinishing());
        assertTrue(player.isFinishing());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
        List<String> recents = prefs.getStringList("recents");
        assertEquals(Arrays.asList(info.toString(), other.toString()), recents);
        assertEquals(View.INVISIBLE, home.get().findViewById(R.id.a8e).getVisibility());
        home.pause().stop().destroy();
    }

    /** The slides right logged since the last call; the log is cleared. */
    private static int takeSlidesRight() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains("Emoji_Function {Launcher_Emoji_Analysis=Emoji_Tab_Slideright}")) {
                count++;
            }
        }
        ShadowLog.clear();
        return count;
    }

    /** On the emoji home only a drag one page back counts as a slide right, not opening or a tab tap. */
    @Test
    public void emojiHomeCountsOnlyADragOnePageBackAsASlideRight() {
        ActivityController<EmojiActivity> home = Robolectric.buildActivity(EmojiActivity.class).setup();
        assertEquals(0, takeSlidesRight());
        ViewPager pager = home.get().findViewById(R.id.pe);
        int x = pager.getWidth() / 4;
        int y = pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + x * i / 5, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 3 * x, y, 0));
        assertEquals(1, takeSlidesRight());
        TabLayout tabs = home.get().findViewById(R.id.pd);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(0, takeSlidesRight());
        home.pause().stop().destroy();
    }

    /**
     * Applying a theme the config marks as a live wallpaper (through the customize service, as the
     * theme screens do) records it and opens the system live-wallpaper picker on its service.
     */
    @Test
    public void applyingALiveWallpaperThemeOpensThePickerOnItsService() throws Exception {
        String pkg = "com.example.theme.live";
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(installed);
        LocalConfig.ensureLoaded();
        Map<String, Object> saved = ReflectionHelpers.getStaticField(LocalConfig.class, "config");
        Map<String, Object> description = new HashMap<>();
        description.put("PackageName", pkg);
        description.put("LiveWallpaper", true);
        Map<String, Object> themes = new HashMap<>();
        themes.put("OnlineDescriptions", Collections.singletonList(description));
        Map<String, Object> config = new HashMap<>(saved);
        config.put("Themes", themes);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        try {
            Intent bind = new Intent(CustomizeService.class.getName());
            ICustomizeService service = ICustomizeService.Stub.asInterface(
                    Robolectric.buildService(CustomizeService.class, bind).create().get().onBind(bind));
            service.applyTheme(pkg);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(pkg, ThemeBadgeState.getCurrentTheme());
            Intent picker = shadowOf(app).getNextStartedActivity();
            assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
            assertEquals(new ComponentName(pkg, "com.themelab.launcher.ThemeWallpaperService"),
                    picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
            assertEquals(app.getString(R.string.a18), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(LocalConfig.class, "config", saved);
            AppIconManager.getInstance().release();
        }
    }

    /**
     * At local noon, with a campaign running in the config, the end of a session posts the
     * campaign's notification and records its package as pushed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sessionEndPostsTheRunningCampaignsNotification() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        LocalConfig.ensureLoaded();
        Map<String, Object> saved = ReflectionHelpers.getStaticField(LocalConfig.class, "config");
        try {
            File image = new File(app.getCacheDir(), "autumn.png");
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            Map<String, Object> campaign = new HashMap<>();
            campaign.put("PackageName", "com.example.theme.autumn");
            campaign.put("Image", Uri.fromFile(image).toString());
            campaign.put("StartTime", format.format(new Date(now - 3600000)));
            campaign.put("EndTime", format.format(new Date(now + 3600000)));
            Map<String, Object> campaigns = new HashMap<>();
            campaigns.put("Enabled", true);
            campaigns.put("Items", Collections.singletonList(campaign));
            Map<String, Object> config = new HashMap<>(saved);
            config.put("Themes", Collections.singletonMap("Campaign", campaigns));
            ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);

            SessionTracker.getInstance().endSession();

            NotificationManager notifications = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            MainLooper.waitFor(() -> shadowOf(notifications).getNotification("autumn".hashCode()) != null);
            Notification posted = shadowOf(notifications).getNotification("autumn".hashCode());
            assertNotNull(posted);
            assertEquals("action_theme", shadowOf(posted.contentIntent).getSavedIntent().getAction());
            // A tap opens the campaign's page.
            while (shadowOf(app).getNextStartedActivity() != null) { }
            posted.contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(ThemeDissertationActivity.class.getName(), opened.getComponent().getClassName());
            assertNotNull(opened.getParcelableExtra("bundle_key_data_campaign"));
            assertTrue(PreferenceStore.getInstance().getString("pref_key_notification_themes", "")
                    .contains("com.example.theme.autumn"));
        } finally {
            TimeZone.setDefault(zone);
            ReflectionHelpers.setStaticField(LocalConfig.class, "config", saved);
        }
    }

    /** A theme app's icon provider: every icon comes back solid blue. */
    public static class ThemeIconProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle result = new Bundle();
            if ("processIcon".equals(method)) {
                Bitmap blue = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                blue.eraseColor(Color.BLUE);
                result.putParcelable("bitmap", blue);
            }
            return result;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The theme APK's resources: only icon_bg, solid green. */
    private static class ThemeApkResources extends Resources {
        ThemeApkResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        @Override
        public int getIdentifier(String name, String type, String pkg) {
            return "icon_bg".equals(name) ? 0x7f7f0001 : 0;
        }

        @Override
        public Drawable getDrawable(int id, Resources.Theme theme) {
            Bitmap green = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            green.eraseColor(Color.GREEN);
            return new BitmapDrawable(this, green);
        }
    }

    private Bitmap gameIconUnderTheme(String pkg, int iconType, Map<String, Object> saved) {
        Map<String, Object> description = new HashMap<>();
        description.put("PackageName", pkg);
        description.put("IconType", iconType);
        Map<String, Object> config = new HashMap<>(saved);
        config.put("Themes", Collections.singletonMap("OnlineDescriptions", Collections.singletonList(description)));
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        ThemeBadgeState.setCurrentTheme(pkg);
        AppIconManager.getInstance().release();
        GameShortcut shortcut = new GameShortcut(new Intent("game.action.77"));
        Bitmap icon = shortcut.getIcon(AppIconManager.getInstance().getIconCache());
        assertEquals(pkg, AppIconManager.getInstance().getCurrentTheme().packageName);
        return icon;
    }

    /**
     * A game shortcut's fetched icon (red) under an icon theme: type 5 draws it into the central
     * 80% of the theme's icon_bg; a type the launcher packs no processor for goes to the theme
     * app's content://<pkg>.icon provider, and its answer is drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gameIconsFollowTheThemesIconProcessing() throws Exception {
        String pkg = "com.example.theme.mask";
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(installed);
        ShadowPackageManager.resources.put(pkg, new ThemeApkResources(app.getResources()));
        Robolectric.buildContentProvider(ThemeIconProvider.class).create(pkg + ".icon");
        LocalConfig.ensureLoaded();
        Map<String, Object> saved = ReflectionHelpers.getStaticField(LocalConfig.class, "config");
        try {
            File file = new File(app.getCacheDir(), "game77.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap red = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                red.eraseColor(Color.RED);
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Game.setGames(Collections.singletonList(new Game("77", "Darts", "Sports", "", "org.example.darts",
                    Uri.fromFile(file).toString(), null, null)));
            IconResources.load();
            MainLooper.waitFor(() -> IconResources.getIconResource("77") != null);

            Bitmap masked = gameIconUnderTheme(pkg, 5, saved);
            int size = masked.getWidth();
            assertEquals(Color.RED, masked.getPixel(size / 2, size / 2));
            assertEquals(Color.GREEN, masked.getPixel(size / 40, size / 40));

            Bitmap remote = gameIconUnderTheme(pkg, 6, saved);
            assertEquals(Color.BLUE, remote.getPixel(size / 2, size / 2));
        } finally {
            ShadowPackageManager.resources.remove(pkg);
            ReflectionHelpers.setStaticField(LocalConfig.class, "config", saved);
            AppIconManager.getInstance().release();
        }
    }
}
