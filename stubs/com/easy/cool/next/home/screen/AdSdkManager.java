// Stand-in for the ad SDK's manager, as far as the application start uses it: keeps the GDPR
// user type and grant state handed to it (4 GDPR user, 5 other, 6 unknown; 1 granted,
// 2 declined, 3 unknown); init and start record that they ran, and the event listeners are kept
// (no ad service answers here, so no ad event is ever sent to them).
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AdSdkManager {
    /**
     * Hears the SDK's ad events (action name and its parameters).
     */
    public interface AdEventListener {
        void onEvent(String action, Bundle bundle);
    }

    private static final AdSdkManager instance = new AdSdkManager();

    private int gdprUser = 6;
    private int gdprGranted = 3;
    private Application application;
    private boolean started;
    private final List<AdEventListener> eventListeners = new ArrayList<>();

    public static AdSdkManager getInstance() {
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

    public void init(Application application) {
        this.application = application;
    }

    public void start() {
        started = true;
    }

    public void addEventListener(AdEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.add(listener);
        }
    }
}
