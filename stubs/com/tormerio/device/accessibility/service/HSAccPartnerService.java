// Stand-in for the device library's HSAccPartnerService: the bound service through which the app
// listens to accessibility events and performs global actions. The events come from its nested
// accessibility service, which the user enables in the system settings.
package com.tormerio.device.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;

public class HSAccPartnerService extends Service {
    private static final SparseArray<IAccEventListener> listeners = new SparseArray<>();
    private static int nextKey;
    static Accessibility connected;

    private final IAccService.Stub binder = new IAccService.Stub() {
        @Override
        public int registerEventListener(IAccEventListener listener) {
            synchronized (listeners) {
                listeners.put(nextKey, listener);
                return nextKey++;
            }
        }

        @Override
        public void unregisterEventListener(int key) {
            synchronized (listeners) {
                listeners.remove(key);
            }
        }

        @Override
        public void performGlobalAction(int action) {
            Accessibility service = connected;
            if (service == null || !service.performGlobalAction(action)) {
                throw new IllegalStateException("Global action " + action + " not performed");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static void dispatch(AccessibilityEvent event) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                try {
                    if (event != null) {
                        listeners.valueAt(i).onEvent(event);
                    } else {
                        listeners.valueAt(i).onInterrupt();
                    }
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    /**
     * The accessibility service of the app; it hands every event to the registered listeners.
     */
    public static class Accessibility extends AccessibilityService {
        @Override
        protected void onServiceConnected() {
            connected = this;
        }

        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
            dispatch(event);
        }

        @Override
        public void onInterrupt() {
            dispatch(null);
        }

        @Override
        public boolean onUnbind(Intent intent) {
            connected = null;
            return super.onUnbind(intent);
        }
    }
}
