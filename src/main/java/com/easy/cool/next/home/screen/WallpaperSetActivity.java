/*
 * Base activity that applies a wallpaper through a bound customize service: subclasses provide the
 * bitmap and its WallpaperInfo. applyWallpaper shows a non-cancelable progress dialog, sets the
 * bitmap inside a task given to ThreadUtils.execute, then closes the dialog after a size-based
 * delay and finishes once it is dismissed. The service binder arrives in onServiceConnected and is
 * read by applyBitmap, which returns false if the connection is not up yet. onCreate also lets the
 * window draw behind a transparent or translucent status bar, depending on API level.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.easy.cool.next.home.screen.customize.DrawView;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.themelab.launcher.ICustomizeService;

import java.io.IOException;

public abstract class WallpaperSetActivity extends AttachNotifyingWidget implements ServiceConnection {
    private static final String TAG = WallpaperSetActivity.class.getSimpleName();
    public WallpaperInfo wallpaperInfo;
    /**
     * Null until onServiceConnected and again after a disconnect. applyBitmap copies it to a local
     * before its null check, so a disconnect during the call cannot null it between the check and
     * the use.
     */
    protected ICustomizeService customizeService = null;
    private boolean isSettingWallpaper = false;
    public LoadingDialog progressDialog;

    protected abstract Bitmap loadBitmap();

    protected abstract void onWallpaperCleared();

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        this.customizeService = ICustomizeService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        this.customizeService = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is asynchronous, so the service is usually still null right after onCreate;
        // BIND_AUTO_CREATE starts the service if it is not already running.
        if (this.customizeService == null) {
            Intent intent = new Intent(this, CustomizeService.class);
            intent.setAction(CustomizeService.class.getName());
            bindService(intent, this, Context.BIND_AUTO_CREATE);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Combining LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend under the status
        // bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding here pairs with the bind in onCreate, and any open progress dialog is closed
        // along with the activity.
        unbindService(this);
        if (this.progressDialog != null) {
            this.progressDialog.close(true);
        }
    }

    protected void showArrowHint(Activity activity, int viewId, final int realLength, final int viewLength) {
        final DrawView drawView = (DrawView) ViewUtils.findView(activity, viewId);
        if (drawView != null) {
            // Setup runs in a post to the view's queue rather than immediately, and the view is
            // made visible only after its drawer has started.
            drawView.post(new Runnable() {
                @Override
                public void run() {
                    ArrowHintAnimation drawer = new ArrowHintAnimation(drawView, realLength, viewLength);
                    drawView.setDrawer(drawer);
                    drawer.start();
                    drawView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Becomes true once applyWallpaper passes its validity check.
     */
    protected boolean isSetting() {
        return this.isSettingWallpaper;
    }

    /**
     * Shorthand for applyWallpaper with the category log and analytics events turned on.
     */
    protected void setWallpaper(boolean activityAfterwards) {
        applyWallpaper(activityAfterwards, true);
    }

    protected void applyWallpaper(final boolean activityAfterwards, final boolean shouldSendAnalyticsEvent) {
        // On an invalid activity the whole call does nothing: no dialog, no bitmap load and no
        // finish.
        if (!WindowStyler.isActivityInvalid(this)) {
            this.isSettingWallpaper = true;
            this.wallpaperInfo = getWallpaperInfo();
            if (shouldSendAnalyticsEvent && this.wallpaperInfo.getCategory() != null) {
                Logger.log("" + this.wallpaperInfo.getCategory().name);
            }

            // The no-argument Handler binds to the calling thread's looper, so the delayed dialog
            // work posted from the background task runs back on this thread.
            final Handler handler = new Handler();
            this.progressDialog = LoadingDialog.create(this, getString(R.string.a2e));
            this.progressDialog.show();
            this.progressDialog.setCancelable(false);

            final Bitmap bitmap = loadBitmap();
            if (bitmap != null) {
                ThreadUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        boolean applied = applyBitmap(bitmap, shouldSendAnalyticsEvent);
                        // The dialog stays up longer for bigger bitmaps, at most one second.
                        int pixelsPer10000 = (bitmap.getWidth() * bitmap.getHeight()) / 10000;
                        // For a 1080 x 1920 bitmap this gives 2,073,600 / 10000 = 207 ms of delay;
                        // a 4000 x 3000 bitmap gives 1200, which is cut to 1000 here.
                        if (pixelsPer10000 > 1000) {
                            pixelsPer10000 = 1000;
                        }
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // The dismiss listener is attached before either close call, so
                                // any dismissal from that call reaches finishWithResult on both
                                // success and failure.
                                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finishWithResult(activityAfterwards);
                                    }
                                });
                                if (applied) {
                                    progressDialog.close(false);
                                    return;
                                }
                                progressDialog.close(true);
                                ToastUtil.show(R.string.a2i);
                            }
                        }, pixelsPer10000);
                    }
                });
            } else {
                // With no bitmap the activity ends straight away through finish, skipping
                // finishWithResult and FeatureFlags2.
                this.progressDialog.close(true);
                ToastUtil.show(R.string.a2i);
                finish();
            }
        }
    }

    private void finishWithResult(boolean activityAfterwards) {
        FeatureFlags2.apply(this, activityAfterwards);
        finish();
    }

    /**
     * Returns false when the bitmap or the service is missing. A caught IOException or
     * RemoteException is logged and false is returned without the refresh.
     */
    private boolean applyBitmap(Bitmap bitmap, boolean shouldSendAnalyticsEvent) {
        ICustomizeService service = this.customizeService;
        if (bitmap == null || service == null) {
            return false;
        }
        try {
            // The service is told and the refresher reset before WallpaperSetter sets the
            // bitmap.
            service.notifyWallpaperChanging();
            WallpaperRefresher.getInstance().reset();
            WallpaperSetter.getInstance().setBitmap(this, bitmap);
            if (shouldSendAnalyticsEvent) {
                Analytics.logEvent("Wallpaper_SetAsWallpaper", new String[]{"type", "Success"});
            }
        } catch (IOException | RemoteException e) {
            if (shouldSendAnalyticsEvent) {
                Analytics.logEvent("Wallpaper_SetAsWallpaper", new String[]{"type", "Failed"});
            }
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        // WallpaperInfo is fetched again after a successful set. When it is null the refresh and
        // the local-wallpaper event are skipped, yet the method still returns true.
        this.wallpaperInfo = getWallpaperInfo();
        if (this.wallpaperInfo != null) {
            WallpaperRefresher.getInstance().refresh(this.wallpaperInfo);
            EventBus.post("notification_refresh_local_wallpaper");
        }
        return true;
    }

    protected abstract WallpaperInfo getWallpaperInfo();
}
