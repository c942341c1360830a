package com.easy.cool.next.home.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;

/**
 * Registers ActionListeners as broadcast receivers on the main thread. A listener is registered
 * at most once: registering it again replaces the earlier registration. unregister uses the
 * context the listener was registered on, and does nothing for a listener that is not registered.
 */
public class ReceiverRegistry {

    private static final HashMap<ActionListener, Registration> registrations = new HashMap<>();

    private static class Registration {
        final Context context;
        final BroadcastReceiver receiver;

        Registration(Context context, BroadcastReceiver receiver) {
            this.context = context;
            this.receiver = receiver;
        }
    }

    public static void register(Context context, final ActionListener listener, IntentFilter filter) {
        unregister(context, listener);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                listener.onReceive(context, intent);
            }
        };
        synchronized (registrations) {
            registrations.put(listener, new Registration(context, receiver));
        }
        context.registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, ActionListener listener) {
        Registration registration;
        synchronized (registrations) {
            registration = registrations.remove(listener);
        }
        if (registration != null) {
            registration.context.unregisterReceiver(registration.receiver);
        }
    }
}
