package com.easy.cool.next.home.screen.drawer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.easy.cool.next.home.screen.UserHandle;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.ComponentKey;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PredictedAppsManager;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer jobs with no test of their own: the launch prediction the launcher feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherExtension> controller;

    @After
    public void closeDesktop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A launchable app with its icon on page 0 at the given cell. */
    private ShortcutInfo iconOnPage(String pkg, int cellX) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        ShortcutInfo item = new ShortcutInfo();
        item.title = pkg;
        item.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        LauncherModel.addItemToDatabase(app, item, LauncherModel.CONTAINER_DESKTOP, 0, cellX, 1);
        return item;
    }

    /**
     * Apps started from the desktop count towards the predicted apps: the one started more often
     * ranks first.
     */
    @Test
    public void launchesFromTheDesktopRankThePredictedApps() throws Exception {
        ShortcutInfo mail = iconOnPage("com.example.predict.mail", 1);
        ShortcutInfo maps = iconOnPage("com.example.predict.maps", 3);
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        controller = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        LauncherActivity launcher = controller.get();
        final Workspace workspace = launcher.getWorkspace();
        final LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(() -> model.isLoaded() && workspace.isReadyForClick());

        workspace.getScreenWithId(0).findShortcutView(maps).performClick();
        workspace.getScreenWithId(0).findShortcutView(mail).performClick();
        workspace.getScreenWithId(0).findShortcutView(maps).performClick();

        final ComponentKey mailKey = new ComponentKey(mail.intent.getComponent(), UserHandle.myUserHandle());
        final ComponentKey mapsKey = new ComponentKey(maps.intent.getComponent(), UserHandle.myUserHandle());
        waitFor(() -> {
            List<ComponentKey> items = PredictedAppsManager.getInstance().getItems();
            return items.contains(mailKey) && items.contains(mapsKey);
        });
        List<ComponentKey> items = PredictedAppsManager.getInstance().getItems();
        assertTrue(items.toString(), items.indexOf(mapsKey) < items.indexOf(mailKey));
    }
}
