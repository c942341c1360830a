package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.io.File;

/**
 * Holds the server-fed set-as-default guide picked to show next (stored in the preferences, with
 * its image downloaded to the "set_as_default_guide" folder), and the id of the guide on screen.
 */
public class GuideManager {

    static final String PREF_GUIDE_ID = "set_as_default_guide_id";
    static final String PREF_GUIDE_TITLE = "set_as_default_guide_title";
    static final String PREF_GUIDE_FILE = "set_as_default_guide_file";
    static final String PREF_SHOWN_GUIDE_ID = "set_as_default_guide_shown_id";

    private static final GuideManager INSTANCE = new GuideManager();

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    /**
     * The guide waiting to be shown, or null when none is stored or its image is not downloaded.
     */
    public GuideInfo getCurrentGuide() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        String id = prefs.getString(PREF_GUIDE_ID, "");
        String fileName = prefs.getString(PREF_GUIDE_FILE, "");
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(fileName) || !getImageFile(fileName).exists()) {
            return null;
        }
        return new GuideInfo(id, prefs.getString(PREF_GUIDE_TITLE, ""), fileName);
    }

    /**
     * Clears the waiting guide, so it is shown once.
     */
    public void resetCurrent() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.remove(PREF_GUIDE_ID);
        prefs.remove(PREF_GUIDE_TITLE);
        prefs.remove(PREF_GUIDE_FILE);
    }

    /**
     * The id of the guide now on screen.
     */
    public void setCurrentId(String id) {
        PreferenceStore.getInstance().putString(PREF_SHOWN_GUIDE_ID, id);
    }

    public File getImageFile(String fileName) {
        return new File(SetAsDefaultRouter.getDirectory("set_as_default_guide"), fileName);
    }

    /**
     * Whether a tap on the guide's image counts as the continue button; off unless the config
     * turns it on.
     */
    public boolean isImageClickable() {
        return LocalConfig.getBoolean(false, "Application", "SetAsDefaultGuide", "ImageClickable");
    }
}
