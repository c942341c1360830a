package com.easy.cool.next.home.screen.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easy.cool.next.home.screen.NativeAdFragment;
import com.easy.cool.next.home.screen.R;

import net.vallara.feast.ui.customtabs.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The house ad's detail page loads its address with JavaScript on; the back arrow closes a
     * page without history; a download goes to the browser and the page closes on return.
     */
    @Test
    public void houseAdDetailPageLoadsItsAddressAndHandsDownloadsToTheBrowser() {
        Intent intent = new Intent(app, WebviewActivity.class)
                .putExtra("extra.url", "http://localhost/app11").putExtra("cpid", 11);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        WebviewActivity page = controller.get();
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("http://localhost/app11", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.webview_activity_back_button).getVisibility());

        shadowOf(webView).getDownloadListener().onDownloadStart("http://localhost/app11.apk", "ua", "", "application/vnd.android.package-archive", 10);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/app11.apk", browser.getDataString());
        assertFalse(page.isFinishing());
        controller.pause().resume();
        assertTrue(page.isFinishing());

        WebviewActivity second = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        second.findViewById(R.id.webview_activity_back_button).performClick();
        assertTrue(second.isFinishing());
    }

    private static NativeAdFragment addAdFragment(Activity host, boolean show) {
        Bundle args = new Bundle();
        args.putString("ad_placement", "MessageAlert");
        args.putBoolean("ACB_PHONE_MESSAGE_AD_SHOW", show);
        NativeAdFragment fragment = new NativeAdFragment();
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * The message alert's ad fragment asks for an express ad of its placement when it resumes
     * (only with its show switch on); without a fill its frame stays empty, and destroying it
     * releases the ad.
     */
    @Test
    public void nativeAdFragmentRequestsItsPlacementOnResume() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        NativeAdFragment off = addAdFragment(controller.get(), false);
        assertNull(ReflectionHelpers.getField(off, "adView"));

        NativeAdFragment fragment = addAdFragment(controller.get(), true);
        assertNotNull(ReflectionHelpers.getField(fragment, "adView"));
        assertEquals("MessageAlert", ReflectionHelpers.getField(fragment, "placement"));
        assertEquals(0, ((ViewGroup) fragment.getView()).getChildCount());

        controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(fragment, "adView"));
    }
}
