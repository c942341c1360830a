/*
 * Presents a MoPub NativeAd through NativeAdAdapter2, reading text and image URLs from its
 * StaticNativeAd when the base ad is of that type and returning null otherwise. bindAdViews hands
 * the content view to the static ad and fills the ad-choice container with a privacy icon. release
 * undoes that binding, and onRelease destroys both SDK objects. Impressions and clicks arrive
 * through the MoPub event listener set in the constructor.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class MopubNativeAd extends NativeAdAdapter2 {
    private NativeAd nativeAd;
    private StaticNativeAd staticNativeAd;
    private View contentView;
    private Context context;

    public MopubNativeAd(VendorConfig adConfig, Context context, NativeAd nativeAd) {
        super(adConfig);
        this.context = context;
        this.nativeAd = nativeAd;

        // staticNativeAd stays null for a null ad or a base ad that is not static, which makes
        // every field getter return null and makes bindAdViews return early.
        if (nativeAd != null) {
            BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
            if (baseNativeAd instanceof StaticNativeAd) {
                staticNativeAd = (StaticNativeAd) baseNativeAd;
            } else {
                staticNativeAd = null;
            }
        } else {
            staticNativeAd = null;
        }

        // SDK impression and click events drive recordImpression and onAdClicked; this class
        // attaches no click views of its own.
        this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                recordImpression();
            }

            @Override
            public void onClick(View view) {
                Logger.e("AcbMopubNativeAd", "onAdClick");
                onAdClicked();
            }
        });
    }

    /**
     * MoPub native ads carry no package name.
     */
    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public String getAdvertiserName() {
        return "";
    }

    @Override
    public String getTitle() {
        return (staticNativeAd == null ? null : staticNativeAd.getTitle());
    }

    @Override
    public boolean isCustomClickable() {
        return true;
    }

    @Override
    public String getImageUrl() {
        return (staticNativeAd == null ? null : staticNativeAd.getMainImageUrl());
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getActionText() {
        return (staticNativeAd == null ? null : staticNativeAd.getCallToAction());
    }

    @Override
    public String getIconUrl() {
        return (staticNativeAd == null ? null : staticNativeAd.getIconImageUrl());
    }

    @Override
    protected void attachClickViews(View container, List<View> viewList) {
    }

    @Override
    public void release() {
        // contentView is set only in bindAdViews, after staticNativeAd has been checked as
        // non-null, which is what lets this line dereference it. Clearing contentView makes a
        // second call do nothing.
        if (contentView != null) {
            staticNativeAd.clear(contentView);
            staticNativeAd.setNativeEventListener(null);
            contentView = null;
        }
    }

    @Override
    protected void onRelease() {
        // Both the wrapper and the static ad are destroyed here; release() is the separate step
        // that clears the view binding.
        super.onRelease();
        nativeAd.destroy();
        if (staticNativeAd != null) {
            staticNativeAd.destroy();
        }
    }


    /**
     * Returns true when the choice container, corner view or title view is missing, or when both
     * the icon and the primary view are missing. For example, all views present except the icon
     * gives false, while a missing title gives true.
     */
    @Override
    public boolean checkView(NativeAdView view) {
        AcbNativeAdIconView icon = view.getAdIconView();
        AcbNativeAdPrimaryView poster = view.getAdPrimaryView();
        ViewGroup choiceContainer = view.getAdChoiceView();
        View adCornerView = view.getAdCornerView();
        View title = view.getAdTitleView();

        return (choiceContainer == null || adCornerView == null || title == null || (icon == null && poster == null));
    }

    @Override
    protected void bindAdViews(NativeAdView nativeAdView) {
        super.bindAdViews(nativeAdView);
        // Binding is skipped after release or for an ad that is not static, so contentView stays
        // null and release has nothing to clear.
        if (isReleased() || staticNativeAd == null) {
            return;
        }

        staticNativeAd.prepare(nativeAdView.getContentView());

        contentView = nativeAdView.getContentView();

        if (nativeAdView.getAdChoiceView() != null) {
            ImageView privacyInformationIconImageView = new ImageView(nativeAdView.getContext());
            String privacyInformationIconImageUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
            String privacyInfoClickUrl = staticNativeAd.getPrivacyInformationIconClickThroughUrl();

            // When the ad gives no icon URL, MoPub's bundled privacy drawable is used; otherwise
            // the image is loaded from the URL.
            if (TextUtils.isEmpty(privacyInformationIconImageUrl)) {
                Drawable privacyInfoDrawable = Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(nativeAdView.getContext());
                privacyInformationIconImageView.setImageDrawable(privacyInfoDrawable);
            } else {
                NativeImageHelper.loadImageView(privacyInformationIconImageUrl, privacyInformationIconImageView);
            }
            // With no click-through URL the icon is still shown but does nothing when tapped.
            if (privacyInfoClickUrl != null) {
                privacyInformationIconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final UrlHandler urlHandler = new UrlHandler.Builder()
                                .withSupportedUrlActions(
                                        UrlAction.IGNORE_ABOUT_SCHEME,
                                        UrlAction.OPEN_NATIVE_BROWSER,
                                        UrlAction.OPEN_IN_APP_BROWSER,
                                        UrlAction.HANDLE_SHARE_TWEET,
                                        UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                        UrlAction.FOLLOW_DEEP_LINK
                                )
                                .build();
                        urlHandler.handleUrl(nativeAdView.getContext(), privacyInfoClickUrl);
                    }
                });
            }
            nativeAdView.getAdChoiceView().setVisibility(View.VISIBLE);
            // The icon is a 15 dp square. applyDimension multiplies by the screen density and the
            // cast truncates, so a density of 2.625 gives 39.375 and a 39 px square.
            final int widthAndHeightInDips = 15;
            int widthAndHeightInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) widthAndHeightInDips, nativeAdView.getContext().getResources().getDisplayMetrics());
            nativeAdView.getAdChoiceView().addView(privacyInformationIconImageView, widthAndHeightInPixels, widthAndHeightInPixels);
        }
    }


    @Override
    public String getSubTitle() {
        // The subtitle carries the static ad's text, while getBody always returns null.
        return (staticNativeAd == null ? null : staticNativeAd.getText());
    }
}
