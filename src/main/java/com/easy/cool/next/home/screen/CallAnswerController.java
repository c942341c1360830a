/*
 * Answers and rejects incoming phone calls by trying several mechanisms in turn and records which
 * one worked in two static fields that callers read through getCurrentOp and getCurrentRejectOp.
 * acceptCall first drops taps that come too soon after the last one. It then tries the platform
 * TelecomManager, a headset-hook press sent to active media sessions, FlashScreenCallController,
 * hidden ITelephony reflection and finally launching AcceptCallActivity. rejectCall tries
 * ITelephony reflection, then a long headset-hook press sent to media sessions, then
 * FlashScreenCallController. The remaining static helpers strip dialing prefixes, cache the
 * default dialer package, build a swinging arrow animator and keep a once-a-day event counter.
 */
package com.easy.cool.next.home.screen;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bravoria.call.activity.AcceptCallActivity;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.List;

@SuppressLint("MissingPermission")
public class CallAnswerController {
    /**
     * Each constant names one answer or reject mechanism, and getLabel returns the short text
     * given to that constant.
     */
    public enum CallOperation {
        NONE("None"),
        O_NATIVE("Oreo_NATIVE"),
        NA_BUTTON("NAButton"),
        NA_SESSION("NASession"),
        SystemReflection("Reflection"),
        Audio_Media("AudioMedia"),
        Audio_Runtime("AudioRuntime"),
        Audio_BroadCast("AudioBroadcast");
        private String label;

        CallOperation(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }


    public static final String TAG = CallAnswerController.class.getSimpleName ();
    /**
     * Filled lazily by getDefaultDialerPackage, but it stays null below Android M, so on those
     * devices the lookup runs again on every call.
     */
    private static String defaultDialerPackage;
    /**
     * Written only through setCurrentOp, and nothing in this class resets it to NONE, so it holds
     * the mechanism from the latest successful attempt.
     */
    private static CallOperation currentOp = CallOperation.NONE;
    /**
     * Set only when a reject path succeeds; if every path fails it keeps the value from an earlier
     * rejection.
     */
    private static CallOperation currentRejectOp = CallOperation.NONE;

    public static CallOperation getCurrentOp() {
        return currentOp;
    }

    public static CallOperation getCurrentRejectOp() {
        return currentRejectOp;
    }

    /**
     * Expects a non-null number and throws on null. The first three checks test rawNum, so at most
     * one of them applies because their prefixes exclude each other. For example "8613800138000"
     * has 13 characters, passes the length test and becomes "13800138000".
     */
    public static String fixNumber(String rawNum) {
        String number = rawNum;
        if (rawNum.startsWith ("+86")) {
            number = rawNum.replace ("+86", "");
        }
        if (rawNum.startsWith ("86") && rawNum.length () > 9) {
            number = rawNum.replaceFirst ("^86", "");
        }
        if (rawNum.startsWith ("+400")) {
            number = rawNum.replace ("+", "");
        }
        // These checks test the already-stripped number. "^12583." also removes the single
        // character after the prefix, so "125831234" becomes "234".
        if (number.startsWith ("12583")) {
            number = number.replaceFirst ("^12583.", "");
        }
        if (number.startsWith ("1259023")) {
            number = number.replaceFirst ("^1259023", "");
        }
        if (number.startsWith ("1183348")) {
            number = number.replaceFirst ("^1183348", "");
        }
        return number;
    }

    /**
     * The reflection path gets the phone service binder from ServiceManager.getService, wraps it
     * as ITelephony and calls endCall. Any exception along the way, including a missing class or
     * method, sends control to the fallbacks.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static void rejectCall() {
        try {
            Class<?> c = Class.forName ("android.os.ServiceManager");
            //get the getService() method
            Method getService = c.getMethod ("getService", String.class);
            ITelephony telephonyService = ITelephony.Stub.asInterface ((IBinder) getService.invoke (null, Context.TELEPHONY_SERVICE));
            //reject call
            // endCall is hidden API that newer SDKs no longer declare, so it is looked up at run time.
            telephonyService.getClass ().getMethod ("endCall").invoke (telephonyService);
            currentRejectOp = CallOperation.SystemReflection;
        } catch (Exception e) {
            Log.e (TAG, " rejectCall fail!", e);
            // The notification-button path runs only when the media-session hang-up did not
            // succeed.
            boolean hangupSuccess = tryMediaSessionHangUp ();
            if (hangupSuccess) {
                currentRejectOp = CallOperation.NA_SESSION;
            }
            if (!hangupSuccess && FlashScreenCallController.getInstance ().rejectCall ()) {
                currentRejectOp = CallOperation.NA_BUTTON;
            }

        }

        // Runs whether or not any path succeeded, so the receiver always learns of the reject tap.
        CallStateReceiver.getInstance ().onRejectClick ();

    }

    /**
     * Requires Lollipop, call permission and a non-null host activity class, whose component is
     * used to query sessions. True only means no exception was thrown: with zero active sessions
     * nothing is sent, yet it still returns true.
     */
    private static boolean tryMediaSessionHangUp() {
        // Android 5.0+ MediaSession
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && PermissionChecker.hasCallPermission () && ScreenFlashManager2.getInstance ().getHost ().getActivityClass () != null) {
            try {
                sendHeadSetHookMediaSessionHangUp (HomeApplication.getAppContext (), ScreenFlashManager2.getInstance ().getHost ().getActivityClass ());
                Log.d (TAG, " Reject call [sendHeadSetHookMediaSession] for version 5.0 or larger, Success");
                return true;
            } catch (Exception ex) {
                // ignore
            }
        }
        return false;
    }


    public static String getDefaultDialerPackage() {
        // On Lollipop through Lollipop MR1 the TelecomManager is fetched, but the package can be
        // read only from M on.
        if (defaultDialerPackage == null) {
            TelecomManager telecomManager = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                telecomManager = (TelecomManager) HomeApplication.getAppContext ().getSystemService (Context.TELECOM_SERVICE);

            }
            if (telecomManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                defaultDialerPackage = telecomManager.getDefaultDialerPackage ();
            }
        }
        return defaultDialerPackage;

    }

    /**
     * Uptime in milliseconds of the last attempt that passed the throttle. Starting at 0 lets the
     * first call through once uptime exceeds one second.
     */
    private static long lastAcceptTime = 0L;

    public static void acceptCall(Context context) {

        // Drops a call made within 1000 ms of the last accepted attempt. For example, last at
        // 50000 and now 50600 gives 600 < 1000, so it returns. Dropped calls do not move
        // lastAcceptTime, so rapid taps do not extend the window.
        if (SystemClock.uptimeMillis () - lastAcceptTime < 1000) {
            Logger.warn ("accept too frequency");
            return;
        }

        lastAcceptTime = SystemClock.uptimeMillis ();

        TelecomManager telecomManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            telecomManager = (TelecomManager) context.getSystemService (Context.TELECOM_SERVICE);
        }

        // This fires once per attempt, and setCurrentOp fires it again for each path that
        // succeeds.
        CallStateReceiver.getInstance ().onAcceptClick ();

        boolean hasSucceed = false;
        // The native path needs an API 26 device, targetSdk 26 or higher, and either permission.
        // If MultipleMode is off it returns here. Otherwise the session and notification paths
        // are also tried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && targetsApi26 () && (ContextCompat.checkSelfPermission (context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission (context, Manifest.permission.MODIFY_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && telecomManager != null) {
            telecomManager.acceptRingingCall ();
            setCurrentOp (CallOperation.O_NATIVE);
            hasSucceed = true;
            // The MultipleMode setting defaults to false, so normally the native path ends the
            // method.
            if (!LocalConfig.getBoolean(false, "Application", "LibColorPhone", "MultipleMode")) return;

            Logger.info (TAG, "TelecomManager accept call 8.0+ " + "");
        }

        boolean hasPermission = PermissionChecker.hasCallPermission ();
        // The incoming hasSucceed is passed through and returned unchanged unless the session path
        // succeeds, so a native success is kept.
        hasSucceed = tryMediaSession (context, hasSucceed, hasPermission);
        // Runs even after an earlier success. If it succeeds, currentOp is overwritten with
        // NA_BUTTON and the reflection path is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasPermission) {
            FlashScreenCallController controller = FlashScreenCallController.getInstance ();
            boolean ret = controller.acceptCall ();
            Logger.info (TAG, "Notification accept call " + ret);

            if (ret) {
                setCurrentOp (CallOperation.NA_BUTTON);
                return;
            }
        }

        // This if governs the whole try/catch, so reflection and the activity fallback run only
        // when no earlier path reported success.
        if (!hasSucceed)
            try {
                Class<?> c = Class.forName ("android.os.ServiceManager");
                //get the getService() method
                Method getService = c.getMethod ("getService", String.class);
                ITelephony telephonyService = ITelephony.Stub.asInterface ((IBinder) getService.invoke (null, Context.TELEPHONY_SERVICE));
                //answer call
                telephonyService.getClass ().getMethod ("answerRingingCall").invoke (telephonyService);
                setCurrentOp (CallOperation.SystemReflection);
                Logger.info (TAG, "ITelephony accept call " + true);

            } catch (Exception e) {
                //for 4.1 above
                Log.e (TAG, " Accept call for version 4.1 or larger");
                // This path does not update currentOp. NEW_TASK lets a non-activity context start
                // the activity, and CLEAR_TASK starts it in a fresh task.
                Intent intent = new Intent (context, AcceptCallActivity.class);
                intent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity (intent);
            }
    }

    /**
     * Every successful accept path comes through here, which pairs the stored mechanism with a
     * receiver notification.
     */
    private static void setCurrentOp(CallOperation op){
        currentOp = op;
        CallStateReceiver.getInstance ().onAcceptClick ();
    }


    /**
     * Returns hasSucceed unchanged when the conditions fail or the send throws, and true once the
     * send returns. Exceptions are swallowed so acceptCall can move on.
     */
    private static boolean tryMediaSession(Context context, boolean hasSucceed, boolean hasPermission) {
        // Android 5.0+ MediaSession
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && hasPermission && ScreenFlashManager2.getInstance ().getHost ().getActivityClass () != null) {
            try {
                sendHeadSetHookMediaSession (context, ScreenFlashManager2.getInstance ().getHost ().getActivityClass ());
                hasSucceed = true;
                setCurrentOp (CallOperation.NA_SESSION);
                Log.d (TAG, " Accept call [sendHeadSetHookMediaSession] for version 5.0+, Success");
            } catch (Exception ex) {
                // ignore
            }
        }
        return hasSucceed;
    }


    // only for android 4.1
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void acceptCall_4_1(Context context) {
        // The application context is used for both the services and the broadcasts.
        Context ctx = context.getApplicationContext ();
        boolean sentHeadSet = false;

        // Simulate a press of the headset button to pick up the call
        AudioManager audioManager = ((AudioManager) ctx.getSystemService (Context.AUDIO_SERVICE));
        // 判断是HTC手机并且未插入耳机
        if ("HTC".equalsIgnoreCase (
                Build.MANUFACTURER) && !audioManager
                .isWiredHeadsetOn ()) {
            // Only HTC devices with no wired headset get the plug broadcasts around the key press.
            sentHeadSet = true;
        }

        if (sentHeadSet) {
            // Both this call and the one in finally pass false, so each broadcast carries state 0.
            sendHeadsetPlugBroadcast (ctx, false);
        }

        try {
            // Below KitKat the key press goes through a shell input command. From KitKat on it is
            // dispatched through AudioManager.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Runtime.getRuntime ().exec ("input keyevent " + Integer.toString (KeyEvent.KEYCODE_HEADSETHOOK));
                Log.d (TAG, " Accept call [Runtime exec keyevent] for version 4.4 or larger, Success");
                setCurrentOp (CallOperation.Audio_Runtime);
            } else {
                long eventTime = SystemClock.uptimeMillis () - 1;

                // Down then up make one press.
                KeyEvent downEvent = new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);//down
                KeyEvent upEvent = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);//up

                // A down event followed by an up event forms one complete press.
                audioManager.dispatchMediaKeyEvent (downEvent);
                audioManager.dispatchMediaKeyEvent (upEvent);

                Log.d (TAG, " Accept call [AudioManager] for version 4.4 or larger, Success");
                setCurrentOp (CallOperation.Audio_Media);
            }


        } catch (Exception e) {
            //send ordered broadcast
            Intent btnDown = new Intent (Intent.ACTION_MEDIA_BUTTON).putExtra (Intent.EXTRA_KEY_EVENT,
                    new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            Intent btnUp = new Intent (Intent.ACTION_MEDIA_BUTTON).putExtra (Intent.EXTRA_KEY_EVENT,
                    new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

            // Used when the key path throws. Only receivers holding CALL_PRIVILEGED get these
            // ordered broadcasts.
            ctx.sendOrderedBroadcast (btnDown, "android.permission.CALL_PRIVILEGED");
            ctx.sendOrderedBroadcast (btnUp, "android.permission.CALL_PRIVILEGED");
            setCurrentOp (CallOperation.Audio_BroadCast);
            Log.d (TAG, " Accept call [Send ordered broadcast] for version 4.4 or larger, Success");

        } finally {
            // Runs after either branch or the fallback, so the HTC plug broadcast is sent again
            // whatever happened.
            if (sentHeadSet) {
                sendHeadsetPlugBroadcast (ctx, false);
            }
        }
    }

    // ----------------------------------------------------
    //                    SDK 21+ ONLY  发送MediaSession
    //-----------------------------------------------------
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void sendHeadSetHookMediaSession(Context context, Class cls) {
        // getActiveSessions throws a SecurityException unless the given component is an enabled
        // notification listener or the app holds media-control permission, and callers catch that
        // to fall through.
        MediaSessionManager sessionManager = (MediaSessionManager) context.getSystemService (Context.MEDIA_SESSION_SERVICE);
        List<MediaController> controllers = sessionManager.getActiveSessions (new ComponentName (context, cls));
        // Each active session gets a short press, a down then an up event.
        for (MediaController controller : controllers) {
            controller.dispatchMediaButtonEvent (new KeyEvent (KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            controller.dispatchMediaButtonEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        }

    }

    //-----------------------------------------------------
    //                    SDK 21+ ONLY  发送MediaSession
    //-----------------------------------------------------
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void sendHeadSetHookMediaSessionHangUp(Context context, Class cls) {
        MediaSessionManager sessionManager = (MediaSessionManager) context.getSystemService (Context.MEDIA_SESSION_SERVICE);
        List<MediaController> controllers = sessionManager.getActiveSessions (new ComponentName (context, cls));
        for (MediaController controller : controllers) {
            // The down event carries FLAG_LONG_PRESS, so sessions see a long press rather than the
            // short press used for answering.
            controller.dispatchMediaButtonEvent (new KeyEvent (SystemClock.uptimeMillis (), SystemClock.uptimeMillis (), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
            controller.dispatchMediaButtonEvent (new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        }
    }

    // ----------------------------------------------------
    //                   PRIVATE  发送耳机线插入拔出广播
    //-----------------------------------------------------
    private static void sendHeadsetPlugBroadcast(Context ctx, boolean microphone) {
        //发送耳机插拔的广播
        Intent headset_plug_intent = new Intent (Intent.ACTION_HEADSET_PLUG);
        // Only receivers registered at run time receive this broadcast, not ones declared in a
        // manifest.
        headset_plug_intent.addFlags (Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        // The microphone argument maps to state 1 when true and 0 when false, and both callers
        // pass false.
        headset_plug_intent.putExtra ("state", microphone ? 1 : 0);
        headset_plug_intent.putExtra ("name", "mysms");

        try {
            // Failures to send are ignored so the answer attempt continues.
            ctx.sendOrderedBroadcast (headset_plug_intent, null);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reads this app's own targetSdkVersion. If the lookup fails, targetSdk stays 0 and the result
     * is false, which disables the native accept path.
     */
    private static boolean targetsApi26() {
        Context ctx = HomeApplication.getAppContext ();
        PackageManager pm = ctx.getPackageManager ();
        int targetSdk = 0;
        try {
            ApplicationInfo info = pm.getApplicationInfo (ctx.getPackageName (), 0);
            if (info != null) {
                targetSdk = info.targetSdkVersion;
            }
        } catch (Exception e) {
        }

        return targetSdk >= Build.VERSION_CODES.O;
    }

    public static ValueAnimator createCallAnimator() {
        // Swings from -20 to 10 over 200 ms and reverses on each repeat without end, so the caller
        // must start and cancel it.
        ValueAnimator accessArrowAnimator = ValueAnimator.ofFloat (-20.0F, 10.0F);
        accessArrowAnimator.setRepeatCount (ValueAnimator.INFINITE);
        accessArrowAnimator.setRepeatMode (ValueAnimator.REVERSE); // swings back and forth on each repeat
        accessArrowAnimator.setDuration (200);
        accessArrowAnimator.setInterpolator (new AccelerateDecelerateInterpolator ());
        return accessArrowAnimator;
    }

    // Bi log
    public static void recordAlertDailyCount(String prefName, String lastDateKey, String requestNumKey, String eventLogName) {
        // Keeps a per-day counter in the named preferences. The first call ever stores now and a
        // count of 1. On a later day it logs the stored count and resets to 1. On the same day it
        // adds one. For example, three calls today and then one tomorrow log "3" and leave the
        // count at 1.
        PreferenceStore prefs = PreferenceStore.getNamed(HomeApplication.getAppContext (), prefName);
        long lastDate = prefs.getLongOrDefault (lastDateKey, 0L);
        int reqeustNum = prefs.getIntOrDefault (requestNumKey, 0);

        if (lastDate == 0) {
            prefs.putLong (lastDateKey, System.currentTimeMillis ());
            prefs.putInt (requestNumKey, 1);
            return;
        }

        if (!DateUtils.isToday (lastDate)) {
            // send bi
            Analytics.logEvent (eventLogName, "count", String.valueOf (reqeustNum));
            prefs.putLong (lastDateKey, System.currentTimeMillis ());
            prefs.putInt (requestNumKey, 1);
        } else {
            reqeustNum++;
            prefs.putInt (requestNumKey, reqeustNum);
        }
    }

    /**
     * Writes a log line and sets the accept_call_fail flag in the default preference store.
     * Nothing in this class clears that flag.
     */
    public static void logAcceptCallFail() {
        CallLog.log ("Accept call failed");
        PreferenceStore.getInstance().putBoolean ("accept_call_fail", true);
    }
}
