package com.easy.cool.next.home.screen.setdefault;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BallGuideView;
import com.easy.cool.next.home.screen.GuideManager;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SetAsDefaultManager.SetAsDefaultSource;
import com.easy.cool.next.home.screen.wizard.OptimizeSetAsDefaultGuideActivity;
import com.easy.cool.next.home.screen.wizard.SetAsDefaultBallGuideActivity;
import com.easy.cool.next.home.screen.wizard.SetAsDefaultBallGuideInLauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-as-default guide screens as their start() methods open them: each shows its guide, and
 * its button opens this app's home with the source the home then asks the default for.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardGuidesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowLog.clear();
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private Intent startedBy(Runnable start) {
        start.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    private static void assertRoutesHomeWith(Activity activity, SetAsDefaultSource source) {
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(source.ordinal(), home.getIntExtra("show.set.default.source", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverGuideShowsTheStoredGuideOnceAndContinueAsksForDefault() throws IOException {
        try (FileOutputStream out = new FileOutputStream(GuideManager.getInstance().getImageFile("g7.png"))) {
            out.write(new byte[]{1});
        }
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putString("set_as_default_guide_id", "g7");
        prefs.putString("set_as_default_guide_title", "Keep your home");
        prefs.putString("set_as_default_guide_file", "g7.png");

        Intent intent = startedBy(() -> OptimizeSetAsDefaultGuideActivity.start(app));
        Activity activity = Robolectric.buildActivity(OptimizeSetAsDefaultGuideActivity.class, intent).setup().get();
        assertEquals("Keep your home", ((TextView) activity.findViewById(R.id.xu)).getText().toString());
        assertTrue(logged("SetAsHome_Guide_Shown"));
        assertEquals("g7", prefs.getString("set_as_default_guide_shown_id", ""));
        // The guide is consumed when shown.
        assertNull(GuideManager.getInstance().getCurrentGuide());

        activity.findViewById(R.id.xv).performClick();
        assertTrue(logged("SetAsHome_Guide_Clicked"));
        assertRoutesHomeWith(activity, SetAsDefaultSource.DIALOG_NO_DEFAULT);

        // A second start finds no guide, logs the failure and closes.
        Activity again = Robolectric.buildActivity(OptimizeSetAsDefaultGuideActivity.class, intent).setup().get();
        assertTrue(again.isFinishing());
        assertTrue(logged("SetAsHome_Alert_Should_Show_DiverseMode"));
    }

    @Test
    public void serverGuideWithoutItsDownloadedImageIsNotShown() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        prefs.putString("set_as_default_guide_id", "g8");
        prefs.putString("set_as_default_guide_file", "missing.png");
        assertNull(GuideManager.getInstance().getCurrentGuide());
    }

    @Test
    public void ballGuideForTheHomeKeyShowsTheBallAndAsksWithTheBallGuideSource() {
        Intent intent = startedBy(() -> SetAsDefaultBallGuideActivity.start(app, "home"));
        Activity activity = Robolectric.buildActivity(SetAsDefaultBallGuideActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.im);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof BallGuideView);
        assertTrue(logged("SetAsHome_Alert_Quit_Show"));

        activity.findViewById(R.id.ball_guide_button).performClick();
        assertTrue(logged("SetAsHome_Alert_Quit_Click"));
        assertRoutesHomeWith(activity, SetAsDefaultSource.BALL_GUIDE);
    }

    @Test
    public void ballGuideWithNoOccasionIsTheBackGuide() {
        Activity activity = Robolectric.buildActivity(SetAsDefaultBallGuideActivity.class,
                new Intent(app, SetAsDefaultBallGuideActivity.class)).setup().get();
        assertTrue(logged("SetAsHome_Alert_Back_Show"));
        activity.findViewById(R.id.ball_guide_button).performClick();
        assertRoutesHomeWith(activity, SetAsDefaultSource.BACK_TO_DESKTOP);
    }

    @Test
    public void ballGuideInLauncherShowsTheReturnGuideAndCloseEndsIt() {
        Intent intent = startedBy(() -> SetAsDefaultBallGuideInLauncherActivity.start(app, "return"));
        Activity activity = Robolectric.buildActivity(SetAsDefaultBallGuideInLauncherActivity.class, intent).setup().get();
        assertTrue(logged("SetAsHome_Alert_Return_Show"));
        assertFalse(logged("SetAsHome_Alert_Back_Show"));

        activity.findViewById(R.id.ball_guide_close).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
