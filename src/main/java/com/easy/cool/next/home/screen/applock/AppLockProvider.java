package com.easy.cool.next.home.screen.applock;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.PreferenceStore;

import java.util.List;

/**
 * App-lock settings and state, kept in the "app_lock" preferences: the pattern and PIN, the input
 * type (101 pattern, 102 PIN), the locked packages, the relock type (1 relocks at screen off, 2
 * after the app is left) and the intruder-selfie flags. The provider itself answers calls on its
 * content URI, such as the controller's top-app events.
 */
public class AppLockProvider extends ContentProvider {

    private static final String PREF_FILE = "app_lock";

    private static final String PREF_KEY_PATTERN_PASSWORD = "PREF_KEY_PATTERN_PASSWORD";
    private static final String PREF_KEY_PIN_PASSWORD = "PREF_KEY_PIN_PASSWORD";
    private static final String PREF_KEY_PASSWORD_TYPE = "PREF_KEY_PASSWORD_TYPE";
    private static final String PREF_KEY_LOCKED_APPS = "PREF_KEY_LOCKED_APPS";
    private static final String PREF_KEY_RELOCK_TYPE = "PREF_KEY_RELOCK_TYPE";
    private static final String PREF_KEY_PATH_HIDDEN = "PREF_KEY_PATH_HIDDEN";
    private static final String PREF_KEY_INTRUDER_CAPTURE_ENABLED = "PREF_KEY_INTRUDER_CAPTURE_ENABLED";
    private static final String PREF_KEY_INTRUDER_CAPTURE_THRESHOLD = "PREF_KEY_INTRUDER_CAPTURE_THRESHOLD";
    private static final String PREF_KEY_INTRUDER_POP_PENDING = "PREF_KEY_INTRUDER_POP_PENDING";
    private static final String PREF_KEY_INTRUDER_UNSEEN = "PREF_KEY_INTRUDER_UNSEEN";
    private static final String PREF_KEY_SHOW_UNLOCK_ALERT = "PREF_KEY_SHOW_UNLOCK_ALERT";
    private static final String PREF_KEY_USAGE_ACCESS_GRANTED = "PREF_KEY_USAGE_ACCESS_GRANTED";
    private static final String PREF_KEY_ALLOWED_PACKAGE = "PREF_KEY_ALLOWED_PACKAGE";
    private static final String PREF_KEY_SECURITY_QUESTION = "PREF_KEY_SECURITY_QUESTION";
    private static final String PREF_KEY_SECURITY_ANSWER = "PREF_KEY_SECURITY_ANSWER";
    private static final String PREF_KEY_SAFE_BOX_INITIALIZED = "PREF_KEY_SAFE_BOX_INITIALIZED";

    /**
     * Set while an ad click has the lock suspended; not kept across processes.
     */
    private static volatile boolean lockSuspended;

    private static PreferenceStore prefs() {
        return PreferenceStore.getNamed(HomeApplication.getAppContext(), PREF_FILE);
    }

    public static Uri getContentUri() {
        return Uri.parse("content://" + HomeApplication.getAppContext().getPackageName() + ".applock");
    }

    /**
     * App lock is on once a pattern or PIN has been saved.
     */
    public static boolean isAppLockEnabled() {
        return hasPassword();
    }

    public static boolean hasPassword() {
        return !TextUtils.isEmpty(getPatternPassword()) || !TextUtils.isEmpty(getPinPassword());
    }

    public static void savePattern(String pattern) {
        prefs().putString(PREF_KEY_PATTERN_PASSWORD, pattern);
    }

    public static void savePasscode(String passcode) {
        prefs().putString(PREF_KEY_PIN_PASSWORD, passcode);
    }

    public static String getPatternPassword() {
        return prefs().getString(PREF_KEY_PATTERN_PASSWORD, "");
    }

    public static String getPinPassword() {
        return prefs().getString(PREF_KEY_PIN_PASSWORD, "");
    }

    /**
     * 101 for a pattern, 102 for a PIN; a pattern until one is chosen.
     */
    public static int getPasswordType() {
        return prefs().getInt(PREF_KEY_PASSWORD_TYPE, 101);
    }

    public static void setLockType(int type) {
        prefs().putInt(PREF_KEY_PASSWORD_TYPE, type);
    }

    /**
     * The safe box counts as set up once it has hidden its first files; until then its entry
     * shows the guide.
     */
    public static boolean isSafeBoxInitialized() {
        return prefs().getBoolean(PREF_KEY_SAFE_BOX_INITIALIZED, false);
    }

    public static void setSafeBoxInitialized(boolean initialized) {
        prefs().putBoolean(PREF_KEY_SAFE_BOX_INITIALIZED, initialized);
    }

    public static boolean isPathHidden() {
        return prefs().getBoolean(PREF_KEY_PATH_HIDDEN, false);
    }

    public static void setPathHidden(boolean hidden) {
        prefs().putBoolean(PREF_KEY_PATH_HIDDEN, hidden);
    }

    public static int getRelockType() {
        return prefs().getInt(PREF_KEY_RELOCK_TYPE, 2);
    }

    public static void setRelockType(int type) {
        prefs().putInt(PREF_KEY_RELOCK_TYPE, type);
    }

    public static List<String> getLockedApps() {
        return prefs().getStringList(PREF_KEY_LOCKED_APPS);
    }

    public static int getLockedAppCount() {
        return getLockedApps().size();
    }

    public static void saveLockedApps(List<String> packageNames) {
        prefs().putStringList(PREF_KEY_LOCKED_APPS, packageNames);
    }

    /**
     * No package counts as locked while the lock is suspended.
     */
    public static boolean isLockedApp(String packageName) {
        return !lockSuspended && !TextUtils.isEmpty(packageName) && getLockedApps().contains(packageName);
    }

    /**
     * Adds the package to the locked ones, once. Locking the package that allowPackage let
     * through ends the wait for usage access.
     */
    public static void lockPackage(String packageName) {
        List<String> apps = getLockedApps();
        if (!apps.contains(packageName)) {
            apps.add(packageName);
            saveLockedApps(apps);
        }
        if (TextUtils.equals(packageName, prefs().getString(PREF_KEY_ALLOWED_PACKAGE, ""))) {
            prefs().remove(PREF_KEY_ALLOWED_PACKAGE);
        }
    }

    public static void removeLockedApp(String packageName) {
        List<String> apps = getLockedApps();
        if (apps.remove(packageName)) {
            saveLockedApps(apps);
        }
    }

    /**
     * Lets the package through while the user grants usage access in it.
     */
    public static void allowPackage(String packageName) {
        removeLockedApp(packageName);
        prefs().putString(PREF_KEY_ALLOWED_PACKAGE, packageName);
    }

    /**
     * True from allowPackage until the allowed package is locked again.
     */
    public static boolean isWaitingForUsageAccess() {
        return !TextUtils.isEmpty(prefs().getString(PREF_KEY_ALLOWED_PACKAGE, ""));
    }

    public static void setUsageAccessGranted(boolean granted) {
        prefs().putBoolean(PREF_KEY_USAGE_ACCESS_GRANTED, granted);
    }

    public static void suspendLock() {
        lockSuspended = true;
    }

    public static void resumeLock() {
        lockSuspended = false;
    }

    public static boolean shouldShowUnlockAlert() {
        return prefs().getBoolean(PREF_KEY_SHOW_UNLOCK_ALERT, true);
    }

    public static void setShowUnlockAlert(boolean show) {
        prefs().putBoolean(PREF_KEY_SHOW_UNLOCK_ALERT, show);
    }

    /**
     * The question and answer that let a user who forgot the password set a new one.
     */
    public static void setSecurityQuestion(String question, String answer) {
        prefs().putString(PREF_KEY_SECURITY_QUESTION, question);
        prefs().putString(PREF_KEY_SECURITY_ANSWER, answer);
    }

    public static String getSecurityQuestion() {
        return prefs().getString(PREF_KEY_SECURITY_QUESTION, "");
    }

    public static String getSecurityAnswer() {
        return prefs().getString(PREF_KEY_SECURITY_ANSWER, "");
    }

    public static boolean isIntruderCaptureEnabled() {
        return prefs().getBoolean(PREF_KEY_INTRUDER_CAPTURE_ENABLED, true);
    }

    public static void setIntruderCaptureEnabled(boolean enabled) {
        prefs().putBoolean(PREF_KEY_INTRUDER_CAPTURE_ENABLED, enabled);
    }

    /**
     * The wrong try on which the front camera takes its picture.
     */
    public static int getIntruderCaptureThreshold() {
        return prefs().getInt(PREF_KEY_INTRUDER_CAPTURE_THRESHOLD, 3);
    }

    public static void setIntruderCaptureThreshold(int attempts) {
        prefs().putInt(PREF_KEY_INTRUDER_CAPTURE_THRESHOLD, attempts);
    }

    /**
     * Set when an intruder picture was taken, so the next unlock shows it.
     */
    public static void setIntruderPending(boolean pending) {
        prefs().putBoolean(PREF_KEY_INTRUDER_POP_PENDING, pending);
    }

    public static boolean isIntruderSelfieEnabled() {
        return prefs().getBoolean(PREF_KEY_INTRUDER_POP_PENDING, false);
    }

    /**
     * Marks an intruder picture the user has not looked at yet; the intruder gallery clears it.
     */
    public static void setLockSuppressed(boolean unseen) {
        prefs().putBoolean(PREF_KEY_INTRUDER_UNSEEN, unseen);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
