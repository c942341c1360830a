/*
 * Shares one connection to the accessibility partner service among any number of listeners and
 * forwards the service's events, interrupts and errors to each listener on its own Handler.
 * addListener binds and registers a remote event listener when the first listener arrives, and
 * removeListener tears both down when the last one leaves. The bound flag marks that open cycle
 * and gates every dispatch. isServiceAvailable asks a content provider and isAccessibilityEnabled
 * reads secure settings, so neither needs the connection.
 */
package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.device.accessibility.service.AccessibilityProvider;
import com.tormerio.device.accessibility.service.HSAccPartnerService;
import com.tormerio.device.accessibility.service.IAccEventListener;
import com.tormerio.device.accessibility.service.IAccService;
import com.tormerio.device.accessibility.service.ProviderAuthorities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Service manager.
 */
public class AccessibilityServiceManager {

    /**
     * Listener for Accessibility Event.
     */
    public interface AccessibilityListener {
        /**
         * @param event AccessibilityEvent.
         */
        void onEvent(AccessibilityEvent event);

        /**
         * The accessibility service is Interrupted.
         */
        void onInterrupt();

        /**
         * An accessibility error occurred.
         * @param errorCode Int.
         * @param error String.
         */
        void onError(int errorCode, String error);
    }

    /**
     * Each listener maps to the Handler its callbacks are posted on; adding the same listener
     * again replaces its Handler rather than adding a second entry. ConcurrentHashMap lets the
     * remote callbacks iterate while another thread adds or removes listeners.
     */
    private final Map<AccessibilityListener, Handler> listeners = new ConcurrentHashMap<>();

    /**
     * Set by the first addListener of a cycle and cleared only by unbindService; while false, the
     * dispatch methods drop everything and a late onConnected disconnects.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);

    /**
     * Key returned by registerEventListener and needed to unregister; -1 means nothing is
     * registered, and unbindService then skips the unregister round-trip.
     */
    private int listenerKey = -1;

    /**
     * Connection that holds the current cycle's registration; released by unbindService.
     */
    private ServiceConnector eventConnector;

    /**
     * Log tag, plus the provider method name and result-bundle key read by isServiceAvailable; the
     * codes and messages below are what listeners receive in onError.
     */
    private static final String LIB_DEVICE = "libDevice";
    private static final String METHOD_ACCESSIBILITY_AVAILABLE = "ACCESSIBILITY_AVAILABLE";
    private static final String EXTRA_ACCESSIBILITY_AVAILABLE = "ACCESSIBILITY_AVAILABLE";
    private static final int ERROR_CODE_NO_ACCESSIBILITY_PERMISSION = 2;
    private static final String ERROR_NO_ACCESSIBILITY_PERMISSION = "No Accessibility Permission";
    private static final int ERROR_CODE_SERVICE_CANNOT_CONNECTED = 4;
    private static final int ERROR_CODE_SERVICE_DISCONNECTED = 5;
    private static final String ERROR_SERVICE_DISCONNECTED = "Service Disconnected";

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization guarantees a single construction even across threads.
     */
    static class SingletonHolder {
        private static final AccessibilityServiceManager instance = new AccessibilityServiceManager();
    }

    /**
     * Get service manager singleton instance.
     *
     * @return AccessibilityServiceManager.
     */
    public static AccessibilityServiceManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * In debug builds only, construction fails when either string resource equals the literal it
     * is compared with. The AssertionError escapes the holder's static initializer, so the first
     * getInstance throws ExceptionInInitializerError and later calls throw NoClassDefFoundError.
     */
    private AccessibilityServiceManager() {
        if (Logger.isDebug()) {
            String appName = HomeApplication.getAppContext().getString(AppResources2.StringResources.app_name);
            Logger.info(LIB_DEVICE, "appName:" + appName);
            if (TextUtils.equals(appName, "1234567890")) {
                throw new AssertionError("Accessibility Service need app_name in string.xml");
            }

            String accDescription = HomeApplication.getAppContext().getString(AppResources2.StringResources.accessibility_service_description);
            Logger.info(LIB_DEVICE, "accDescription:" + accDescription);
            if (TextUtils.equals(accDescription, "1234567890")) {
                throw new AssertionError("Accessibility Service need accessibility_service_description in string.xml");
            }
        }
    }

    /**
     * Returns accessibility provider is available or not.
     *
     * @return boolean.
     */
    public boolean isServiceAvailable() {
        boolean available = false;
        try {
            // Calls the provider whose authority is derived from AccessibilityProvider; a null
            // bundle or a missing key both leave the result false.
            final Bundle bundle = EventResult.call(ProviderAuthorities.authorityOf(AccessibilityProvider.class), METHOD_ACCESSIBILITY_AVAILABLE, null, null);
            if (bundle != null) {
                available = bundle.getBoolean(EXTRA_ACCESSIBILITY_AVAILABLE);
            }
        } catch (Exception ignored) {
            // Release builds swallow any failure and report false; debug builds rethrow so the
            // failure surfaces.
            if (Logger.isDebug()) {
                throw ignored;
            }
        }
        return available;
    }

    /**
     * Return Accessibility Service is enabled or not.
     *
     * @return boolean.
     */
    public boolean isAccessibilityEnabled() {
        int accessibilityEnabled = 0;
        try {
            // A missing setting throws, leaving accessibilityEnabled at 0 so the method returns
            // false.
            accessibilityEnabled = Settings.Secure.getInt(
                    HomeApplication.getAppContext().getContentResolver(),
                    "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (accessibilityEnabled == 1) {
            String services = Settings.Secure.getString(
                    HomeApplication.getAppContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (services != null) {
                // The enabled list holds colon-separated component names; a case-insensitive
                // substring test on this app's package counts any of its services, e.g. package
                // a.b matches "a.b/.Svc:c.d/.Other".
                return services.toLowerCase().contains(HomeApplication.getAppContext().getPackageName().toLowerCase());
            }
        }
        return false;
    }

    /**
     * Add listener.
     * @param listener
     */
    public void addListener(final AccessibilityListener listener) {
        // Passes a null Handler, leaving the choice of thread to HandlerUtils.getHandler.
        addListener(listener, null);
    }

    /**
     * Add listener to receive accessibility events.
     *
     * @param listener AccessibilityListener
     * @param handler Handler
     */
    public synchronized void addListener(final AccessibilityListener listener, final Handler handler) {
        // The listener is stored before the bind check, so it is already in the map when the first
        // errors are dispatched.
        listeners.put(listener, HandlerUtils.getHandler(handler));
        // Only the call that flips bound from false to true binds; later listeners in the same
        // cycle just join the map.
        if (bound.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            // Remembered so unbindService can drop this connection even before it has connected.
            eventConnector = connector;
            connector.connect(new Intent(HomeApplication.getAppContext(), HSAccPartnerService.class), new ServiceConnector.ServiceListener() {
                @Override
                public void onConnected(IBinder service) {
                    // unbindService ran before the bind completed; drop this connection instead of
                    // registering a listener nothing would unregister.
                    if (!bound.get()) {
                        connector.disconnect();
                        return;
                    }

                    try {
                        // The remote callbacks fan out to all current listeners; an error from the
                        // service also releases this connection, while bound stays true until the
                        // last listener is removed.
                        listenerKey = IAccService.Stub.asInterface(service).registerEventListener(new IAccEventListener.Stub() {
                            @Override
                            public void onError(int errorCode, String message) throws RemoteException {
                                dispatchError(errorCode, message);
                                connector.disconnect();
                            }

                            @Override
                            public void onEvent(AccessibilityEvent event) throws RemoteException {
                                dispatchEvent(event);
                            }

                            @Override
                            public void onInterrupt() throws RemoteException {
                                dispatchInterrupt();
                            }
                        });
                        Logger.info(LIB_DEVICE, "registerAccessibilityEvent result iListenerKey:" + listenerKey);
                    } catch (Exception e) {
                        // Binder or registration failures reach listeners as code 4, and the
                        // connection is released.
                        dispatchError(ERROR_CODE_SERVICE_CANNOT_CONNECTED, e.getMessage());
                        connector.disconnect();
                    }
                }

                @Override
                public void onDisconnected() {
                    // Losing the service reaches listeners as code 5 before the connection is
                    // released.
                    dispatchError(ERROR_CODE_SERVICE_DISCONNECTED, ERROR_SERVICE_DISCONNECTED);
                    connector.disconnect();
                }
            });
        }
        // dispatchError posts only while bound is true; this runs after the cycle is opened, so the
        // error reaches all listeners, the first one included.
        if (!isAccessibilityEnabled()) {
            dispatchError(ERROR_CODE_NO_ACCESSIBILITY_PERMISSION, ERROR_NO_ACCESSIBILITY_PERMISSION);
        }
    }

    /**
     * 删除监听者.
     * @param listener
     */
    public synchronized void removeListener(final AccessibilityListener listener) {
        // Removing an unknown listener still triggers unbind when the map is empty; unbindService
        // does nothing if no cycle is open.
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            unbindService();
        }
    }

    private void unbindService() {
        // The compare-and-set makes teardown run once per cycle even when called repeatedly.
        if (bound.compareAndSet(true, false)) {
            if (eventConnector != null) {
                eventConnector.disconnect();
                eventConnector = null;
            }
            // The asynchronous callback below uses this copy, not the field, which a new cycle may
            // already have replaced.
            final int key = listenerKey;
            listenerKey = -1;
            if (key >= 0) {
                // A separate short-lived connection is opened only to unregister the key, then
                // released whether or not the call succeeds.
                final ServiceConnector connector = new ServiceConnector();
                connector.connect(new Intent(HomeApplication.getAppContext(), HSAccPartnerService.class), new ServiceConnector.ServiceListener() {
                    @Override
                    public void onConnected(IBinder service) {
                        try {
                            IAccService.Stub.asInterface(service).unregisterEventListener(key);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        connector.disconnect();
                    }

                    @Override
                    public void onDisconnected() {
                        connector.disconnect();
                    }
                });
            }
        }
    }

    private void dispatchInterrupt() {
        if (bound.get()) {
            // Each listener gets its own post; a null Handler means the listener was removed after
            // keySet yielded it, since ConcurrentHashMap stores no null values.
            for (final AccessibilityListener listener : listeners.keySet()) {
                final Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterrupt();
                        }
                    });
                }
            }
        }
    }

    /**
     * Same fan-out as dispatchInterrupt; the one event object is shared by every posted callback.
     */
    private void dispatchEvent(final AccessibilityEvent event) {
        if (bound.get()) {
            for (final AccessibilityListener listener : listeners.keySet()) {
                final Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onEvent(event);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same fan-out, used both for errors from the service and for local ones such as the
     * permission check in addListener.
     */
    private void dispatchError(final int errorCode, final String message) {
        if (bound.get()) {
            for (final AccessibilityListener listener : listeners.keySet()) {
                final Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(errorCode, message);
                        }
                    });
                }
            }
        }
    }
}
