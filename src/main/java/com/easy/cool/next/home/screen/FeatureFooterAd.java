/*
 * Shows a single native ad at the bottom of a caller's container for a feature type: 1 emoji, 2
 * callflash, 4 weather, 5 games. show checks that type's local config switch, drops any earlier
 * loader and ad, and requests one ad from the footer placement. On arrival, bindAd inflates the
 * layout into a NativeAdView, adds it to the container and slides it up. The adShown flag is
 * shared across show, bindAd and release, and release reports it as an ad chance. Each show is
 * meant to be paired with a release when the footer goes away.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class FeatureFooterAd {
    private static final String TAG = FeatureFooterAd.class.getSimpleName();

    /**
     * Used for the loader, the chance record and the analytics event.
     */
    private static final String placement = AdPlacement.FEATURE_FOOTER;

    private NativeAdLoader adLoader;
    private NativeAdAdapter2 nativeAd;
    private Drawable defaultIcon;
    /**
     * Reset by show, set by bindAd after the view is added, and read by release.
     */
    private boolean adShown = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    static class SingletonHolder {
        private static final FeatureFooterAd INSTANCE = new FeatureFooterAd();
    }

    public static FeatureFooterAd getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private FeatureFooterAd() {
        // Loaded once and handed to every icon view bound later.
        defaultIcon = ContextCompat.getDrawable(HomeApplication.getAppContext(), R.drawable.uu);
    }

    public void show(final ViewGroup container, final int type) {
        if (!isEnabled(type)) {
            return;
        }

        // Cleared before loading, so a release that comes before any ad arrives records false.
        adShown = false;

        // Frees whatever a previous show left behind, so at most one loader and one ad are held.
        releaseAd();
        adLoader = NativeAdLoader2.getInstance().createLoader(placement);
        adLoader.load(1, new NativeAdLoader.AdLoadListener() {
            @Override
            public void onAdReceived(NativeAdLoader loader, List<NativeAdAdapter2> adList) {
                Logger.log(TAG, "onAdReceived: " + adList.size());
                // Only the first ad is used. An empty list leaves the container untouched and
                // adShown false.
                if (!adList.isEmpty()) {
                    bindAd(container, adList.get(0), type);
                }
            }

            @Override
            public void onAdFinished(NativeAdLoader loader, AcbError adError) {
                // A null error marks a load that finished without failure.
                Logger.log(TAG, "onAdFinished: " + (adError != null ? adError.getMessage() : "no error"));
            }
        });
    }

    private void recordChanceViewed(boolean adShown) {
        AdChanceStore.record(placement, adShown);
        Analytics.logEvent("Launcher_AdChance_Viewed_In_App", placement, String.valueOf(adShown));
    }

    public void release() {
        // Records before freeing resources. adShown is not cleared here, and a release with no
        // prior show reports false.
        recordChanceViewed(adShown);
        releaseAd();
    }

    private void releaseAd() {
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }

        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
    }

    /**
     * Any type other than 1, 2, 4 or 5, including 3, is always disabled.
     */
    private boolean isEnabled(int type) {
        boolean isEnabled;

        switch (type) {
            case 1:
                isEnabled = LocalConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Emoji");
                break;
            case 2:
                isEnabled = LocalConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "CallFlash");
                break;
            case 4:
                isEnabled = LocalConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Weather");
                break;
            case 5:
                isEnabled = LocalConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "FeatureFooter", "Games");
                break;
            default:
                isEnabled = false;
                break;
        }

        return isEnabled;
    }

    private void bindAd(final ViewGroup container, NativeAdAdapter2 ad, final int type) {
        // Releases the ad held so far before taking ownership of the new one.
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }

        nativeAd = ad;
        // A null container releases the new ad and the loader, shows nothing and leaves adShown
        // false.
        if (container == null) {
            releaseAd();
            return;
        }

        Context context = container.getContext();
        ViewGroup adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.h2, container, false);
        NativeAdView nativeAdView = new NativeAdView(context);
        nativeAdView.addContentView(adView);

        AcbNativeAdIconView adIconView = adView.findViewById(R.id.a8u);
        // The icon is sized to a 47dp square.
        adIconView.setTargetSizePX(DisplayUtils.dpToPx(47f), DisplayUtils.dpToPx(47f));
        adIconView.setDefaultIcon(defaultIcon);
        nativeAdView.setAdIconView(adIconView);

        TextView adTitleView = adView.findViewById(R.id.a8x);
        TextView adBodyView = adView.findViewById(R.id.a8w);
        // The weather type gets a white title and a grey body.
        if (type == 4) {
            adTitleView.setTextColor(Color.parseColor("#ffffff"));
            adBodyView.setTextColor(Color.parseColor("#6e6e6e"));
        }
        nativeAdView.setAdTitleView(adTitleView);
        nativeAdView.setAdBodyView(adBodyView);
        nativeAdView.setAdActionView(adView.findViewById(R.id.a8t));
        nativeAdView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.a8y));

        // prepare runs after every sub-view has been assigned and before the ad is filled in.
        nativeAdView.prepare();
        nativeAdView.fillNativeAd(nativeAd, null);
        container.addView(nativeAdView);

        adShown = true;

        String fromName = getShowFromName(type);
        // Types that pass isEnabled always map to a name, so this guard only blocks unknown types.
        if (!TextUtils.isEmpty(fromName)) {
            Analytics.logEvent("FeatureFooter_AD_Show_From", new String[]{"show_from", fromName});
            Analytics.logEvent("Launcher_AdShow_Analysis", "FeatureFooter", fromName);
        }


        // Slides the container from 75.3dp below its rest position up to 0 over 250ms. It is made
        // visible when the animation starts, so it may begin hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "translationY", DisplayUtils.dpToPx(75.3f), 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                container.setVisibility(View.VISIBLE);
            }
        });
        animator.setInterpolator(InterpolatorFactory.create(0.0f, 0.0f, 0.6f, 1.0f));
        animator.setDuration(250L);
        animator.start();
    }

    /**
     * Uses the same type numbers as isEnabled.
     */
    private String getShowFromName(int type) {
        String fromName;
        switch (type) {
            case 1:
                fromName = "emoji";
                break;
            case 2:
                fromName = "callflash";
                break;
            case 4:
                fromName = "weather";
                break;
            case 5:
                fromName = "games";
                break;
            default:
                fromName = "";
                break;
        }

        return fromName;
    }
}
