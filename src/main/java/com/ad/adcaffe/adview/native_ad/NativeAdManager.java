/*
 * Keeps a listener and an adapter for native ads; fetchAd copies both into a new AdCaffeNativeAd.
 */
package com.ad.adcaffe.adview.native_ad;

import android.content.Context;

import com.easy.cool.next.home.screen.AdLoader;

public class NativeAdManager {

    private Context mContext;
    private NativeAdListener mListener;
    private NativeAdAdapter mAdapter;
    private AdLoader mloader;

    public NativeAdManager(Context context){
        mContext = context;
        mloader = new AdLoader(mContext);
    }

    /**
     * Callbacks AdCaffeNativeAd reports: onAdLoaded after preload succeeds, onShow after views are
     * bound, onAdClick for handled clicks and onFail for errors.
     */
    public interface NativeAdListener {

        void onAdLoaded(AdCaffeNativeAd nativeAd);

        void onShow();

        void onAdClick();

        void onFail(Exception e);

        void onNoAdAvailable();
    }

    /**
     * The configured ad is a local variable and no bid is requested here.
     */
    public void fetchAd(){

        AdCaffeNativeAd nativeAd = new AdCaffeNativeAd(mContext);

        nativeAd.setListener(mListener);
        nativeAd.setAdapter(mAdapter);
    }

    public NativeAdListener getListener() {
        return mListener;
    }

    public void setListener(NativeAdListener mListener) {
        this.mListener = mListener;
    }

    public NativeAdAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(NativeAdAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }
}
