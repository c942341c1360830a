/*
 * Transparent activity that dismisses the keyguard and then closes itself. launchIfLocked waits
 * 100 ms, checks the lock and, if the device is locked, starts the activity in a new task. The
 * activity sets the dismiss-keyguard and fullscreen flags, and on its first pre-draw schedules
 * finish: after 1000 ms if the keyguard is still locked, at once otherwise.
 */
package com.tormerio.chargingreport.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.DeviceUtils;

public class DismissKeyguardActivity extends Activity {

    private Handler handler = new Handler();

    /**
     * Runs once: it removes itself on the first pre-draw so that finish is scheduled only once.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The flags are added before the first frame, so the window asks to dismiss the keyguard
        // as soon as it is drawn.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN);

        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                handler.postDelayed(finishRunnable, DeviceUtils.isKeyguardLocked(DismissKeyguardActivity.this, false) ? 1000 : 0);
                // Returning true lets the frame draw normally.
                return true;
            }
        };

        getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public static void launchIfLocked(final Context context) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeviceUtils.isKeyguardLocked(context, false)) {
                    Intent intent = new Intent(context, DismissKeyguardActivity.class);
                    // NEW_TASK is needed because the context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        // An IllegalArgumentException from startActivity is caught, and the launch
                        // is then skipped.
                        context.startActivity(intent);
                    } catch (IllegalArgumentException e) {
                    }
                }
                handler.removeCallbacks(this);
            }
        }, 100);
    }
}
