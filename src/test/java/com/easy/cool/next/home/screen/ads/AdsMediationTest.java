package com.easy.cool.next.home.screen.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AcbError;
import com.easy.cool.next.home.screen.AcbNativeAdapter;
import com.easy.cool.next.home.screen.AdBase;
import com.easy.cool.next.home.screen.VendorConfig;
import com.easy.cool.next.home.screen.AdManager;
import com.easy.cool.next.home.screen.AdmobBannerAd;
import com.easy.cool.next.home.screen.FeatureFooterAd;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ExpressInterstitialAd;
import com.easy.cool.next.home.screen.InterstitialAd2;
import com.easy.cool.next.home.screen.FeastAdLoader;
import com.easy.cool.next.home.screen.FeastBeanStore;
import com.easy.cool.next.home.screen.FeastPlacement;
import com.easy.cool.next.home.screen.FeastStatusMachine;
import com.easy.cool.next.home.screen.ImpressionTracker;
import com.easy.cool.next.home.screen.PriceListener;
import com.easy.cool.next.home.screen.PriceNotifier;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ApplovinNativeAd;
import com.easy.cool.next.home.screen.FeatureInterstitialAd;
import com.easy.cool.next.home.screen.InterstitialLoader;
import com.easy.cool.next.home.screen.InterstitialManager;
import com.easy.cool.next.home.screen.NativeInterstitialAd;
import com.easy.cool.next.home.screen.ResultPageAds;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.TaskRunner;
import org.robolectric.annotation.Config;
import com.applovin.nativeAds.AppLovinNativeAd;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitialActivity;
import android.widget.TextView;
import android.widget.Button;
import org.robolectric.shadows.ShadowLog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.vallara.ads.adadapter.AdmobInterstitialAdapter.AdmobInterstitialAdapter;
import net.vallara.ads.adadapter.CriteoBannerAdapter.CriteoBannerAdapter;
import net.vallara.ads.interstitialad.ExpressInterstitial.AcbExpressInterstitialActivity;
import net.vallara.feast.ui.ad.FeastInterstitialActivity;
import net.vallara.feast.ui.customtabs.WebviewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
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

@RunWith(RobolectricTestRunner.class)
public class AdsMediationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static VendorConfig vendor(String adType, String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("adType", adType);
        map.put("ids", Arrays.asList(id));
        return VendorConfig.create(map, "Game", null);
    }

    /** Everything one load hands to the adapter's callback. */
    private static class Outcome implements AcbNativeAdapter.Callback {
        final List<AcbError> errors = new ArrayList<>();
        final List<List<AdBase>> ads = new ArrayList<>();

        @Override
        public void onResult(AcbNativeAdapter adapter, List<AdBase> loaded, AcbError error) {
            ads.add(loaded);
            errors.add(error);
        }
    }

    /** Runs the main looper until the load has answered (the SDK starts on a worker thread). */
    private static Outcome load(AcbNativeAdapter adapter) throws Exception {
        Outcome outcome = new Outcome();
        adapter.setListener(outcome);
        adapter.load();
        MainLooper.waitFor(() -> !outcome.errors.isEmpty());
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    /** A vendor's adapter is made by its name, starts its SDK and ends in the SDK's no fill (AdMob, AppLovin rewarded and native; myTarget: no ad). */
    @Test
    public void vendorLoadReachesTheSdkAndReportsNoFill() throws Exception {
        AcbNativeAdapter adapter = AcbNativeAdapter.create(app, vendor("AdmobInterstitial", "ca-app-pub-1/2"));
        assertTrue(adapter instanceof AdmobInterstitialAdapter);

        Outcome outcome = load(adapter);

        assertTrue(ImpressionTracker.isInitialized());
        assertEquals(1, outcome.errors.size());
        assertNull(outcome.ads.get(0));
        assertEquals(90, outcome.errors.get(0).getCode());
        assertEquals("No fill", outcome.errors.get(0).getExtras().get("Admob Interstitial"));
        assertNull(AcbNativeAdapter.create(app, vendor("NoSuchVendor", "1")));

        AcbNativeAdapter myTarget = AcbNativeAdapter.create(app, vendor("MytargetInterstitial", "123"));
        assertEquals(20, load(myTarget).errors.get(0).getCode());

        // AppLovin rewarded video goes through its single-instance manager, which starts the SDK first.
        AcbNativeAdapter rewarded = AcbNativeAdapter.create(app, vendor("ApplovinRewardedVideo", "zone"));
        assertEquals(90, load(rewarded).errors.get(0).getCode());
        assertEquals(90, load(AcbNativeAdapter.create(app, vendor("ApplovinNative", "zone"))).errors.get(0).getCode());
    }

    /** AdMob allows 100 loads an hour: the 101st is refused with the cap error until the hour is over. */
    @Test
    public void frequencyCapRefusesLoadsOverTheLimit() throws Exception {
        long now = System.currentTimeMillis();
        app.getSharedPreferences("ad_frequency_cap", Context.MODE_PRIVATE).edit()
                .putLong("AdmobInterstitial_start", now - 1000).putInt("AdmobInterstitial_count", 100).commit();
        assertEquals(14, load(AcbNativeAdapter.create(app, vendor("AdmobInterstitial", "a"))).errors.get(0).getCode());

        app.getSharedPreferences("ad_frequency_cap", Context.MODE_PRIVATE).edit()
                .putLong("AdmobInterstitial_start", now - 3601 * 1000L).commit();
        assertEquals(90, load(AcbNativeAdapter.create(app, vendor("AdmobInterstitial", "a"))).errors.get(0).getCode());
        assertEquals(1, app.getSharedPreferences("ad_frequency_cap", Context.MODE_PRIVATE).getInt("AdmobInterstitial_count", 0));
    }

    /** A Criteo zone id that is not a number fails the load once, although the SDK answers later too; an SDK that cannot start fails it with 11. */
    @Test
    public void badPlacementIdFailsOnceWithTheFirstError() throws Exception {
        AcbNativeAdapter adapter = AcbNativeAdapter.create(app, vendor("CriteoBanner", "zone-x"));
        assertTrue(adapter instanceof CriteoBannerAdapter);

        Outcome outcome = load(adapter);

        assertEquals(1, outcome.errors.size());
        assertEquals(9, outcome.errors.get(0).getCode());

        Outcome good = load(AcbNativeAdapter.create(app, vendor("CriteoBanner", " 1234 ")));
        assertEquals(90, good.errors.get(0).getCode());

        // Tapjoy connects only with the app key of the ad config: without one the load fails as not started.
        assertEquals(11, load(AcbNativeAdapter.create(app, vendor("TapjoyInterstitial", "p"))).errors.get(0).getCode());
    }

    /** A bid price reaches the listener once, on the listener's thread; later results and results before it are dropped. */
    @Test
    public void bidPriceIsDeliveredOnceToTheListener() {
        final List<String> heard = new ArrayList<>();
        PriceListener listener = new PriceListener() {
            public void onPrice(double adPrice) { heard.add("price " + adPrice); }
            public void onError(AcbError error) { heard.add("error " + error.getCode()); }
        };
        PriceNotifier notifier = new PriceNotifier();
        notifier.notifySuccess(null, 9.0);
        notifier.setListener(listener);
        notifier.notifySuccess(null, 1.5);
        notifier.notifyFailure(null, new AcbError(20, "no bid"));
        notifier.notifySuccess(null, 2.5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("price 1.5"), heard);

        notifier.setListener(listener);
        notifier.notifyFailure(null, new AcbError(20, "no bid"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("price 1.5", "error 20"), heard);
    }

    /** A banner shown as an interstitial opens full screen in its style's layout; closing it ends the ad. */
    @Test
    public void expressInterstitialShowsTheBannerFullScreenUntilClosed() {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        Map<String, Object> map = new HashMap<>();
        map.put("adType", "AdmobBanner");
        map.put("ids", Arrays.asList("b"));
        map.put("uiStyle", "express_2");
        VendorConfig config = VendorConfig.create(map, "Game", null);
        AdView banner = new AdView(host);
        ExpressInterstitialAd ad = new ExpressInterstitialAd(config, new AdmobBannerAd(config, banner));
        final List<String> heard = new ArrayList<>();
        ad.setListener(new InterstitialAd2.InterstitialAdListener() {
            public void onShown() { heard.add("shown"); }
            public void onClicked() { heard.add("clicked"); }
            public void onFailed(AcbError error) { heard.add("failed"); }
            public void onClosed() { heard.add("closed"); }
        });

        ad.show(host, "Game");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcbExpressInterstitialActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<AcbExpressInterstitialActivity> screen =
                Robolectric.buildActivity(AcbExpressInterstitialActivity.class, started).setup();
        ViewGroup content = screen.get().findViewById(R.id.content_view);
        assertEquals(banner, content.getChildAt(0));
        assertNotNull(screen.get().findViewById(R.id.close_btn).getParent());
        screen.get().findViewById(R.id.close_btn).performClick();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals(Arrays.asList("shown", "closed"), heard);
    }

    /**
     * A feature's footer ad loads only when its switch in the local config is on; without a fill
     * the footer stays empty, and releasing it counts the chance as not viewed.
     */
    @Test
    public void featureFooterAdCountsAnUnfilledChance() throws Exception {
        Map<String, Object> footer = new HashMap<>();
        footer.put("Emoji", true);
        Map<String, Object> switches = new HashMap<>();
        switches.put("FeatureFooter", footer);
        Map<String, Object> application = new HashMap<>();
        application.put("NormalAdMainSwitch", switches);
        Map<String, Object> local = new HashMap<>();
        local.put("Application", application);
        LocalConfig.ensureLoaded();
        Field config = LocalConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        Object shipped = config.get(null);
        config.set(null, local);
        try {
            FrameLayout container = new FrameLayout(app);
            FeatureFooterAd.getInstance().show(container, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, container.getChildCount());
            FeatureFooterAd.getInstance().release();

            PreferenceStore chances = PreferenceStore.getNamed("ad_chances");
            assertEquals(1, chances.getInt("FeatureFooter_chances", 0));
            assertEquals(0, chances.getInt("FeatureFooter_viewed", 0));
        } finally {
            config.set(null, shipped);
        }
    }

    private HttpServer server;

    @After
    public void tearDown() {
        AdManager.setProvider(null);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves one answer at /feast/list on this machine, as the house-ad server would. */
    private String serve(final int status, final String body) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/feast/list", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = body.getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/feast/list";
    }

    /**
     * The ad library's remote config file arrives with the house-ad list address; the program's
     * config picks it up on its hourly check.
     */
    private void adConfig(String listUrl) throws IOException {
        // the launcher's first screen runs the delayed start-up tasks, the ads among them
        TaskRunner.runDelayedTasks();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), ".Library_Ads_RemoteConifg.plist"))) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>Data</key><dict>"
                    + "<key>feast</key><dict><key>ListUrl</key><string>" + listUrl + "</string></dict></dict></dict></plist>");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertEquals(listUrl, AdManager.getString("", "feast", "ListUrl"));
    }

    private static class HouseAds implements FeastAdLoader.Listener {
        String error;
        boolean loaded;

        public void onAdLoaded(FeastAdLoader loader) { loaded = true; }
        public void onAdFailed(FeastAdLoader loader, String reason) { error = reason; }
    }

    private static HouseAds load(FeastAdLoader loader) throws Exception {
        HouseAds result = new HouseAds();
        loader.load(result);
        MainLooper.waitFor(() -> result.loaded || result.error != null);
        return result;
    }

    /**
     * The house-ad list comes from the server the ad config names; ads without material are
     * dropped. The first ad opens full screen; a click on it is logged, marks it clicked and opens
     * its detail page, and the next show picks the next ad.
     */
    @Test
    public void houseAdListLoadsAndItsAdOpensTheDetailPage() throws Exception {
        adConfig(serve(200, "{\"data\":{\"list\":["
                + "{\"cpid\":11,\"cid\":3,\"material_id\":7,\"material_url\":\"http://localhost/a.png\",\"url\":\"http://localhost/app11\"},"
                + "{\"cpid\":12,\"material_url\":\"\"},"
                + "{\"cpid\":13,\"material_id\":8,\"material_url\":\"http://localhost/b.png\",\"url\":\"http://localhost/app13\"}]}}"));
        HashMap<FeastPlacement, String> placements = new HashMap<>();
        placements.put(FeastPlacement.INTERSTITIAL, "Game");
        FeastAdLoader loader = new FeastAdLoader(app, placements);

        HouseAds result = load(loader);
        assertTrue(result.loaded);
        assertEquals(2, loader.getAds().size());
        assertNull(FeastBeanStore.getFeastBean(app, 12));

        assertTrue(loader.show());
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(FeastInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(11, shown.getIntExtra("cpid", 0));

        FeastInterstitialActivity activity = Robolectric.buildActivity(FeastInterstitialActivity.class, shown).setup().get();
        View picture = activity.findViewById(R.id.view_feast_ad_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        picture.performClick();

        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            logged.add(item.msg);
        }
        assertTrue(logged.toString(), logged.contains("Feast_Ad_Click {cpid=11}"));
        assertEquals(1, FeastStatusMachine.getStatus(app, 11));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://localhost/app11", detail.getStringExtra("extra.url"));

        assertTrue(loader.show());
        assertEquals(13, shadowOf(app).getNextStartedActivity().getIntExtra("cpid", 0));
    }

    /** Without a list address, or when the server fails, the load reports failure and stores nothing. */
    @Test
    public void houseAdListFailsWithoutAddressOrOnServerError() throws Exception {
        FeastAdLoader loader = new FeastAdLoader(app, new HashMap<FeastPlacement, String>());
        assertEquals("no list url", load(loader).error);

        adConfig(serve(500, "{}"));
        assertNotNull(load(loader).error);
        assertFalse(loader.show());
    }

    /** Puts one switch into the local config (Application → NormalAdMainSwitch → group → name); returns the shipped config. */
    private static Object switchOn(String group, String name) throws Exception {
        Map<String, Object> entry = new HashMap<>();
        entry.put(name, true);
        Map<String, Object> switches = new HashMap<>();
        switches.put(group, entry);
        Map<String, Object> application = new HashMap<>();
        application.put("NormalAdMainSwitch", switches);
        Map<String, Object> local = new HashMap<>();
        local.put("Application", application);
        LocalConfig.ensureLoaded();
        Field config = LocalConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        Object shipped = config.get(null);
        config.set(null, local);
        return shipped;
    }

    private static void restoreLocalConfig(Object shipped) throws Exception {
        Field config = LocalConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, shipped);
    }

    /** An interstitial asked for through its loader loads after the caller returns and ends in the stand-in's no fill; nothing enters the placement's pool. */
    @Test
    public void interstitialRequestEndsInNoFill() {
        final List<AcbError> errors = new ArrayList<>();
        InterstitialManager.getInstance().getLoader("Game").load(1, new InterstitialLoader.LoadListener() {
            public void onLoaded(InterstitialLoader loader, List<InterstitialAd2> ads) { errors.add(null); }
            public void onError(InterstitialLoader loader, AcbError error) { errors.add(error); }
        });
        assertTrue(errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(20, errors.get(0).getCode());
        assertEquals(0, InterstitialManager.getInstance().getCount("Game"));
        assertNull(ResultPageAds.getInterstitial("Game"));
    }

    /**
     * Entering a feature whose entry switch is on counts a "Game" ad chance; with no ad in the
     * pool it is not viewed, and one ad is preloaded (the pool was empty) and ends in no fill.
     * A feature switched off, or an entry within the interval after a shown ad, counts nothing.
     */
    @Test
    public void featureEntryAdCountsItsChanceOnlyWhenSwitchedOnAndDue() throws Exception {
        Object shipped = switchOn("EnterFeature", "Emoji");
        try {
            PreferenceStore chances = PreferenceStore.getNamed("ad_chances");
            FeatureInterstitialAd.showEnterFeatureAd("theme");
            assertEquals(0, chances.getInt("Game_chances", 0));

            FeatureInterstitialAd.showEnterFeatureAd("emoji");
            assertEquals(1, chances.getInt("Game_chances", 0));
            assertEquals(0, chances.getInt("Game_viewed", 0));
            assertEquals("preloadInterstitialAd: adPlacement = Game, count = 0",
                    ShadowLog.getLogsForTag("AdPreloadUtils | goldeneyead").get(0).msg);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("interstitial").get(0).msg.startsWith("load Game failed: AcbError(code=20"));

            PreferenceStore.getInstance().putLong("feature_last_ad_show_time_prefix0", System.currentTimeMillis());
            FeatureInterstitialAd.showEnterFeatureAd("emoji");
            assertEquals(1, chances.getInt("Game_chances", 0));
        } finally {
            restoreLocalConfig(shipped);
        }
    }

    /** AppLovin native assets titled "Sale", with a call to action and no pictures. */
    public static AppLovinNativeAd saleAssets() {
        return new AppLovinNativeAd() {
            public String getTitle() { return "Sale"; }
            public String getCtaText() { return "Install"; }
            public String getDescriptionText() { return "Today only"; }
            public String getImageUrl() { return ""; }
            public String getIconUrl() { return ""; }
            public void trackImpression() { }
            public void launchClickTarget(Context context) { }
        };
    }

    /** A native ad shown as an interstitial opens full screen with its title and call to action; a tap is its click, leaving the page closes it. */
    @Test
    public void nativeInterstitialShowsTheAdFullScreenUntilClosed() {
        AppLovinNativeAd assets = saleAssets();
        VendorConfig config = vendor("ApplovinNative", "zone");
        NativeInterstitialAd ad = new NativeInterstitialAd(config, new ApplovinNativeAd(app, config, assets));
        final List<String> heard = new ArrayList<>();
        ad.setListener(new InterstitialAd2.InterstitialAdListener() {
            public void onShown() { heard.add("shown"); }
            public void onClicked() { heard.add("clicked"); }
            public void onFailed(AcbError error) { heard.add("failed"); }
            public void onClosed() { heard.add("closed"); }
        });

        ad.show(Robolectric.buildActivity(Activity.class).get(), "Game");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AcbNativeInterstitialActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<AcbNativeInterstitialActivity> screen =
                Robolectric.buildActivity(AcbNativeInterstitialActivity.class, started).setup();
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) page.getChildAt(1);
        assertEquals("Sale", title.getText().toString());
        assertEquals("Install", ((Button) page.getChildAt(3)).getText().toString());
        title.performClick();
        page.getChildAt(0).performClick();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        assertEquals(Arrays.asList("shown", "clicked", "closed"), heard);
    }

    /**
     * The program's start warms the ads up once the home screen runs the delayed start tasks: the
     * main interstitial placements are asked for and end in no fill, and the config-changed event it then sends asks again for each placement
     * left empty.
     */
    @Test
    @Config(application = LauncherApplication.class)
    public void startWarmsUpTheAdPlacements() throws Exception {
        // The start parks its delayed tasks (the ads among them) until the home screen runs them.
        TaskRunner.runDelayedTasks();
        List<String> failed = new ArrayList<>();
        MainLooper.waitFor(() -> {
            failed.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("interstitial")) {
                failed.add(item.msg.substring(0, item.msg.indexOf(" failed")));
            }
            return failed.size() >= 3;
        });
        assertTrue(failed.toString(), failed.containsAll(Arrays.asList("load Interstitial", "load Game", "load Cash")));
        List<String> preloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdPreloadUtils | goldeneyead")) {
            preloads.add(item.msg);
        }
        assertTrue(preloads.toString(), preloads.contains("preloadInterstitialAd: adPlacement = Interstitial, count = 0"));
        assertTrue(preloads.contains("preloadRewardAd: adPlacement = Reward, count = 0"));
    }
}
