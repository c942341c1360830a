// Stand-in for the ad SDK's manager, as far as the application start uses it: keeps the GDPR
// user type and grant state handed to it (4 GDPR user, 5 other, 6 unknown; 1 granted,
// 2 declined, 3 unknown).
package com.easy.cool.next.home.screen;

public class AdConfig2 {
    private static final AdConfig2 instance = new AdConfig2();

    private int gdprUser = 6;
    private int gdprGranted = 3;

    public static AdConfig2 getInstance() {
        return instance;
    }

    public void setGdprInfo(int gdprUser, int gdprGranted) {
        this.gdprUser = gdprUser;
        this.gdprGranted = gdprGranted;
    }

    public boolean hasUserConsent() {
        return gdprGranted == 1;
    }

    // The highest content rating of ads the user may see; "unknow" when none is set.
    public String getMaxAdContentRating() {
        return "unknow";
    }

    // Whether a second load of a single-instance vendor waits for the first; the stand-in rejects it.
    public boolean isSecondLoadEnabled() {
        return false;
    }

    // Whether loaded ads are cached by their content key; the stand-in always caches.
    public boolean isEnabled() {
        return true;
    }
}
