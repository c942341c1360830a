/*
 * Abstract Android Service that a Custom Tabs binder stub forwards its calls to, with subclasses
 * implementing the session-facing operations. The deathRecipients map, keyed by each session's
 * callback binder, is filled by the stub when a session opens and emptied by cleanupSession. Both
 * sides lock on the map itself, so an insert and a cleanup for the same binder never interleave.
 */
package com.easy.cool.next.home.screen;

import android.app.Service;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.customtabs.CustomTabsSessionToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class  CustomTabsServiceBase extends Service {
    private Map<IBinder, IBinder.DeathRecipient> deathRecipients = new HashMap<>();

    // Gives the binder stub access to the death recipients of the open sessions.
    public static Map getDeathRecipients(CustomTabsServiceBase service) {
        return service.deathRecipients;
    }

    public abstract boolean warmup(long flags);

    public abstract boolean validateRelationship(CustomTabsSessionToken sessionToken, int relation, Uri originAsUri, Bundle extras);

    public abstract int sendMessage(CustomTabsSessionToken sessionToken, String message, Bundle extras);

    public abstract boolean updateVisuals(CustomTabsSessionToken sessionToken, Bundle bundle);

    public abstract boolean prefetchUrlWithOptions(CustomTabsSessionToken sessionToken, Uri uri, Bundle extras, List<Bundle> otherLikelyBundles);

    public abstract boolean prefetchUrl(CustomTabsSessionToken sessionToken, Uri uri);

    public abstract boolean newSession(CustomTabsSessionToken sessionToken);

    public abstract Bundle runExtraCommand(String commandName, Bundle args);

    /**
     * Unlinks and forgets the death recipient stored for the session's callback binder. Returns
     * true once both steps finish, and false if unlinkToDeath throws NoSuchElementException, in
     * which case the map entry is left in place.
     */
    public boolean cleanupSession(CustomTabsSessionToken sessionToken) {
        boolean flag = false;
        try {
            synchronized (deathRecipients) {
                IBinder binder = sessionToken.getCallbackBinder();
                binder.unlinkToDeath(deathRecipients.get(binder), 0);
                deathRecipients.remove(binder);
                flag = true;
            }
        } catch (NoSuchElementException e) {
        }
        return flag;
    }
}
