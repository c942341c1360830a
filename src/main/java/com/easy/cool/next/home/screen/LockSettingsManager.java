package com.easy.cool.next.home.screen;

import android.app.Activity;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.safebox.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The first password setup of the safe box: the files chosen before a password existed wait here
 * and are hidden once the password is saved and the setup completes.
 */
public class LockSettingsManager {
    private static LockSettingsManager instance;

    private final List<FileInfo> pendingFiles = new ArrayList<>();
    private boolean passwordSaved;

    public static synchronized LockSettingsManager getInstance() {
        if (instance == null) {
            instance = new LockSettingsManager();
        }
        return instance;
    }

    public void setPendingFiles(List<FileInfo> files) {
        pendingFiles.clear();
        pendingFiles.addAll(files);
    }

    /** Stores a pattern (type 101) or PIN (type 102) as the app-lock password. */
    public void savePassword(String password, int passwordType) {
        if (passwordType == 102) {
            AppLockProvider.savePasscode(password);
        } else {
            AppLockProvider.savePattern(password);
        }
        AppLockProvider.setLockType(passwordType);
        passwordSaved = true;
    }

    /** The user went back to the first entry: a completion still on its way does nothing. */
    public void skipSetup() {
        passwordSaved = false;
    }

    /**
     * Hides the waiting files, counts the current user as unlocked (the password was just set)
     * and closes the setup with RESULT_OK.
     */
    public void completeSetup(Activity activity) {
        if (!passwordSaved) {
            return;
        }
        passwordSaved = false;
        SafeBoxManager.getInstance().hideFiles(new ArrayList<>(pendingFiles));
        pendingFiles.clear();
        AppLockGuardActivity.refresh(activity);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
