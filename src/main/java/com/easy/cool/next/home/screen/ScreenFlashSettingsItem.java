/*
 * Screen flash host for the launcher: supplies config-backed defaults, the settings page helper,
 * the call flag check and permission hooks. The dialog object drives the overlay and notification
 * guides through LauncherFloatWindowManager and PermissionUtils, while the callback object only
 * logs analytics for each permission step. Lifecycle hooks log settings events and show the footer
 * ad, which onDestroy releases.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.ViewGroup;

import com.bravoria.call.activity.RequestPermissionsActivity;
import com.easy.cool.next.home.screen.badge.NotificationServiceV18;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.permission.FloatWindowPermissionGuide;

public class ScreenFlashSettingsItem extends ScreenFlashHostImpl {
    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getDefaultTheme() {
        return LocalConfig.getInt(1, new String[]{"Application", "ScreenFlash", "DefaultTheme"});
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach(Context activity) {

    }

    @Override
    public boolean isDefaultSwitchOn() {
        return false;
    }

    @Override
    public ScreenFlashManager2.DefaultSettings getSettings(){
        return new ScreenFlashManager2.DefaultSettings(){
            @Override
            public int getInt(String key) {
                // Values of zero or below from ScreenFlashManager count as unset: a stored 0 for a
                // key falls back to the base DefaultSettings value for that key.
                int value = ScreenFlashManager.getInstance().getInt(key);
                if(value <= 0){
                    value = super.getInt(key);
                }
                return value;
            }
        };
    }

    @Override
    public ScreenFlashMenuHelper getMenuHelper() {
        return new ScreenFlashSettingsPage();
    }

    @Override
    public CallFlag getFlag() {
        // The call flag check is delegated to LauncherApplication.checkCallFlag through a method
        // reference.
        return LauncherApplication::checkCallFlag;
    }

    @Override
    public RequestPermissionsActivity.l getPermissionDialog() {
        return new RequestPermissionsActivity.l() {
            @Override
            public void I() {
                CallStateReceiver.resetFlags();
            }

            @Override
            public void Z() {
            }

            @Override
            public void Code(final Activity parent) {
                // After 800 ms, opens the float window permission guide over the given activity
                // with a custom animation; NEW_TASK is added, and any launch exception is caught
                // and printed so it does not reach the caller.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent guide = new Intent(parent, FloatWindowPermissionGuide.class);
                        guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(parent, R.anim.a3, R.anim.r);
                        try {
                            parent.startActivity(guide, options.toBundle());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },800);
            }

            @Override
            public void V(final Activity activity) {
                PermissionUtils.requestOverlay(activity, true);
            }

            @Override
            public void Code(boolean show) {
                // The screen flash guide is shown only on API 18 or later and only when show is
                // true; otherwise nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && show) {
                    LauncherFloatWindowManager.getInstance().showPermissionGuide(HomeApplication.getAppContext(),
                            LauncherFloatWindowManager.PermissionGuideType.SCREEN_FLASH, true);
                }
            }

            @Override
            public void V(boolean show) {

            }

            @Override
            public void Code() {
                // Removes the guide and its monitor, then tells PermissionUtils the guide was
                // dismissed; V() below does the same teardown without that notice.
                LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                LauncherFloatWindowManager.getInstance().clearGuideMonitor();
                PermissionUtils.onGuideDismissed();
            }

            @Override
            public void V() {
                LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                LauncherFloatWindowManager.getInstance().clearGuideMonitor();
            }
        };
    }

    @Override
    public RequestPermissionsActivity.S getPermissionCallback() {
        // Each method here only logs analytics events for one step of the permission flow and
        // changes no other state.
        return new RequestPermissionsActivity.S(){

            @Override
            public void F() {
                Analytics.log("ScreenFlash_Access_AllOpen_Guide", true);
            }

            @Override
            public void Code() {
                Analytics.log("ScreenFlash_PhoneContacts_Allow_Clicked", true);
                Analytics.log("Permissions_Access_Analysis", "Notification_Access_Guide_Clicked", "ScreenFlash");
            }

            @Override
            public void Code(Activity context) {
                // Runs only when the last launch's version code is 316 or higher; the grant check
                // is passed to runOnce under a fixed preference key, and the default-access event
                // is logged only when access is granted.
                if(HomeApplication.getLastLaunchInfo().appVersionCode >= 316){
                    PreferenceStore.getInstance().runOnce( () -> {
                        boolean enabled = PermissionStatus.isGranted(context);
                        if(enabled){
                            Analytics.log("ScreenFlash_Access_AllOpen_Default", true);
                        }
                    }, "PREFS_KEY_SCREEN_FLASH_PERMISSION_REQUESTED_DEFAULT");
                }
            }

            @Override
            public void Code(String source, String hostName) {
                Analytics.log("ScreenFlash_AccessPage_Showed", true, new String[]{"Source", source, "type", hostName});
                Analytics.log("Permissions_Access_Analysis", "Notification_Access_Guide_Showed", "ScreenFlash");
            }

            @Override
            public void V() {
                Analytics.log("PhoneAccess_Requested", true, new String[]{"Type", "ScreenFlash"});
                Analytics.log("Permissions_Access_Analysis", "Phone_Access_Requested", "ScreenFlash");
                Analytics.log("ScreenFlash_PhoneAccess_Requested", true);
            }

            @Override
            public void Code(RequestPermissionsActivity.yU result) {
                Analytics.log("PhoneAccess_Succeed", true, new String[]{"Type", "ScreenFlash"});
                Analytics.log("Permissions_Access_Analysis", "Phone_Access_Succeed", "ScreenFlash");
                Analytics.log("ScreenFlash_PhoneAccess_Succeed", true);
            }

            @Override
            public void I() {
                Analytics.log("ContactsAccess_Requested", true, new String[]{"Type", "ScreenFlash"});
                Analytics.log("Permissions_Access_Analysis", "Contacts_Access_Requested", "ScreenFlash");
                Analytics.log("ScreenFlash_ContactsAccess_Requested", true);
            }

            @Override
            public void V(RequestPermissionsActivity.yU result) {
                Analytics.log("ContactsAccess_Succeed", true, new String[]{"Type", "ScreenFlash"});
                Analytics.log("Permissions_Access_Analysis", "Contacts_Access_Succeed", "ScreenFlash");
                Analytics.log("ScreenFlash_ContactsAccess_Succeed", true);
            }

            @Override
            public void Z() {
                Analytics.log("ScreenFlash_DrawOverApps_Requested", true);
            }

            @Override
            public void B() {
                Analytics.log("ScreenFlash_DrawOverApps_Succeed", true);
            }

            @Override
            public void C() {
                Analytics.log("AuthorityPage_NotificationAccess_Guide_Show", true, new String[]{"type", "ScreenFlash"});
                Analytics.log("ScreenFlash_NotificationAccess_Requested", true);
            }

            @Override
            public void S() {
                Analytics.log("AuthorityPage_NotificationAccess_Grant_Success", true, new String[]{"type", "ScreenFlash"});
                Analytics.log("Permissions_Access_Analysis", "Notification_Access_Granted", "ScreenFlash");
                Analytics.log("ScreenFlash_NotificationAccess_Succeed", true);
            }

        };
    }

    @Override
    public CallHelper getCallHelper() {
        // No call helper is provided; callers receive null.
        return null;
    }

    @Override
    public Class getActivityClass() {
        return NotificationServiceV18.class;
    }

    @Override
    public void onStart() {
        // The enabled state is logged as the string true or false.
        Analytics.log("CallFlash_Settings_Turn", new String[]{"type", String.valueOf(ScreenFlashPrefs.isScreenFlashEnabled())});
    }

    @Override
    public void onReset() {
        Analytics.log("CallFlash_Settings_Click");
    }

    @Override
    public void showFooter(ViewGroup header) {
        // Shows the footer ad in the given header, passing 2; onDestroy releases it.
        FeatureFooterAd.getInstance().show(header, 2);
    }

    @Override
    public void onDestroy() {
        FeatureFooterAd.getInstance().release();
    }


}
