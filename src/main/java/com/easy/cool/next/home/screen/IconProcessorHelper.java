/*
 * Runs an icon bitmap through the current theme's processor and falls back to the original bitmap
 * whenever processing isn't possible or fails. processIcon prefers a local processor from
 * IconProcessorFactory; otherwise processIconFallback asks the theme app, either through a
 * ContentProvider call or through a bound remote service, and switches to the service when the
 * provider doesn't exist. ProcessServiceConnection binds synchronously by waiting up to 4 seconds
 * on a one-slot queue that onServiceConnected fills, and a Debouncer unbinds the service after 15
 * seconds without use.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.themelab.launcher.IIconProcessService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class IconProcessorHelper {
    private ProcessServiceConnection connection = new ProcessServiceConnection();
    /**
     * While false, which is the default, the provider path is tried first; setting it true sends
     * icons straight to the service.
     */
    private boolean useProvider = false;

    public Bitmap processIcon(Bitmap src) {
        // The finally block ends this trace section on every path, including the early return and
        // caught exceptions.
        android.os.Trace.beginSection("processIcon");
        try {
            ThemeInfo theme = AppIconManager.getInstance().getCurrentTheme();
            if (theme == null || !theme.supportsProcessing()) {
                Logger.w("IconProcessorHelper", "Current theme: " + theme + ", cannot process icon, return original");
                return src;
            }

            IconProcessor processor = IconProcessorFactory.create(theme);
            if (processor != null) {
                Logger.i("IconProcessorHelper", "Process icon with local processor packed in launcher app");
                return processor.process(src);
            } else {
                Logger.i("IconProcessorHelper", "Process icon with remote processor from theme app");
                return processIconFallback(src);
            }
        } catch (Exception e) {
            Logger.w("IconProcessorHelper", "Error processing icon, return original: " + e);
        } finally {
            android.os.Trace.endSection();
        }
        return src;
    }

    private Bitmap processIconFallback(Bitmap src) {
        try {
            // LegacyProviderException falls back to the Service; any other exception from either
            // path is swallowed and the original icon returned.
            if (!useProvider) {
                return processViaProvider(src);
            } else {
                return processViaService(src);
            }
        } catch (LegacyProviderException e) {
            return processViaService(src);
        } catch (Exception e) {
            // keep the original icon
        }
        return src;
    }

    public void setUseProvider(boolean useProvider) {
        this.useProvider = useProvider;
    }

    public void release() {
        // Unbinds, then immediately binds again, so this blocks for up to 4 seconds; on the main
        // thread the rebind is refused and the connection stays unbound.
        connection.unbind();
        connection.bind(HomeApplication.getAppContext());
    }

    @Deprecated
    private synchronized Bitmap processViaService(Bitmap src) {
        if (!connection.isBound()) {
            Logger.i("IconProcessorHelper", "Service not connected, bind to service");
            connection.bind(HomeApplication.getAppContext());
        }

        // Checked again because bind may have timed out after 4 seconds or failed to start.
        if (!connection.isBound()) {
            Logger.w("IconProcessorHelper", "Icon processing service failed to bind, return original");
            return src;
        }

        try {
            Logger.i("IconProcessorHelper", "Process icon");
            // getService restarts the idle timer, so the 15 second countdown runs from this use.
            IIconProcessService service = connection.getService();
            src = service.processIcon(src);
        } catch (RemoteException e) {
            ThrowableExtension.printStackTrace(e);
            Logger.w("IconProcessorHelper", "Icon processing failed, return original");
        }

        return src;
    }

    private Bitmap processViaProvider(Bitmap src) throws LegacyProviderException {
        ContentResolver cr = HomeApplication.getAppContext().getContentResolver();
        // The authority is the current theme's package name followed by ".icon"; the bitmap
        // travels in a Bundle under "bitmap", and the result is read back under the same key.
        String authority = AppIconManager.getInstance().getCurrentTheme().packageName + ".icon";
        Uri providerUri = Uri.parse("content://" + authority);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bitmap", src);

        Bundle res = null;
        try {
            res = cr.call(providerUri, "processIcon", null, bundle);
        } catch (IllegalArgumentException e) {
            ContentProviderClient client = null;
            try { // check if the content provider exists at all
                client = cr.acquireContentProviderClient(providerUri);
            } catch (Exception e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            if (client == null) {
                throw new LegacyProviderException();
            }
            client.release();
        } catch (Exception e) {
            Logger.w("IconProcessorHelper", "Exception in remote processIcon call, return original");
            ThrowableExtension.printStackTrace(e);
            return src;
        }

        if (res == null) {
            Logger.w("IconProcessorHelper", "No result bundle returned from icon processor ContentProvider, return original");
            return src;
        }

        Bitmap processed = res.getParcelable("bitmap");
        if (processed != null){
            return processed;
        }
        Logger.w("IconProcessorHelper", "No processed icon in result bundle, return original");
        return src;
    }

    /**
     * Thrown only by processViaProvider and caught only by processIconFallback, which then uses
     * the service.
     */
    static class LegacyProviderException extends Exception {
        LegacyProviderException() {
            super("Only themes targeting launcher v1.3.3 (42) or above provide ContentProvider for icon processing." +
                    " Will fallback to processing with Service.");
        }
    }

    /**
     * Holds the bound service and hands the binder from the onServiceConnected callback to the
     * thread waiting in bind through a queue of capacity one.
     */
    class ProcessServiceConnection implements ServiceConnection, TimeoutListener {
        final BlockingQueue<IIconProcessService> queue = new LinkedBlockingDeque<>(1);
        private IIconProcessService service;
        private final Debouncer idleTimer = new Debouncer();

        {
            // Registering as the Debouncer's listener is what lets a scheduled idle timeout reach
            // onTimeout.
            idleTimer.setListener(this);
        }

        IIconProcessService getService() {
            resetIdleTimer();
            return service;
        }

        boolean isBound() {
            return service != null;
        }

        /**
         * The intent targets the action "<package>.ACTION_ICON_PROCESS_SERVICE" inside the theme
         * package only. If bindService or the main-thread check throws, service is left unchanged.
         * Otherwise poll returns null after 4 seconds, which leaves the connection unbound.
         */
        void bind(Context context) {
            Intent intent = new Intent();
            ThemeInfo theme = AppIconManager.getInstance().getCurrentTheme();
            String action = theme.packageName + ".ACTION_ICON_PROCESS_SERVICE";
            intent.setAction(action);
            intent.setPackage(theme.packageName);
            try {
                checkNotMainThread();
                context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                return;
            }

            try {
                service = queue.poll(4_000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        private void checkNotMainThread() {
            // ServiceConnection callbacks arrive on the main thread, so waiting for one there
            // could never receive it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Calling bind() from main thread can lead to deadlock.");
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IIconProcessService svc = IIconProcessService.Stub.asInterface(service);
            // A binder that no bind call took, for example after a poll timeout, would block the
            // offer, so it is replaced and the next poll gets the newest one.
            if (queue.offer(svc)) {
                Logger.i("IconProcessorHelper", "Icon processor service connected");
            } else {
                Logger.w("IconProcessorHelper", "Legacy (possibly dead) icon processor service wiped out and replaced with a new one");
                queue.clear();
                queue.offer(svc);
            }

            resetIdleTimer();
        }

        void resetIdleTimer() {
            // The timer is only scheduled when service is set; this call from onServiceConnected
            // may run before bind has stored the service, in which case the countdown starts at
            // the next getService.
            idleTimer.cancel();
            if (service != null) {
                idleTimer.schedule(15_000L);
            }
        }

        @Override
        public void onTimeout(Debouncer debouncer) {
            Logger.i("IconProcessorHelper", "Icon processor service not exercised in 15000 ms, unbind");
            // unbindService throws IllegalArgumentException when this connection isn't registered,
            // which is caught here.
            synchronized (IconProcessorHelper.this) {
                service = null;
                queue.clear();
                try {
                    HomeApplication.getAppContext().unbindService(this);
                } catch (IllegalArgumentException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        void unbind() {
            Logger.i("IconProcessorHelper", "Icon processor service not exercised in 15000 ms, unbind");
            // Does the same as onTimeout and is used by release.
            synchronized (IconProcessorHelper.this) {
                service = null;
                queue.clear();
                try {
                    HomeApplication.getAppContext().unbindService(this);
                } catch (IllegalArgumentException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i("IconProcessorHelper", "Icon processor service killed");
            idleTimer.cancel();
            // Only the stored service is cleared, not the binding, so the next processViaService
            // call runs bind again.
            synchronized (IconProcessorHelper.this) {
                service = null;
                queue.clear();
            }
        }
    }
}
