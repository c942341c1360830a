package com.easy.cool.next.home.screen.themes;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.EmojiCache;
import com.easy.cool.next.home.screen.EmojiCategory;
import com.easy.cool.next.home.screen.EmojiInfo;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.emoji.EmojiActivity;
import com.easy.cool.next.home.screen.emoji.EmojiShowActivity;
import com.themelab.launcher.ICustomizeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme-area jobs not covered elsewhere, run as the program joins them: the emoji icon on the
 * desktop, sharing a magic emoji from its player, and applying a live-wallpaper theme.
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

    @Test
    public void emojiIconOnTheDesktopOpensTheEmojiHome() throws Exception {
        FeatureItemInfo icon = new FeatureItemInfo();
        icon.featureKey = "emoji";
        icon.title = "Emoji";
        icon.itemType = 1;
        icon.intent = new Intent("com.easy.cool.next.home.screen.ACTION_FEATURE_EMOJI");
        LauncherModel.addItemToDatabase(app, icon, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        desktop = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        desktop.windowFocusChanged(true);
        Workspace workspace = desktop.get().getWorkspace();
        LauncherModel model = AppIconManager.getInstance().getModel();
        long end = System.currentTimeMillis() + 5000;
        while (!(model.isLoaded() && workspace.isReadyForClick())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(desktop.get()).clearNextStartedActivities();

        workspace.getScreenWithId(0).findShortcutView(icon).performClick();

        Intent started = shadowOf(desktop.get()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(EmojiActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * The magic emoji player stays open while the emoji's gif is cached; Share hands it on and
     * moves it to the front of Recents, then the player closes.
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
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putStringList("recents", Arrays.asList(other.toString(), info.toString()));

        Intent intent = new Intent(app, EmojiShowActivity.class)
                .putExtra("emoji_info", info).putExtra("collection_name", "Smiley");
        EmojiShowActivity player = Robolectric.buildActivity(EmojiShowActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());

        player.findViewById(R.id.pj).performClick();
        for (int i = 0; i < 250 && !player.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(player.isFinishing());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());
        List<String> recents = prefs.getStringList("recents");
        assertEquals(Arrays.asList(info.toString(), other.toString()), recents);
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
}
