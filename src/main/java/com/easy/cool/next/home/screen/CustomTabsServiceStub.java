/*
 * Binder stub for the Custom Tabs service interface that wraps each incoming ICustomTabsCallback
 * in a CustomTabsSessionToken and passes the call to the CustomTabsServiceBase held in service.
 * newSession does more than forward: it registers a death recipient for the caller's binder so
 * that the session is cleaned up when that process dies, then asks the service to open the
 * session.
 */
package com.easy.cool.next.home.screen;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.CustomTabsSessionToken;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

public class CustomTabsServiceStub extends ICustomTabsService.Stub {
    CustomTabsServiceBase service;

    @Override
    public boolean warmup(long flags) {
        return service.warmup(flags);
    }

    @Override
    public boolean newSession(ICustomTabsCallback callback) {
        boolean flag = false;
        // Each call wraps the callback in a fresh token, and this same token object is captured by
        // the death recipient below.
        CustomTabsSessionToken token = new CustomTabsSessionToken(callback);
        try {
            IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    service.cleanupSession(token);
                }
            };
            // Linking and storing under the lock that cleanupSession also takes means a death
            // notification arriving right after linkToDeath waits until the map entry exists. If
            // linkToDeath throws RemoteException the map is untouched and false is returned
            // without calling service.newSession.
            synchronized (CustomTabsServiceBase.getDeathRecipients(service)) {
                callback.asBinder().linkToDeath(deathRecipient, 0);
                CustomTabsServiceBase.getDeathRecipients(service).put(callback.asBinder(), deathRecipient);
            }
            flag = service.newSession(token);
        } catch (RemoteException e) {
        }
        return flag;
    }

    @Override
    public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) {
        return service.sendMessage(new CustomTabsSessionToken(callback), message, extras);
    }

    @Override
    public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) {
        return service.updateVisuals(new CustomTabsSessionToken(callback), bundle);
    }

    @Override
    public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        return service.prefetchUrlWithOptions(new CustomTabsSessionToken(callback), url, extras, otherLikelyBundles);
    }

    @Override
    public boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri url) {
        return service.prefetchUrl(new CustomTabsSessionToken(callback), url);
    }

    @Override
    public Bundle extraCommand(String commandName, Bundle args) {
        return service.runExtraCommand(commandName, args);
    }

    @Override
    public boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri originAsUri, Bundle extras) {
        return service.validateRelationship(new CustomTabsSessionToken(callback), relation, originAsUri, extras);
    }
}
