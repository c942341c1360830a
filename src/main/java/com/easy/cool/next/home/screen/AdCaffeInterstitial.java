package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-screen AdCaffe ad, shown by InterstitialActivity with its own close button. No AdCaffe
 * server is reachable, so a load ends in no fill.
 */
public class AdCaffeInterstitial extends FrameLayout {

    public interface InterstitialAdListener {
        void onAdLoaded(AdCaffeInterstitial ad);

        void onAdFailed(AdCaffeInterstitial ad);

        void onAdShown(AdCaffeInterstitial ad);

        void onAdDismissed(AdCaffeInterstitial ad);

        void onAdClosed(AdCaffeInterstitial ad);
    }

    private InterstitialAdListener interstitialAdListener;
    private final ImageView closeButton;
    private String mPlacementID;
    private EventReporter helper;
    private int clickCount;
    private String redirectHint;
    private boolean redirecting;

    public AdCaffeInterstitial(Context context) {
        super(context);
        closeButton = new ImageView(context);
        closeButton.setImageResource(R.drawable.ac3);
        int size = DisplayUtils.dpToPx(32);
        addView(closeButton, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public View getCloseButton() {
        return closeButton;
    }

    public String getmPlacementID() {
        return mPlacementID;
    }

    /**
     * The event reporter of the placement this ad was loaded for; null before a load and after
     * release.
     */
    public EventReporter getHelper() {
        return helper;
    }

    public EventReporter getTracker() {
        return helper;
    }

    /**
     * The ad is on screen for the placement.
     */
    public void show(String placementId) {
        mPlacementID = placementId;
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdShown(this);
        }
    }

    /**
     * The screen that showed the ad is gone.
     */
    public void onDestroyed() {
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdDismissed(this);
        }
    }

    /**
     * Drops the placement's reporter and any redirect in progress.
     */
    public void release() {
        helper = null;
        redirecting = false;
    }

    public void cancelRedirect() {
        redirecting = false;
    }

    public void setRedirectHint(String hint) {
        redirectHint = hint;
    }

    public void setClickCount(int count) {
        clickCount = count;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        interstitialAdListener = listener;
    }

    public InterstitialAdListener getInterstitialAdListener() {
        return interstitialAdListener;
    }

    public void load(String placementId) {
        mPlacementID = placementId;
        helper = new EventReporter(getContext());
        if (interstitialAdListener != null) {
            interstitialAdListener.onAdFailed(this);
        }
    }
}
