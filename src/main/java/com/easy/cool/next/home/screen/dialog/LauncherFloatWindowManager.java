/*
 * Shows two kinds of guide views over the screen: normal guides (a wizard or a boost result card)
 * and permission guides. Each show call builds the view once and either adds it as an overlay
 * through the FloatGuideWindowCallback helper, when overlays may be drawn, or starts a host
 * activity that later fetches the same view through getCurrentNormalGuide or
 * getCurrentPermissionGuide. The guide fields, the reused layout params and the two "launched"
 * flags are shared state: the flags decide whether removal posts an EventBus event to the host
 * activity or removes the overlay view. After a permission guide is removed with a monitor
 * attached, a FloatTipWindow stays on screen and, when clicked, shows a guide of the same type
 * again.
 */
package com.easy.cool.next.home.screen.dialog;

import android.app.Activity;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.ExpressAdView;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseLayout;
import com.easy.cool.next.home.screen.BaseTipView;
import com.easy.cool.next.home.screen.BoostAppInfo;
import com.easy.cool.next.home.screen.BoostSettings;
import com.easy.cool.next.home.screen.BoostTipGuideView;
import com.easy.cool.next.home.screen.ChangeHintTip;
import com.easy.cool.next.home.screen.CounterUsageGuideView;
import com.easy.cool.next.home.screen.CleanTipView;
import com.easy.cool.next.home.screen.DeviceFeatures2;
import com.easy.cool.next.home.screen.DeviceInfo;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DelayedAnimTip;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.FeatureItem;
import com.easy.cool.next.home.screen.FloatTipWindow;
import com.easy.cool.next.home.screen.FloatWindowGuide;
import com.easy.cool.next.home.screen.FloatWindowHelper;
import com.easy.cool.next.home.screen.FloatWindowManager;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.IntroLayoutView;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherHolder;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.NativeAdAdapter2;
import com.easy.cool.next.home.screen.NonDismissibleBase;
import com.easy.cool.next.home.screen.PermissionChecker;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResolverWizardView;
import com.easy.cool.next.home.screen.SetAsDefaultHuaweiTip;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ShiftedHomeView;
import com.easy.cool.next.home.screen.StaticTipDialog;
import com.easy.cool.next.home.screen.TipManager;
import com.easy.cool.next.home.screen.VersionGatedTip;
import com.easy.cool.next.home.screen.WindowStyler;

import java.lang.ref.WeakReference;

public class LauncherFloatWindowManager extends FloatWindowManager {
    private BaseTipView permissionGuide;
    private BaseLayout normalGuide;
    /**
     * Built on first use and reused for every later permission guide, so flags ORed in earlier
     * stay set.
     */
    private WindowManager.LayoutParams permissionParams;
    /**
     * Built on first use and reused for every later normal guide; the show methods add flags to it
     * and never clear them.
     */
    private WindowManager.LayoutParams normalParams;
    private FloatTipWindow guideMonitor;
    private WeakReference<Context> contextRef;
    /**
     * When false, both show methods return without showing anything.
     */
    private boolean floatWindowEnabled = true;
    /**
     * True while the normal guide lives inside LauncherNormalGuideActivity rather than in an
     * overlay window.
     */
    private boolean normalGuideLaunched = false;
    /**
     * True while the permission guide lives inside PermissionGuideActivity; removePermissionGuide
     * then posts an event instead of removing a view.
     */
    private boolean permissionGuideLaunched = false;

    public static LauncherFloatWindowManager getInstance() {
        // The cast succeeds only when the singleton registered in the base class is an instance of
        // this subclass.
        return (LauncherFloatWindowManager) FloatWindowManager.get();
    }

    public void setFloatWindowEnabled(boolean enabled) {
        floatWindowEnabled = enabled;
    }

    /**
     * Acts only when overlays are allowed and the current normal guide is a BoostTipGuideView: it
     * stretches that guide to the full height from the top and lets outside touches pass through.
     * Any failure is logged and does not reach the caller.
     */
    public void showAutoCategoryTip() {
        if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
            try {
                if (normalGuide instanceof BoostTipGuideView) {
                    normalParams.gravity = Gravity.TOP;
                    normalParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    normalParams.flags = normalParams.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    normalGuide.setLayoutParams(normalParams);
                    getGuideCallbacks().updateView(normalGuide, normalParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("Error creating auto category tip: " + e.getMessage());
            }
        }
    }

    /**
     * Turns an existing overlay normal guide into a full-height window with a translucent status
     * bar, then colours the navigation bar of the activity behind it. Nothing happens when
     * overlays are not allowed or there is no guide.
     */
    public void showNormalGuideFloat() {
        if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext()) && normalGuide != null) {
            normalParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                normalParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            normalParams.gravity = Gravity.TOP;
            normalParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            normalParams.flags = normalParams.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            normalParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            normalGuide.setLayoutParams(normalParams);
            getGuideCallbacks().updateView(normalGuide, normalParams);
            applyNavigationBarColor(HomeApplication.getAppContext().getResources().getColor(R.color.fc));
        }
    }

    /**
     * Returns false when showing is disabled, when a boost card has no resumed launcher behind it,
     * or when building the guide throws. It returns true in every other case, including when a
     * guide already exists and nothing new is built. Example: BOOST_TIP while the launcher is
     * paused releases the ad objects in data, dismisses the current tip, logs "true" and returns
     * false.
     */
    public boolean showNormalGuide(Context context, NormalGuideType type, boolean autoDismiss, Object data) {
        boolean shown = false;
        // Stored before any early return so that applyNavigationBarColor can later find the
        // activity; the weak reference does not keep the context from being collected.
        contextRef = new WeakReference<>(context);
        if (!floatWindowEnabled) {
            Logger.verbose("FloatWindowManager", "Disable at now");
            // No guide will take over the ad objects carried in data, so they are released here.
            releaseTipItems(type, data);
        } else {
            if (type == NormalGuideType.BOOST_TIP) {
                LauncherActivity launcher = LauncherHolder.getInstance().getLauncher();
                if (launcher == null || launcher.isPaused()) {
                    releaseTipItems(type, data);
                    TipManager.getInstance().dismiss();
                    Analytics.logEvent("Boost_ResultCard_On_OtherApp", new String[]{"type", "true"});
                    return shown;
                }
                Analytics.logEvent("Boost_ResultCard_On_OtherApp", new String[]{"type", "false"});
            }
            ResolverWizardView.WizardType resolvedType = ResolverWizardView.getResolvedType();
            try {
                // An existing guide is left as it is; the call still goes on to schedule
                // auto-dismiss and return true.
                if (normalGuide == null) {
                    normalGuide = createNormalGuide(context, type, data);
                    if (PermissionChecker.canDrawOverlays(context)) {
                        Logger.info("FWM", "showAsFloatWindow");
                        if (normalParams == null) {
                            normalParams = createLayoutParams(false);
                        }
                        // Wizard overlays are non-focusable and wrap their content at the top. The
                        // two resolved wizard types checked below also become untouchable and are
                        // moved to the centre or the bottom.
                        if (type == NormalGuideType.WIZARD) {
                            normalParams.flags = normalParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            normalParams.gravity = Gravity.TOP;
                            normalParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            if (resolvedType == ResolverWizardView.WizardType.XIAOMI) {
                                normalParams.gravity = Gravity.CENTER;
                                normalParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                                // When the config value under Application/SetDefaultResolverType
                                // equals "TwoStepSplit", the centred wizard is moved to the bottom
                                // instead.
                                if (LocalConfig.getString("TwoStepSplit",
                                        new String[]{"Application", "SetDefaultResolverType"}).equals("TwoStepSplit")) {
                                    normalParams.gravity = Gravity.BOTTOM;
                                }
                            } else if (resolvedType == ResolverWizardView.WizardType.VIVO) {
                                // For this wizard type, DeviceInfo decides between the bottom and
                                // the top.
                                normalParams.gravity = DeviceInfo.prefersBottomGuide() ? Gravity.BOTTOM : Gravity.TOP;
                                normalParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                            }
                        } else if (type == NormalGuideType.BOOST_TIP) {
                            normalParams.flags = normalParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            normalParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())) {
                                    normalParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                                } else {
                                    normalParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        normalParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
                                    }
                                }
                            }
                        }
                        // The params are set on the view before it is added, and the helper is
                        // bound after it is added, so that the guide can later remove itself
                        // through the same helper.
                        normalGuide.setLayoutParams(normalParams);
                        getGuideCallbacks().addView(normalGuide, normalParams);
                        normalGuide.bindWindowHelper(getGuideCallbacks());
                    } else {
                        // Without overlay permission the guide is hosted by
                        // LauncherNormalGuideActivity, which reads normalGuide back; the flag
                        // makes dismissNormalGuide post the dismiss event.
                        normalGuideLaunched = true;
                        ActivityLauncher.start(context, LauncherNormalGuideActivity.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the field lets the next call try again. A TipInfo with args of the
                // wrong shape, or a type that createNormalGuide does not handle, ends here and
                // returns false.
                normalGuide = null;
                Logger.error("Error creating normal guide: " + e.getMessage());
                return shown;
            }
            if (autoDismiss) {
                // The Handler is bound to the calling thread's Looper. After 3.2 s it dismisses
                // the guide immediately and without animation.
                new Handler().postDelayed(() -> notifyNormalGuide(true, false), 3200L);
            }
            shown = true;
        }
        return shown;
    }

    /**
     * Ends the normal guide in whichever way it was shown. For the activity, it posts the dismiss
     * event, which makes LauncherNormalGuideActivity finish. For an overlay, it calls onRemove,
     * then removes the view.
     */
    public void dismissNormalGuide() {
        if (normalGuideLaunched) {
            Logger.info("FWM", "LauncherBallGuideActivity dismiss");
            EventBus.post(LauncherNormalGuideActivity.dismissEvent);
            normalGuideLaunched = false;
            normalGuide = null;
        } else if (normalGuide != null) {
            Logger.info("FWM", "floatWindow");
            try {
                normalGuide.onRemove();
                getInstance().getGuideCallbacks().removeView(normalGuide);
            } catch (Exception e) {
                // The finally block still runs on this early return, so the field is cleared and
                // the bar colour is reset even when removal fails.
                return;
            } finally {
                normalGuide = null;
                // Colour 0 is fully transparent ARGB.
                applyNavigationBarColor(0);
            }
        }
    }

    /**
     * Does nothing when no context was stored or it has been collected. On Lollipop and later it
     * sets the colour on the activity's window directly; on older levels it goes through
     * WindowStyler, if an activity was found.
     */
    private void applyNavigationBarColor(int color) {
        Activity activity;
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                activity = WindowStyler.getActivity(context);
            } else {
                return;
            }
        } else {
            return;
        }
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (activity != null) {
                WindowStyler.setNavigationBarColor(activity, color);
            }
        } else {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Only asks the guide to dismiss itself; the normalGuide field is cleared later by
     * dismissNormalGuide.
     */
    public void notifyNormalGuide(boolean immediate, boolean animate) {
        if (normalGuide != null) {
            normalGuide.dismiss(immediate, animate);
        }
    }

    private BaseLayout createNormalGuide(Context context, NormalGuideType type, Object data) {
        BaseLayout guide;
        switch (type) {
            // The wizard view receives data as it was passed in.
            case WIZARD:
                guide = new ResolverWizardView(context, data);
                break;
            case BOOST_TIP:
                // The items must be, in order, BoostAppInfo, Integer, BoostSettings and ExpressAdView.
                // Any other shape throws, and showNormalGuide catches it.
                TipManager.TipInfo tipInfo = (TipManager.TipInfo) data;
                guide = new BoostTipGuideView(context,
                    (BoostAppInfo) tipInfo.args[0],
                    (Integer) tipInfo.args[1],
                    (BoostSettings) tipInfo.args[2],
                    (ExpressAdView) tipInfo.args[3]);
                break;
            // COUNTER_USAGE has no case here, so it also reaches this throw.
            default:
                throw new IllegalArgumentException("Unknown permission guide type.");
        }
        return guide;
    }

    /**
     * Releases every NativeAdAdapter2 and ExpressAdView found among a boost tip's args. Other
     * guide types and data that is not a TipInfo are ignored.
     */
    private void releaseTipItems(NormalGuideType type, Object data) {
        if (NormalGuideType.BOOST_TIP == type && data instanceof TipManager.TipInfo) {
            TipManager.TipInfo tipInfo = (TipManager.TipInfo) data;
            for (Object item : tipInfo.args) {
                if (item instanceof NativeAdAdapter2) {
                    ((NativeAdAdapter2) item).release();
                }
                if (item instanceof ExpressAdView) {
                    ((ExpressAdView) item).release();
                }
            }
        }
    }

    /**
     * Does nothing if a permission guide already exists, so showContentImmediately is then
     * ignored. The params are configured before the permission check because the activity path
     * also hands them to the guide. On failure the field is cleared so that a later call can
     * retry.
     */
    public void showPermissionGuide(Context context, PermissionGuideType type, boolean showContentImmediately) {
        if (!floatWindowEnabled) {
            Logger.verbose("FloatWindowManager", "Disabled");
        } else {
            try {
                if (permissionGuide == null) {
                    permissionGuide = createPermissionGuide(context, type);
                    permissionGuide.setShowContentImmediately(showContentImmediately);
                    configPermissionParams(type);
                    if (PermissionChecker.canDrawOverlays(context)) {
                        Logger.info("FWM", "showAsFloatWindow");
                        showPermissionGuideFloat(type);
                    } else {
                        Logger.info("FWM", "PermissionGuideActivity type == " + type);
                        permissionGuideLaunched = true;
                        permissionGuide.setLayoutParams(permissionParams);
                        // Delay before the guide activity is started
                        long[] ls = {0};
                        if (type == PermissionGuideType.APP_LOCK || type == PermissionGuideType.FIVE_STAR_RATE
                            || type == PermissionGuideType.SET_AS_DEFAULT || type == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M
                            || type == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1
                            || type == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_KITKAT
                            || type == PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN
                            || type == PermissionGuideType.SCREEN_FLASH) {
                            // Listed types wait 800 ms. The runOnce callback, stored under one key
                            // shared by all of these types, can raise the delay to 1600 ms once.
                            ls[0] = 800;
                            PreferenceStore.getInstance().runOnce(() -> ls[0] = 1600, "PermissionGuideType.APP_LOCK");
                        } else if (DeviceFeatures2.isCustomRom() && DeviceInfo.getOsVersion() < 3.0) {
                            ls[0] = 800;
                        }
                        if (DeviceInfo.skipLaunchDelay) {
                            ls[0] = 0;
                        }
                        // The activity is started from the application context after the chosen
                        // delay. PermissionGuideActivity then takes the view from
                        // getCurrentPermissionGuide.
                        handler.postDelayed(() -> ActivityLauncher.start(HomeApplication.getAppContext(), PermissionGuideActivity.class), ls[0]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                permissionGuide = null;
                Logger.error("Error creating permission guide: " + e.getMessage());
            }
        }
    }

    /**
     * Maps each permission type to one view class. Both wallpaper types share FloatWindowGuide,
     * which carries its type so that the guide monitor can show the same type again.
     */
    private BaseTipView createPermissionGuide(Context context, PermissionGuideType type) {
        BaseTipView guide;
        switch (type) {
            case ICON_BADGE:
                guide = new IntroLayoutView(context);
                break;
            case SET_AS_DEFAULT:
                guide = new VersionGatedTip(context);
                break;
            case SCREEN_FLASH:
                guide = new StaticTipDialog(context);
                break;
            case APP_LOCK:
                guide = new ShiftedHomeView(context);
                break;
            case FIVE_STAR_RATE:
                guide = new FeatureItem(context);
                break;
            case SET_AS_DEFAULT_HUAWEI_EMUI_4_1:
                guide = new DelayedAnimTip(context);
                break;
            case SET_AS_DEFAULT_HUAWEI_UP_M:
                guide = new SetAsDefaultHuaweiTip(context);
                break;
            case SET_AS_DEFAULT_HUAWEI_KITKAT:
                guide = new ChangeHintTip(context);
                break;
            case NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN:
                guide = new CleanTipView(context);
                break;
            case WALLPAPER_LIVE:
                guide = new FloatWindowGuide(context, PermissionGuideType.WALLPAPER_LIVE);
                break;
            case WALLPAPER_3D:
                guide = new FloatWindowGuide(context, PermissionGuideType.WALLPAPER_3D);
                break;
            case COUNTER_USAGE:
                guide = new CounterUsageGuideView(context);
                break;
            default:
                throw new IllegalArgumentException("Unknown permission guide type.");
        }
        return guide;
    }

    /**
     * permissionParams is reused across calls. Fields not set for a given type, such as the
     * flags, keep values from earlier types; y is reset on every call.
     */
    private void configPermissionParams(PermissionGuideType type) {
        // Wallpaper guides are not removed automatically on old platforms
        boolean autoRemove = true;
        // Created without FLAG_NOT_FOCUSABLE; the shared params keep whatever later calls add.
        if (permissionParams == null) {
            permissionParams = createLayoutParams(false);
        }
        permissionParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Defaults for types that no branch below handles. SCREEN_FLASH, for example, ends up full
        // height and centred, with whatever width an earlier type set.
        permissionParams.gravity = Gravity.CENTER;
        permissionParams.y = 0;
        if (type == PermissionGuideType.ICON_BADGE || type == PermissionGuideType.SET_AS_DEFAULT || type == PermissionGuideType.APP_LOCK
            || type == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1 || type == PermissionGuideType.FIVE_STAR_RATE) {
            permissionParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            permissionParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            permissionParams.gravity = Gravity.BOTTOM;
        } else if (type == PermissionGuideType.WALLPAPER_LIVE || type == PermissionGuideType.WALLPAPER_3D) {
            permissionParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            permissionParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Wallpaper guides sit 64 dp above the bottom edge, converted to pixels.
            permissionParams.y = DisplayUtils.dpToPx(64.0f);
            permissionParams.gravity = Gravity.BOTTOM;
            autoRemove = false;
        } else if (type == PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN || type == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M || type == PermissionGuideType.COUNTER_USAGE) {
            permissionParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            permissionParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            permissionParams.gravity = Gravity.CENTER;
            if (type == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M) {
                // This full-screen type alone is shifted 32 dp down from the centre.
                permissionParams.y = DisplayUtils.dpToPx(32.0f);
            }
        } else {
            if (type == PermissionGuideType.SET_AS_DEFAULT_HUAWEI_KITKAT) {
                permissionParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                permissionParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                permissionParams.gravity = Gravity.TOP;
            }
        }
        permissionParams.format = PixelFormat.TRANSLUCENT;
        permissionParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Above API 18 the type is either a toast or getOverlayWindowType's choice. At API 18 and
        // below it is always a toast, and unless autoRemove was cleared the guide removes itself
        // after 5 s. That post uses permissionGuide, so this method must run after the guide is
        // created.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (DeviceInfo.useToastWindow) {
                permissionParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                permissionParams.type = getOverlayWindowType();
            }
        } else {
            if (autoRemove) {
                permissionGuide.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LauncherFloatWindowManager.this.removePermissionGuide(false);
                        LauncherFloatWindowManager.this.clearGuideMonitor();
                    }
                }, 5000L);
            }
            permissionParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        Logger.info("FWM", "configLayoutParam == " + permissionParams);
    }

    /**
     * Result by level: API 26 and up gives an application overlay. Below 23 it gives a system
     * error window. From 23 to 25 it gives a system error window when overlay permission is
     * granted, and a toast window otherwise.
     */
    private int getOverlayWindowType() {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? WindowManager.LayoutParams.TYPE_TOAST
                : WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(HomeApplication.getAppContext())) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        return type;
    }

    private void showPermissionGuideFloat(PermissionGuideType type) {
        // The same order as for normal guides: params first, then add, then bind the helper.
        permissionGuide.setLayoutParams(permissionParams);
        getGuideCallbacks().addView(permissionGuide, permissionParams);
        permissionGuide.bindWindowHelper(getGuideCallbacks());
    }

    /**
     * Read by PermissionGuideActivity to take over the view created in showPermissionGuide.
     */
    BaseTipView getCurrentPermissionGuide() {
        Logger.info("FWM", "getCurrentPermissionGuide == " + permissionGuide);
        return permissionGuide;
    }

    /**
     * Read by LauncherNormalGuideActivity to host the guide built in showNormalGuide.
     */
    BaseLayout getCurrentNormalGuide() {
        Logger.info("FWM", "getCurrentNormalGuide == " + normalGuide);
        return normalGuide;
    }

    /**
     * For a guide hosted in the activity, it posts the activity's dismiss code and never attaches
     * a monitor, even when asked to. For an overlay, it removes the view and, if attachMonitor is
     * set, shows the monitor. Errors are ignored, and in every case the field ends up null.
     */
    public void removePermissionGuide(boolean attachMonitor) {
        Logger.info("FWM", "removePermissionGuide == " + permissionGuide + "    sfb == " + attachMonitor);
        if (permissionGuideLaunched) {
            Logger.info("FWM", "PermissionGuideActivity dismiss");
            EventBus.post(PermissionGuideActivity.Code);
            permissionGuideLaunched = false;
            permissionGuide = null;
            return;
        }
        Logger.info("FWM", "removePermissionGuide floatWindow");
        if (permissionGuide != null) {
            try {
                getGuideCallbacks().removeView(permissionGuide);
                if (attachMonitor) {
                    attachGuideMonitor(permissionGuide);
                }
            } catch (Exception e) {
            }
        }
        permissionGuide = null;
    }

    public boolean hasPermissionGuide() {
        return permissionGuide != null;
    }

    public boolean hasGuideMonitor() {
        return guideMonitor != null;
    }

    /**
     * The monitor window is created only when none exists, but the click listener is replaced on
     * every call and uses the guide passed in.
     */
    private void attachGuideMonitor(final BaseTipView guide) {
        if (guideMonitor == null) {
            guideMonitor = new FloatTipWindow(HomeApplication.getAppContext(), getGuideCallbacks(), guide);
        }
        guideMonitor.show();
        // On click, the guide's class picks a type to show again, with showContentImmediately
        // true. permissionGuide was cleared on removal, so a new guide is built. The checks run in
        // order, so a view matching several classes takes the first type. After the monitor is
        // cleared, the new guide's own onDismiss runs if it implements DismissCallback.
        guideMonitor.setClickListener(new DismissCallback() {
            @Override
            public void onDismiss() {
                Context context = HomeApplication.getAppContext();
                if (guide instanceof NonDismissibleBase) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.ICON_BADGE, true);
                } else if (guide instanceof VersionGatedTip) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT, true);
                } else if (guide instanceof ChangeHintTip) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT_HUAWEI_KITKAT, true);
                } else if (guide instanceof SetAsDefaultHuaweiTip) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M, true);
                } else if (guide instanceof DelayedAnimTip) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1, true);
                } else if (guide instanceof IntroLayoutView) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.ICON_BADGE, true);
                } else if (guide instanceof ShiftedHomeView) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.APP_LOCK, true);
                } else if (guide instanceof CleanTipView) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN, true);
                } else if (guide instanceof CounterUsageGuideView) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.COUNTER_USAGE, true);
                } else if (guide instanceof FeatureItem) {
                    LauncherFloatWindowManager.this.showPermissionGuide(context, PermissionGuideType.FIVE_STAR_RATE, true);
                } else if (guide instanceof FloatWindowGuide) {
                    PermissionGuideType type = ((FloatWindowGuide) guide).getType();
                    LauncherFloatWindowManager.this.showPermissionGuide(context, type, true);
                }
                LauncherFloatWindowManager.this.clearGuideMonitor();
                if (LauncherFloatWindowManager.this.permissionGuide instanceof DismissCallback) {
                    ((DismissCallback) LauncherFloatWindowManager.this.permissionGuide).onDismiss();
                }
            }
        });
    }

    /**
     * Removal errors are ignored; the field is always cleared so that a new monitor can be
     * created.
     */
    public void clearGuideMonitor() {
        if (guideMonitor != null) {
            try {
                guideMonitor.remove();
            } catch (Exception e) {
            }
        }
        guideMonitor = null;
    }

    @Override
    public boolean isShowingGuide() {
        // Adds the normal guide to whatever the base class counts as showing.
        return super.isShowingGuide() || normalGuide != null;
    }

    public boolean isMonitoringGuide() {
        return guideMonitor != null;
    }

    /**
     * Order of teardown: the normal guide is dismissed at once, then the permission guide is
     * removed. That removal may show the monitor, which clearGuideMonitor then removes.
     */
    @Override
    public void release() {
        super.release();
        notifyNormalGuide(true, false);
        removePermissionGuide(true);
        clearGuideMonitor();
    }

    @Override
    public void onHide() {
        // Only the normal guide is dismissed here; a permission guide and its monitor stay.
        super.onHide();
        notifyNormalGuide(true, false);
    }

    /**
     * The launcher is in front again: the permission guide shown over another app, and the
     * monitor that would show it again, are no longer needed.
     */
    public void onLauncherResume() {
        removePermissionGuide(false);
        clearGuideMonitor();
    }

    /**
     * Width fills the screen and height wraps its content. Oreo and later get an application
     * overlay window type; earlier levels get a phone window. Both callers in this class pass
     * false.
     */
    private WindowManager.LayoutParams createLayoutParams(boolean notFocusable) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        if (FeatureFlags2.isAtLeastOreo) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (notFocusable) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        return params;
    }

    @Override
    public FloatWindowHelper getGuideCallbacks() {
        // Created lazily and kept in the base class field, so guides, host activities and the
        // monitor all share one helper.
        if (guideCallbacks == null) {
            guideCallbacks = new FloatGuideWindowCallback();
        }
        return guideCallbacks;
    }

    /**
     * Used both as the monitor's click listener and as an optional interface on a permission guide
     * that runs after the guide is shown again.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    public enum NormalGuideType {
        WIZARD,
        BOOST_TIP,
        COUNTER_USAGE
    }

    public enum PermissionGuideType {
        ICON_BADGE,
        SET_AS_DEFAULT,
        SET_AS_DEFAULT_HUAWEI_KITKAT,
        SET_AS_DEFAULT_HUAWEI_UP_M,
        SET_AS_DEFAULT_HUAWEI_EMUI_4_1,
        NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN,
        SCREEN_FLASH,
        APP_LOCK,
        FIVE_STAR_RATE,
        WALLPAPER_LIVE,
        WALLPAPER_3D,
        COUNTER_USAGE
    }

    /**
     * The private constructor limits creation to the enclosing manager. Adding a view tells
     * DefaultLauncherChecker that a guide is shown, but only when overlays are allowed and the
     * view belongs to a LauncherActivity. Removing a view reports it hidden for such a context and
     * always dismisses the current TipManager tip.
     */
    static class FloatGuideWindowCallback extends FloatWindowHelper {
        private FloatGuideWindowCallback() {
        }

        @Override
        public void addView(View view, WindowManager.LayoutParams params) {
            super.addView(view, params);
            Context context;
            if (PermissionChecker.canDrawOverlays(HomeApplication.getAppContext())
                && (context = view.getContext()) instanceof LauncherActivity) {
                DefaultLauncherChecker.onGuideShown((LauncherActivity) context);
            }
        }

        @Override
        public void removeView(View view) {
            super.removeView(view);
            Context context = view.getContext();
            if (context instanceof LauncherActivity) {
                DefaultLauncherChecker.onGuideHidden((LauncherActivity) context);
            }
            TipManager.getInstance().dismiss();
        }
    }
}
