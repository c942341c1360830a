/*
 * Delays the effect of the screen going off: five minutes after a screen_off event it tells
 * registered ScreenListeners the screen is off and disables registered static receivers, and on
 * screen_on it undoes whichever of those already happened. Screen state arrives as EventBus
 * events, and the constructor also turns ScreenStateRouter's re-sent broadcasts into those events.
 * onEvent hands all work to the Handler, so the two tasks are scheduled, cancelled and toggled on
 * one thread.
 */
package com.easy.cool.next.home.screen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.HashSet;
import java.util.Set;

public class StaticReceiverManager implements EventListener {
    private static StaticReceiverManager instance;

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, and every
     * scheduled task and screen-on handling runs there.
     */
    private Handler handler = new Handler();

    /**
     * handle user defined listener
     */
    Set<ScreenListener> listeners = new HashSet<ScreenListener>();

    /**
     * static receivers which are disabled while the screen stays off, to reduce power cost
     */
    Set<Class<BroadcastReceiver>> receivers = new HashSet<Class<BroadcastReceiver>>();

    /**
     * toggles which switch listeners and receivers off once the screen has been off for a while
     */
    ToggleTask listenerTask = new ToggleTask() {
        // Reached from handleScreenOn, or from run on the task's second firing, so listeners hear
        // on only after they were told off.
        @Override
        public void onScreenOn() {
            for( ScreenListener listener : listeners ) {
                listener.onScreenOn();
            }
        }

        @Override
        public void onScreenOff() {
            for( ScreenListener listener : listeners ) {
                listener.onScreenOff();
            }
        }
    };

    /**
     * The component loop is handed to ThreadUtils.execute rather than run on the Handler thread,
     * and an empty set hands over nothing.
     */
    ToggleTask receiverTask = new ToggleTask() {
        @Override
        public void onScreenOn() {
            if (!receivers.isEmpty()) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (Class<BroadcastReceiver> receiver : receivers) {
                            setReceiverEnabled(receiver, true);
                        }
                    }
                });
            }
        }

        @Override
        public void onScreenOff() {
            if (!receivers.isEmpty()) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (Class<BroadcastReceiver> receiver : receivers) {
                            setReceiverEnabled(receiver, false);
                        }
                    }
                });
            }
        }
    };

    /**
     * The receiver maps unordered_screen_on to screen_on and anything else it gets to screen_off,
     * so either route ends in onEvent.
     */
    private StaticReceiverManager() {
        init();
        EventBus.register("screen_on", this);
        EventBus.register("screen_off", this);
        // ScreenStateRouter re-sends the system screen broadcasts under these actions; they come
        // in here as the two events above.
        IntentFilter filter = new IntentFilter("unordered_screen_on");
        filter.addAction("unordered_screen_off");
        ReceiverRegistry.register(getContext(), (context, intent) ->
                EventBus.post("unordered_screen_on".equals(intent.getAction()) ? "screen_on" : "screen_off"), filter);
    }

    private Context getContext() {
        return HomeApplication.getAppContext();
    }

    /**
     * The first call creates the instance and so also picks the thread whose Looper the Handler
     * uses.
     */
    public static StaticReceiverManager getInstance() {
        if (instance == null) {
            instance = new StaticReceiverManager();
        }
        return instance;
    }

    /**
     * A listener is told on at once, whatever the screen state; adding it twice calls onScreenOn
     * twice but the set keeps one entry.
     */
    public void addListener(ScreenListener listener) {
        // notice listener when added
        listener.onScreenOn();
        listeners.add(listener);
    }

    public void removeListener(ScreenListener listener) {
        // notice listener when removed
        listener.onScreenOff();
        listeners.remove(listener);
    }

    private void init() {
    }

    /**
     * DONT_KILL_APP keeps the process running while the component state changes; the state stays
     * set in PackageManager until changed again.
     */
    private void setReceiverEnabled(Class<BroadcastReceiver> receiver, boolean enabled) {
        String html = (enabled ? "enable " : "disable ") + "static receiver : " + receiver.getName();
        Logger.d("StrictReceiverManager", html);
        Logger.log("Static Receiver :", html);

        ComponentName component = new ComponentName(getContext(), receiver);
        PackageManager manager = getContext().getPackageManager();
        manager.setComponentEnabledSetting(component, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    public void onEvent(String eventName, EventData eventData) {
        switch( eventName ) {
            case "screen_on":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleScreenOn();
                    }
                });
                break;
            case "screen_off":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scheduleToggles();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 5 * 60 * 1000 = 300000 ms; when each task fires, run sees enabled true, calls onScreenOff
     * and flips the flag to false.
     */
    private void scheduleToggles() {
        handler.postDelayed(listenerTask, 5 * 60 * 1000);
        handler.postDelayed(receiverTask, 5 * 60 * 1000);
    }

    /**
     * Cancelling pending tasks means a screen that returns within five minutes changes nothing; a
     * task whose flag is false already ran onScreenOff, so it gets onScreenOn and is flipped back
     * to true.
     */
    private void handleScreenOn() {
        handler.removeCallbacks(listenerTask);
        handler.removeCallbacks(receiverTask);
        if (!listenerTask.isEnabled()) {
            listenerTask.onScreenOn();
            listenerTask.toggle();
        }
        if (!receiverTask.isEnabled()) {
            receiverTask.onScreenOn();
            receiverTask.toggle();
        }
    }

    /**
     * enabled true means the on state is in force; run calls the callback for the opposite state,
     * then flips the flag, so successive runs go off, on, off.
     */
    static abstract class ToggleTask implements Runnable {
        private boolean enabled = true;

        private ToggleTask() {
        }

        public void toggle() {
            enabled = !enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        @Override
        final public void run() {
            if (isEnabled()) {
                onScreenOff();
            } else {
                onScreenOn();
            }
            toggle();
        }

        public abstract void onScreenOn();
        public abstract void onScreenOff();
    }
}
