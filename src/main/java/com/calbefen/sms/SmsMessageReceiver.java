/*
 * Gates an incoming SMS broadcast before queueing it for the message assistant. The checks run in
 * order: assistant support, the alert config, the user setting, Messenger as default SMS app,
 * present extras and a non-empty parsed SMS. The first check that fails ends the method, showing a
 * toast only when debug logging is on. An SMS that passes goes into MessageQueue, on the priority
 * path when QueueSettings enables it, and an "SMS" event is tracked.
 */
package com.calbefen.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easy.cool.next.home.screen.AppComponent;
import com.easy.cool.next.home.screen.AssistantSettings;
import com.easy.cool.next.home.screen.BaseLogger;
import com.easy.cool.next.home.screen.MessageQueue;
import com.easy.cool.next.home.screen.QueueSettings;
import com.easy.cool.next.home.screen.SmsInfo;
import com.easy.cool.next.home.screen.ToastUtil;

public class SmsMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The support check returns silently, with no debug toast, unlike the later gates.
        if (!AppComponent.isAssistantSupported()) {
            return;
        }

        boolean debug = BaseLogger.isDebugEnabled();

        if (!AppComponent.getInstance().getMessageAssistant().getAlertConfig().isAlertEnabled()) {
            if (debug) {
                ToastUtil.show("MessageAssistant config disable");
            }
            return;
        }

        if (!AssistantSettings.isUserEnabled()) {
            if (debug) {
                ToastUtil.show("MessageAssistant user disable");
            }
            return;
        }

        if (AssistantSettings.isMessengerDefault()) {
            if (debug) {
                ToastUtil.show("facebook Messenger is default sms app, disable sms");
            }
            return;
        }

        if (debug) {
            ToastUtil.show("MessageAssistantShouldShow");
        }

        // Without extras no SmsInfo can be built from the intent, so the broadcast is dropped
        // here.
        if (intent.getExtras() == null) {
            if (debug) {
                ToastUtil.show("MessageAssistantShow_NoExtras");
            }
            return;
        }

        SmsInfo smsInfo = new SmsInfo(intent);

        // An intent that yields an empty SmsInfo is dropped, so nothing is queued or tracked.
        if (smsInfo.isEmpty()) {
            if (debug) {
                ToastUtil.show("MessageAssistantShow_SMSInfoEmpty");
            }
            return;
        }

        // The QueueSettings flag picks add or addPriority; either way the same SmsInfo is queued
        // once.
        if (!QueueSettings.isPriorityQueueEnabled()) {
            MessageQueue.getInstance().add(smsInfo);
        } else {
            MessageQueue.getInstance().addPriority(smsInfo);
        }

        AppComponent.getInstance().getMessageAssistant().getEventTracker().track("SMS");
    }
}
