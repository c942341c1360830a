/*
 * Drives one ad vendor's SDK for several placements, moving each request through initialization, a
 * factory load, adapter creation, readiness and release. Nearly every state change runs inside a
 * Runnable posted to the shared ThreadPools2 handler, so the maps and flags are changed from that
 * one queue; putActiveLoad and removeActiveLoad run inline instead when already on the main
 * thread. Callers start with initialize and loadWithFactory, and the subclass answers through
 * onInitializeSuccess or onInitializeFailed, then loadAdapter or onFactoryError, then markReady.
 * After markReady, the notify calls are routed to the ready adapter. activeLoads holds the object
 * in flight for each placement and decides whether a new load starts, is queued or is rejected.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VendorAdapterManager
{
    /**
     * Set once at class load from desiredAssertionStatus, so getConfig's thread check can only
     * fire when assertions are enabled for this class and debug mode is on.
     */
    private static final boolean assertionsDisabled;
    private boolean initialized;
    private boolean loading;
    /**
     * Placement to the factory whose vendor load is in progress; filled by loadWithFactory and
     * emptied by loadAdapter, onFactoryError or cancelFactory.
     */
    private Map<String, AdapterFactory> pendingFactories;
    /**
     * Placement to an adapter built by loadAdapter that markReady has not yet accepted.
     */
    private Map<String, AdAdapter> loadingAdapters;
    /**
     * Placement to the adapter markReady accepted; the notify callbacks and onAdapterError act
     * only on entries here.
     */
    private Map<String, AdAdapter> readyAdapters;
    /**
     * One queued factory for the whole manager, not one per placement; set when a load arrives
     * while another is in flight and second loads are enabled.
     */
    private AdapterFactory pendingAdapter;
    /**
     * Placement to the object counted as in flight, first the factory and then the adapter it
     * created; a present key makes loadWithFactory queue or reject.
     */
    private Map<String, Object> activeLoads;

    public VendorAdapterManager() {
        this.initialized = false;
        this.loading = false;
        this.pendingFactories = new HashMap<String, AdapterFactory>();
        this.loadingAdapters = new HashMap<String, AdAdapter>();
        this.readyAdapters = new HashMap<String, AdAdapter>();
        this.activeLoads = new HashMap<String, Object>();
    }

    /**
     * Casts the pending factory to AcbNativeAdapter to read its vendorConfig, so factories kept in
     * pendingFactories must be of that type; returns null when the placement has no pending
     * factory.
     */
    private VendorConfig getConfig(final String s) {
        if (Logger.isDebugMode() && !VendorAdapterManager.assertionsDisabled && Looper.getMainLooper() != Looper.myLooper()) {
            throw new AssertionError(this.getClass().getSimpleName() + ".getVendorConfig() should call in MainThread!");
        }
        return this.pendingFactories.containsKey(s) ? ((AcbNativeAdapter) this.pendingFactories.get(s)).vendorConfig : null;
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * The first writer wins: an existing entry for the placement is kept, so the old object must
     * be removed before the next is registered, as loadAdapter does.
     */
    private void putActiveLoad(final String s, final Object o) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!VendorAdapterManager.this.activeLoads.containsKey(s)) {
                    VendorAdapterManager.this.activeLoads.put(s, o);
                }
            }
        };
        if (this.isMainThread()) {
            runnable.run();
        }
        else {
            ThreadPools2.getInstance().getHandler().post(runnable);
        }
    }

    /**
     * Once the ready adapter reports loaded, it stops counting as in flight, which frees the
     * placement. If a factory was queued meanwhile, the current adapter is released and the queued
     * factory is loaded under this placement s.
     */
    protected void notifyLoaded(final String s) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.readyAdapters.containsKey(s)) {
                    VendorAdapterManager.this.readyAdapters.get(s).onLoaded();
                    VendorAdapterManager.this.removeActiveLoad(s, (Object) VendorAdapterManager.this.readyAdapters.get(s));
                    // A second request was queued while this one was running: release this one and start the queued one
                    if (VendorAdapterManager.this.pendingAdapter != null && AdSdkManager.getInstance().isSecondLoadEnabled()) {
                        VendorAdapterManager.this.releaseAdapter(s, VendorAdapterManager.this.readyAdapters.get(s));
                        VendorAdapterManager.this.loadWithFactory(s, VendorAdapterManager.this.pendingAdapter);
                    }
                }
            }
        });
    }

    /**
     * Forwarded to the ready adapter as onClick; nothing happens when no adapter is ready for the
     * placement.
     */
    protected void notifyCompleted(final String s) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.readyAdapters.containsKey(s)) {
                    VendorAdapterManager.this.readyAdapters.get(s).onClick();
                }
            }
        });
    }

    /**
     * handler runs the subclass's onInitialize, and callbackHandler and runnable are passed
     * through so the subclass can hand them to onInitializeSuccess or onInitializeFailed. While a
     * start is underway, or after success, the call only posts runnable to callbackHandler and
     * does not initialize again. If either of those two is null, that post is skipped.
     */
    public void initialize(final Application application, final Handler handler, final Handler callbackHandler, final Runnable runnable) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.loading || VendorAdapterManager.this.isInitialized()) {
                    if (callbackHandler != null && runnable != null) {
                        callbackHandler.post(runnable);
                    }
                }
                else {
                    // Set before onInitialize is posted, so a second initialize that reaches the
                    // shared queue sees a start in progress.
                    VendorAdapterManager.this.loading = true;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The finally block pairs endSection with this beginSection on the
                            // same thread even when onInitialize throws; exceptions go to
                            // CrashReporter and are not rethrown, and a failure while reporting is
                            // swallowed.
                            android.os.Trace.beginSection("Trace#02" + getClass().getSimpleName());
                            try {
                                VendorAdapterManager.this.onInitialize(application, callbackHandler, runnable);
                            }
                            catch (Exception ex) {
                                try {
                                    CrashReporter.getInstance().logException(ex);
                                }
                                catch (Throwable ignored) {
                                }
                            }
                            finally {
                                android.os.Trace.endSection();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Must end by calling onInitializeSuccess or onInitializeFailed, which clear loading; until
     * one runs, later initialize calls only post their callbacks.
     */
    protected abstract void onInitialize(final Application application, final Handler handler, final Runnable runnable);

    /**
     * Clears loading and sets initialized on the shared queue, then posts the caller's callback
     * when both handler and runnable are given.
     */
    protected void onInitializeSuccess(final Handler handler, final Runnable runnable) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.log("AcbSingleInstanceAdapterManager", getClass().getSimpleName() + " initialize success");
                VendorAdapterManager.this.loading = false;
                VendorAdapterManager.this.initialized = true;
                if (handler != null && runnable != null) {
                    handler.post(runnable);
                }
            }
        });
    }

    protected abstract void onAdapterReady(final String placement, final AdAdapter adapter);

    /**
     * Starts the vendor request for factory and runs on the Handler captured by loadWithFactory,
     * with exceptions logged; the subclass reports back through loadAdapter on success or
     * onFactoryError on failure, keyed by placement.
     */
    protected abstract void onLoadFactory(final String placement, final AdapterFactory factory);

    /**
     * Fails the pending factory's request with the error, then drops the factory from activeLoads
     * and pendingFactories so the placement can load again; ignored when no factory is pending.
     */
    protected void onFactoryError(final String s, final AcbError adError2) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.pendingFactories.containsKey(s)) {
                    Logger.logError("AcbSingleInstanceAdapterManager", VendorAdapterManager.this.pendingFactories.get(s).getClass().getSimpleName() + " load failed: " + adError2.getMessage());
                    ((AcbNativeAdapter) VendorAdapterManager.this.pendingFactories.get(s)).notifyLoadFailed(adError2);
                    VendorAdapterManager.this.removeActiveLoad(s, (Object) VendorAdapterManager.this.pendingFactories.get(s));
                    VendorAdapterManager.this.pendingFactories.remove(s);
                }
            }
        });
    }

    /**
     * Removes only when the stored object is the same instance as o, so a late callback for an
     * older object cannot clear a newer load. For example, after loadAdapter replaces factory F
     * with adapter A, removeActiveLoad(s, F) changes nothing.
     */
    public void removeActiveLoad(final String s, final Object o) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.activeLoads.containsKey(s) && VendorAdapterManager.this.activeLoads.get(s) == o) {
                    VendorAdapterManager.this.activeLoads.remove(s);
                }
            }
        };
        if (this.isMainThread()) {
            runnable.run();
        }
        else {
            ThreadPools2.getInstance().getHandler().post(runnable);
        }
    }

    protected void notifyShown(final String s) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.readyAdapters.containsKey(s)) {
                    VendorAdapterManager.this.readyAdapters.get(s).onShow();
                }
            }
        });
    }

    /**
     * Acts only while the placement still has an adapter waiting in loadingAdapters, and stores
     * the passed adapter as ready even if it is a different instance. onAdapterReady runs before
     * the maps change, and its exceptions are logged without stopping the move.
     */
    public void markReady(final String s, final AdAdapter adAdapter) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.loadingAdapters.containsKey(s)) {
                    android.os.Trace.beginSection("Trace#4" + getClass().getSimpleName());
                    try {
                        VendorAdapterManager.this.onAdapterReady(s, adAdapter);
                    }
                    catch (Exception ex) {
                        try {
                            CrashReporter.getInstance().logException(ex);
                        }
                        catch (Throwable ignored) {
                        }
                    }
                    finally {
                        android.os.Trace.endSection();
                    }
                    VendorAdapterManager.this.loadingAdapters.remove(s);
                    VendorAdapterManager.this.readyAdapters.put(s, adAdapter);
                }
            }
        });
    }

    /**
     * The Handler is bound to the caller's thread, so that thread needs a Looper, and
     * onLoadFactory later runs there. Before initialization succeeds, the factory fails at once.
     * Otherwise any queued factory is cleared first, and then one of three things happens. The
     * load starts, or this factory is queued when a load for the placement is in flight and second
     * loads are enabled, or it fails with error code 18.
     */
    public void loadWithFactory(final String s, final AdapterFactory pendingAdapter) {
        final Handler handler = new Handler();
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.log("AcbSingleInstanceAdapterManager", "first adapter ========== > " + pendingAdapter.toString());
                if (!VendorAdapterManager.this.isInitialized()) {
                    Logger.warn(pendingAdapter.getClass().getSimpleName() + " has not initialized");
                    ((AcbNativeAdapter) pendingAdapter).notifyLoadFailed(AdErrors.create(0, pendingAdapter.getClass().getSimpleName() + " has not initialized"));
                }
                else {
                    VendorAdapterManager.this.pendingAdapter = null;
                    // A load is already running for this placement: queue this request or reject it
                    if (VendorAdapterManager.this.activeLoads.containsKey(s)) {
                        if (AdSdkManager.getInstance().isSecondLoadEnabled()) {
                            Logger.log("AcbSingleInstanceAdapterManager", "second adapter ========== > " + pendingAdapter.toString());
                            VendorAdapterManager.this.pendingAdapter = pendingAdapter;
                        }
                        else {
                            ((AcbNativeAdapter) pendingAdapter).notifyLoadFailed(AdErrors.create(18));
                        }
                    }
                    else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Trace.beginSection("Trace#10" + getClass().getSimpleName());
                                try {
                                    VendorAdapterManager.this.onLoadFactory(s, pendingAdapter);
                                }
                                catch (Exception ex) {
                                    try {
                                        CrashReporter.getInstance().logException(ex);
                                    }
                                    catch (Throwable ignored) {
                                    }
                                }
                                finally {
                                    android.os.Trace.endSection();
                                }
                            }
                        });
                        // Recorded in the same queued task that posts onLoadFactory, so any later
                        // task on the shared queue sees the factory as pending and in flight.
                        VendorAdapterManager.this.pendingFactories.put(s, pendingAdapter);
                        VendorAdapterManager.this.putActiveLoad(s, (Object) pendingAdapter);
                    }
                }
            }
        });
    }

    /**
     * Clears both flags so a later initialize call starts over, then posts the caller's callback
     * when both are given.
     */
    protected void onInitializeFailed(final Handler handler, final Runnable runnable) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.log("AcbSingleInstanceAdapterManager", getClass().getSimpleName() + " initialize failed");
                VendorAdapterManager.this.loading = false;
                VendorAdapterManager.this.initialized = false;
                if (handler != null && runnable != null) {
                    handler.post(runnable);
                }
            }
        });
    }

    /**
     * Called by the subclass when the factory's vendor load succeeded. It builds one adapter from
     * the factory and its vendor config, and reports it to the factory as a one-item list, so
     * factories must return an AdBase. The in-flight entry then changes from the factory to the
     * adapter, and the adapter waits in loadingAdapters until markReady.
     */
    protected void loadAdapter(final String s) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.pendingFactories.containsKey(s)) {
                    final AdAdapter create = VendorAdapterManager.this.pendingFactories.get(s).create(VendorAdapterManager.this.getConfig(s));
                    final List<AdBase> list = new ArrayList<AdBase>();
                    list.add((AdBase) create);
                    ((AcbNativeAdapter) VendorAdapterManager.this.pendingFactories.get(s)).notifyLoaded(list);
                    VendorAdapterManager.this.removeActiveLoad(s, (Object) VendorAdapterManager.this.pendingFactories.get(s));
                    VendorAdapterManager.this.pendingFactories.remove(s);
                    VendorAdapterManager.this.putActiveLoad(s, (Object) create);
                    VendorAdapterManager.this.loadingAdapters.put(s, create);
                }
            }
        });
    }

    protected abstract void onAdapterDestroy(final String placement, final AdAdapter adapter);

    protected abstract void onFactoryCancel(final String placement, final AdapterFactory factory);

    /**
     * Passes the error to the ready adapter and stops counting it as in flight, but leaves it in
     * readyAdapters until releaseAdapter removes it.
     */
    protected void onAdapterError(final String s, final AcbError adError2) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.readyAdapters.containsKey(s)) {
                    VendorAdapterManager.this.readyAdapters.get(s).onError(adError2);
                    VendorAdapterManager.this.removeActiveLoad(s, (Object) VendorAdapterManager.this.readyAdapters.get(s));
                }
            }
        });
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Forwarded as onClose; no release happens here.
     */
    protected void notifyClosed(final String s) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.readyAdapters.containsKey(s)) {
                    VendorAdapterManager.this.readyAdapters.get(s).onClose();
                }
            }
        });
    }

    /**
     * Each map entry is removed only when it holds this same instance, so releasing an old adapter
     * never drops a newer one. onAdapterDestroy runs only when neither map still holds an entry
     * for the placement. For example, releasing A while B is ready keeps B and skips the destroy.
     */
    public void releaseAdapter(final String s, final AdAdapter adAdapter) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (VendorAdapterManager.this.loadingAdapters.containsKey(s) && VendorAdapterManager.this.loadingAdapters.get(s) == adAdapter) {
                    VendorAdapterManager.this.loadingAdapters.remove(s);
                }
                if (VendorAdapterManager.this.readyAdapters.containsKey(s) && VendorAdapterManager.this.readyAdapters.get(s) == adAdapter) {
                    VendorAdapterManager.this.readyAdapters.remove(s);
                }
                if (!VendorAdapterManager.this.loadingAdapters.containsKey(s) && !VendorAdapterManager.this.readyAdapters.containsKey(s)) {
                    android.os.Trace.beginSection("Trace#5" + getClass().getSimpleName());
                    try {
                        VendorAdapterManager.this.onAdapterDestroy(s, adAdapter);
                    }
                    catch (Exception ex) {
                        try {
                            CrashReporter.getInstance().logException(ex);
                        }
                        catch (Throwable ignored) {
                        }
                    }
                    finally {
                        android.os.Trace.endSection();
                    }
                }
                VendorAdapterManager.this.removeActiveLoad(s, (Object) adAdapter);
            }
        });
    }

    /**
     * Acts only when the factory passed in is the one pending for the placement, though the log
     * line is written either way. A queued request that is this same factory is dropped in either
     * case.
     */
    public void cancelFactory(final String s, final AdapterFactory adapterFactory) {
        ThreadPools2.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Logger.log("AcbSingleInstanceAdapterManager", adapterFactory.getClass().getSimpleName() + " cancelled");
                if (VendorAdapterManager.this.pendingFactories.containsKey(s) && VendorAdapterManager.this.pendingFactories.get(s) == adapterFactory) {
                    VendorAdapterManager.this.onFactoryCancel(s, adapterFactory);
                    VendorAdapterManager.this.removeActiveLoad(s, (Object) adapterFactory);
                    VendorAdapterManager.this.pendingFactories.remove(s);
                }
                if (VendorAdapterManager.this.pendingAdapter == adapterFactory) {
                    VendorAdapterManager.this.pendingAdapter = null;
                }
            }
        });
    }

    static {
        assertionsDisabled = !VendorAdapterManager.class.desiredAssertionStatus();
    }

    /**
     * Callbacks the manager forwards to the ready adapter from notifyShown, notifyCompleted,
     * onAdapterError, notifyClosed and notifyLoaded.
     */
    public interface AdAdapter
    {
        void onShow();

        void onClick();

        void onError(final AcbError error);

        void onClose();

        void onLoaded();
    }

    public interface AdapterFactory
    {
        /**
         * Called by loadAdapter with the config read from the pending factory, which may be null
         * when getConfig finds none.
         */
        AdAdapter create(final VendorConfig config);
    }
}
