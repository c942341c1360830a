package com.easy.cool.next.home.screen.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.easy.cool.next.home.screen.AppLockController;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToolbarHelper;
import com.easy.cool.next.home.screen.UsageAccessGrantManager;
import com.easy.cool.next.home.screen.applock.intruderselfie.IntruderSelfieActivity;
import com.easy.cool.next.home.screen.applock.settings.AppLockSettingActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The app-lock list page: every launchable app with a lock switch. A switch locks or unlocks the
 * app at once and the engine's top-app watch follows. The menu opens the app-lock settings and the
 * intruder photos. Without usage access the grant dialog is offered first.
 */
public class AppLockHomeActivity extends AppLockGuardActivity {

    private static final int MENU_SETTINGS = 1;
    private static final int MENU_INTRUDER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_home);
        ToolbarHelper.setupToolbar(this, getString(R.string.fj));
        Set<String> locked = new HashSet<>(AppLockProvider.getLockedApps());
        RecyclerView list = findViewById(R.id.applock_app_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new AppLockAppsAdapter(AppLockAppsAdapter.loadApps(this, locked), locked,
                new AppLockAppsAdapter.OnCheckedListener() {
                    @Override
                    public void onChecked(String packageName, boolean checked) {
                        if (checked) {
                            AppLockProvider.lockPackage(packageName);
                        } else {
                            AppLockProvider.removeLockedApp(packageName);
                        }
                        AppLockController.getInstance().refreshMonitoring();
                    }
                }));
        AppLockController.getInstance().refreshMonitoring();
        UsageAccessGrantManager.getInstance().show(this, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_INTRUDER, Menu.NONE, R.string.applock_intruder_title);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.applock_settings_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_SETTINGS:
                startActivity(new Intent(this, AppLockSettingActivity.class));
                return true;
            case MENU_INTRUDER:
                startActivity(new Intent(this, IntruderSelfieActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        UsageAccessGrantManager.getInstance().dismiss(this);
        super.onDestroy();
    }
}
