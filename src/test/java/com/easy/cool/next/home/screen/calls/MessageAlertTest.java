package com.easy.cool.next.home.screen.calls;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbefen.notification.NotificationMessageAlertActivity;
import com.easy.cool.next.home.screen.AssistantSettings;
import com.easy.cool.next.home.screen.MessageQueue;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SmsMessage;
import com.easy.cool.next.home.screen.badge.NotificationServiceV18;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageAlertTest {

    /** A GSM deliver PDU: from +31641600986, "How are you?". */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Contact look-ups run at once; their result still arrives through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AssistantSettings.setMessageAlertEnabled(true);
    }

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

    private static SmsMessage sms(String from, String text) {
        SmsMessage message = new SmsMessage();
        message.address = from;
        message.body = text;
        message.entries.add(text);
        return message;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Queues the messages as the intake does and opens the alert the queue starts. */
    private NotificationMessageAlertActivity openAlert() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NotificationMessageAlertActivity.class.getName(), started.getComponent().getClassName());
        NotificationMessageAlertActivity alert = Robolectric.buildActivity(NotificationMessageAlertActivity.class, started).setup().get();
        idle();
        return alert;
    }

    private static String text(NotificationMessageAlertActivity alert, int id) {
        return ((TextView) alert.findViewById(id)).getText().toString();
    }

    private static String firstRow(NotificationMessageAlertActivity alert) {
        RecyclerView list = alert.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 800);
        return ((TextView) list.getChildAt(0).findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void incomingSmsOpensTheAlertWithSenderTextAndTheAccessGuideOnce() {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{bytes(PDU)});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        idle();

        NotificationMessageAlertActivity alert = openAlert();
        assertTrue(NotificationMessageAlertActivity.isAlertShowing);
        assertEquals("+31641600986", text(alert, R.id.phone_number));
        assertEquals("How are you?", firstRow(alert));
        assertEquals(View.GONE, alert.findViewById(R.id.next_icon).getVisibility());
        // No notification access yet: the one-time guide takes the ad's place.
        assertEquals(View.VISIBLE, alert.findViewById(R.id.sms_guide).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.ad_fragment).getVisibility());
        assertEquals(1, PreferenceStore.getInstance().getInt("ACB_PHONE_MESSAGE_CENTER_GUIDE_SHOW_COUNT", 0));

        alert.findViewById(R.id.alert_close_btn).performClick();
        assertTrue(alert.isFinishing());
        assertFalse(NotificationMessageAlertActivity.isAlertShowing);
        assertTrue(MessageQueue.getInstance().getMessages().isEmpty());

        // The next alert shows no guide.
        MessageQueue.getInstance().add(sms("555-0101", "Later"));
        alert = openAlert();
        assertEquals(View.GONE, alert.findViewById(R.id.sms_guide).getVisibility());
    }

    @Test
    public void nextSlidesInTheFollowingSender() {
        MessageQueue.getInstance().add(sms("555-0101", "First"));
        shadowOf(app).clearNextStartedActivities();
        MessageQueue.getInstance().add(sms("555-0202", "Second"));
        NotificationMessageAlertActivity alert = openAlert();
        assertEquals("555-0101", text(alert, R.id.phone_number));
        assertEquals("Next (1)", text(alert, R.id.next_icon));

        alert.findViewById(R.id.next_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("555-0202", text(alert, R.id.phone_number));
        assertEquals("Second", firstRow(alert));
        assertEquals(1, MessageQueue.getInstance().getMessages().size());
        assertEquals(View.GONE, alert.findViewById(R.id.next_icon).getVisibility());
    }

    @Test
    public void theNextSmsSenderWaitsOnTheCardBehind() {
        MessageQueue.getInstance().add(sms("555-0101", "First"));
        shadowOf(app).clearNextStartedActivities();
        MessageQueue.getInstance().add(sms("555-0202", "Second"));
        NotificationMessageAlertActivity alert = openAlert();
        assertEquals("555-0101", text(alert, R.id.phone_number));
        assertEquals("555-0202", text(alert, R.id.phone_number_animbg));
    }

    @Test
    public void smsReplyIsSentInPlaceAndBackFirstClosesTheInput() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        MessageQueue.getInstance().add(sms("555-0101", "Dinner?"));
        NotificationMessageAlertActivity alert = openAlert();

        alert.findViewById(R.id.reply_button).performClick();
        assertEquals(View.VISIBLE, alert.findViewById(R.id.edit_text_container).getVisibility());
        alert.onBackPressed();
        assertEquals(View.GONE, alert.findViewById(R.id.edit_text_container).getVisibility());
        assertFalse(alert.isFinishing());

        alert.findViewById(R.id.reply_button).performClick();
        ((EditText) alert.findViewById(R.id.edit_text)).setText("Yes, at eight");
        alert.findViewById(R.id.reply_icon).performClick();
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("555-0101", sent.getDestinationAddress());
        assertEquals("Yes, at eight", sent.getText());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void chatMessageFromTheListenerIsAnsweredThroughItsReplyAction() {
        PendingIntent replyIntent = PendingIntent.getBroadcast(app, 0, new Intent("test.REPLY"), PendingIntent.FLAG_MUTABLE);
        Notification notification = new Notification.Builder(app)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Anna")
                .setContentText("Are you coming?")
                .addAction(new Notification.Action.Builder(null, "Reply", replyIntent)
                        .addRemoteInput(new RemoteInput.Builder("reply_text").build()).build())
                .build();
        StatusBarNotification sbn = new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), System.currentTimeMillis());
        // The app's notification listener hands the WhatsApp message to the alert.
        Robolectric.setupService(NotificationServiceV18.class).onNotificationPosted(sbn);
        NotificationMessageAlertActivity alert = openAlert();
        assertEquals("Anna", text(alert, R.id.phone_number));
        assertEquals("Are you coming?", firstRow(alert));

        alert.findViewById(R.id.reply_button).performClick();
        ((EditText) alert.findViewById(R.id.edit_text)).setText("On my way");
        alert.findViewById(R.id.reply_icon).performClick();
        idle();
        Intent reply = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("test.REPLY".equals(broadcast.getAction())) {
                reply = broadcast;
            }
        }
        assertNotNull(reply);
        Bundle results = RemoteInput.getResultsFromIntent(reply);
        assertEquals("On my way", results.getCharSequence("reply_text").toString());
    }

    @Test
    public void menuTurnsTheAlertOffAndLaterMessagesOpenNothing() {
        MessageQueue.getInstance().add(sms("555-0101", "Hello"));
        NotificationMessageAlertActivity alert = openAlert();

        alert.findViewById(R.id.alert_menu_btn).performClick();
        View turnOff = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_turn_off);
        turnOff.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(AssistantSettings.isUserEnabled());
        assertTrue(alert.isFinishing());

        shadowOf(app).clearNextStartedActivities();
        MessageQueue.getInstance().add(sms("555-0202", "Still there?"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
