/*
 * Builds native interstitial screens in two ways: inflate uses ids supplied by NativeLayoutIds and
 * NativeAdViewIds, while inflateEffect uses a NativeEffect preset with fixed R.id names and then
 * applies per-effect text and sizing. Both wrap the ad content through bindNativeAdView. That
 * method assigns each child it finds to its NativeAdView role, can start a flashing action button
 * and fills the view from the ad. Each builder makes its close button finish the activity and
 * returns a layout not attached to parent. customTitle and hideChoice are static and apply to
 * every call.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;
import net.vallara.ads.interstitialad.NativeInterstitial.UI.FlashButton;
import net.vallara.ads.interstitialad.NativeInterstitial.UI.FlashButtonForEffect7;

public class NativeInterstitialViews {
    /**
     * Read only by inflateEffect in debug builds, where a non-empty value replaces the title text.
     */
    public static String customTitle;
    /**
     * Checked only in debug builds, in the EFFECT_LAND branch of inflateEffect.
     */
    private static boolean hideChoice = false;

    public static View inflate(final Activity activity, ViewGroup parent,
                               NativeLayoutIds interstitialViewIds,
                               NativeAdViewIds nativeViewIds,
                               final NativeInterstitialAd ad) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup interstitialLayout = (ViewGroup) inflater.inflate(interstitialViewIds.getLayoutId(), parent, false);
        ViewGroup containerLayout = (ViewGroup) interstitialLayout.findViewById(interstitialViewIds.getContainerId());
        // The content is inflated with the container as parent so it gets the container's layout
        // params, but it is not attached; the NativeAdView wrapper is added instead.
        View inflate = inflater.inflate(nativeViewIds.getContentLayoutId(), containerLayout, false);
        NativeAdView nativeAdView = bindNativeAdView(activity, (ViewGroup) inflate, nativeViewIds, ad);
        containerLayout.addView(nativeAdView);

        View closeButton = interstitialLayout.findViewById(interstitialViewIds.getCloseButtonId());
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
        // bringChildToFront moves the close button to the end of the child list so it draws over
        // the ad view added above. It only acts when the close button is a direct child of
        // interstitialLayout.
        interstitialLayout.bringChildToFront(closeButton);

        // The title shown here is the chance string stored by
        // NativeInterstitialAd.onChanceChanged.
        View titleView = interstitialLayout.findViewById(interstitialViewIds.getTitleId());
        if (titleView != null && titleView instanceof TextView) {
            ((TextView) titleView).setText(ad.getTitle());
        }

        View subtitleView = interstitialLayout.findViewById(interstitialViewIds.getSubTitleId());
        if (subtitleView != null && subtitleView instanceof TextView) {
            ((TextView) subtitleView).setText(ad.getSubTitle());
        }

        return interstitialLayout;
    }

    public enum NativeEffect {
        /**
         * Each effect pairs an outer layout with the content layout that is inflated inside it.
         */
        EFFECT_4(R.layout.acb_native_interstitial_effect_4, R.layout.acb_native_interstitial_effect_4_content),
        EFFECT_5(R.layout.acb_native_interstitial_effect_5, R.layout.acb_native_interstitial_effect_5_content),
        EFFECT_6(R.layout.acb_native_interstitial_effect_6, R.layout.acb_native_interstitial_effect_6_content),
        EFFECT_7(R.layout.acb_native_interstitial_effect_7, R.layout.acb_native_interstitial_effect_7_content),
        EFFECT_LAND(R.layout.acb_native_interstitial_effect_land, R.layout.acb_native_interstitial_effect_land_content);

        private static final HashMap<String, NativeEffect> BY_NAME = new HashMap<>();

        static {
            for (NativeEffect nativeEffect : values()) {
                BY_NAME.put(nativeEffect.toString().toLowerCase(Locale.ENGLISH), nativeEffect);
            }
        }

        private int contentLayoutRes;
        private int layoutRes;

        NativeEffect(int layoutRes, int contentLayoutRes) {
            this.layoutRes = layoutRes;
            this.contentLayoutRes = contentLayoutRes;
        }

        public static NativeEffect fromName(String name) {
            // Matching ignores case through Locale.ENGLISH. An unknown name such as "effect_9"
            // returns EFFECT_4, and a null name throws.
            NativeEffect ref = BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
            if (ref == null) {
                return EFFECT_4;
            }
            return ref;
        }

        public int getLayoutRes() {
            return this.layoutRes;
        }

        public int getContentLayoutRes() {
            return this.contentLayoutRes;
        }
    }

    public enum CloseButtonType {
        /**
         * A drawable of 0 means no image, and inflateEffect then makes the close button invisible.
         */
        TYPE_0(0),
        TYPE_1(R.drawable.acb_native_interstitial_closebutton_translucent),
        TYPE_2(R.drawable.acb_native_interstitial_closebutton),
        TYPE_3(R.drawable.acb_native_interstitial_closebutton_gray);

        private static final HashMap<String, CloseButtonType> BY_NAME = new HashMap<>();

        static {
            for (CloseButtonType tag : values()) {
                BY_NAME.put(tag.toString().toLowerCase(Locale.ENGLISH), tag);
            }
        }

        private int drawableRes;

        CloseButtonType(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        /**
         * A known name wins regardless of network, so ("type_3", any network) gives TYPE_3. For an
         * unknown name, the network "FacebookNative" in any letter case gives TYPE_1, and any
         * other network gives TYPE_0, which hides the button.
         */
        public static CloseButtonType fromName(String name, String network) {
            CloseButtonType ref = BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
            if (ref == null) {
                if (network.equalsIgnoreCase("FacebookNative")) {
                    ref = TYPE_1;
                } else {
                    ref = TYPE_0;
                }
            }
            return ref;
        }
    }

    public static View inflateEffect(final Activity activity,
                                     ViewGroup parent,
                                     NativeEffect nativeEffect,
                                     CloseButtonType closeButtonType,
                                     final NativeInterstitialAd ad) {


        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup interstitialLayout = (ViewGroup) inflater.inflate(nativeEffect.getLayoutRes(), parent, false);
        // interstitialLayout is passed as parent only to supply layout params; the NativeAdView
        // wrapper is what gets added.
        ViewGroup inflate = (ViewGroup) inflater.inflate(nativeEffect.getContentLayoutRes(), interstitialLayout, false);

        // These ids are fixed, so every effect content layout has to use title, subtitle, action,
        // choice, icon and primary_view.
        NativeAdViewIds viewIds = new NativeAdViewIds(nativeEffect.getLayoutRes());
        viewIds.setTitleId(R.id.title).setSubTitleId(R.id.subtitle).setActionId(R.id
                .action).setChoiceId(R.id.choice).setIconId(R.id.icon)
                .setPrimaryViewId(R.id.primary_view);

        final NativeAdView nativeAdView = bindNativeAdView(activity, inflate, viewIds, ad);
        // The effect branches below cast this view's layout params to
        // PercentRelativeLayout.LayoutParams, so for EFFECT_4 to EFFECT_7 the params must be of
        // that type.
        interstitialLayout.addView(nativeAdView);


        // The layout's close_btn must be an AppCompatImageView, or this cast throws.
        final AppCompatImageView closeButton = (AppCompatImageView) interstitialLayout.findViewById(R.id.close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // This runs after bindNativeAdView has already filled the ad, so a debug customTitle
            // overwrites the ad's own title text.
            if (Logger.isDebug() && !TextUtils.isEmpty(customTitle)) {
                TextView title = (TextView) nativeAdView.findViewById(R.id.title);
                title.setText(customTitle);
            }
            interstitialLayout.bringChildToFront(closeButton);
        }
        // INVISIBLE keeps the button's space in the layout but does not draw it; any other type
        // swaps in its own drawable.
        if (closeButton != null && closeButtonType.drawableRes == 0) {
            closeButton.setVisibility(View.INVISIBLE);
        } else if (closeButton != null) {
            closeButton.setImageResource(closeButtonType.drawableRes);
        }

        // EFFECT_4 sets both the custom title and subtitle, EFFECT_5 and EFFECT_6 set only the
        // title, and EFFECT_7 sets neither. Each of these branches writes its own pair of
        // fractions into the percent layout info, and the two values sum to 1 in every branch, for
        // example 0.20 and 0.8 for EFFECT_4.
        if (nativeEffect == NativeEffect.EFFECT_4) {
            TextView customTitle = (TextView) interstitialLayout.findViewById(R.id.custom_title);
            TextView customSubtitle = (TextView) interstitialLayout.findViewById(R.id.custom_subtitle);
            customTitle.setText(ad.getTitle());
            customSubtitle.setText(ad.getSubTitle());
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)
                    nativeAdView.getLayoutParams();
            params.Code().Z = 0.20f;
            params.Code().V = 0.8f;
            // setLayoutParams requests a new layout so the changed values take effect.
            nativeAdView.setLayoutParams(params);
        } else if (nativeEffect == NativeEffect.EFFECT_5) {
            TextView customTitle = (TextView) interstitialLayout.findViewById(R.id.custom_title);
            customTitle.setText(ad.getTitle());
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)
                    nativeAdView.getLayoutParams();
            params.Code().Z = 0.211f;
            params.Code().V = 0.789f;
            nativeAdView.setLayoutParams(params);
        } else if (nativeEffect == NativeEffect.EFFECT_6) {
            TextView customTitle = (TextView) interstitialLayout.findViewById(R.id.custom_title);
            customTitle.setText(ad.getTitle());
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)
                    nativeAdView.getLayoutParams();
            params.Code().Z = 0.28f;
            params.Code().V = 0.72f;
            nativeAdView.setLayoutParams(params);
        } else if (nativeEffect == NativeEffect.EFFECT_7) {
            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)
                    nativeAdView.getLayoutParams();
            params.Code().Z = 0.11f;
            params.Code().V = 0.89f;
            nativeAdView.setLayoutParams(params);
        } else if (nativeEffect == NativeEffect.EFFECT_LAND) {
            // The landscape effect drops any percent sizing and makes the ad view fill its parent
            // in both directions.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nativeAdView.setLayoutParams(params);

            // nextInt(1000) yields 0 to 999, so the count runs from 4000 to 4999; for example, 237
            // gives "4237 Reviews".
            int random = new Random().nextInt(1000) + 4000;
            View reviews = interstitialLayout.findViewById(R.id.reviews);
            if (reviews != null && reviews instanceof TextView) {
                ((TextView) reviews).setText(random + " Reviews");
            }

            // This view is looked up by the icon id. In debug builds with hideChoice set it is
            // removed; otherwise it is removed only when the ad has no icon URL. GONE frees its
            // space in the layout.
            View choice = nativeAdView.findViewById(viewIds.getIconId());
            if (Logger.isDebug() && hideChoice) {
                choice.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(ad.getNativeAd().getIconUrl()) && choice != null) {
                    choice.setVisibility(View.GONE);
                }
            }
        }

        return interstitialLayout;
    }

    /**
     * Wraps an inflated content view in a new NativeAdView and registers each child found by the
     * given ids under its role, skipping any child that is missing or of the wrong type. prepare
     * runs after all roles are set and before fillNativeAd loads the ad with its chance. The
     * returned view is not yet attached.
     */
    public static NativeAdView bindNativeAdView(Activity activity,
                                                View inflateAd,
                                                NativeAdViewIds nativeViewIds,
                                                final NativeInterstitialAd ad) {


        NativeAdView nativeAdView = new NativeAdView(activity);
        nativeAdView.addContentView(inflateAd);

        View title = inflateAd.findViewById(nativeViewIds.getTitleId());
        if (title != null && title instanceof TextView) {
            nativeAdView.setAdTitleView((TextView) title);
        }

        View subtitle = inflateAd.findViewById(nativeViewIds.getSubTitleId());
        if (subtitle != null && subtitle instanceof TextView) {
            nativeAdView.setAdSubTitleView((TextView) subtitle);
        }

        NativeAdAdapter2 nativeAd = ad.getNativeAd();
        // When the subtitle is empty or only whitespace, such as "  ", the subtitle TextView moves
        // into the body role and the subtitle role is cleared, so that slot shows body text
        // instead. A subtitle view that is not a TextView would throw on this cast.
        if (TextUtils.isEmpty(nativeAd.getSubTitle())
                || TextUtils.isEmpty(nativeAd.getSubTitle().trim())) {
            nativeAdView.setAdBodyView((TextView) subtitle);
            nativeAdView.setAdSubTitleView(null);
        }

        View action = inflateAd.findViewById(nativeViewIds.getActionId());
        if (action != null) {
            nativeAdView.setAdActionView(action);
        }

        View choice = inflateAd.findViewById(nativeViewIds.getChoiceId());
        if (choice != null && choice instanceof ViewGroup) {
            nativeAdView.setAdChoiceView((ViewGroup) choice);
        }

        View icon = inflateAd.findViewById(nativeViewIds.getIconId());
        if (icon != null && icon instanceof AcbNativeAdIconView) {
            nativeAdView.setAdIconView((AcbNativeAdIconView) icon);
        }

        final View mainView = inflateAd.findViewById(nativeViewIds.getPrimaryViewId());
        if (mainView != null && mainView instanceof AcbNativeAdPrimaryView) {
            nativeAdView.setAdPrimaryView((AcbNativeAdPrimaryView) mainView);
        }
        // The network name is compared ignoring case. Images from "facebooknative" are fitted
        // whole with FIT_CENTER, while all others fill the view with CENTER_CROP and may be cut
        // off.
        if (mainView != null && mainView instanceof AcbNativeAdPrimaryView) {
            if (nativeAd.getConfig().getNetworkName().equalsIgnoreCase("facebooknative")) {
                ((AcbNativeAdPrimaryView) mainView).setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                ((AcbNativeAdPrimaryView) mainView).setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        // Flashing runs only when the config enables it. The listener removes itself after the
        // first layout pass.
        if (ad.getConfig().isFlashEnabled()) {
            if (action instanceof FlashButton) {
                final FlashButton actionView = ((FlashButton) action);
                // The listener is added through nativeAdView and removed through actionView. Both
                // reach the window's shared observer once attached, which is when onGlobalLayout
                // fires. FlashButton takes its count and interval from the config.
                nativeAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        actionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        actionView.startFlash(ad.getConfig().getFlashCount(), ad.getConfig().getFlashInterval());
                    }
                });
            } else if (action instanceof FlashButtonForEffect7) {
                final FlashButtonForEffect7 actionView = ((FlashButtonForEffect7) action);
                nativeAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        actionView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // FlashButtonForEffect7 starts without the config's count and interval.
                        actionView.startFlash();
                    }
                });
            }
        }

        nativeAdView.prepare();
        nativeAdView.fillNativeAd(nativeAd, ad.getAdChance());
        return nativeAdView;
    }
}
