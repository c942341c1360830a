package com.easy.cool.next.home.screen.applock.guide;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.easy.cool.next.home.screen.AppLockSession;
import com.easy.cool.next.home.screen.AppLockUtils;
import com.easy.cool.next.home.screen.PasswordSetBaseActivity;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToolbarHelper;
import com.easy.cool.next.home.screen.applock.AppLockAppsAdapter;
import com.easy.cool.next.home.screen.applock.AppLockProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * The app-lock recommend page, shown before app lock is set up: the launchable apps with the
 * suggested ones (config Application/AppLock/SuggestLockList, less the AvoidLockList) ticked.
 * Protect sets up a pattern or PIN; once it is saved the session stores it with the chosen apps
 * and opens the app-lock list page.
 */
public class GuideAppProtectedActivity extends PasswordSetBaseActivity {

    private AppLockAppsAdapter adapter;
    private View protectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceStore.getNamed("app_lock_guide").putBoolean("PREF_KEY_HAVE_ALREADY_SHOW_APP_LOCK_GUIDE", true);
        setContentView(R.layout.applock_guide);
        ToolbarHelper.setupToolbar(this, getString(R.string.fj));
        Set<String> suggested = new HashSet<>(AppLockUtils.getSuggestLockList());
        suggested.removeAll(AppLockUtils.getAvoidLockList());
        RecyclerView list = findViewById(R.id.applock_app_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppLockAppsAdapter(AppLockAppsAdapter.loadApps(this, suggested), suggested,
                new AppLockAppsAdapter.OnCheckedListener() {
                    @Override
                    public void onChecked(String packageName, boolean checked) {
                        protectButton.setEnabled(!adapter.getChecked().isEmpty());
                    }
                });
        list.setAdapter(adapter);
        protectButton = findViewById(R.id.applock_guide_protect);
        protectButton.setEnabled(!suggested.isEmpty());
        protectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                protect();
            }
        });
    }

    private void protect() {
        final AppLockSession session = AppLockSession.getInstance();
        session.setLockedApps(adapter.getChecked());
        launchPasswordSet(new Runnable() {
            @Override
            public void run() {
                int type = AppLockProvider.getPasswordType();
                session.setPending(type == 102 ? AppLockProvider.getPinPassword()
                        : AppLockProvider.getPatternPassword(), type);
                session.finishUnlock(GuideAppProtectedActivity.this);
            }
        }, null, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
