/*
 * Base class for native ad adapters. It fetches an ad's icon and main image through the shared
 * file dispatcher, fills a NativeAdView with the ad's text and images, and reports show and click
 * events. loadResourcesAsync moves the work onto the ThreadPools2 handler, where loadResources
 * submits one tagged request per image and posts a single result back to the caller's thread;
 * cancelLoad uses the same tag to drop those requests. registerView stores the ad chance name in
 * contentFrame, and onAdClicked later reports it. onRecycle releases the vendor ad, cancels
 * loading and clears both click listeners.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public abstract class NativeAdAdapter2 extends AdBase {

    public enum ContentKind {
        UNKNOWN,
        APP,
        CONTENT,
    }


    /**
     * These are bit flags, and loadResources tests its type argument with a bitwise AND. A type of
     * 3 (1 | 2) therefore requests both the icon and the image.
     */
    public static int TYPE_ICON = 1;
    public static int TYPE_IMAGE = 2;
    public static final String TAG = NativeAdAdapter2.class.getSimpleName();

    /**
     * Set by onRecycle and read back by isReleased.
     */
    private boolean released = false;
    /**
     * Holds the value that getCacheKey returns, so that a non-empty key is computed only once.
     */
    private String cachedId = null;
    /**
     * Called on the work handler by onAdClicked, before secondaryClickListener, and cleared by
     * onRecycle.
     */
    private ClickListener clickListener;
    private ClickListener secondaryClickListener;
    /**
     * Set by cancelLoad and never reset in this class. Once it is set, no later load on this
     * instance delivers a callback.
     */
    private boolean cancelled;

    /**
     * Debug overrides apply only when Logger.isDebug() is true and the text is non-empty.
     * Otherwise the ad's own values are bound.
     */
    private static String iconDebugText;
    private static String subTitleDebugText = "";
    private static String titleDebugText = "";
    private static String primaryDebugText;
    private static String bodyDebugText = "";
    private static String actionDebugText = "";

    /**
     * When a callback is given, one of these methods is called after the last pending request has
     * reported, or right away when there is nothing to load.
     */
    public interface ResourceCallback {
        void onLoaded(NativeAdAdapter2 nativeAdAdapter);

        void onLoadFailed(NativeAdAdapter2 nativeAdAdapter, AcbError error);
    }

    public NativeAdAdapter2(VendorConfig config) {
        super(config);
    }

    public abstract String getIconUrl();

    public abstract String getImageUrl();

    /**
     * Puts originView inside a new FrameLayout and keeps its existing layout width and height, or
     * uses WRAP_CONTENT for both when it has no layout params. originView must not already have a
     * parent, because addView rejects a view that has one.
     */
    public View wrapInFrame(final NativeAdView hsNative, final Context context, final View originView) {
        final FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams lp = originView.getLayoutParams();
        frameLayout.addView(originView, lp == null ? FrameLayout.LayoutParams.WRAP_CONTENT : lp.width, lp == null ? FrameLayout.LayoutParams.WRAP_CONTENT : lp.height);
        frameLayout.setVisibility(View.VISIBLE);
        return frameLayout;
    }


    /**
     * Each pair holds a URL and its type flag. An empty URL is skipped even when its flag is set,
     * so a type-3 request for an ad with no icon URL loads only the image.
     */
    private void loadResources(final int type, final boolean needBlur, final ResourceCallback callback) {
        // 需要加载的图片列表
        final List<Pair<String, Integer>> pendingUrl = new ArrayList<>();
        // 看看是否需要加载 icon
        if ((TYPE_ICON & type) == TYPE_ICON && !TextUtils.isEmpty(getIconUrl())) {
            pendingUrl.add(new Pair<String, Integer>(getIconUrl(), TYPE_ICON));
        }
        if ((TYPE_IMAGE & type) == TYPE_IMAGE && !TextUtils.isEmpty(getImageUrl())) {
            pendingUrl.add(new Pair<String, Integer>(getImageUrl(), TYPE_IMAGE));
        }
        // 如果没有任何需要加载的图片，则直接回调成功
        if (pendingUrl.isEmpty()) {
            // With nothing to load, success is posted to the current thread's looper rather than
            // called directly, so the caller is always answered asynchronously. This requires the
            // thread to have a Looper.
            if (callback != null) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(NativeAdAdapter2.this);
                    }
                });
            }
            return;
        }
        // 加载进度：已完成数量及最后一个错误
        class LoadState {
            int count = 0;
            AcbError error = null;
        }
        final LoadState state = new LoadState();

        // 开始请求加载
        for (final Pair<String, Integer> pair : pendingUrl) {
            final String url = pair.first;
            final int resourceType = pair.second;
            final FileRequest request = new FileRequest(HomeApplication.getAppContext(), url, null);

            // 设置回调函数
            request.setCompleteCallback(new FileRequest.CompleteCallback() {
                // Only the completion that brings count up to the number of pending URLs calls
                // back, so the caller hears exactly once per load.
                private void finish(AcbError error) {
                    state.count++;
                    if (error != null) {
                        state.error = error;
                    }
                    if (state.count == pendingUrl.size() && callback != null) {
                        if (state.error == null) {
                            callback.onLoaded(NativeAdAdapter2.this);
                        } else {
                            callback.onLoadFailed(NativeAdAdapter2.this, state.error);
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    finish(null);
                    Logger.log("AdAdapter", "load resource(" + (resourceType == TYPE_ICON ? "icon" : "image") + ") success");
                }

                @Override
                public void onFailure(AcbError error) {
                    // A null error is replaced by a real error object. Without this, state.error
                    // would stay null and a failed download would be reported as a success.
                    finish(error == null ? AdErrors.create(21) : error);
                    if (Logger.isDebug()) {
                        Logger.log("AdAdapter", "load resource(" + (resourceType == TYPE_ICON ? "icon" : "image") + ") failed : " + error);
                    }
                }
            });

            // This tag lets cancelLoad cancel this adapter's outstanding requests with
            // cancelByTag.
            request.setTag(loaderKey());

            // 开始加载
            DefaultDispatcher.getInstance().submit(request);
            Logger.log("AdAdapter", "start load resource : " + (resourceType == TYPE_ICON ? "icon" : "image"));
        }
    }

    /**
     * Combines the class name and the identity hash, in the form "com.x.Foo@12345". The key is the
     * same on every call for one instance, so the tag set in loadResources matches the one used in
     * cancelLoad.
     */
    private String loaderKey() {
        return getClass().getName() + "@" + System.identityHashCode(this);
    }

    /**
     * The Handler is created on the calling thread, which must have a Looper, so results come back
     * to that thread. Loading itself runs on the ThreadPools2 handler. A null callback is passed
     * through as null, so nothing is posted back.
     */
    public void loadResourcesAsync(final int type, final boolean needBlur, final ResourceCallback callback) {
        final Handler handler = new Handler();
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadResources(type, needBlur, callback == null ? null : new ResourceCallback() {
                    @Override
                    public void onLoaded(final NativeAdAdapter2 nativeAdAdapter) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // cancelled is checked when the result is delivered, not when
                                // loading finishes. A cancelLoad that arrives between completion
                                // and delivery still suppresses the callback.
                                if (!cancelled) {
                                    callback.onLoaded(nativeAdAdapter);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(final NativeAdAdapter2 nativeAdAdapter, final AcbError error) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled) {
                                    callback.onLoadFailed(nativeAdAdapter, error);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A non-empty debug text replaces the icon URL only while Logger.isDebug() is true.
     * bindPrimary follows the same rule for the main image.
     */
    protected void bindIcon(Context context, AcbNativeAdIconView iconView) {
        if (Logger.isDebug() && !TextUtils.isEmpty(iconDebugText)) {
            iconView.loadImage(context, iconDebugText);
        } else {
            iconView.loadImage(context, getIconUrl());
        }
    }

    protected void bindPrimary(Context context, AcbNativeAdPrimaryView primaryView) {
        if (Logger.isDebug() && !TextUtils.isEmpty(primaryDebugText)) {
            primaryView.loadImage(context, primaryDebugText);
        } else {
            primaryView.loadImage(context, getImageUrl());
        }

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Subclasses connect clickViews to the vendor SDK's click handling. registerView calls this
     * after the text and images have been bound.
     */
    protected abstract void attachClickViews(View adPrimaryView, List<View> clickViews);

    /**
     * 注册 view, 用于点击响应
     *
     * @param hsNativeAdContainerView
     * @param clickViews 针对点击的view
     */
    public void registerView(NativeAdView hsNativeAdContainerView, List<View> clickViews, boolean isLoadAll, String adChanceName) {
        // With no container, a show failure is reported unless isLoadAll is set, and nothing is
        // bound. With a container, the steps run in order: store the chance name, report the show,
        // bind the views, show the debug toast, then attach the click views.
        if (hsNativeAdContainerView == null) {
            Logger.log("registerView(), hsNativeAdContainerView is null, Return Null!");
            if (!isLoadAll) {
                Map<String, String> params = AdReportHelper.buildParams(getConfig());
                params.put("reason", "hsNativeAdContainerView is empty");
                AdReportHelper.report("ad_show_failed", params, 1);
            }
            return;
        }
        // onAdClicked reads contentFrame as the ad_chance parameter, so a click reported before
        // this assignment carries whatever value the field held before.
        contentFrame = adChanceName;

        // UI 打点
        Map<String, String> params = AdReportHelper.buildParams(getConfig());
        params.put("ui_tag", uiTag);
        params.put("ad_chance", adChanceName);
        AdReportHelper.report("ad_show_success", params, 1);
        AdAnalytics.getInstance().logEvent("ad_show_success", params, getEventExtras());

        bindAdViews(hsNativeAdContainerView);

        // 警告日志
        View primaryView = hsNativeAdContainerView.getContentView();
        // The toast appears only when checkView returns true, the placement strategy is non-null
        // with kind TOAST, and Logger.isDebug() is true.
        if (checkView(hsNativeAdContainerView) && null != getConfig().getPlacementStrategy() &&
                getConfig().getPlacementStrategy().getKind() == AdViewType.Kind.TOAST && Logger.isDebug()) {
            Toast.makeText(primaryView.getContext(), getVendor().getName() + "元素显示不全，不符合Policy", Toast.LENGTH_SHORT).show();
        }

        attachClickViews(primaryView, clickViews);
        String vendorName = getVendor().getName().toLowerCase(Locale.ENGLISH);
        if (!TextUtils.isEmpty(vendorName) && vendorName.endsWith("native")) {
            Map<String, Object> analyticsParam = new HashMap<String, Object>();
            analyticsParam.put(getConfig().getPlacementId(), "");
        }
    }


    /**
     * Used by both registerView and canShow.
     */
    protected abstract boolean checkView(NativeAdView hsNativeAdContainerView);

    @Override
    public boolean isSameAd(Object o) {
        if (o instanceof NativeAdAdapter2) {
            NativeAdAdapter2 other = (NativeAdAdapter2) o;
            if (TextUtils.isEmpty(getPackageName()) || TextUtils.isEmpty(other.getPackageName())) {
                return TextUtils.equals(getTitle(), other.getTitle())
                        && TextUtils.equals(getBody(), other.getBody());
            }
            return TextUtils.equals(getPackageName(), other.getPackageName());
        }
        return false;
    }

    /**
     * Called from onRecycle after released has been set and before cancelLoad.
     */
    public abstract void release();


    /**
     * 返回唯一身份码
     */
    @Override
    public abstract String getPackageName();

    /**
     * The advertiser's name; empty for vendors that give none.
     */
    public String getAdvertiserName() {
        return "";
    }

    /**
     * 返回广告标题
     */
    public abstract String getTitle();


    /**
     * Reads the remote flag adAdapter/<vendor name in lower case>/Tier2PageInUse, which defaults
     * to false. While the flag is off, the ad cannot show whatever the view looks like.
     */
    public boolean canShow(NativeAdView hsNativeAdContainerView) {
        boolean enabled = AdManager.getBoolean(false, new String[]{"adAdapter", getVendor().getName().toLowerCase(Locale.ENGLISH), "Tier2PageInUse"});
        if (!enabled) {
            return false;
        }
        return checkView(hsNativeAdContainerView);
    }

    /**
     * 是否支持整块可点击，默认是不可点击
     */
    public boolean isCustomClickable() {
        return false;
    }

    public abstract String getActionText();

    /**
     * Each view that is present is made non-clickable before its content is set. Views that are
     * missing, or that are not text views, are skipped without error. Debug texts take effect only
     * when they are non-empty and Logger.isDebug() is true.
     */
    protected void bindAdViews(NativeAdView hsNativeAdContainerView) {
        View adTitleView = hsNativeAdContainerView.getAdTitleView();
        if (adTitleView != null) {
            adTitleView.setClickable(false);
            if (adTitleView instanceof TextView) {
                if (Logger.isDebug() && !TextUtils.isEmpty(titleDebugText)) {
                    ((TextView) adTitleView).setText(titleDebugText);
                } else {
                    ((TextView) adTitleView).setText(getTitle());
                }
            }
        }

        View adSubTitleView = hsNativeAdContainerView.getAdSubTitleView();
        if (adSubTitleView != null) {
            adSubTitleView.setClickable(false);
            if (adSubTitleView instanceof TextView) {
                if (Logger.isDebug() && !TextUtils.isEmpty(subTitleDebugText)) {
                    ((TextView) adSubTitleView).setText(subTitleDebugText);
                } else {
                    ((TextView) adSubTitleView).setText(getSubTitle());
                }
            }
        }

        View adBodyView = hsNativeAdContainerView.getAdBodyView();
        if (adBodyView != null) {
            adBodyView.setClickable(false);
            if (adBodyView instanceof TextView) {
                if (Logger.isDebug() && !TextUtils.isEmpty(bodyDebugText)) {
                    ((TextView) adBodyView).setText(bodyDebugText);
                } else {
                    ((TextView) adBodyView).setText(getBody());
                }
            }
        }

        View adActionView = hsNativeAdContainerView.getAdActionView();
        if (adActionView != null) {
            adActionView.setClickable(false);
            // Button extends TextView, so it has to be tested first. Both branches set the same
            // text.
            if (adActionView instanceof Button) {
                if (Logger.isDebug() && !TextUtils.isEmpty(actionDebugText)) {
                    ((Button) adActionView).setText(actionDebugText);
                } else {
                    ((Button) adActionView).setText(getActionText());
                }
            } else if (adActionView instanceof TextView) {
                if (Logger.isDebug() && !TextUtils.isEmpty(actionDebugText)) {
                    ((TextView) adActionView).setText(actionDebugText);
                } else {
                    ((TextView) adActionView).setText(getActionText());
                }
            }
        }

        AcbNativeAdIconView iconView = hsNativeAdContainerView.getAdIconView();
        if (iconView != null) {
            iconView.setClickable(false);
            bindIcon(hsNativeAdContainerView.getContext(), iconView);
        }

        AcbNativeAdPrimaryView primaryImageView = hsNativeAdContainerView.getAdPrimaryView();
        if (primaryImageView != null) {
            primaryImageView.setClickable(false);
            // Clears children left over from any earlier bind before the new image is loaded into
            // the view.
            primaryImageView.removeAllViews();
            bindPrimary(hsNativeAdContainerView.getContext(), primaryImageView);
        }

        ViewGroup adChoiceView = hsNativeAdContainerView.getAdChoiceView();
        if (adChoiceView != null) {
            // The ad choice container is emptied and hidden, not removed, so it keeps its place in
            // the layout.
            adChoiceView.removeAllViews();
            adChoiceView.setVisibility(View.INVISIBLE);
        }
    }


    public abstract String getBody();

    public abstract String getSubTitle();


    /**
     * Builds a new list on every call, holding seven keys in a fixed order. Callers may change the
     * list they get.
     */
    public List<String> getViewKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("image");
        keys.add("icon");
        keys.add("title");
        keys.add("body");
        keys.add("subtitle");
        keys.add("callToAction");
        keys.add("content");
        return keys;
    }


    public interface ClickListener {
        void onClick(AdBase nativeAd);
    }


    /**
     * Listeners are cleared here, and the runnable posted by onAdClicked reads them only when it
     * runs. A click queued just before recycling therefore reaches no listener.
     */
    @Override
    protected void onRecycle() {
        super.onRecycle();
        released = true;
        release();
        cancelLoad();
        clickListener = null;
        secondaryClickListener = null;
    }


    @Override
    public String getCacheKey() {
        // Returns null whenever the SDK is disabled, even if a key was stored earlier.
        if (!AdSdkManager.getInstance().isEnabled()) {
            return null;
        }

        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }

        JsonObject json = new JsonObject();
        if (json.size() > 0) {
            cachedId = JsonHelper.encode(json.toString());
        }
        return cachedId;
    }


    /**
     * Loads without a callback, for prefetching only. loadImage does the same for the main image.
     */
    @Override
    public void loadIcon() {
        loadResourcesAsync(TYPE_ICON, true, null);
    }

    @Override
    public void loadImage() {
        loadResourcesAsync(TYPE_IMAGE, true, null);
    }


    /**
     * expireTime is cast to int, so any fractional part is dropped from the description.
     */
    @Override
    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append("vendor = ").append(getVendor())
                .append(", packageName = ").append(getPackageName())
                .append(", title = ").append(getTitle())
                .append(", body = ").append(getBody())
                .append(", cpm = ").append(getCpm())
                .append(", ecpm = ").append(getEcpm())
                .append(", expireTime = ").append((int) getExpireTime());
        return builder.toString();
    }


    /**
     * The flag takes effect at once on the calling thread. The cancel-by-tag step is posted to the
     * same ThreadPools2 handler that runs loadResources, so it runs after any load already queued
     * there and can find that load's requests.
     */
    public void cancelLoad() {
        cancelled = true;
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.log("AdAdapter", "cancelLoadResource");
                DefaultDispatcher.getInstance().cancelByTag(loaderKey());
            }
        });
    }

    /**
     * Listeners are notified later on the work handler, while the reports below run on the calling
     * thread.
     */
    protected void onAdClicked() {
        ThreadPools2.getInstance().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (clickListener != null) {
                    clickListener.onClick(NativeAdAdapter2.this);
                }
                if (secondaryClickListener != null) {
                    secondaryClickListener.onClick(NativeAdAdapter2.this);
                }

            }
        });

        String vendorName = getVendor().getName().toLowerCase(Locale.ENGLISH);
        // The analytics event and the autopilot click record are sent only for vendors whose
        // lower-cased name ends with "native". The click report below is sent for every vendor.
        if (!TextUtils.isEmpty(vendorName) && vendorName.endsWith("native")) {
            Logger.info("AutopilotAdClick - " + vendorName);
            Map<String, Object> analyticsParam = new HashMap<>();
            analyticsParam.put(getConfig().getPlacementId(), "");
            AnalyticsHelper.track("lib_3", analyticsParam);
            AutopilotRunner.execute(new Runnable() {

                @Override
                public void run() {
                    AutopilotHelper.recordAdClick(AutopilotHelper.AutopilotAdType.NativeAds, getVendor().getName());
                }
            }, "Autopilot");
        }

        // UI 打点
        Map<String, String> params = AdReportHelper.buildParams(getConfig());
        params.put("ui_tag", uiTag);
        params.put("ad_chance", contentFrame);
        AdReportHelper.report("ad_click", params, 1);
        AdAnalytics.getInstance().logEvent("ad_click", params, getEventExtras());
    }

    public boolean isReleased() {
        return released;
    }
}
