/*
 * Singleton that answers or rejects a call by firing a stored PendingIntent, then reports each
 * attempt through the ScreenFlashManager2 host with the action button count and a result reason.
 * It also keeps a list of answer strings, read from local config when a config-changed event
 * arrives.
 */
package com.easy.cool.next.home.screen;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlashScreenCallController {
    private TelephonyManager telephonyManager;

    /** 动作按钮个数 */
    private int actionNumber;

    /** 接听按钮的Intent */
    private PendingIntent acceptIntent;

    /** 挂断按钮的Intent */
    private PendingIntent rejectIntent;

    /**
     * Created eagerly at class load, which requires the application context to exist already.
     */
    private static final FlashScreenCallController INSTANCE = new FlashScreenCallController();

    /** 接听字符串列表 */
    private final List<String> answerStrings = new ArrayList<String>();

    public static FlashScreenCallController getInstance() {
        return INSTANCE;
    }

    private FlashScreenCallController() {
        this.telephonyManager =
                (TelephonyManager) HomeApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The answer strings are loaded only when this event fires; until then answerStrings stays
        // empty.
        EventBus.register("hs.commons.config.CONFIG_CHANGED", new EventListener() {
            @Override
            public void onEvent(String name, EventData args) {
                loadAnswerStrings();
            }
        });
    }


    /**
     * 加载应答字符串列表
     */
    private void loadAnswerStrings() {
        // Only fills an empty list, so once it is loaded, later config changes do not refresh it.
        if (answerStrings.isEmpty()) {
            answerStrings.addAll((Collection<? extends String>) LocalConfig.<String>getList("Application", "LibColorPhone", "AnswerStrings"));
        }
    }

    /**
     * Acb_ScreenFlash_Accept_Notification
     * 接听电话
     */
    public boolean acceptCall() {
        boolean isSuccess = sendIntent(this.acceptIntent);
        this.rejectIntent = null;
        String reason;
        if (isSuccess) {
            reason = "Success";
        } else {
            // The failure reason depends on actionNumber: above zero gives ButtonFail, zero or
            // less gives NoButtonFail. For example, actionNumber 2 with a cancelled intent reports
            // ButtonFail.
            reason = actionNumber > 0 ? "ButtonFail" : "NoButtonFail";
        }

        ScreenFlashManager2 screenFlashManager2=ScreenFlashManager2.getInstance();
        ScreenFlashHost.IHost host=screenFlashManager2.getHost();
        host.report(false, "Acb_ScreenFlash_Accept_Notification", "ActionNumber", String.valueOf(actionNumber), "Result", reason);
        return isSuccess;
    }

    /**
     * 挂断电话
     */
    public boolean rejectCall() {
        boolean isSuccess = sendIntent(this.rejectIntent);
        this.rejectIntent = null;
        String reason;
        if (isSuccess) {
            reason = "Success";
        } else {
            reason = actionNumber > 0 ? "ButtonFail" : "NoButtonFail";
        }
        ScreenFlashManager2 screenFlashManager2=ScreenFlashManager2.getInstance();
        ScreenFlashHost.IHost host=screenFlashManager2.getHost();
        host.report(false, "Acb_ScreenFlash_Reject_Notification", "ActionNumber", String.valueOf(actionNumber), "Result", reason);
        return isSuccess;
    }

    /**
     * Returns true only when the intent is non-null and send did not throw CanceledException.
     */
    private boolean sendIntent(PendingIntent pendingIntent) {
        boolean result = false;
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
                result = true;
            } catch (PendingIntent.CanceledException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
