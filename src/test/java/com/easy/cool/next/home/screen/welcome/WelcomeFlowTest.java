package com.easy.cool.next.home.screen.welcome;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ProcessStarter;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Welcome;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The new welcome on the desktop (config Application/AllowNewWelcome): this build's flavor runs
 * LivePhoneWelcome.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    @Test
    public void videoAccessAndLoadingStepsLeadToTheDesktopAndEndTheWelcome() throws Exception {
        PreferenceStore.getInstance().putBoolean("use_new_welcome", true);
        ProcessStarter.start();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherExtension.class, home).setup().get();

        // The video does not start (no video on this phone): after its timeout the start button shows.
        View start = launcher.findViewById(R.id.atf);
        assertNotNull(start);
        idle(11);
        assertEquals(View.VISIBLE, start.getVisibility());
        // This app already answers HOME, so the set-as-default step is skipped; the phone and
        // contacts permissions are missing, so the access step follows.
        start.performClick();
        idle(2);
        assertNull(launcher.findViewById(R.id.atf));
        launcher.findViewById(R.id.welcome_permission_skip).performClick();
        idle(1);
        assertTrue(PreferenceStore.getInstance().getBoolean("seen_loading", false));
        assertFalse(Welcome.isCompleted());

        // The desktop binds behind the loading step, which then closes; with no wallpaper icon and
        // no smart folder on the desktop the flow ends there.
        idle(5);
        assertNull(launcher.findViewById(R.id.ot));
        assertTrue(Welcome.isCompleted());
    }
}
