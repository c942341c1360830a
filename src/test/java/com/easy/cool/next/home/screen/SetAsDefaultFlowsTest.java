package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.welcome.WelcomeActivity;
import com.easy.cool.next.home.screen.dialog.ClearDefaultActivity;
import com.easy.cool.next.home.screen.dialog.FakeHomeActivity;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.dialog.LauncherNormalGuideActivity;
import com.easy.cool.next.home.screen.dialog.SetAsDefaultWarningActivity;
import com.easy.cool.next.home.screen.wizard.SetAsDefaultActivity;
import com.easy.cool.next.home.screen.wizard.SetAsDefaultGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-as-default screens and the first-run welcome activity, opened as their callers open
 * them and stepped through as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsDefaultFlowsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** As on a phone whose default home is not this app: the desktop does not answer HOME. */
    private void notDefaultHome() {
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, LauncherExtension.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        assertFalse(DefaultLauncherChecker.isDefaultLauncher());
    }

    @Test
    public void aScreenClosedBeforeItShowsDoesNotLeaveTheAppLoading() {
        LauncherHolder holder = ((LauncherApplication) app).getActivityCallbacks();
        Robolectric.buildActivity(Activity.class).create().destroy();
        assertFalse(holder.isLoading());
    }

    @Test
    public void clearDefaultGuideContinueRoutesHomeWithItsSourceAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SetAsDefaultGuideActivity.start(caller, 2);
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(SetAsDefaultGuideActivity.class.getName(), opened.getComponent().getClassName());

        SetAsDefaultGuideActivity guide = Robolectric.buildActivity(SetAsDefaultGuideActivity.class, opened)
                .setup().get();
        assertEquals(guide.getString(R.string.c5r), ((TextView) guide.findViewById(R.id.zq)).getText().toString());
        TextView go = guide.findViewById(R.id.xv);
        assertEquals(guide.getString(R.string.c5q), go.getText().toString());

        go.performClick();
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(app.getPackageName(), home.getPackage());
        assertEquals(SetAsDefaultManager.SetAsDefaultSource.DIALOG_CLEAR_DEFAULT.ordinal(),
                home.getIntExtra("show.set.default.source", -1));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void warningFromSettingsButtonStartsTheHomeChooserWhenNoDesktopRuns() {
        notDefaultHome();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultAlertHelper.showAlert(settings, SetAsDefaultManager.SetAsDefaultSource.SETTINGS);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetAsDefaultWarningActivity.class.getName(), opened.getComponent().getClassName());

        SetAsDefaultWarningActivity warning = Robolectric.buildActivity(SetAsDefaultWarningActivity.class, opened)
                .setup().get();
        assertNull(LauncherHolder.getInstance().getLauncher());
        warning.findViewById(R.id.vb).performClick();
        Intent chooser = shadowOf(warning).getNextStartedActivity();
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));
        assertNull(chooser.getPackage());
        assertTrue(warning.isFinishing());

        // The close mark only closes the screen.
        SetAsDefaultWarningActivity other = Robolectric.buildActivity(SetAsDefaultWarningActivity.class, opened)
                .setup().get();
        other.findViewById(R.id.ae5).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void alertHostShowsTheAlertOfItsTypeAndClosesOnAnUnknownType() {
        SetAsDefaultActivity.start(app, 3);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SetAsDefaultActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity host = Robolectric.buildActivity(SetAsDefaultActivity.class, opened).setup().get();
        assertFalse(host.isFinishing());
        ViewGroup root = (ViewGroup)
                ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof SetAsDefaultAlertTypeThree);

        Intent unknown = new Intent(app, SetAsDefaultActivity.class).putExtra("type", 7);
        assertTrue(Robolectric.buildActivity(SetAsDefaultActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void clearDefaultOpensTheHomeChooserAndSwitchesTheFakeHomeOffAgain() {
        Intent intent = new Intent(app, ClearDefaultActivity.class);
        ClearDefaultActivity activity = Robolectric.buildActivity(ClearDefaultActivity.class, intent).create().get();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(chooser.intent.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(0, chooser.requestCode);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FakeHomeActivity.class)));
        // The set-default flow (SetDefaultFL) is off in this build's config: no wizard follows.
        assertFalse(SetAsDefaultManager.isFeatureEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wizardGuideWithoutOverlayAccessOpensItsScreenWhichLeavingEnds() {
        LauncherFloatWindowManager manager = LauncherFloatWindowManager.getInstance();
        manager.release();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionChecker.canDrawOverlays(caller));
        assertTrue(manager.showNormalGuide(caller, LauncherFloatWindowManager.NormalGuideType.WIZARD, false, null));
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(LauncherNormalGuideActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<LauncherNormalGuideActivity> controller =
                Robolectric.buildActivity(LauncherNormalGuideActivity.class, opened).setup();
        ViewGroup root = controller.get().findViewById(R.id.normalGuide);
        assertTrue(root.getChildAt(0) instanceof ResolverWizardView);
        controller.pause();
        assertTrue(controller.get().isFinishing());
        // The guide is gone: the next request opens a new screen.
        assertTrue(manager.showNormalGuide(caller, LauncherFloatWindowManager.NormalGuideType.WIZARD, false, null));
        assertNotNull(shadowOf(caller).getNextStartedActivity());
        manager.release();
    }

    @Test
    public void desktopStartsTheWelcomeWhoseStepsEndAtProgressThreeWithResultOne() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 0);
        assertTrue(DefaultLauncherChecker.isDefaultLauncher());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherExtension.class, home).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        while (started != null && started.requestCode != 19) {
            started = shadowOf(launcher).getNextStartedActivityForResult();
        }
        assertNotNull(started);
        assertEquals(WelcomeActivity.class.getName(), started.intent.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started.intent).setup().get();
        // The start button shows, with nothing drawn over its panel.
        idle(1000);
        assertTrue(welcome.findViewById(R.id.xl).isShown());
        ViewGroup root = welcome.findViewById(R.id.wz);
        for (int i = root.indexOfChild(welcome.findViewById(R.id.i8)) + 1; i < root.getChildCount(); i++) {
            assertEquals(View.GONE, root.getChildAt(i).getVisibility());
        }
        // Start: the splash fades and the wallpaper step shows.
        welcome.findViewById(R.id.xl).performClick();
        assertEquals(1, PreferenceStore.getInstance().getInt("welcome_progress", 0));
        idle(1000);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.x4).getVisibility());
        // The step covers the start panel under it: its own background, and it takes the taps.
        assertNotNull(welcome.findViewById(R.id.x4).getBackground());
        assertTrue(welcome.findViewById(R.id.x4).isClickable());
        // Keeping the current wallpaper ends the welcome (no feature guide in this build).
        welcome.findViewById(R.id.x6).performClick();
        welcome.findViewById(R.id.xd).performClick();
        assertEquals(3, PreferenceStore.getInstance().getInt("welcome_progress", 0));
        idle(1000);
        assertEquals(1, shadowOf(welcome).getResultCode());
        assertTrue(welcome.isFinishing());
    }
}
