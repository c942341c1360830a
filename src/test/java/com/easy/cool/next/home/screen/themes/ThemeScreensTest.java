package com.easy.cool.next.home.screen.themes;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BaseThemeActivity;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.ThemeBanner;
import com.easy.cool.next.home.screen.WallpaperSetActivity;
import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.easy.cool.next.home.screen.customize.activity.ThemeDissertationActivity;
import com.easy.cool.next.home.screen.customize.activity.ThemeLocalActivity;
import com.easy.cool.next.home.screen.customize.activity.ThemeOnlineActivity;
import com.easy.cool.next.home.screen.customize.theme.ThemeAutoScrollCircleLayout;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignBean;
import com.easy.cool.next.home.screen.theme.ThemeLocalPreviewActivity;
import com.easy.cool.next.home.screen.view.ThemeViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme screens: the campaign carousel, an installed theme's detail and full preview, and the
 * wallpaper-setting base screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeScreensTest {
    private static final String ONLINE = "com.example.theme.online";
    private static final String INSTALLED = "com.example.theme.installed";
    private static final String UNKNOWN = "com.example.theme.unknown";

    private Application app;
    private Map<String, Object> savedConfig;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, CustomizeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CustomizeService.class),
                Robolectric.buildService(CustomizeService.class, bind).create().get().onBind(bind));
        LocalConfig.ensureLoaded();
        savedConfig = ReflectionHelpers.getStaticField(LocalConfig.class, "config");
        Map<String, Object> config = new HashMap<>(savedConfig);
        Map<String, Object> themes = new HashMap<>();
        themes.put("OnlineDescriptions", Arrays.asList(
                description(ONLINE, "Ocean"), description(INSTALLED, "Forest"), description("com.example.theme.third", "Desert")));
        config.put("Themes", themes);
        Map<String, Object> wallpaper = new HashMap<>();
        wallpaper.put("Name", "Dunes");
        config.put("Wallpapers", Arrays.asList(wallpaper));
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        install(INSTALLED);
        install(UNKNOWN);
        ThemeBadgeState.reset();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", savedConfig);
        ThemeBadgeState.reset();
    }

    @Test
    public void campaignPageDownloadsOrAppliesTheSelectedTheme() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("PackageName", "campaign.summer");
        config.put("Themes", Arrays.asList(ONLINE, INSTALLED, "com.example.theme.third"));
        Intent intent = new Intent(app, ThemeDissertationActivity.class);
        intent.putExtra("bundle_key_data_campaign", new CampaignBean(config));
        ThemeDissertationActivity activity = Robolectric.buildActivity(ThemeDissertationActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = activity.findViewById(R.id.vy);
        Button button = activity.findViewById(R.id.vr);
        assertEquals("Ocean", title.getText().toString());
        assertEquals(app.getString(R.string.q_), button.getText().toString());
        button.performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + ONLINE), store.getData());

        // The user swipes on to the installed theme: it can be applied, and applying it makes it
        // the current theme and returns home.
        ViewPager pager = findPager(activity.findViewById(R.id.vx));
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals("Forest", title.getText().toString());
        assertEquals(app.getString(R.string.hc), button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(INSTALLED, ThemeBadgeState.getCurrentTheme());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Back on the campaign page the applied theme shows as current and its button is off.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        assertEquals(app.getString(R.string.kh), button.getText().toString());
        assertFalse(button.isClickable());
    }

    @Test
    public void campaignPageWithoutCampaignCloses() {
        Activity activity = Robolectric.buildActivity(ThemeDissertationActivity.class,
                new Intent(app, ThemeDissertationActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerCarouselOpensTheCampaignOrTheTheme() {
        Activity host = Robolectric.buildActivity(ThemeOnlineActivity.class,
                ThemeOnlineActivity.newIntent(app, ONLINE, "Hot")).setup().get();
        ViewGroup pages = findPager(campaignAndThemeCarousel(host));

        pages.getChildAt(0).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ThemeDissertationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("campaign.summer",
                ((CampaignBean) opened.getParcelableExtra("bundle_key_data_campaign")).packageName);

        pages.getChildAt(1).performClick();
        opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ThemeOnlineActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Forest", Robolectric.buildActivity(ThemeOnlineActivity.class, opened).setup().get()
                .<TextView>findViewById(R.id.theme_online_name).getText().toString());
    }

    @Test
    public void twoBannerCarouselTurnsOnAndBackToTheFirst() {
        Activity host = Robolectric.buildActivity(ThemeOnlineActivity.class,
                ThemeOnlineActivity.newIntent(app, ONLINE, "Hot")).setup().get();
        ViewPager pager = findPager(campaignAndThemeCarousel(host));

        // The carousel turns every 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void onlineThemeDetailDownloadsFromTheStore() throws Exception {
        ThemeOnlineActivity activity = Robolectric.buildActivity(ThemeOnlineActivity.class,
                ThemeOnlineActivity.newIntent(app, ONLINE, "Hot")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ocean", activity.<TextView>findViewById(R.id.theme_online_name).getText().toString());
        assertEquals(1, activity.<ViewPager>findViewById(R.id.theme_online_previews).getAdapter().getCount());
        Button action = activity.findViewById(R.id.theme_online_action);
        assertEquals(app.getString(R.string.q_), action.getText().toString());
        action.performClick();
        assertEquals(Uri.parse("market://details?id=" + ONLINE), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void installedThemeDetailShowsPreviewsAndApplies() throws Exception {
        ThemeBadgeState.setCurrentTheme(INSTALLED);
        ThemeLocalActivity activity = Robolectric.buildActivity(ThemeLocalActivity.class,
                ThemeLocalActivity.createIntent(app, app.getPackageName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ThemeViewPager pager = activity.findViewById(R.id.ve);
        assertEquals(2, pager.getAdapter().getCount());
        Button apply = activity.findViewById(R.id.vk);
        assertEquals(app.getString(R.string.hc), apply.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.vi).getVisibility());

        // A tap on a preview opens it full screen on that page; a tap there closes it.
        pager.getChildAt(0).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeLocalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(ThemeLocalPreviewActivity.class, preview).setup().get();
        ThemeViewPager fullPager = (ThemeViewPager) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, fullPager.getCurrentItem());
        fullPager.getChildAt(0).performClick();
        assertTrue(full.isFinishing());

        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getPackageName(), ThemeBadgeState.getCurrentTheme());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void themeStateFollowsInstallAndConfig() {
        BaseThemeActivity activity = Robolectric.buildActivity(BaseThemeActivity.class).create().get();
        assertEquals(BaseThemeActivity.ThemeState.CURRENT, activity.getThemeState(app.getPackageName()));
        assertEquals(BaseThemeActivity.ThemeState.APPLY, activity.getThemeState(INSTALLED));
        assertEquals(BaseThemeActivity.ThemeState.DOWNLOAD, activity.getThemeState(ONLINE));
        // Installed but unknown to this launcher's config: it needs a newer launcher.
        assertEquals(BaseThemeActivity.ThemeState.UPDATE_AIR_LAUNCHER, activity.getThemeState(UNKNOWN));
        ThemeBadgeState.setCurrentTheme(INSTALLED);
        assertEquals(BaseThemeActivity.ThemeState.CURRENT, activity.getThemeState(INSTALLED));
        assertEquals(BaseThemeActivity.ThemeState.APPLY, activity.getThemeState(app.getPackageName()));
    }

    @Test
    public void wallpaperScreenSetsTheBitmapAndFinishes() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.SET_WALLPAPER);
        TestWallpaperActivity activity = Robolectric.buildActivity(TestWallpaperActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        activity.set(true);
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(30, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        assertEquals("Dunes", PreferenceStore.getInstance().getString("applied_wallpaper_name", null));
    }

    @Test
    public void wallpaperScreenWithoutBitmapToastsAndFinishes() {
        TestWallpaperActivity activity = Robolectric.buildActivity(TestWallpaperActivity.class, new Intent()).setup().get();
        activity.set(false);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.a2i), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The smallest wallpaper screen: one bitmap, the configured wallpaper "Dunes".
     */
    public static class TestWallpaperActivity extends WallpaperSetActivity {
        Bitmap bitmap;

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(R.style.el);
            super.onCreate(savedInstanceState);
        }

        void set(boolean activityAfterwards) {
            setWallpaper(activityAfterwards);
        }

        @Override
        protected Bitmap loadBitmap() {
            return bitmap;
        }

        @Override
        protected void onWallpaperCleared() {
        }

        @Override
        protected WallpaperInfo getWallpaperInfo() {
            return WallpaperInfo.findByName("Dunes");
        }
    }

    private Map<String, Object> description(String packageName, String name) {
        Map<String, Object> description = new HashMap<>();
        description.put("PackageName", packageName);
        description.put("Name", name);
        List<String> images = new ArrayList<>();
        images.add(png(packageName));
        description.put("Images", images);
        return description;
    }

    private String png(String name) {
        File image = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return Uri.fromFile(image).toString();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A carousel of two banners, a campaign and the installed theme, shown on host. */
    private ThemeAutoScrollCircleLayout campaignAndThemeCarousel(Activity host) {
        ThemeAutoScrollCircleLayout carousel = new ThemeAutoScrollCircleLayout(host);
        Map<String, Object> config = new HashMap<>();
        config.put("PackageName", "campaign.summer");
        config.put("Themes", Arrays.asList(ONLINE));
        ThemeBanner campaign = new ThemeBanner();
        campaign.campaign = new CampaignBean(config);
        ThemeBanner theme = new ThemeBanner();
        theme.themeId = INSTALLED;
        theme.title = "Forest";
        theme.bannerImageUrl = png(INSTALLED);
        carousel.setData(Arrays.asList(campaign, theme));
        host.addContentView(carousel, new ViewGroup.LayoutParams(320, 160));
        shadowOf(Looper.getMainLooper()).idle();
        return carousel;
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }
}
