/*
 * Desktop settings screen that links to the icon, grid and other settings and toggles hotseat
 * label visibility. It also signs the Firebase user in or out. onResume refreshes the summary
 * texts and the switch while suppressCheckListener is set, so that refresh is not taken for user
 * input. onClick sends each row to its screen or dialog, and the account row starts FirebaseUI
 * sign-in or offers sign-out. onActivityResult handles the sign-in result. IconPackSettings
 * gathers per-icon enable and disable choices and applies them in one batch.
 */
package com.easy.cool.next.home.screen.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.UserHandle;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.DesktopGridSettingsView;
import com.easy.cool.next.home.screen.HotseatLabelManager;
import com.easy.cool.next.home.screen.SettingsDialog;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ToastUtil;
import com.easy.cool.next.home.screen.settings.icon.IconSettingsActivity;
import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DesktopSettingsActivity extends BaseSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = DesktopSettingsActivity.class.getSimpleName();

    /**
     * Must match the check in onActivityResult, which ignores any other request code.
     */
    private static final int SIGN_IN_REQUEST_CODE = 12;

    /**
     * Bit flags for updateSummaries, combined with OR; for example FLAG_GRID | FLAG_ICON_PACK is
     * 0x03.
     */
    private static final int FLAG_GRID = 0x01;
    private static final int FLAG_ICON_PACK = 0x02;
    private static final int FLAG_DRAWER_LABEL = 0x04;
    /**
     * -1 has every bit set, so each flag test in updateSummaries passes.
     */
    private static final int FLAG_ALL = -1;

    private SwitchCompat hotseatLabelSwitch;
    /**
     * True only while onResume sets the switch itself, so onCheckedChanged skips logging, saving
     * and the event post for that refresh.
     */
    private boolean suppressCheckListener;
    private ImageView accountIcon;

    @Override
    public int getTitleRes() {
        return R.string.kx;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.p1).setOnClickListener(this);
        findViewById(R.id.p2).setOnClickListener(this);
        findViewById(R.id.p5).setOnClickListener(this);
        findViewById(R.id.p8).setOnClickListener(this);
        findViewById(R.id.p_).setOnClickListener(this);
        hotseatLabelSwitch = findViewById(R.id.p9);
        hotseatLabelSwitch.setOnCheckedChangeListener(this);
        accountIcon = findViewById(R.id.pa);

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            // Only the signed-in icon is set here; when signed out, the icon keeps whatever the
            // layout gives it.
            accountIcon.setImageResource(R.drawable.ic_firebase_user_signed_in);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // setChecked inside updateSummaries fires onCheckedChanged, so the flag must be raised
        // before the call and lowered after it.
        suppressCheckListener = true;
        updateSummaries(FLAG_ALL);
        suppressCheckListener = false;
    }

    /**
     * Each set bit refreshes one part; 0x03 refreshes the grid and icon pack texts but leaves the
     * switch alone.
     */
    private void updateSummaries(int flag) {
        if ((flag & FLAG_GRID) != 0) {
            // Use to get grid size
            PreferenceStore prefs = PreferenceStore.getInstance();
            TextView grid = findViewById(R.id.p4);
            // Shows an empty summary when no grid value has been saved.
            grid.setText(prefs.getString("desktop_grid", ""));
        }

        if ((flag & FLAG_ICON_PACK) != 0) {
            PreferenceStore prefs = PreferenceStore.getInstance();
            // A missing choice reads as 0, which getIconPackLabel maps to its first fixed label.
            int iconPack = prefs.getInt("icon_pack_choice", 0);
            TextView iconPackTextView = findViewById(R.id.p7);
            iconPackTextView.setText(getIconPackLabel(iconPack));
        }

        if ((flag & FLAG_DRAWER_LABEL) != 0) {
            hotseatLabelSwitch.setChecked(DeviceUtils2.isHotseatLabelVisible());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p1:
                Analytics.logEvent("LauncherSettings_IconSetting_Clicked");
                Intent it = new Intent(this, IconSettingsActivity.class);
                startActivity(it);
                break;
            case R.id.p2:
                Analytics.logEvent("LauncherSettings_DesktopGrid_Clicked");
                DesktopGridSettingsView desktopGridSettingsView = new DesktopGridSettingsView(this, hotseatLabelSwitch);
                desktopGridSettingsView.show();
                break;
            case R.id.p5:
                SettingsDialog dialog = new SettingsDialog(this);
                dialog.show();
                break;
            case R.id.p8:
                // Clicking the row toggles the switch, which fires onCheckedChanged with the
                // suppress flag off, so it behaves like a user toggle.
                hotseatLabelSwitch.performClick();
                break;
            case R.id.p_:
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                // With no signed-in user, FirebaseUI sign-in starts with Google as the only
                // provider; otherwise a dialog asks the user to confirm sign-out.
                if (currentUser == null) {
                    List<AuthUI.IdpConfig> providers = Collections.singletonList(
                            new AuthUI.IdpConfig.GoogleBuilder().build());
                    Intent signInIntent = AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .build();
                    startActivityForResult(signInIntent, SIGN_IN_REQUEST_CODE);
                    Analytics.logEvent("SyncDesktopSettings_Icon_Click",
                            "type", "loggedOut");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.gk)
                            .setTitle(R.string.b9j)
                            .setPositiveButton(R.string.b9h, (dialogInterface, which) -> {
                                // Signs out first, then switches the icon to the signed-out image
                                // and shows a toast, so the icon follows the real auth state.
                                FirebaseAuth.getInstance().signOut();
                                dialogInterface.dismiss();
                                Analytics.logEvent("SyncDesktopSettings_LogOut");
                                accountIcon.setImageResource(R.drawable.ic_firebase_user_signed_out);
                                ToastUtil.showToast(R.string.b9i);
                            })
                            .setNegativeButton(android.R.string.cancel, (dialogInterface, which) -> dialogInterface.dismiss());
                    builder.show();
                    Analytics.logEvent("SyncDesktopSettings_LogOut_PopUp_Show");
                    Analytics.logEvent("SyncDesktopSettings_Icon_Click", "type", "loggedIn");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Programmatic changes made during onResume are ignored, and so is any other compound
        // button.
        if (buttonView == hotseatLabelSwitch && !suppressCheckListener) {
            Analytics.logEvent("LauncherSettings_HotseatLabel_Clicked", "type", (isChecked ? "Visible" : "Invisible"));
            // The setting is saved before the event is posted and before visibility is applied, so
            // listeners reading it see the new value.
            DeviceUtils2.setHotseatLabelVisible(isChecked);
            EventBus.post("hotseat_app_label_visibility_changed");
            HotseatLabelManager.applyVisibility(isChecked);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN_REQUEST_CODE) {
            // Any result other than RESULT_OK, cancel included, shows the failure toast and leaves
            // the icon as it was.
            if (resultCode == Activity.RESULT_OK) {
                HotseatLabelManager.refresh();
                accountIcon.setImageResource(R.drawable.ic_firebase_user_signed_in);
                ToastUtil.showToast(R.string.b9k);
            } else {
                ToastUtil.showToast(R.string.b9g);
            }
        }
    }

    /**
     * Choices 0 and 1 map to fixed strings, 2 to the current theme's name; any other value gives
     * an empty label.
     */
    private String getIconPackLabel(int choice) {
        String label = "";

        switch (choice) {
            case 0:
                label = getString(R.string.py);
                break;
            case 1:
                label = getString(R.string.pz);
                break;
            case 2:
                AppIconManager manager = AppIconManager.getInstance();
                label = manager.getCurrentTheme().name;
                break;
            default:
                break;
        }

        return label;
    }

    /**
     * アイコンごとに選ばれた有効・無効の状態を保持し、
     * apply() でまとめてアイコンパック設定に適用する。
     */
    public static class IconPackSettings {

        /**
         * Passed to the registry with each batch applied.
         */
        private UserHandle user;
        /**
         * The two sets stay disjoint, because setIconState adds a component to one set and removes
         * it from the other.
         */
        private Set<ComponentName> enabledIcons = new HashSet<>();
        private Set<ComponentName> disabledIcons = new HashSet<>();

        public IconPackSettings(UserHandle user) {
            this.user = user;
        }

        void clear() {
            enabledIcons.clear();
            disabledIcons.clear();
        }

        /**
         * The last choice wins: enabling and then disabling the same component leaves it only in
         * disabledIcons.
         */
        public void setIconState(ComponentName cn, boolean enabled) {
            String componentName = cn.flattenToShortString();
            if (enabled) {
                Analytics.logEvent("LauncherSettings_IconPack_LauncherIcon_Clicked",
                        "name", componentName);
                enabledIcons.add(cn);
                disabledIcons.remove(cn);
            } else {
                Analytics.logEvent("LauncherSettings_IconPack_SystemIcon_Clicked",
                        "name", componentName);
                disabledIcons.add(cn);
                enabledIcons.remove(cn);
            }
        }

        public void apply() {
            // With nothing pending, the registry is not called and nothing is logged.
            if (enabledIcons.isEmpty() && disabledIcons.isEmpty()) {
                return;
            }
            Logger.log(TAG, "Apply icon pack settings, enabled: "
                    + enabledIcons + ", disabled: " + disabledIcons);
            AppIconManager manager = AppIconManager.getInstance();
            // Copies are passed so that the clear() that follows does not empty the sets the
            // registry received.
            manager.getIconPackRegistry().applyIconPackSettings(new HashSet<>(enabledIcons), new HashSet<>(disabledIcons), user);
            // Clearing means a later apply sends only the choices made after this one.
            clear();
        }
    }
}
