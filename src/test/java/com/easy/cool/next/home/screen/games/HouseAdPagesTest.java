package com.easy.cool.next.home.screen.games;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.easy.cool.next.home.screen.FeastBeanStore;
import com.easy.cool.next.home.screen.FeastPlacement;
import com.easy.cool.next.home.screen.GameJsBridge;
import com.easy.cool.next.home.screen.GameWebViewClient;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.NewsWebViewClient;
import com.easy.cool.next.home.screen.R;
import com.google.gson.Gson;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastActivity;
import net.vallara.feast.ui.FeastWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HouseAdPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stores a house ad of the type as the house-ad list does, clicks it as the house-ad view does,
     * and builds the page the click opens.
     */
    private FeastActivity click(int cpId, String type, String url) {
        FeastBeanStore.putFeastBean(app, new Gson().fromJson("{\"cpid\":" + cpId + ",\"cid\":3,\"material_id\":7,"
                + "\"material_url\":\"http://localhost/a.png\",\"url\":\"" + url + "\",\"type\":\"" + type + "\"}",
                FeastListResponse.DataBean.FeastBean.class));
        HashMap<FeastPlacement, String> placements = new HashMap<>();
        placements.put(FeastPlacement.INTERSTITIAL, "Game");
        FeastActivity.start(app, cpId, 1, placements);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(FeastActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(FeastActivity.class, page).setup().get();
    }

    /**
     * A game ad opens the game page with the game's bridge; the game's interstitial finds no fill
     * and the page's script hears the error; the game finishing closes the page.
     */
    @Test
    public void gameAdOpensTheGamePageAndItsScriptIsAnswered() throws Exception {
        FeastActivity activity = click(21, "game", "http://localhost/game21");
        ShadowWebView web = shadowOf((FeastWebView) activity.findViewById(R.id.feast_page_web_view));
        assertEquals("http://localhost/game21", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient() instanceof GameWebViewClient);
        GameJsBridge bridge = (GameJsBridge) web.getJavascriptInterface("H5GameBridge");

        bridge.loadInterstitialAd();
        MainLooper.waitFor(() -> web.getLastEvaluatedJavascript() != null);
        assertEquals("HighFive._invokeDidFinish('loadInterstitialAd',{\"error\":\"request_finished_but_no_ad_returned\"})",
                web.getLastEvaluatedJavascript());

        bridge.gameFinished();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The game asks to show an interstitial that never loaded: its script hears "no_ad" at once. */
    @Test
    public void gameShowingAnUnloadedInterstitialHearsNoAd() {
        FeastActivity activity = click(23, "game", "http://localhost/game23");
        ShadowWebView web = shadowOf((FeastWebView) activity.findViewById(R.id.feast_page_web_view));
        GameJsBridge bridge = (GameJsBridge) web.getJavascriptInterface("H5GameBridge");

        bridge.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HighFive._invokeDidFinish('showInterstitialAd',{\"error\":\"no_ad\"})",
                web.getLastEvaluatedJavascript());
    }

    /** A news ad opens the news page, without the game bridge; its spinner goes once the page has loaded. */
    @Test
    public void newsAdOpensTheNewsPage() {
        FeastActivity activity = click(22, "news", "http://localhost/news22");
        FeastWebView view = activity.findViewById(R.id.feast_page_web_view);
        ShadowWebView web = shadowOf(view);
        assertEquals("http://localhost/news22", web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface("H5GameBridge"));
        View progress = activity.findViewById(R.id.feast_page_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());

        ((NewsWebViewClient) web.getWebViewClient()).onPageFinished(view, "http://localhost/news22");
        assertEquals(View.GONE, progress.getVisibility());
    }
}
