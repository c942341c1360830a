/*
 * Collects the lock mode, secret and apps chosen during setup in one lazily created shared
 * instance, then commits them together. finishUnlock saves the mode and secret, then the app list,
 * through AppLockProvider, opens AppLockHomeActivity and drops the instance so the next
 * getInstance starts fresh.
 */
package com.easy.cool.next.home.screen;

import android.content.Intent;

import com.easy.cool.next.home.screen.applock.AppLockHomeActivity;
import com.easy.cool.next.home.screen.applock.AppLockProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppLockSession {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AppLockSession instance = null;

    private String pendingTarget = "";
    private int pendingMode = 101;
    private Set<String> lockedApps = new HashSet<>();

    private AppLockSession() {
    }

    public static AppLockSession getInstance() {
        if (instance == null) {
            synchronized (AppLockSession.class) {
                if (instance == null) {
                    instance = new AppLockSession();
                }
            }
        }
        return instance;
    }

    /**
     * Copies into the session's own set, so later changes to the caller's set don't reach it; a
     * null argument throws from addAll.
     */
    public void setLockedApps(Set<String> apps) {
        lockedApps.clear();
        lockedApps.addAll(apps);
    }

    public Set<String> getLockedApps() {
        return new HashSet<>(lockedApps);
    }

    public void setPending(String target, int mode) {
        pendingTarget = target;
        pendingMode = mode;
    }

    public void clearPending() {
        pendingTarget = "";
    }

    /**
     * Nulling instance last means a later getInstance builds a new session with mode 101, an empty
     * target and an empty set.
     */
    public void finishUnlock(ThemedActivity activity) {
        applyPendingMode();
        persistLockedApps();
        Intent intent = new Intent(activity, AppLockHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
        activity.startActivity(intent);
        activity.finish();
        instance = null;
    }

    private void applyPendingMode() {
        // Mode 101 stores the target with savePattern and 102 with savePasscode; any other mode
        // stores nothing, yet the guard refresh below still runs.
        switch (pendingMode) {
            case 101:
                AppLockProvider.setLockType(101);
                AppLockProvider.savePattern(pendingTarget);
                break;
            case 102:
                AppLockProvider.setLockType(102);
                AppLockProvider.savePasscode(pendingTarget);
                break;
            default:
                break;
        }
        AppLockGuardActivity.refresh(AppEnvironment.get());
    }

    private void persistLockedApps() {
        ArrayList<String> list = new ArrayList<>();
        for (String entry : lockedApps) {
            list.add(entry);
        }
        AppLockProvider.saveLockedApps(list);
        lockedApps.clear();
    }

}
