/*
 * Shows an AdCaffeInterstitial full screen, handed over through the static ad field, which must be
 * set before this activity starts. onCreate wires the ad's close button to track a close event and
 * finish, detaches the ad from any previous parent, adds it to the container and shows it for its
 * placement id. With no ad, it finishes at once. onStop finishes the activity, and onDestroy
 * destroys and releases the ad, tells its listener the ad closed, and clears the static field.
 * RedirectTimeoutHandler reads the same field to cancel a stalled redirect and report the failure.
 */
package com.ralraria.ad.adcaffe.adview.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AdCaffeInterstitial;
import com.easy.cool.next.home.screen.AdCaffeResources;
import com.easy.cool.next.home.screen.EventReporter;
import com.easy.cool.next.home.screen.EventType;
import com.easy.cool.next.home.screen.RedirectConfig;
import com.easy.cool.next.home.screen.TrackEvent;

public class InterstitialActivity extends Activity {
    /**
     * Static hand-off shared by the activity and RedirectTimeoutHandler. Null means there is
     * nothing to show, and onDestroy resets it, so each ad serves one activity instance.
     */
    public static AdCaffeInterstitial ad;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AdCaffeResources.layout.activity_interstitial);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        FrameLayout container = findViewById(AdCaffeResources.id.container);

        if (ad != null) {
            // The close event is tracked only when the ad has a helper. Any exception while
            // tracking is caught so that finish still runs.
            ad.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (ad.getHelper() != null) {
                            TrackEvent event = new TrackEvent(context);
                            event.setType(EventType.CLICK);
                            event.setAction("close").setLabel("close").setCode("5001");
                            ad.getTracker().track(
                                    event);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    InterstitialActivity.this.finish();
                }
            });

            // A View can have only one parent, so addView below would throw IllegalStateException
            // if the ad were still attached elsewhere.
            if ((ViewGroup)ad.getParent() != null) {
                ((ViewGroup)ad.getParent()).removeView(ad);
            }
            container.addView(ad);
            ad.show(ad.getmPlacementID());
        } else {
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("InterstitialActivity", "Resume");
    }

    /**
     * Finishing here means the interstitial does not survive going to the background; onDestroy
     * then releases the ad.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
        Log.i("InterstitialActivity", "Stop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ad is destroyed and released first, then its listener gets onAdClosed with the same
        // object, and only afterwards is the static field cleared.
        if (ad != null) {

            ad.onDestroyed();
            ad.release();

            if (ad.getInterstitialAdListener() != null){
                ad.getInterstitialAdListener().onAdClosed(ad);
            }
        }

        Log.i("InterstitialActivity", "Destroy");

        ad = null;
    }

    /**
     * Reacts only to message code 0 while an ad is set; other codes, or a null ad, are ignored. On
     * timeout it cancels the redirect, sets the failure hint, resets the click count to 0,
     * releases the ad, and reports a redirect-fail click event with code 4002.
     */
    public static class RedirectTimeoutHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {

            if (ad != null && msg.what==0) {
                ad.cancelRedirect();
                ad.setRedirectHint("Failed to Redirect");
                ad.setClickCount(0);
                ad.release();

                Log.i("AdCaffe2", "Redirect Time out");

                TrackEvent event = new TrackEvent(
                        ad.getContext().getApplicationContext());
                event.setType(EventType.CLICK);
                event.setAction("redirect");
                event.setLabel("redirectfail");
                event.setCode("4002");

                // The redirect URL is attached to the event only when RedirectConfig is enabled;
                // otherwise the event goes out without one.
                if (RedirectConfig.getInstance(
                        ad.getContext().getApplicationContext()).isEnabled()) {
                    event.setUrl(RedirectConfig.getInstance(
                            ad.getContext().getApplicationContext()).getUrl());
                }

                EventReporter reporter = new EventReporter(ad.getContext().getApplicationContext());

                reporter.track(event);
            }
        }
    }
}
