package com.easy.cool.next.home.screen.calls;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easy.cool.next.home.screen.AlertMessage;
import com.easy.cool.next.home.screen.AssistantSettings;
import com.easy.cool.next.home.screen.MessageQueue;
import com.easy.cool.next.home.screen.SmsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageAssistantTest {

    /** A GSM deliver PDU: from +31641600986, "How are you?". */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearQueue() {
        MessageQueue.getInstance().release();
    }

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private Intent sms(String pdu) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{bytes(pdu)});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    @Test
    public void incomingSmsIsQueuedForTheAlertAndSameSenderJoinsItsEntry() {
        app.sendBroadcast(sms(PDU));
        shadowOf(Looper.getMainLooper()).idle();
        List<AlertMessage> queued = MessageQueue.getInstance().getMessages();
        assertEquals(1, queued.size());
        SmsInfo info = (SmsInfo) queued.get(0);
        assertEquals("+31641600986", info.address);
        assertEquals("How are you?", info.body);
        assertEquals(AlertMessage.TYPE_SMS, info.type);

        app.sendBroadcast(sms(PDU));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MessageQueue.getInstance().getMessages().size());
        assertEquals(2, MessageQueue.getInstance().getMessages().get(0).entries.size());
    }

    @Test
    public void userSwitchOffAndBrokenPdusQueueNothing() {
        AssistantSettings.setMessageAlertEnabled(false);
        app.sendBroadcast(sms(PDU));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MessageQueue.getInstance().getMessages().isEmpty());

        AssistantSettings.setMessageAlertEnabled(true);
        app.sendBroadcast(sms("00"));
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MessageQueue.getInstance().getMessages().isEmpty());
    }
}
