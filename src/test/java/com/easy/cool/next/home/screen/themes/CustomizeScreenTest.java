package com.easy.cool.next.home.screen.themes;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AdPlacement;
import com.easy.cool.next.home.screen.AdsKeyProvider;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.ApplovinNativeAd;
import com.easy.cool.next.home.screen.BadgeConfig;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.NativeAdLoader;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.ads.AdsMediationTest;
import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.customize.activity.ThemeLocalActivity;
import com.easy.cool.next.home.screen.customize.activity.ThemeOnlineActivity;
import com.easy.cool.next.home.screen.customize.activity.WallpaperPreviewActivity;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The themes and wallpapers screen, opened from the desktop's feature icons: the config's themes
 * (Neon, Galaxy, Forest) and a theme applied from its detail, the wallpapers and a wallpaper set
 * from its preview, the live tab, and the themes on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizeScreenTest {
    private static final String GALAXY = "com.themelab.launcher.galaxy";

    private final Application app = RuntimeEnvironment.getApplication();
    private Map<String, Object> savedConfig;
    private Workspace workspace;

    /** The customize service answers binds; the config lists a picture and a live wallpaper. */
    @Before
    public void setUp() throws Exception {
        Intent bind = new Intent(app, CustomizeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CustomizeService.class),
                Robolectric.buildService(CustomizeService.class, bind).create().get().onBind(bind));
        LocalConfig.ensureLoaded();
        savedConfig = ReflectionHelpers.getStaticField(LocalConfig.class, "config");
        Map<String, Object> config = new HashMap<>(savedConfig);
        config.put("Wallpapers", Arrays.asList(wallpaper("Dunes", 0), wallpaper("Ocean Waves", 4)));
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", savedConfig);
        ThemeBadgeState.reset();
    }

    private Map<String, Object> wallpaper(String name, int type) throws Exception {
        File image = new File(app.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Map<String, Object> wallpaper = new HashMap<>();
        wallpaper.put("Name", name);
        wallpaper.put("Type", type);
        wallpaper.put("Image", Uri.fromFile(image).toString());
        return wallpaper;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Puts the feature icon on the desktop, opens the desktop as Home does and returns the icon. */
    private View featureIcon(String key, String action) throws Exception {
        FeatureItemInfo info = new FeatureItemInfo();
        info.featureKey = key;
        info.title = key;
        info.itemType = 1;
        info.intent = new Intent("com.easy.cool.next.home.screen." + action);
        LauncherModel.addItemToDatabase(app, info, LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        LauncherExtension launcher = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
        workspace = launcher.getWorkspace();
        LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(() -> model.isLoaded() && workspace.isReadyForClick());
        return workspace.getScreenWithId(0).findShortcutView(info);
    }

    /** Taps the icon and opens the screen it starts, as the phone would. */
    private <T extends Activity> T tapAndOpen(View icon, Class<T> screen) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        icon.performClick();
        return open(shadowOf(app).getNextStartedActivity(), screen);
    }

    private <T extends Activity> T open(Intent started, Class<T> screen) throws Exception {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /** Every native-ad load answers at once with one AppLovin ad titled "Sale". */
    @Implements(NativeAdLoader.class)
    public static class ShadowFilledAdLoader {
        @RealObject
        private NativeAdLoader loader;

        @Implementation
        protected void load(int count, NativeAdLoader.AdLoadListener listener) {
            Map<String, Object> vendor = new HashMap<>();
            vendor.put("adType", "ApplovinNative");
            vendor.put("ids", Arrays.asList("zone"));
            VendorConfig config = VendorConfig.create(vendor, AdPlacement.WALLPAPER_THEME, null);
            listener.onAdReceived(loader, Collections.singletonList(new ApplovinNativeAd(RuntimeEnvironment.getApplication(), config, AdsMediationTest.saleAssets())));
        }
    }

    private static String title(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The theme icon opens the new themes, newest first (Neon is badged new and not installed);
     * a tap on the installed Galaxy opens its detail, whose Apply makes it the current theme of
     * the desktop's icons and goes home.
     */
    @Test
    public void themeIconListsTheConfigThemesAndAppliesOneFromItsDetail() throws Exception {
        install(GALAXY);
        CustomizeActivity screen = tapAndOpen(featureIcon("theme", "ACTION_FEATURE_THEME"), CustomizeActivity.class);
        RecyclerView list = screen.findViewById(R.id.theme_page_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Neon", title(list, 0, R.id.l8));
        assertEquals(app.getString(R.string.qa), title(list, 0, R.id.a2o));
        assertEquals("Galaxy", title(list, 1, R.id.l8));
        assertEquals(app.getString(R.string.hc), title(list, 1, R.id.a2o));

        list.getChildAt(1).performClick();
        ThemeOnlineActivity detail = open(shadowOf(app).getNextStartedActivity(), ThemeOnlineActivity.class);
        assertEquals("Galaxy", detail.<TextView>findViewById(R.id.theme_online_name).getText().toString());
        Button apply = detail.findViewById(R.id.theme_online_action);
        assertEquals(app.getString(R.string.hc), apply.getText().toString());
        apply.performClick();
        waitFor(() -> GALAXY.equals(ThemeBadgeState.getCurrentTheme()));
        assertEquals(GALAXY, AppIconManager.getInstance().getCurrentTheme().packageName);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** With theme ads on, an arriving ad is inserted after the bound themes, and again after a config change. */
    @Test
    @Config(shadows = ShadowFilledAdLoader.class)
    public void themeListInsertsAnArrivingAdAndPlacesItAgainAfterAConfigChange() throws Exception {
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.getStaticField(LocalConfig.class, "config"));
        config.put(AdsKeyProvider.getAdsKey(), Collections.singletonMap("Theme", Collections.singletonMap("AdSwitch", true)));
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        ActivityController<CustomizeActivity> screen = Robolectric.buildActivity(CustomizeActivity.class,
                CustomizeActivity.createIntent(app, "From Desktop Icon", 0)).create();
        RecyclerView list = screen.get().findViewById(R.id.theme_page_list);
        List<Integer> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        screen.start().postCreate(null).resume().visible();
        waitFor(() -> true);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(3));
        assertEquals(Arrays.asList(3), inserted);

        EventBus.post("customize_config_changed");
        waitFor(() -> true);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(3));
        assertEquals(Arrays.asList(3, 3), inserted);
    }

    /**
     * The HD wallpaper icon opens the wallpapers (the picture Dunes; the live one is on its own
     * tab); Dunes' preview sets it as the phone's wallpaper and records it as applied.
     */
    @Test
    public void wallpaperIconListsTheWallpapersAndThePreviewSetsOne() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.SET_WALLPAPER);
        CustomizeActivity screen = tapAndOpen(featureIcon("hd_wallpaper", "ACTION_FEATURE_HD_WALLPAPER"),
                CustomizeActivity.class);
        RecyclerView list = screen.findViewById(R.id.wallpaper_page_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dunes", title(list, 0, R.id.wallpaper_item_name));

        list.getChildAt(0).performClick();
        WallpaperPreviewActivity preview = open(shadowOf(app).getNextStartedActivity(), WallpaperPreviewActivity.class);
        ImageView image = preview.findViewById(R.id.wallpaper_preview_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        preview.findViewById(R.id.wallpaper_preview_apply).performClick();
        // The loading dialog closes 300 ms after the wallpaper is set; the screen closes with it.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return preview.isFinishing();
        });
        Bitmap set = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, set.getWidth());
        assertEquals("Dunes", PreferenceStore.getInstance().getString("applied_wallpaper_name", null));
    }

    /** With the live badge on the HD wallpaper icon, the screen opens on the live wallpapers. */
    @Test
    public void liveBadgeOpensTheLiveWallpapers() throws Exception {
        BubbleTextView icon = (BubbleTextView) featureIcon("hd_wallpaper", "ACTION_FEATURE_HD_WALLPAPER");
        icon.setBadgeInfo(new BadgeConfig(BadgeConfig.TYPE_TEXT, app.getString(R.string.rf), 0));
        CustomizeActivity screen = tapAndOpen(icon, CustomizeActivity.class);
        TabLayout tabs = screen.findViewById(R.id.wallpaper_page_tabs);
        assertEquals(1, tabs.getSelectedTabPosition());
        RecyclerView list = screen.findViewById(R.id.wallpaper_page_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ocean Waves", title(list, 0, R.id.wallpaper_item_name));
    }

    /**
     * The Installed tab lists the built-in theme (current) and Forest, the one config theme on
     * the phone; a tap opens Forest's installed-theme detail.
     */
    @Test
    public void installedTabListsTheThemesOnThePhone() throws Exception {
        install("com.themelab.launcher.forest");
        CustomizeActivity screen = tapAndOpen(featureIcon("theme", "ACTION_FEATURE_THEME"), CustomizeActivity.class);
        TabLayout tabs = screen.findViewById(R.id.customize_tabs);
        tabs.getTabAt(2).select();
        waitFor(() -> true);
        RecyclerView list = screen.findViewById(R.id.local_page_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.local_item_current).getVisibility());
        assertEquals("Forest", title(list, 1, R.id.local_item_name));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.local_item_current).getVisibility());

        list.getChildAt(1).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeLocalActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.themelab.launcher.forest", detail.getStringExtra("theme_package"));
    }
}
