package com.easy.cool.next.home.screen.calls;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.cool.next.home.screen.CallAssistant;
import com.easy.cool.next.home.screen.CallStateStore;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.daltator.color.phone.contact.RoundedLetterView;
import com.easy.cool.next.home.screen.screenflash.CallAssistantGuideActivity;
import com.eltaria.assistant.receiver.IncomingCallReceiver;
import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.eltaria.assistant.ui.MarkAsSpamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallAssistantTest {

    private static final String STATE_CHANGED = "superapps_event_call_state_changed";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshAssistant() {
        // The assistant and its call tracker are process-wide; each test stands for a new process.
        ReflectionHelpers.setStaticField(CallAssistant.class, "instance", null);
        ReflectionHelpers.setStaticField(IncomingCallReceiver.CallStateTracker.class, "initialized", false);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void forgetConfig() {
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
    }

    /** What the phone's call-state publisher (CallStateStore) posts. */
    private static void phone(int state, String number) {
        EventData data = new EventData();
        data.putInt("superapps_extra_call_state", state);
        data.put("superapps_extra_incoming_number", number);
        EventBus.post(STATE_CHANGED, data);
    }

    private void wakeAssistant() {
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    private Intent nextAlert() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (CallIdleAlertActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static CallIdleAlertActivity.AlertData dataOf(Intent alert) {
        return (CallIdleAlertActivity.AlertData) alert.getSerializableExtra("KEY_CALL_DATA");
    }

    @Test
    public void anAnsweredCallOpensTheAfterCallScreenWithNumberAndTalkTime() {
        // The manifest hands phone-state and outgoing-call broadcasts to the receiver.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(app.getPackageName()), 0);
        boolean declared = false;
        for (ResolveInfo info : receivers) {
            declared |= IncomingCallReceiver.class.getName().equals(info.activityInfo.name);
        }
        assertTrue(declared);

        wakeAssistant();
        phone(TelephonyManager.CALL_STATE_RINGING, "5551234");
        phone(TelephonyManager.CALL_STATE_OFFHOOK, "5551234");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        // The idle state carries no number: the call is reported under the ringing one.
        phone(TelephonyManager.CALL_STATE_IDLE, "");

        Intent alert = nextAlert();
        assertNotNull(alert);
        assertEquals(3, dataOf(alert).alertType);
        assertEquals("5551234", dataOf(alert).phoneNumber);
        assertEquals(65, dataOf(alert).durationSeconds);

        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class, alert).setup().get();
        assertEquals(app.getString(R.string.call_alert_ended),
                ((TextView) activity.findViewById(R.id.call_alert_title)).getText().toString());
        assertEquals("5551234", ((TextView) activity.findViewById(R.id.call_alert_number)).getText().toString());
        assertEquals("01:05", ((TextView) activity.findViewById(R.id.call_alert_duration)).getText().toString());

        // Back and the close button close it; a posted finish event does too.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        CallIdleAlertActivity second = Robolectric.buildActivity(CallIdleAlertActivity.class, alert).setup().get();
        EventBus.post("FINISH_CALL_IDLE_ALERT_ACTIVITY");
        assertTrue(second.isFinishing());
    }

    @Test
    public void hangUpTypesFollowTheCallAndTheFirstIdleIsNoHangUp() {
        wakeAssistant();
        // Rejected while ringing: a missed call, no talk time.
        phone(TelephonyManager.CALL_STATE_RINGING, "5550001");
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        Intent alert = nextAlert();
        assertEquals(2, dataOf(alert).alertType);
        assertEquals(0, dataOf(alert).durationSeconds);
        CallIdleAlertActivity activity = Robolectric.buildActivity(CallIdleAlertActivity.class, alert).setup().get();
        assertEquals(app.getString(R.string.call_alert_missed),
                ((TextView) activity.findViewById(R.id.call_alert_title)).getText().toString());

        // A dialled number that ends with no number on the idle state is reported as outgoing.
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550002");
        new IncomingCallReceiver().onReceive(app, outgoing);
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        alert = nextAlert();
        assertEquals(1, dataOf(alert).alertType);
        assertEquals("5550002", dataOf(alert).phoneNumber);

        // Answered, a dialled call goes off-hook with no number: it still ends as outgoing, under
        // the dialled number.
        new IncomingCallReceiver().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "5550004"));
        phone(TelephonyManager.CALL_STATE_OFFHOOK, "");
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        alert = nextAlert();
        assertEquals(1, dataOf(alert).alertType);
        assertEquals("5550004", dataOf(alert).phoneNumber);

        // A fresh tracker has seen no state: the idle state the phone reports at start is no call.
        IncomingCallReceiver.CallStateTracker tracker = IncomingCallReceiver.CallStateTracker.getInstance();
        ReflectionHelpers.setField(tracker, "lastState", -1);
        phone(TelephonyManager.CALL_STATE_IDLE, "5550003");
        assertNull(nextAlert());
    }

    @Test
    public void withoutThePhoneStatePermissionTheAssistantStaysOff() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        wakeAssistant();
        assertNull(ReflectionHelpers.getStaticField(CallAssistant.class, "instance"));
    }

    @Test
    public void thePhonesCallStatesArePublishedOnTheEventBus() {
        final int[] state = {-1};
        final String[] number = {null};
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(String eventName, EventData data) {
                state[0] = data.getInt("superapps_extra_call_state");
                number[0] = data.getString("superapps_extra_incoming_number");
            }
        };
        EventBus.register(STATE_CHANGED, listener);
        try {
            new CallStateStore(app);
            TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5559876");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(TelephonyManager.CALL_STATE_RINGING, state[0]);
            assertEquals("5559876", number[0]);
        } finally {
            EventBus.unregister(listener);
        }
    }

    @Test
    public void markAsSpamTagsTheNumberOfTheAfterCallScreen() {
        wakeAssistant();
        phone(TelephonyManager.CALL_STATE_RINGING, "5554321");
        phone(TelephonyManager.CALL_STATE_IDLE, null);
        Intent alert = nextAlert();
        CallIdleAlertActivity screen = Robolectric.buildActivity(CallIdleAlertActivity.class, alert).setup().get();
        TextView tag = screen.findViewById(R.id.call_alert_spam_tag);
        assertFalse(tag.isShown());

        screen.findViewById(R.id.call_alert_mark_spam).performClick();
        Intent mark = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarkAsSpamActivity.class.getName(), mark.getComponent().getClassName());
        MarkAsSpamActivity activity = Robolectric.buildActivity(MarkAsSpamActivity.class, mark).setup().get();

        // An empty tag only asks for one.
        activity.findViewById(R.id.send_tag_btn).performClick();
        assertEquals(app.getString(R.string.acb_phone_mark_as_spam_empty_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.edit_text)).setText("Telemarketing");
        activity.findViewById(R.id.send_tag_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("Telemarketing", CallAssistant.getInstance().getSpamTag("5554321"));

        // Back on the after-call screen the number shows its tag.
        screen.onPause();
        screen.onResume();
        assertTrue(tag.isShown());
        assertEquals(app.getString(R.string.call_alert_tagged, "Telemarketing"), tag.getText().toString());
    }

    @Test
    public void afterCallAdsKeepTheirIntervalAndDailyLimit() {
        Map<String, Object> assistant = new HashMap<>();
        assistant.put("ShowAds", true);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", Collections.singletonMap("Application",
                Collections.singletonMap("ScreenFlash", Collections.singletonMap("CallAssistant", assistant))));
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", true);
        PreferenceStore prefs = PreferenceStore.getInstance();
        long now = System.currentTimeMillis();

        prefs.putLong("PREFS_KEY_FULL_SCREEN_AD_LAST_SHOW", now - 60 * 1000L);
        assertFalse(CallIdleAlertActivity.canShowAd());
        prefs.putLong("PREFS_KEY_FULL_SCREEN_AD_LAST_SHOW", now - 10 * 60 * 1000L);
        assertTrue(CallIdleAlertActivity.canShowAd());
        prefs.putInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 5);
        assertFalse(CallIdleAlertActivity.canShowAd());

        assistant.put("ShowAds", false);
        prefs.putInt("PREFS_KEY_FULL_SCREEN_AD_SHOW_COUNT_EACH_DAY", 0);
        assertFalse(CallIdleAlertActivity.canShowAd());
    }

    @Test
    public void theGuideAsksForThePhonePermissionsThenForDrawingOverApps() {
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(app, CallAssistantGuideActivity.class)
                .putExtra("intent_call_assistant_guide_access_type", 3);
        CallAssistantGuideActivity activity = Robolectric.buildActivity(CallAssistantGuideActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.n8),
                ((TextView) activity.findViewById(R.id.guide_title)).getText().toString());

        activity.findViewById(R.id.ty).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(21, request.requestCode);

        // The phone permissions granted, only drawing over apps is missing: its system page opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(21, request.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult overlay = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(1234, overlay.requestCode);
        assertFalse(activity.isFinishing());

        // Back with everything granted, the guide fades out and closes.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(overlay.intent, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        // It is marked: a later click only closes the guide.
        assertTrue(com.easy.cool.next.home.screen.PermissionHelper.isFullyAuthorized(app));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLetterAvatarIsAFilledCircleOfItsColour() {
        RoundedLetterView avatar = new RoundedLetterView(app);
        avatar.setTitleText("A");
        avatar.setBackgroundColor(Color.RED);
        // With no size given it is 96 px square.
        avatar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(96, avatar.getMeasuredWidth());
        avatar.layout(0, 0, 96, 96);
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(6, 48));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(1, 1));
    }
}
