/*
 * Shows the launcher's settings screen: each row opens a sub-settings screen, a web page, a dialog
 * or a flow, and three switches mirror the set-as-default, notification toolbar and performance
 * states. onCreate wires the rows, hides those that config, region or device support rule out, and
 * fills in the version and badge indicators. refreshSwitchStates copies the current states into
 * the switches from onCreate and from every later onResume; onCheckedChanged acts on changes and
 * logs analytics only while suppressListeners is true. Choosing the default launcher goes through
 * SetAsDefaultManager or a fallback alert, and onSelected and onStop together may restart the
 * launcher when it is still not the default.
 */
package com.easy.cool.next.home.screen.settings;

import android.app.Activity;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.LauncherHolder;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.GdprConsentHelper;
import com.easy.cool.next.home.screen.FeatureSupport;
import com.easy.cool.next.home.screen.DeviceFeatures;
import com.easy.cool.next.home.screen.FiveStarHelper;
import com.easy.cool.next.home.screen.TipManager;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.applock.AppLockHomeActivity;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.guide.GuideAppProtectedActivity;
import com.easy.cool.next.home.screen.badge.BadgeSettingsActivity;
import com.easy.cool.next.home.screen.ActionIntents;
import com.easy.cool.next.home.screen.NotificationCleanerUtils;
import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.DownloadStatusHelper;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.desktop.gdpr.DataUsageSettingsActivity;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageSettingsActivity;
import com.easy.cool.next.home.screen.desktop.search.settings.SearchSettingsActivity;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.DefaultHomeChecker;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.SetAsHomeAnalytics;
import com.easy.cool.next.home.screen.LayoutResolver;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.SetAsDefaultLauncher;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.DefaultAlertHelper;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.PermissionCompat;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.ToastUtil;
import com.easy.cool.next.home.screen.feedback.FeedbackActivity;
import com.easy.cool.next.home.screen.DialogFactory;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;
import com.easy.cool.next.home.screen.view.WebViewActivity;
import com.easy.cool.next.home.screen.weather.WeatherSettingsActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class LauncherSettingsActivity extends BaseSettingsActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SetAsDefaultManager.SetAsDefaultActor {
    private RelativeLayout setAsHomeRow;
    private SwitchCompat setAsHomeSwitch, notificationToolbarSwitch, performanceSwitch;
    /**
     * Holds the int extra "launcher_settings_source" from the latest intent, 0 when absent; only
     * its zero or nonzero value is used, as the analytics "from" label.
     */
    private int launchSource = 0;
    /**
     * Set from the return of SetAsDefaultLauncher.start in onSelected; onStop acts only when it is
     * 1 and then resets it to 0.
     */
    private int restartState = 0;
    /**
     * Despite the name, true means onCheckedChanged logs analytics; it is set false only around
     * refreshSwitchStates, so syncing switches to stored state is not reported as a user click.
     */
    private boolean suppressListeners = true;
    /**
     * Starts true so the first onResume after onCreate skips a second refresh, since onCreate has
     * just done one; every later resume refreshes.
     */
    private boolean skipNextResume = true;

    @Override
    public int getLayoutRes() {
        return R.layout.c_;
    }

    @Override
    public int getTitleRes() {
        return R.string.qq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launch source before any switch can fire, so the first set-as-home click
        // already reports the right source.
        readLaunchSource(getIntent());

        findViewById(R.id.rb).setOnClickListener(this);
        findViewById(R.id.rp).setOnClickListener(this);
        findViewById(R.id.rc).setOnClickListener(this);
        findViewById(R.id.rw).setOnClickListener(this);
        findViewById(R.id.rx).setOnClickListener(this);
        findViewById(R.id.ry).setOnClickListener(this);
        findViewById(R.id.rv).setOnClickListener(this);
        findViewById(R.id.ru).setOnClickListener(this);
        findViewById(R.id.rn).setOnClickListener(this);
        findViewById(R.id.ro).setOnClickListener(this);
        findViewById(R.id.rd).setOnClickListener(this);

        // The row stays visible only when both checks pass; otherwise it is hidden and gets no
        // listener.
        if (FeatureSupport.isSupported() && DeviceFeatures.isMinusOnePageSupported()) {
            findViewById(R.id.rl).setOnClickListener(this);
        } else {
            findViewById(R.id.rl).setVisibility(View.GONE);
        }

        // The config value defaults to true, so the row shows unless config turns it off.
        if (LocalConfig.getBoolean(true, new String[]{"Application", "CleanCenter"})) {
            findViewById(R.id.rq).setOnClickListener(this);
        } else {
            findViewById(R.id.rq).setVisibility(View.GONE);
        }

        if (GdprConsentHelper.isInGdprRegion()) {
            findViewById(R.id.oz).setOnClickListener(this);
        } else {
            findViewById(R.id.oz).setVisibility(View.GONE);
        }

        if (true) {
            View languageView = findViewById(R.id.s2);
            languageView.setVisibility(View.GONE);
            languageView.setOnClickListener(this);
        }

        // Without notification cleaner support both its own row and the R.id.rc row (the one that
        // opens BadgeSettingsActivity) are hidden, even though rc got a click listener above.
        if (NotificationCleanerUtils.isNotificationCleanerSupported()) {
            findViewById(R.id.rh).setOnClickListener(this);
        } else {
            findViewById(R.id.rh).setVisibility(View.GONE);
            findViewById(R.id.rc).setVisibility(View.GONE);
        }

        // Initialize switch views
        setAsHomeRow = findViewById(R.id.r9);
        setAsHomeSwitch = findViewById(R.id.r_);
        RelativeLayout notificationToolbarRow = (RelativeLayout) ViewUtils.findView(this, R.id.ko);
        notificationToolbarSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.rk);
        // This listener is attached before the refresh below, so the refresh can call
        // onCheckedChanged for it, which writes the toolbar setting and enables or disables
        // ActionIntents, but with suppressListeners false logs nothing.
        notificationToolbarSwitch.setOnCheckedChangeListener(this);
        performanceSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.rt);

        // Set initial states without logging analytics
        suppressListeners = false;
        refreshSwitchStates();
        suppressListeners = true;

        // The remaining listeners are attached only after the initial refresh, so setting
        // setAsHomeSwitch and performanceSwitch to their stored values cannot start the
        // set-as-default flow or post events.
        setAsHomeRow.setOnClickListener(this);
        setAsHomeSwitch.setOnCheckedChangeListener(this);
        notificationToolbarRow.setOnClickListener(this);
        performanceSwitch.setOnCheckedChangeListener(this);

        if (true) {
            findViewById(R.id.ro).setVisibility(View.GONE);
        }

        // When an update is due the version line shows the latest version name from config, or
        // "--" if that is empty; otherwise it shows the installed version.
        boolean showUpdate = shouldShowUpdateItem();
        TextView versionText = findViewById(R.id.s1);
        if (showUpdate) {
            String version = LocalConfig.getString("", new String[]{"Application", "Update", "LatestVersionName"});
            if (TextUtils.isEmpty(version)) {
                version = "--";
            }
            versionText.setText(getString(R.string.qo, version));
        } else {
            versionText.setText(getString(R.string.ql, HomeApplication.getCurrentLaunchInfo().appVersion));
        }

        updateBadgeVisibility(showUpdate);
    }

    /**
     * The update badge switches between VISIBLE and INVISIBLE, which keeps its layout space. The
     * other two badges are only ever made visible here, so when their checks are false they keep
     * whatever visibility the layout or an earlier click gave them.
     */
    private void updateBadgeVisibility(boolean showUpdateBadge) {
        ImageView updateBadge = findViewById(R.id.s0);
        updateBadge.setVisibility(showUpdateBadge ? View.VISIBLE : View.INVISIBLE);

        ImageView notificationBadge = findViewById(R.id.rj);
        if (shouldShowNotificationCleaner()) {
            notificationBadge.setVisibility(View.VISIBLE);
        }

        ImageView appLockBadge = findViewById(R.id.rf);
        if (shouldShowAppLockGuide()) {
            appLockBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the installed version code is below the latest known one and the update row
     * has not been clicked; for example installed 50 and latest 52 gives true until the row is
     * tapped, and since nothing here clears the flag it stays hidden after that even for newer
     * versions.
     */
    public static boolean shouldShowUpdateItem() {
        boolean hasNewVersion = HomeApplication.getCurrentLaunchInfo().appVersionCode < DefaultHomeChecker.getLatestVersionCode();
        boolean alreadyClicked = PreferenceStore.getInstance().getBoolean("launcher_settings_update_item_clicked", false);
        return hasNewVersion && !alreadyClicked;
    }

    /**
     * Shows the badge only while the feature is supported, not yet enabled, and its entry has not
     * been opened from this screen.
     */
    public static boolean shouldShowNotificationCleaner() {
        return NotificationCleanerUtils.isNotificationCleanerSupported()
                && !NotificationCleanerProvider.isEnabled()
                && !NotificationCleanerUtils.isLauncherNotificationOpened();
    }

    /**
     * The badge shows until the named store records that the app lock guide was shown; nothing in
     * this class sets that key.
     */
    public static boolean shouldShowAppLockGuide() {
        PreferenceStore store = PreferenceStore.getNamed("app_lock_guide");
        return !store.getBoolean("PREF_KEY_HAVE_ALREADY_SHOW_APP_LOCK_GUIDE", false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readLaunchSource(intent);
    }

    /**
     * Missing extras give 0, which analytics reports as "Menu".
     */
    private void readLaunchSource(Intent intent) {
        launchSource = intent.getIntExtra("launcher_settings_source", 0);
    }

    /**
     * Callers must clear suppressListeners around this call so the setChecked calls below are not
     * logged as clicks. When the launcher is already default, both the set-as-home row and R.id.ra
     * are hidden; otherwise the show event is logged on every refresh, so once on create and again
     * on each later resume.
     */
    private void refreshSwitchStates() {
        boolean isDefault = DefaultLauncherChecker.isDefaultLauncher();
        setAsHomeSwitch.setChecked(isDefault);
        setAsHomeRow.setVisibility(isDefault ? View.GONE : View.VISIBLE);
        findViewById(R.id.ra).setVisibility(isDefault ? View.GONE : View.VISIBLE);

        if (!isDefault) {
            Analytics.logEvent("SetAsHome_LauncherSettings_Show", true);
            SetAsHomeAnalytics.logEvent("LauncherSettings", "SetAsHome_LauncherSettings_Show");
        }

        // setChecked fires onCheckedChanged only when the value actually changes, so an unchanged
        // state writes nothing back.
        notificationToolbarSwitch.setChecked(DeviceUtils2.isNotificationToolbarEnabled());
        performanceSwitch.setChecked(DeviceUtils2.isCleanCenterEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            // Refreshing on resume picks up changes made elsewhere, such as the default launcher
            // being chosen in the system chooser while this screen was paused.
            suppressListeners = false;
            refreshSwitchStates();
            suppressListeners = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb:
                Analytics.logEvent("LauncherSettings_Desktop_Clicked");
                startActivity(new Intent(this, DesktopSettingsActivity.class));
                break;
            case R.id.rp:
                Analytics.logEvent("LauncherSettings_Weather_Clicked");
                startActivity(new Intent(this, WeatherSettingsActivity.class));
                break;
            case R.id.rc:
                Analytics.logEvent("LauncherSettings_UnreadMessage_Clicked");
                startActivity(new Intent(this, BadgeSettingsActivity.class));
                break;
            case R.id.r9:
                // Row clicks forward to the switch; performClick toggles it and runs
                // onCheckedChanged with suppressListeners true, so the change is logged like a
                // direct tap. The R.id.rq row drives performanceSwitch the same way.
                setAsHomeSwitch.performClick();
                break;
            case R.id.ko:
                notificationToolbarSwitch.performClick();
                break;
            case R.id.rq:
                performanceSwitch.performClick();
                break;
            case R.id.rw:
                // The URL comes from config with an empty-string default; unlike terms of service,
                // no analytics event is logged here.
                startActivity(WebViewActivity.createIntent(LocalConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"}), false, false));
                break;
            case R.id.rx:
                Analytics.logEvent("LauncherSettings_TermsOfService_Clicked");
                startActivity(WebViewActivity.createIntent(LocalConfig.getString("", new String[]{"Application", "TermsOfServiceURL"}), false, false));
                break;
            case R.id.s2: {
                String[] languages = getResources().getStringArray(R.array.d);
                new DialogFactory.DialogBuilder(this, R.style.ja)
                        .setTitle(R.string.b_u)
                        .setSingleChoiceItems(languages, -1, (dialog, which) -> {
                            if (changeLocale(languages[which])) {
                                // The dismiss is skipped when the activity is no longer valid, but
                                // finish is called either way.
                                if (!WindowStyler.isActivityInvalid(this)) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            }
            case R.id.ru: {
                FiveStarHelper.setRatingFrom("From 5 Star Rating");
                TipManager.getInstance().showTip(this, TipManager.TipType.FIVE_STAR_RATE, FiveStarHelper.RatingSource.SETTING);
                break;
            }
            case R.id.rv: {
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                feedbackIntent.putExtra("launch_from", 0);
                startActivity(feedbackIntent);
                break;
            }
            case R.id.rh: {
                Analytics.logEvent("NotificationCleaner_Enterance_Click", "type", "LauncherSettings");
                findViewById(R.id.rj).setVisibility(View.GONE);
                // Marking the entry opened makes shouldShowNotificationCleaner false from now on,
                // matching the badge that was just hidden.
                NotificationCleanerUtils.setLauncherNotificationOpened(true);
                NotificationCleanerUtils.openNotificationCleaner(this, "LauncherSettings");
                break;
            }
            case R.id.ry:
                DownloadStatusHelper.launchUpdate(this);
                // The flag keeps shouldShowUpdateItem false on later visits, and the badge is
                // hidden at once instead of waiting for a recreate.
                PreferenceStore.getInstance().putBoolean("launcher_settings_update_item_clicked", true);
                findViewById(R.id.s0).setVisibility(View.INVISIBLE);
                break;
            case R.id.rl:
                startActivity(new Intent(this, MinusOnePageSettingsActivity.class));
                break;
            case R.id.oz:
                startActivity(new Intent(this, DataUsageSettingsActivity.class));
                break;
            case R.id.rn: {
                Analytics.logEvent("LauncherSettings_SearchSettings_Clicked", "type", "From LauncherSettings");
                startActivity(new Intent(this, SearchSettingsActivity.class));
                break;
            }
            case R.id.rd: {
                Analytics.logEvent("LauncherSettings_AppLock_Clicked", "type", "From LauncherSettings");
                // With app lock on, its list page opens; otherwise the guide opens with source
                // "SideBar" and the guide badge is hidden. As the last case it needs no break.
                if (AppLockProvider.isAppLockEnabled()) {
                    startActivity(new Intent(this, AppLockHomeActivity.class));
                    Analytics.logEvent("AppLock_ListPage_Show", "type", "LauncherSetting");
                } else {
                    startActivity(new Intent(this, GuideAppProtectedActivity.class)
                            .putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "SideBar"));
                    (findViewById(R.id.rf)).setVisibility(View.GONE);
                    Analytics.logEvent("AppLock_RecommendPage_Show", "type", "LauncherSetting");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch writes the new state even when the change came from refreshSwitchStates;
        // only the analytics depend on suppressListeners.
        if (buttonView == setAsHomeSwitch) {
            if (suppressListeners) {
                // launchSource 0 is reported as "Menu" and any other value as "Quick Settings". It
                // is set only from the extra of the starting intent or one delivered through onNewIntent.
                Analytics.logEvent("SetAsHome_LauncherSettings_Click", true, "from",
                        launchSource == 0 ? "Menu" : "Quick Settings");
                SetAsHomeAnalytics.logEvent("LauncherSettings", "SetAsHome_LauncherSettings_Click");
            }

            // Only turning the switch on while not yet default starts a flow; turning it off, or
            // on when already default, does nothing beyond analytics.
            if (isChecked && !DefaultLauncherChecker.isDefaultLauncher()) {
                if (SetAsDefaultManager.isFeatureEnabled()) {
                    SetAsDefaultManager.getInstance().start(this, SetAsDefaultManager.SetAsDefaultSource.SETTINGS);
                } else {
                    DefaultAlertHelper.showAlert(this, SetAsDefaultManager.SetAsDefaultSource.SETTINGS);
                    Analytics.logEvent("Other_SetAsHome_NewSetDefaultAlert",
                            "type1", LayoutResolver.getGuideName(),
                            "type2", "LauncherSettings_SetAsHome_Alert");
                    // Thirty seconds after the fallback alert the default state is checked once,
                    // and the success events are logged only if the launcher became default by
                    // then.
                    ThreadUtils.postDelayed(() -> DefaultLauncherChecker.checkDefault(success -> {
                        if (success) {
                            Analytics.logEvent("Other_SetAsHome_NewSetDefaultAlert_Succeed",
                                    "type1", LayoutResolver.getGuideName(),
                                    "type2", "LauncherSettings_SetAsHome_Alert");
                            Analytics.logEvent("SetAsHome_LauncherSettings_Success",
                                    "type1", LayoutResolver.getGuideName(),
                                    "type2", "LauncherSettings_SetAsHome_Alert");
                            SetAsHomeAnalytics.logEvent("LauncherSettings", "SetAsHome_LauncherSettings_Success");
                        }
                    }), 30 * 1000L);
                }
                // The time is stored for both the manager flow and the fallback alert.
                PreferenceStore.getInstance().putLong("PREF_KEY_LAST_SET_DEFAULT_TIME", System.currentTimeMillis());
            }
        } else if (buttonView == notificationToolbarSwitch) {
            if (suppressListeners) {
                Analytics.logEvent("LauncherSettings_NotificationToolbar_Clicked",
                        "type", isChecked ? "On" : "Off");
            }
            // The stored setting is written first, then ActionIntents is enabled or disabled to
            // match.
            DeviceUtils2.setNotificationToolbarEnabled(isChecked);
            if (isChecked) {
                ActionIntents.getInstance().enable();
            } else {
                ActionIntents.getInstance().disable();
            }
        } else if (buttonView == performanceSwitch) {
            if (suppressListeners) {
                Analytics.logEvent("LauncherSettings_PerformanceCenter_SwitchClicked",
                        "type", isChecked ? "On" : "Off");
            }
            DeviceUtils2.setCleanCenterEnabled(isChecked);
            // Other components learn of the new performance setting through this event rather than
            // by a direct call.
            EventBus.post("clean_center_changed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; it lets SetAsDefaultManager check the result after the
        // user returns.
        switch (requestCode) {
            case 0:
                SetAsDefaultManager.getInstance().checkOnResume((Activity) this);
                break;
        }
    }

    /**
     * Running this in onStop means the restart happens once the screen leaves view and only if the
     * launcher is still not default. The restart also needs the config flag, which defaults to
     * false.
     */
    @Override
    public void onStop() {
        super.onStop();
        // restartState 1 comes from onSelected. It is reset before restarting so the
        // restart runs at most once per result. The config flag defaults to false.
        if (!DefaultLauncherChecker.isDefaultLauncher() && restartState == 1) {
            restartState = 0;
            if (LocalConfig.getBoolean(false, new String[]{"Application", "RestartWhenNotDefault"})) {
                SetAsDefaultManager.getInstance().recordPauseTime();
                FeatureFlags2.restartLauncher(getApplicationContext());
            }
        }
    }

    @Override
    public void onDismissed() {
        // No-op.
    }

    /**
     * Returns whatever launcher instance LauncherHolder holds; this class only passes it through
     * for SetAsDefaultManager.
     */
    @Override
    public LauncherActivity getHome() {
        return LauncherHolder.getInstance().getLauncher();
    }

    @Override
    public void onSelected(boolean isDefault) {
        // The returned state is kept for onStop; 0 ends the manager's request right away, and any
        // other value leaves it open.
        restartState = SetAsDefaultLauncher.start(this, 0, isDefault, false);
        if (restartState == 0) {
            SetAsDefaultManager.getInstance().finishRequest();
        }
    }

    /**
     * Splits Android resource-style tags on "-r": "zh-rCN" gives language "zh" and country "CN",
     * while "fr" gives a language-only Locale. Returns false on any failure so the caller keeps
     * the dialog open.
     */
    private boolean changeLocale(String language) {
        boolean success = true;
        Locale locale = null;

        if (language.contains("-r")) {
            int rIndex = language.indexOf("-r");
            String lang = language.substring(0, language.indexOf("-r"));
            String country = language.substring(rIndex + 2);
            locale = new Locale(lang, country);
        } else {
            locale = new Locale(language);
        }

        try {
            // The system configuration is changed through reflection on ActivityManagerNative:
            // read the current Configuration, set its locale and userSetLocale fields, then push
            // it back with updateConfiguration. Any missing class, method or field ends in the
            // catch below.
            Class<?> amn = Class.forName("android.app.ActivityManagerNative");
            Method getDefault = amn.getMethod("getDefault");
            Object am = getDefault.invoke(amn);
            Method getConfiguration = am.getClass().getMethod("getConfiguration");
            Object configuration = getConfiguration.invoke(am);
            Field configField = configuration.getClass().getDeclaredField("locale");
            configField.set(configuration, locale);
            configField = configuration.getClass().getDeclaredField("userSetLocale");
            configField.setBoolean(configuration, true);
            Method updateConfiguration = am.getClass().getMethod("updateConfiguration", Configuration.class);
            updateConfiguration.invoke(am, configuration);
        } catch (Exception e) {
            e.printStackTrace();
            // Reflection wraps errors from the invoked method in InvocationTargetException, so the
            // cause is unwrapped to detect a SecurityException and show a toast; other failures
            // only print the trace.
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof SecurityException) {
                    ToastUtil.show(R.string.b_v, Toast.LENGTH_LONG);
                }
            }
            success = false;
        }

        return success;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 21 is forwarded to PermissionCompat; other codes are ignored, and
        // super is not called.
        switch (requestCode) {
            case 21:
                PermissionCompat.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                break;
        }
    }
}
