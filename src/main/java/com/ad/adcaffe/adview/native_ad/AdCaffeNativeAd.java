/*
 * Wraps one bid-based native ad: requestBid asks AdLoader for a bid and keeps the returned Ad and
 * its price, preload turns that Ad into title, description, image URLs and call-to-action text,
 * and showAd or registerViewForInteraction fill and wire the caller's views. Content comes
 * straight from the bid for buyertype 1 and for buyertype 2 with a buyerid other than 1; for
 * buyertype 2 with buyerid 1 it comes from a com.facebook.ads NativeAd loaded from the bid markup.
 * ImpressionTracker2 reports load, show-request, impression and click events, and results reach
 * the NativeAdManager.NativeAdListener. The listener must be set before preload, and the adapter
 * before any show call, which reads its material size.
 */
package com.ad.adcaffe.adview.native_ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.adcaffe.Model.Ad;
import com.easy.cool.next.home.screen.NativeAdContract;
import com.easy.cool.next.home.screen.BidRequestListener;
import com.easy.cool.next.home.screen.AdLoader;
import com.easy.cool.next.home.screen.ImpressionTracker2;
import com.easy.cool.next.home.screen.AdConstants;
import com.easy.cool.next.home.screen.NativeAdHelper;
import com.easy.cool.next.home.screen.UrlBuilder;
import com.easy.cool.next.home.screen.ImageLoader3;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

public class AdCaffeNativeAd implements NativeAdContract {

    private Context mContext;
    private NativeAdManager.NativeAdListener mListener;
    /**
     * The bid delivered by loaderListener; preload reports onFail while it is still null.
     */
    private Ad mAd;
    /**
     * Placement used when building click and tracking URLs; set by requestBid and overwritten by
     * the showAd overload that takes one.
     */
    private String mPlacementID = "";
    private ImpressionTracker2 mTracker;
    /**
     * Only the first click on any wired view gets past the clickCount <= 0 check, and the count is
     * never reset, so later clicks are ignored.
     */
    private int clickCount;
    private Gson gson;
    private AdLoader mLoader;
    /**
     * Random per instance and sent with every show-request and impression event of this ad.
     */
    private String showReqID;
    /**
     * Set only when preload has filled the content fields; the getters and most show methods check
     * it.
     */
    private boolean isAdLoaded = false;
    /**
     * Self reference used inside the anonymous listeners, where this would refer to the listener.
     */
    private AdCaffeNativeAd mNativeAd;
    private NativeAdAdapter mAdapter;
    private BidRequestListener mBidRequestListener;
    private NativeAdHelper mHelper;
    /**
     * Only assigned on the buyertype 2, buyerid 1 path of preload.
     */
    private com.facebook.ads.NativeAd facebookNativeAd;
    private double price;

    /**
     * Shared click handler for every view bound by the show methods.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            android.util.Log.i("clicked", "Native AD click");

            if (clickCount <= 0) {

                clickCount++;
                try {
                    // Opens the second URL from buildClickUrls with ACTION_VIEW and sends the
                    // first as a tracking ping; the listener hears of the click even when no link
                    // is opened, and clickCount is raised before the attempt, so a failure logged
                    // by the catch still uses up the one click.
                    if (mAd.ad.ctaurl != null && (URLUtil.isHttpUrl(mAd.ad.ctaurl)) || URLUtil.isHttpsUrl(mAd.ad.ctaurl)) {

                        ArrayList<String> urls = UrlBuilder.buildClickUrls(mAd, mContext, mPlacementID);
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(1)));
                        // Needed to start an activity when mContext is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                        android.util.Log.i("Clicked", "URL: " + urls.get(1));
                        mTracker.sendTrackingUrl(urls.get(0));
                    }

                    mListener.onAdClick();
                } catch (Exception e) {
                    android.util.Log.i("adcaffe", Log.getStackTraceString(e));
                }
            }

        }
    };
    /**
     * Content filled by preload and empty strings until then; on the com.facebook.ads path
     * media_url and icon_url stay empty.
     */
    private String title = "";
    private String desc = "";
    private String media_url = "";
    private String icon_url = "";
    private String call_to_action = "";
    /**
     * Receives the bid result: on success it stores the Ad and its price before notifying
     * mBidRequestListener with this instance.
     */
    private AdLoader.LoaderListener loaderListener = new AdLoader.LoaderListener() {
        @Override
        public void onSuccess(Ad ad, String placementId) {
            mAd = ad;
            price = ad.price;
            mBidRequestListener.onBidSuccess(mNativeAd);
        }

        @Override
        public void onFailed(Exception e) {
            android.util.Log.d(AdConstants.TAG, "Request bid for native ad failed");
            mBidRequestListener.onBidFailed(e);
        }
    };

    /**
     * Each instance has its own tracker, loader and show id.
     */
    public AdCaffeNativeAd(Context context) {
        mContext = context;
        mTracker = new ImpressionTracker2(context);
        clickCount = 0;
        gson = new Gson();
        mLoader = new AdLoader(mContext);
        mNativeAd = this;
        showReqID = UUID.randomUUID().toString();
    }


    @Override
    public void preload() {

        // Without a bid there is nothing to load, so the listener gets onFail at once.
        if (mAd == null) {
            android.util.Log.d(AdConstants.TAG, "No bid attached. Please call requestBid() before invoke preload.");
            mListener.onFail(new Exception("No bid attached"));
            return;
        }

        try {

            // Content is read from the bid itself, taking the first entry of urls and iconurls; an
            // empty list throws and the catch reports it as onFail. A buyertype other than 1 or 2
            // sets nothing and calls no listener method.
            if (mAd.buyertype == 1) {

                title = mAd.ad.title;
                desc = mAd.ad.content;
                media_url = mAd.ad.urls.get(0);
                icon_url = mAd.ad.iconurls.get(0);
                call_to_action = mAd.ad.ctaname;

                isAdLoaded = true;
                mListener.onAdLoaded(mNativeAd);
            } else if (mAd.buyertype == 2) {

                if (mAd.buyerid == 1) {

                    // isadm must be 1 before the markup in mAd.adm is handed to loadAdFromBid;
                    // otherwise onFail is reported.
                    if (mAd.isadm == 1) {

                        // Loading is asynchronous, so preload returns before any of these
                        // callbacks; the loaded state and onAdLoaded come from onAdLoaded here.
                        NativeAdListener facebookListener = new NativeAdListener() {
                            @Override
                            public void onError(com.facebook.ads.Ad ad, AdError error) {
                                mListener.onFail(new Exception("" + error));
                                android.util.Log.d("Adcaffe2", "Interstitial failed to load: " + error.getErrorMessage());
                            }

                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {
                                android.util.Log.d("Adcaffe2", "facebook Interstitial loaded");

                                // No image URLs exist on this path; the SDK renders media through
                                // registerViewForInteraction with a MediaView.
                                title = facebookNativeAd.getAdvertiserName();
                                desc = facebookNativeAd.getAdBodyText();
                                media_url = "";
                                icon_url = "";
                                call_to_action = facebookNativeAd.getAdCallToAction();

                                isAdLoaded = true;
                                mListener.onAdLoaded(mNativeAd);
                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {
                                android.util.Log.d("Adcaffe2", "Interstitial clicked!");

                                // The click-tracker ping is sent only when the first clicktracer
                                // entry is non-null and non-empty, but the listener is notified
                                // either way.
                                if (mAd.clicktracers.get(0) != null) {

                                    if (mAd.clicktracers.get(0).length() > 0) {
                                        String callurl = UrlBuilder.buildClickTrackerUrl(mAd, mContext, mPlacementID);
                                        mTracker.sendTrackingUrl(callurl);
                                    }
                                }
                                mListener.onAdClick();
                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                                android.util.Log.d("Adcaffe2", "Interstitial impression logged!");
                                // On this path the impression is recorded when the SDK logs one,
                                // not when the views are bound.
                                mTracker.trackImpression(mAd, showReqID, mPlacementID);
                            }

                            @Override
                            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                            }
                        };

                        facebookNativeAd = new com.facebook.ads.NativeAd(mContext, mAd.buyerplacementid);
                        facebookNativeAd.setAdListener(facebookListener);
                        facebookNativeAd.loadAdFromBid(mAd.adm);

                        // Load tracking happens only on this path; returning skips the rest of
                        // preload while the SDK loads.
                        mTracker.trackLoad(mAd);
                        return;
                    } else {

                        mListener.onFail(new Exception("facebook adm missing"));
                        return;
                    }
                } else {

                    // Other buyers of type 2 are read from the bid fields exactly as buyertype 1.
                    title = mAd.ad.title;
                    desc = mAd.ad.content;
                    media_url = mAd.ad.urls.get(0);
                    icon_url = mAd.ad.iconurls.get(0);
                    call_to_action = mAd.ad.ctaname;

                    isAdLoaded = true;

                    mListener.onAdLoaded(mNativeAd);

                }
            }

        } catch (Exception e) {
            // Any failure while reading the bid, such as a null ad or an empty URL list, becomes a
            // single generic onFail.
            e.printStackTrace();
            mListener.onFail(new Exception("Load native ad failed"));
        }


    }

    @Override
    public Ad getCurrentAd() {
        return mAd;
    }

    /**
     * Unlike the five-argument overload this does not check isAdLoaded, so before preload it shows
     * empty text, and it does not set the call-to-action text on ctaView.
     */
    @Override
    public void showAd(TextView titleView, TextView descView, ImageView mediaView, ImageView iconView, Button ctaView, String placementID) {
        try {
            // Stored first so the click URLs built later by clickListener use this placement.
            mPlacementID = placementID;

            // mAdapter must be set, or this throws and the catch reports onFail.
            mTracker.trackShowRequest(1, mAdapter.getMaterialWidth(), mAdapter.getMaterialHeight(), showReqID, mPlacementID);

            if (null != titleView)
                titleView.setText(title);

            if (null != descView)
                descView.setText(desc);

            if (null != mediaView) {
                if (mContext != null) {
                    ImageLoader3.with(mContext).load(media_url).into(mediaView);
                    mediaView.setOnClickListener(clickListener);
                } else {
                    android.util.Log.i("AdCaffe", "No Context when rendering media view.");
                }
            }

            if (null != iconView) {
                if (mContext != null) {
                    ImageLoader3.with(mContext).load(icon_url).into(iconView);
                    iconView.setOnClickListener(clickListener);
                } else {
                    android.util.Log.i("AdCaffe", "No Context when rendering icon view.");
                }
            }

            if (null != ctaView) {
                ctaView.setOnClickListener(clickListener);
            }

            // The impression is tracked as soon as the views are bound, then onShow is reported.
            mTracker.trackImpression(mAd, showReqID, mPlacementID);
            mListener.onShow();
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onFail(new Exception("Load native ad failed"));
        }
    }

    /**
     * Does nothing, so views keep clickListener after this call.
     */
    @Override
    public void unRegisterView() {
    }

    public NativeAdManager.NativeAdListener getmListener() {
        return mListener;
    }

    public void setListener(NativeAdManager.NativeAdListener listener) {
        this.mListener = listener;
    }

    public NativeAdAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NativeAdAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Each content getter returns an empty string until preload has succeeded.
     */
    @Override
    public String getAdTitle() {
        try {
            return isAdLoaded ? title : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getCall_to_action() {
        try {
            return isAdLoaded ? call_to_action : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getDesc() {
        try {
            return isAdLoaded ? desc : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Zero until a bid succeeds, since only loaderListener sets it.
     */
    @Override
    public double getPrice() {
        return price;
    }

    public boolean isAdLoaded() {
        return isAdLoaded;
    }

    /**
     * Loss notices are accepted and ignored.
     */
    @Override
    public void notifyLoss(String winPrice, String secondPrice, double estimatedPrice, String lossReason) {

    }

    public NativeAd getFacebookNativeAd() {
        return facebookNativeAd;
    }

    /**
     * Used for the com.facebook.ads path: the SDK takes over the views and drives impression and
     * click callbacks. The show request is tracked before the loaded check, and on any other path
     * facebookNativeAd is null, so the call throws and is reported as onFail.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView lineupIconView, ArrayList<View> clickableViews) {

        mTracker.trackShowRequest(1, mAdapter.getMaterialWidth(), mAdapter.getMaterialHeight(), showReqID, mPlacementID);

        if (!isAdLoaded) {
            android.util.Log.e(AdConstants.TAG, "No ad loaded. Call preload() method before invoke showAd()");
            mListener.onFail(new Exception("No ad loaded"));
            return;
        }

        try {

            // With a null or empty list the two-view SDK overload is used instead of naming
            // clickable views.
            if (clickableViews != null && clickableViews.size() > 0)
                facebookNativeAd.registerViewForInteraction(adView, mediaView, lineupIconView, clickableViews);
            else
                facebookNativeAd.registerViewForInteraction(adView, mediaView, lineupIconView);

            mListener.onShow();


        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            mListener.onFail(new Exception("Load native ad failed"));
        }

    }

    /**
     * For bid-content ads: loads both images, binds clickListener to every given view and tracks
     * the impression; it sets no text.
     */
    public void registerViewForInteraction(View adView, ImageView mediaView, ImageView imageView, ArrayList<View> clickableViews) {
        mTracker.trackShowRequest(1, mAdapter.getMaterialWidth(), mAdapter.getMaterialHeight(), showReqID, mPlacementID);

        if (!isAdLoaded) {
            android.util.Log.e(AdConstants.TAG, "No ad loaded. Call preload() method before invoke showAd()");
            mListener.onFail(new Exception("No ad loaded"));
            return;
        }


        try {

            if (null != mediaView) {
                if (mContext != null) {
                    ImageLoader3.with(mContext).load(media_url).into(mediaView);
                    mediaView.setOnClickListener(clickListener);
                } else {
                    android.util.Log.i(AdConstants.TAG, "No Context when rendering media view.");
                }
            }

            if (null != imageView) {
                if (mContext != null) {
                    ImageLoader3.with(mContext).load(icon_url).into(imageView);
                    imageView.setOnClickListener(clickListener);
                } else {
                    android.util.Log.i(AdConstants.TAG, "No Context when rendering icon view.");
                }
            }

            if (null != adView) {
                adView.setOnClickListener(clickListener);
            }

            if (null != clickableViews) {
                for (View clickView : clickableViews) {
                    clickView.setOnClickListener(clickListener);
                }
            }

            mTracker.trackImpression(mAd, showReqID, mPlacementID);
            mListener.onShow();

        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            mListener.onFail(new Exception("Load native ad failed"));
        }

    }

    /**
     * Asynchronous; the outcome arrives through loaderListener, which stores the Ad that preload
     * needs.
     */
    @Override
    public void requestBid(String placementID, BidRequestListener bidRequestListener) {
        mPlacementID = placementID;
        mBidRequestListener = bidRequestListener;
        mLoader.requestAd(loaderListener, placementID, mAdapter);
    }

    /**
     * Renders with the placement saved by requestBid, refuses to run before preload, and also sets
     * the call-to-action text on ctaView.
     */
    @Override
    public void showAd(TextView titleView, TextView descView, ImageView mediaView, ImageView iconView, Button ctaView) {

        try {

            mTracker.trackShowRequest(1, mAdapter.getMaterialWidth(), mAdapter.getMaterialHeight(), showReqID, mPlacementID);

            if (!isAdLoaded) {
                android.util.Log.e(AdConstants.TAG, "No ad loaded. Call preload() method before invoke showAd()");
                mListener.onFail(new Exception("No ad loaded"));
                return;
            }

            if (null != titleView)
                titleView.setText(title);

            if (null != descView)
                descView.setText(desc);

            if (null != mediaView) {
                if (mContext != null) {
                    ImageLoader3.with(mContext).load(media_url).into(mediaView);
                    mediaView.setOnClickListener(clickListener);
                } else {
                    android.util.Log.i(AdConstants.TAG, "No Context when rendering media view.");
                }
            }

            if (null != iconView) {
                if (mContext != null) {
                    ImageLoader3.with(mContext).load(icon_url).into(iconView);
                    iconView.setOnClickListener(clickListener);
                } else {
                    android.util.Log.i(AdConstants.TAG, "No Context when rendering icon view.");
                }
            }

            if (null != ctaView) {
                ctaView.setText(call_to_action);
                ctaView.setOnClickListener(clickListener);
            }

            mTracker.trackImpression(mAd, showReqID, mPlacementID);
            mListener.onShow();

        } catch (Exception e) {
            e.printStackTrace();
            mListener.onFail(new Exception("Load native ad failed"));
        }


    }
}
