/*
 * Adapts one AdMob native ad, either a content ad or an app-install ad, to NativeAdAdapter2. The
 * constructor fixes which kind it is, and each text and image getter branches on that kind,
 * returning an empty string when nothing is available. createPrimaryView supplies a MediaView and
 * registerViews records the clickable views; wrapAdView later builds an AdMob native ad view,
 * binds the wrapper's registered views and attaches the ad, and onRelease destroys the ad and
 * clears every shared field.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdmobNativeAd extends NativeAdAdapter2
{
    /**
     * Set once in the constructor; stays null when both ads are null, in which case every getter
     * returns an empty string and wrapAdView uses the default wrapper.
     */
    private ContentKind adType;
    private NativeAppInstallAd appInstallAd;
    private NativeAppInstallAdView appInstallAdView;
    private NativeContentAd contentAd;
    private NativeContentAdView contentAdView;
    private String logTag = "AcbLog.AcbAdmobNativeAd";
    /**
     * Created by createPrimaryView and reused; wrapAdView sets it as the ad's media view, so
     * createPrimaryView must run before wrapAdView or a null media view is set.
     */
    private MediaView mediaView;
    /**
     * Null until registerViews runs; while null, wrapAdView binds every wrapper view it finds, and
     * once set only views in this set are bound.
     */
    private Set<View> registeredViews;

    /**
     * A non-null contentAd wins, so passing both ads keeps only the content ad and ignores the
     * app-install ad.
     */
    public AdmobNativeAd(VendorConfig placement, NativeContentAd contentAd, NativeAppInstallAd appInstallAd)
    {
        super(placement);
        if (contentAd != null)
        {
            this.adType = ContentKind.CONTENT;
            this.contentAd = contentAd;
        } else if (appInstallAd != null)
        {
            this.adType = ContentKind.APP;
            this.appInstallAd = appInstallAd;
        } else
        {
            Logger.warning(this.logTag, "set null ad");
        }
    }

    /**
     * Reads the headline of whichever ad matches adType; a null headline or a missing ad becomes
     * an empty string, so callers get a string rather than null.
     */
    private String getHeadline()
    {
        CharSequence charSequence = null;
        if ((this.adType == ContentKind.APP) && (this.appInstallAd != null))
        {
            charSequence = this.appInstallAd.getHeadline();
        } else if ((this.adType == ContentKind.CONTENT) && (this.contentAd != null))
        {
            charSequence = this.contentAd.getHeadline();
        }
        if (charSequence == null)
        {
            charSequence = "";
        }
        return String.valueOf(charSequence);
    }

    @Override
    public String getActionText()
    {
        CharSequence charSequence = null;
        if ((this.adType == ContentKind.APP) && (this.appInstallAd != null))
        {
            charSequence = this.appInstallAd.getCallToAction();
        } else if ((this.adType == ContentKind.CONTENT) && (this.contentAd != null))
        {
            charSequence = this.contentAd.getCallToAction();
        }
        if (charSequence == null)
        {
            charSequence = "";
        }
        return String.valueOf(charSequence);
    }

    @Override
    public String getBody()
    {
        CharSequence charSequence = null;
        NativeAppInstallAd appInstallAd = this.appInstallAd;
        NativeContentAd contentAd = this.contentAd;
        if ((this.adType == ContentKind.APP) && (appInstallAd != null))
        {
            charSequence = appInstallAd.getBody();
        } else if ((this.adType == ContentKind.CONTENT) && (contentAd != null))
        {
            charSequence = contentAd.getBody();
        }
        if (charSequence == null)
        {
            charSequence = "";
        }
        return String.valueOf(charSequence);
    }

    /**
     * App-install ads supply their icon and content ads their logo. Only Errors thrown by getUri
     * are caught and sent to the crash reporter, after which the method returns an empty string; a
     * failure inside the reporter is ignored.
     */
    @Override
    public String getIconUrl()
    {
        NativeAd.Image image = null;
        if ((this.adType == ContentKind.APP) && (this.appInstallAd != null))
        {
            image = this.appInstallAd.getIcon();
        } else if ((this.adType == ContentKind.CONTENT) && (this.contentAd != null)) {
            image = this.contentAd.getLogo();
        }

        String str="";
        if (image != null) {
            try {
                Uri uri = image.getUri();
                if (uri != null) {
                    str = uri.toString();
                }
            } catch (Error err) {
                try {
                    CrashReporter.getInstance().logException(err);
                } catch (Throwable ignored) {
                }
            }
        }
        return str;
    }

    /**
     * Returns the URI of the first image that is non-null and has a URI; for example, images
     * [null, one without a URI, one with URI u] yield u's string, and an empty, null or all-null
     * list yields an empty string.
     */
    @Override
    public String getImageUrl() {
        List<NativeAd.Image> list = null;
        if ((this.adType == ContentKind.APP) && (this.appInstallAd != null))
        {
            list = this.appInstallAd.getImages();
        } else if ((this.adType == ContentKind.CONTENT) && (this.contentAd != null))
        {
            list = this.contentAd.getImages();
        }
        if ((list == null) || (list.isEmpty())) {
            return "";
        }

        for (NativeAd.Image image : list) {
            if (image != null) {
                Uri uri = image.getUri();
                if (uri != null) {
                    return uri.toString();
                }
            }
        }
        return "";
    }

    /**
     * Unless useDefaultWrapper says otherwise, builds a new AdMob ad view of the matching kind,
     * binds the wrapper's views to it and places primaryView inside; any Throwable is sent to the
     * crash reporter and the base class's default wrapper is used instead.
     */
    @Override
    public View wrapAdView(NativeAdView wrapper, Context context, View primaryView)
    {
        // Only logs whether the app-install ad carries video; it has no effect on the wrapping
        // below.
        if (this.appInstallAd != null) {
            Logger.debug(getClass().getName(), "AppInstallAd " + (this.appInstallAd.getVideoController().hasVideoContent() ? "has Video Content" : "does not have Video Content"));
        } else if (this.contentAd != null) {
            Logger.debug(getClass().getName(), "ContentAd does not have Video Content");
        }

        View wrappedView = null;
        if (useDefaultWrapper(wrapper)) {
            wrappedView = super.wrapAdView(wrapper, context, primaryView);
        } else {
            try {
                if ((this.adType == ContentKind.APP) && (this.appInstallAd != null))
                {
                    NativeAppInstallAdView appInstallView = new NativeAppInstallAdView(context);
                    wrappedView = appInstallView;
                    // Only views that were registered as clickable are bound to the AdMob view
                    if ((wrapper.getAdTitleView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdTitleView())))) {
                        appInstallView.setHeadlineView(wrapper.getAdTitleView());
                    }

                    if ((wrapper.getAdBodyView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdBodyView())))) {
                        appInstallView.setBodyView(wrapper.getAdBodyView());
                    }

                    if ((wrapper.getAdActionView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdActionView())))) {
                        appInstallView.setCallToActionView(wrapper.getAdActionView());
                    }

                    // The icon is bound only when the icon container already holds an ImageView,
                    // since the AdMob view takes that inner ImageView rather than the container.
                    if ((wrapper.getAdIconView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdIconView()))) && (wrapper.getAdIconView().getImageView() != null)) {
                        appInstallView.setIconView(wrapper.getAdIconView().getImageView());
                    }

                    // The wrapper's own primary view is not bound; if one exists, the MediaView
                    // from createPrimaryView is set as the media view instead.
                    if (wrapper.getAdPrimaryView() != null) {
                        appInstallView.setMediaView(this.mediaView);
                    }

                    appInstallView.setNativeAd(this.appInstallAd);
                    ViewGroup.LayoutParams params = primaryView.getLayoutParams();
                    // WRAP_CONTENT is used when primaryView has no layout params. If primaryView
                    // already has a parent, addView throws IllegalStateException and the catch
                    // below falls back to the default wrapper.
                    appInstallView.addView(primaryView, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
                    appInstallView.setVisibility(View.VISIBLE);
                    // Stored last, so the field is only kept when every step above succeeded;
                    // onRelease uses it to detach the media view.
                    this.appInstallAdView = appInstallView;
                }
                else if ((this.adType == ContentKind.CONTENT) && (this.contentAd != null))
                {
                    // Same steps as the app-install branch, except that a content ad has a logo
                    // instead of an icon, so the icon view is bound with setLogoView.
                    NativeContentAdView contentView = new NativeContentAdView(context);
                    wrappedView = contentView;
                    if ((wrapper.getAdTitleView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdTitleView())))) {
                        contentView.setHeadlineView(wrapper.getAdTitleView());
                    }

                    if ((wrapper.getAdBodyView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdBodyView())))) {
                        contentView.setBodyView(wrapper.getAdBodyView());
                    }

                    if ((wrapper.getAdActionView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdActionView())))) {
                        contentView.setCallToActionView(wrapper.getAdActionView());
                    }

                    if ((wrapper.getAdIconView() != null) && ((this.registeredViews == null) || (this.registeredViews.contains(wrapper.getAdIconView()))) && (wrapper.getAdIconView().getImageView() != null)) {
                        contentView.setLogoView(wrapper.getAdIconView().getImageView());
                    }

                    if (wrapper.getAdPrimaryView() != null) {
                        contentView.setMediaView(this.mediaView);
                    }

                    contentView.setNativeAd(this.contentAd);
                    ViewGroup.LayoutParams params = primaryView.getLayoutParams();
                    contentView.addView(primaryView, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
                    contentView.setVisibility(View.VISIBLE);
                    this.contentAdView = contentView;
                } else {
                    // Reached when adType is null or the matching ad has already been released, so
                    // the default wrapper is used.
                    wrappedView = super.wrapAdView(wrapper, context, primaryView);
                }
            } catch (Throwable e) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable ignored) {
                }
                wrappedView = super.wrapAdView(wrapper, context, primaryView);
            }
        }
        return wrappedView;
    }

    /**
     * XOR with all ones flips every bit of TYPE_IMAGE, so the AND clears only the image bits and
     * keeps every other requested resource type.
     */
    @Override
    public void loadResources(int flag, boolean prefetch, NativeAdAdapter2.ResourceCallback callback) {
        // AdMob renders its own images, so the image resource is never fetched here
        super.loadResources(flag & (TYPE_IMAGE ^ 0xFFFFFFFF), prefetch, callback);
    }

    /**
     * The MediaView is made once and reused; it is first removed from any earlier parent, since an
     * Android view can have only one parent.
     */
    @Override
    protected void createPrimaryView(Context context, AcbNativeAdPrimaryView primaryContainer) {
        if(this.mediaView == null) {
            this.mediaView = new MediaView(context);
        }

        ViewParent parent = this.mediaView.getParent();
        if(parent != null && parent instanceof ViewGroup) {
            ((ViewGroup)parent).removeView(this.mediaView);
        }

        primaryContainer.setContentView(this.mediaView);
    }

    /**
     * Replaces any earlier set with a copy of clickViewList; wrapAdView later binds only views
     * found here, and since View does not override equals, membership is by identity.
     */
    @Override
    protected void registerViews(View containerView, List<View> clickViewList) {
        this.registeredViews = new HashSet<>();
        this.registeredViews.addAll(clickViewList);
    }

    /**
     * && binds tighter than ||, so each ad kind gives true if the corner or choice view is
     * missing, or if a view is missing for an asset the ad has: title or body for content ads,
     * title, icon or action for app-install ads. For example, a content ad with corner and choice
     * views present, no title view and a non-null headline gives true; with every view present it
     * gives false. An ad of neither kind, or a released one, gives false.
     */
    @Override
    public boolean canShow(NativeAdView wrapper) {
        boolean result = false;
        View adTitleView = wrapper.getAdTitleView();
        View adBodyView = wrapper.getAdBodyView();
        View adActionView = wrapper.getAdActionView();
        AcbNativeAdIconView adIconView = wrapper.getAdIconView();
        View adCornerView = wrapper.getAdCornerView();
        ViewGroup adChoiceView = wrapper.getAdChoiceView();
        if(this.adType != ContentKind.CONTENT || this.contentAd == null) {
            if(this.adType == ContentKind.APP && this.appInstallAd != null && (adCornerView == null || adChoiceView == null || adTitleView == null && this.appInstallAd.getHeadline() != null || adIconView == null && this.appInstallAd.getIcon() != null || adActionView == null && this.appInstallAd.getCallToAction() != null)) {
                result = true;
            }
        } else if(adCornerView == null || adChoiceView == null || adTitleView == null && this.contentAd.getHeadline() != null || adBodyView == null && this.contentAd.getBody() != null) {
            result = true;
        }

        return result;
    }

    @Override
    public void unregisterViews() {}

    @Override
    public String getSocialContext() {
        return "";
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getTitle() {
        // The headline is read a second time if the first read came back empty
        String title = this.getHeadline();
        if(TextUtils.isEmpty(title)) {
            title = this.getHeadline();
            if(TextUtils.isEmpty(title)) {
                AnalyticsHelper.track("AcbAd_getAdmobTitleAgain", "result", "failure");
            } else {
                AnalyticsHelper.track("AcbAd_getAdmobTitleAgain", "result", "success");
            }
        }

        return title;
    }

    /**
     * Always true; handleClick below is the only place this class calls onAdClicked.
     */
    @Override
    public boolean isCustomClickable() {
        return true;
    }

    public void handleClick() {
        this.onAdClicked();
    }

    /**
     * For an ad with video whose ad view was built, the MediaView is detached from the view and
     * the ad is set on the view again before the ad is destroyed. Ads and views are then nulled,
     * so afterwards every getter returns an empty string and wrapAdView falls back to the default
     * wrapper.
     */
    @Override
    protected void onRelease() {
        super.onRelease();
        if(this.appInstallAd != null) {
            if(this.appInstallAd.getVideoController().hasVideoContent() && this.appInstallAdView != null) {
                this.appInstallAdView.setMediaView((MediaView)null);
                this.appInstallAdView.setNativeAd(this.appInstallAd);
            }

            this.appInstallAd.destroy();
            this.appInstallAd = null;
        }

        if(this.contentAd != null) {
            if(this.contentAd.getVideoController().hasVideoContent() && this.contentAdView != null) {
                this.contentAdView.setMediaView((MediaView)null);
                this.contentAdView.setNativeAd(this.contentAd);
            }

            this.contentAd.destroy();
            this.contentAd = null;
        }

        this.appInstallAdView = null;
        this.contentAdView = null;
        if(this.registeredViews != null) {
            this.registeredViews.clear();
        }

        this.registeredViews = null;
        this.mediaView = null;
    }

    /**
     * Reports an impression through recordImpression; this class records impressions nowhere else.
     */
    public void loaderKey() {
        this.recordImpression();
    }
}
