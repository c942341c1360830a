/*
 * Binds to a service through the application context and reports connection changes to one
 * listener on a chosen Handler's thread. The connected flag is flipped with compare-and-set in
 * notifyConnected and notifyDisconnected, so each transition reports at most once whichever path
 * triggers it: the binding callbacks, the death recipient, or disconnect. connect stores the
 * listener and handler first, because every notification reads those fields; the binder is kept
 * until a disconnect clears it.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceConnector {
    private IBinder binder;
    private Handler handler;
    private AtomicBoolean connected = new AtomicBoolean(false);

    private ServiceListener listener;

    /**
     * 不指定回调 Handler 连接服务.
     */
    public void connect(Intent intent, ServiceListener listener) {
        connect(intent, listener, null);
    }


    /**
     * Connects to the service.
     *
     * @param intent   service  Intent
     * @param listener ServiceListener is listener where events and errors will be reported
     * @param handler  where the events triggered on
     */
    public void connect(Intent intent, ServiceListener listener, Handler handler) {
        this.listener = listener;
        this.handler = HandlerUtils.getHandler(handler);

        // Already bound: the flag is cleared so the compare-and-set in notifyConnected succeeds
        // and the new listener receives the existing binder without rebinding.
        if (connected.get() && binder != null) {
            connected.set(false);
            notifyConnected();
        } else {
            if (HomeApplication.getAppContext() == null || intent == null) {
                // Without a context or intent nothing is bound and no callback fires.
                return;
            }
            try {
                HomeApplication.getAppContext().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            }catch (Throwable e) {
                Logger.i("libDevice", "error-->" + e);
                // notifyDisconnected reports only if the flag was true, so a bind failure before
                // any connection yields no callback.
                notifyDisconnected();
            }
        }
    }

    /**
     * 断开连接.
     */
    public void disconnect() {
        try { /* 防止已经 unbind 状态时再一次调用, 注意防止崩溃 */
            // Unbinds whether or not a binder has arrived; unbinding an unbound connection throws and
            // is caught below. The finally block still updates state either way.
            if (this.connection != null && HomeApplication.getAppContext() != null) {
                HomeApplication.getAppContext().unbindService(this.connection);
            }
        }catch  (Throwable e) {
            Logger.i("libDevice", "error-->" + e);
        } finally {
            notifyDisconnected();
        }
    }

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            Logger.i("libDevice", "service died, thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Linking comes first: if it throws, the binder is not stored and no onConnected
                // is sent.
                iBinder.linkToDeath(deathRecipient, 0);
                binder = iBinder;
                notifyConnected();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("libDevice", "err:" + e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.i("libDevice", "ComponentName:" + componentName + " thread:" + Thread.currentThread().getName());
            notifyDisconnected();
        }
    };

    private void notifyConnected() {
        if (connected.compareAndSet(false, true)) {
            // On the handler's own looper thread the listener runs synchronously; elsewhere it is
            // posted, and the posted runnable reads listener and binder when it runs, not when
            // posted.
            if (this.handler.getLooper() == Looper.myLooper()) {
                if (this.listener != null) {
                    this.listener.onConnected(binder);
                }
            } else {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnected(binder);
                        }
                    }
                });
            }
        }
    }

    private void notifyDisconnected() {
        if (connected.compareAndSet(true, false)) {
            try {
                // Unlink failures are swallowed so the state change and the callback still
                // complete.
                binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) { /* already unlinked */ }
            // Clearing the binder makes the next connect call bindService again instead of
            // replaying the old binder.
            binder = null;
            if (handler.getLooper() == Looper.myLooper()) {
                if (listener != null) {
                    listener.onDisconnected();
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDisconnected();
                        }
                    }
                });
            }
        }
    }

    public interface ServiceListener {
        void onConnected(IBinder binder);

        void onDisconnected();
    }

}
