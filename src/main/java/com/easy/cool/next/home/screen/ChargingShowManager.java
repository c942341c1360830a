package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravoria.libchargingshow.FingerGyro.FingerGyroView;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.bravoria.libchargingshow.view.ChargingShowWindowView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Charging show feature: the on/off switch, the applied style, the overlay permission, analytics and
 * the lock-screen window shown while the phone charges.
 */
public class ChargingShowManager {
    public static final String TAG = "ChargingShow";

    private static final String PREF_ENABLED = "charging_show_enabled";
    private static final String PREF_CURRENT = "charging_show_current_style";
    private static final String PREF_PREVIEW_BACK = "back_from_charging_show_preview_page";
    private static final String PREF_CLEAN_GUIDE_SHOWN = "charging_show_clean_guide_shown";

    private static ChargingShowManager instance;

    private final List<WeakReference<ChargingShowListener>> listeners = new ArrayList<>();
    private ChargingShowWindowView windowView;
    private int level = -1;
    private int chargerType;

    public interface ChargingShowListener {
        void onSettingChanged(boolean isOn);

        void onDataChanged(String data);
    }

    public static synchronized ChargingShowManager getInstance() {
        if (instance == null) {
            instance = new ChargingShowManager();
        }
        return instance;
    }

    /**
     * With no style applied yet, the first style of the config is the current one.
     */
    public void init() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        if (!prefs.contains(PREF_CURRENT)) {
            List<ChargingShowImageBean> styles = ChargingShowConfig.loadStyles();
            if (!styles.isEmpty()) {
                prefs.putString(PREF_CURRENT, styles.get(0).name);
            }
        }
    }

    public void addListener(ChargingShowListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void logEvent(String event) {
        Analytics.logEvent(event);
    }

    public void logEvent(String event, boolean flag) {
        Analytics.logEvent(event, flag);
    }

    public void logEvent(String event, String[] params) {
        Analytics.logEvent(event, params);
    }

    public void logEvent(String event, boolean flag, String[] params) {
        Analytics.logEvent(event, flag, params);
    }

    /**
     * Logged under the feature's own event, e.g. {"HomePage", "Show"} as ChargingShow/HomePage/Show.
     */
    public void logEvent(String[] params) {
        Analytics.logEvent(TAG, params);
    }

    public boolean isChargingShowEnabled() {
        return PreferenceStore.getInstance().getBoolean(PREF_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean(PREF_ENABLED, enabled);
        for (WeakReference<ChargingShowListener> ref : new ArrayList<>(listeners)) {
            ChargingShowListener listener = ref.get();
            if (listener != null) {
                listener.onSettingChanged(enabled);
            }
        }
    }

    /**
     * Switched off: a charging window on screen goes away at once.
     */
    public void disable() {
        dismissChargingScreen();
    }

    public boolean isCurrent(String name) {
        return name != null && name.equals(PreferenceStore.getInstance().getString(PREF_CURRENT, null));
    }

    public void setCurrent(String name) {
        PreferenceStore.getInstance().putString(PREF_CURRENT, name);
        for (WeakReference<ChargingShowListener> ref : new ArrayList<>(listeners)) {
            ChargingShowListener listener = ref.get();
            if (listener != null) {
                listener.onDataChanged(name);
            }
        }
    }

    public boolean isPermissionGranted() {
        return PermissionChecker.canDrawOverlays(HomeApplication.getAppContext());
    }

    /**
     * Opens the system page where this app may be allowed to draw over other apps.
     */
    public void onPermissionRequested(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error(TAG, "no overlay permission page: " + e);
        }
    }

    /**
     * No ad source fills the home page slot, so the container stays hidden.
     */
    public void attachAdContainer(ViewGroup container) {
        container.setVisibility(View.GONE);
    }

    public void releaseAd() {
    }

    public void onPageShown() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putInt("charging_show_home_page_show_count", prefs.getInt("charging_show_home_page_show_count", 0) + 1);
    }

    /**
     * Counts the closes of the preview; the preview's retain dialog asks on every other one.
     */
    public void onPreviewClosed() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putInt(PREF_PREVIEW_BACK, prefs.getInt(PREF_PREVIEW_BACK, 0) + 1);
    }

    public void updateLevel(int level) {
        this.level = level;
    }

    public void updateChargerType(int chargerType) {
        this.chargerType = chargerType;
    }

    public boolean shouldShowChargingScreen(int checkMode) {
        return isChargingShowEnabled() && isPermissionGranted() && !PreviewSession.getInstance().isActive();
    }

    /**
     * The clean guide points to the battery's "auto clean" switch: shown once, while it is off.
     */
    public boolean shouldShowCleanGuide() {
        return !AutoCleanPrefs.isEnabled()
                && !PreferenceStore.getInstance().getBoolean(PREF_CLEAN_GUIDE_SHOWN, false);
    }

    public void showCleanGuide() {
        PreferenceStore.getInstance().putBoolean(PREF_CLEAN_GUIDE_SHOWN, true);
        Context context = HomeApplication.getAppContext();
        Toast.makeText(context, R.string.clean_charging_guide, Toast.LENGTH_LONG).show();
        logEvent("ChargingShow_CleanGuide_Show");
    }

    /**
     * Puts the charging window of the current style over every screen. A swipe to the right closes it.
     */
    public void showChargingScreen() {
        if (windowView != null || !isPermissionGranted()) {
            return;
        }
        Context context = HomeApplication.getAppContext();
        windowView = (ChargingShowWindowView) LayoutInflater.from(context).inflate(R.layout.charging_show_window_layout, null);
        FingerGyroView gyroView = windowView.findViewById(R.id.finger_gyro_view);
        gyroView.setImg(ChargingShowImageBean.loadSpinnerDrawable(PreferenceStore.getInstance().getString(PREF_CURRENT, null)));
        gyroView.startSpin();
        windowView.setCloseRunnable(this::dismissChargingScreen);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(windowView, params);
        logEvent("ChargingShow_Locker_Show", new String[]{"level", String.valueOf(level), "charger", String.valueOf(chargerType)});
    }

    public void dismissChargingScreen() {
        if (windowView == null) {
            return;
        }
        ((FingerGyroView) windowView.findViewById(R.id.finger_gyro_view)).stopSpin();
        ((WindowManager) HomeApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).removeView(windowView);
        windowView = null;
    }
}
