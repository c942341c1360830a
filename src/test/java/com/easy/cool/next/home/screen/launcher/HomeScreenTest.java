package com.easy.cool.next.home.screen.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.easy.cool.next.home.screen.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home activity: HOME opens LauncherExtension, which shows the model's pages and dock.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a launchable app on the phone and puts its icon where the launcher keeps it. */
    private ShortcutInfo install(String pkg, String title, long container, long screen, int x, int y) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        ShortcutInfo info = new ShortcutInfo();
        info.title = title;
        info.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component);
        LauncherModel.addItemToDatabase(app, info, container, screen, x, y);
        return info;
    }

    private static List<Long> itemIds(CellLayout layout) {
        List<Long> ids = new ArrayList<>();
        ViewGroup items = layout.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            Object tag = items.getChildAt(i).getTag();
            if (tag instanceof ItemInfo) {
                ids.add(((ItemInfo) tag).id);
            }
        }
        return ids;
    }

    @Test
    public void homeOpensTheDesktopWithThePagesAndTheDockOfTheModel() throws Exception {
        ShortcutInfo mail = install("com.example.mail", "Mail", LauncherModel.CONTAINER_DESKTOP, 0, 0, 0);
        ShortcutInfo maps = install("com.example.maps", "Maps", LauncherModel.CONTAINER_DESKTOP, 1, 1, 2);
        ShortcutInfo camera = install("com.example.camera", "Camera", LauncherModel.CONTAINER_HOTSEAT, 0, 0, 0);
        AppIconManager.getInstance().release();

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .setPackage(app.getPackageName());
        ResolveInfo answer = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(LauncherExtension.class.getName(), answer.activityInfo.name);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherExtension.class, home).setup().get();
        LauncherModel model = AppIconManager.getInstance().getModel();
        waitFor(model::isLoaded);

        // Each page of the model is a page of the workspace holding its icons; the dock holds the
        // hotseat items. The code may add its own feature icons beside them.
        Workspace workspace = launcher.getWorkspace();
        assertTrue(workspace.getScreenOrder().contains(0L));
        assertTrue(workspace.getScreenOrder().contains(1L));
        assertTrue(itemIds(workspace.getScreenWithId(0)).contains(mail.id));
        assertTrue(itemIds(workspace.getScreenWithId(1)).contains(maps.id));
        assertTrue(itemIds(launcher.getHotseat().getLayout()).contains(camera.id));
        // The minus-one page stands left of the pages, the search bar in the top bar.
        assertTrue(workspace.hasCustomContent());
        assertTrue(launcher.getSearchBar() instanceof SearchBar);
        assertEquals("Mail", ((ShortcutInfo) workspace.getScreenWithId(0).findShortcutView(mail).getTag())
                .title.toString());
    }
}
