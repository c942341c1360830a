/*
 * Hosts an express ad inside this fragment's root view, loaded once per ad view from the placement
 * passed in the arguments bundle. onResume triggers the load unless an ad has already been shown
 * or the arguments turn ads off. The ad view's callbacks record that the ad was shown and forward
 * shown, sized and clicked events to an optional AdListener2. onDestroy detaches and releases the
 * ad view.
 */
package com.easy.cool.next.home.screen;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeAdFragment extends Fragment {

    private FrameLayout adContainer;

    /**
     * Set true only from onAdShown, so later resumes skip loading once the ad has appeared.
     */
    private boolean adShown;

    private ExpressAdView adView;

    private String placement;

    private AdListener2 listener;

    public void setListener(AdListener2 adListener) {
        this.listener = adListener;
    }

    public NativeAdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root of this layout is later cast to FrameLayout in loadAd(), so it must stay a
        // FrameLayout.
        return inflater.inflate(R.layout.am, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAdIfNeeded();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adView) {
            // Children are removed before release so the container no longer holds the ad view;
            // the container is cleared so a later loadAd() fetches getView() again.
            adContainer.removeAllViews();
            adContainer = null;
            adView.release();
            adView = null;
        }
    }

    public void loadAd() {
        if (null == adContainer) {
            // Needs onCreateView to have run; before that getView() returns null and the ad could
            // not be added.
            adContainer = (FrameLayout) getView();
        }
        loadAd(getActivity());
    }

    private void loadAdIfNeeded() {
        // getArguments() is dereferenced, so the fragment must be given a Bundle; a missing flag
        // defaults to true, meaning ads load.
        if (!adShown && getArguments().getBoolean("ACB_PHONE_MESSAGE_AD_SHOW", true)) {
            loadAd();
        }
    }

    private void loadAd(Context context) {
        // Guards against building a second ad view on repeated resumes while the first still
        // exists.
        if (null == adView) {
            placement = getArguments().getString("ad_placement");
            adView = new ExpressAdView(context, placement, null);

            CustomAdLayout layout = new CustomAdLayout(R.layout.an);
            layout.setTitleId(R.id.i7);
            layout.setDescriptionId(R.id.i3);
            layout.setIconId(R.id.i5);
            layout.setPrimaryViewId(R.id.i6);
            layout.setActionId(R.id.i4);
            layout.setChoiceViewId(R.id.i2);

            // Layout and listener are set before adView.loadAd so the first ready ad is rendered
            // with them.
            adView.setCustomLayout(layout);

            // Disable auto switching of ads
            adView.setAutoSwitchAd(0);

            adView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
                @Override
                public void onAdClicked(ExpressAdView expressAdView) {
                    if (null != listener) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdShown(ExpressAdView expressAdView) {
                    adShown = true;
                    if (null != listener) {
                        listener.onAdShown();
                    }
                }
            });

            adView.loadAd(new ExpressAdView.PrepareListener() {
                @Override
                public void onAdReady(ExpressAdView expressAdView, float v) {
                    if (null != listener) {
                        // The listener hears about the size before the view is attached to the
                        // container.
                        listener.onAdSized();
                    }
                    adView.setGravity(Gravity.CENTER);
                    // The ad fills the container in both directions.
                    adContainer.addView(expressAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }

                @Override
                public void onAdFailed(ExpressAdView expressAdView, AcbError adError) {

                }
            });
        }
    }

    public interface AdListener2 {
        void onAdShown();

        void onAdSized();

        void onAdClicked();
    }

}
