package com.easy.cool.next.home.screen;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.debug.UploadLeakService;
import com.ralraria.ad.adcaffe.adview.interstitial.InterstitialActivity;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.ExcludedRefs;
import com.squareup.leakcanary.HeapDump;
import com.tormerio.chargingreport.notification.ChargingReportNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens and handlers that only an SDK or the system starts: the AdCaffe interstitial screen,
 * the charging-report notification receiver and the LeakCanary result service.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interstitialScreenWithoutAnAdClosesAtOnce() {
        Intent intent = new Intent(app, InterstitialActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        InterstitialActivity.ad = null;
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void interstitialScreenShowsTheAdAndItsCloseTapReportsAndCloses() {
        final List<String> heard = new ArrayList<>();
        AdCaffeInterstitial ad = new AdCaffeInterstitial(app);
        ad.setInterstitialAdListener(new AdCaffeInterstitial.InterstitialAdListener() {
            @Override public void onAdLoaded(AdCaffeInterstitial a) { heard.add("loaded"); }
            @Override public void onAdFailed(AdCaffeInterstitial a) { heard.add("failed"); }
            @Override public void onAdShown(AdCaffeInterstitial a) { heard.add("shown"); }
            @Override public void onAdDismissed(AdCaffeInterstitial a) { heard.add("dismissed"); }
            @Override public void onAdClosed(AdCaffeInterstitial a) { heard.add("closed"); }
        });
        // No AdCaffe server answers: the load ends in no fill.
        ad.load("GameAdCaffe");
        assertEquals("failed", heard.get(0));

        InterstitialActivity.ad = ad;
        ActivityController<InterstitialActivity> controller =
                Robolectric.buildActivity(InterstitialActivity.class, new Intent(app, InterstitialActivity.class)).setup();
        InterstitialActivity activity = controller.get();
        assertEquals(ad, ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0));
        assertEquals("shown", heard.get(1));

        ad.getCloseButton().performClick();
        assertTrue(activity.isFinishing());
        assertTrue(logged("AdCaffeEvents", "action=close label=close code=5001"));

        controller.pause().stop().destroy();
        assertEquals("dismissed", heard.get(2));
        assertEquals("closed", heard.get(3));
        assertNull(InterstitialActivity.ad);
    }

    @Test
    public void chargingReportReceiverHandsTheActionToTheSharedHandler() {
        Intent intent = new Intent("action_boost_plus_longtime_no_clear");
        intent.setClass(app, ChargingReportNotificationReceiver.class);
        intent.putExtra("notification_id", 10031);
        assertFalse(app.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty());

        new ChargingReportNotificationReceiver().onReceive(app, intent);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(10031));
    }

    @Test
    public void leakServiceReportsFailedAnalysesAndSkipsCleanOnes() throws Exception {
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, UploadLeakService.class), 0));
        File heap = new File(app.getCacheDir(), "leak.hprof");
        HeapDump heapDump = HeapDump.builder().heapDumpFile(heap).referenceKey("k1")
                .referenceName("SomeActivity").excludedRefs(ExcludedRefs.builder().build())
                .reachabilityInspectorClasses(new ArrayList<>()).build();
        UploadLeakService service = Robolectric.buildService(UploadLeakService.class).create().get();

        // LeakCanary calls this hook once it has handled an analysis result.
        service.afterDefaultHandling(heapDump, AnalysisResult.noLeak("SomeActivity", 10), "no leak");
        assertTrue(ShadowLog.getLogsForTag("CrashReporter").isEmpty());

        service.afterDefaultHandling(heapDump,
                AnalysisResult.failure(new IllegalStateException("heap unreadable"), 10), "failed");
        assertTrue(logged("CrashReporter", "heap unreadable"));
    }
}
