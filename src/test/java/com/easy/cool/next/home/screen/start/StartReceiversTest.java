package com.easy.cool.next.home.screen.start;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.PrivacyPolicyDialog;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.receiver.UserPresentReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartReceiversTest {

    @Test
    public void unlockIsPostedAsUserPresent() {
        List<String> events = new ArrayList<>();
        EventBus.register("user_present", (key, data) -> events.add(key));
        new UserPresentReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void privacyPolicyButtonsReachTheirCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> answers = new ArrayList<>();
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(app);
        dialog.setOnConfirmListener(() -> answers.add("confirm"));
        dialog.show();
        dialog.findViewById(R.id.adb).performClick();
        // no cancel callback set: the click does nothing
        dialog.findViewById(R.id.adc).performClick();
        dialog.setOnCancelListener(() -> answers.add("cancel"));
        dialog.findViewById(R.id.adc).performClick();
        assertEquals("[confirm, cancel]", answers.toString());
    }
}
