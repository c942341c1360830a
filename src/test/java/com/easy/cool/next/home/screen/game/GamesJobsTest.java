package com.easy.cool.next.home.screen.game;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.GameCenterManager;
import com.easy.cool.next.home.screen.GameShortcut;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RecentGamesStore;
import com.easy.cool.next.home.screen.TopGamesView;
import com.easy.cool.next.home.screen.ViewEvent;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game jobs as the program runs them: a game started from the game center lands on the
 * desktop as a shortcut that starts it again, and the top-games tiles start their game.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LauncherExtension> desktop;
    private final Game golf = new Game("42", "Golf", "Sports", "", "org.example.golf", null, null, null);

    @Before
    public void installGolf() {
        Game.setGames(Arrays.asList(new Game("41", "Chess", "Puzzle", "", "org.example.chess", null, null, null), golf));
        PackageInfo info = new PackageInfo();
        info.packageName = golf.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @After
    public void close() {
        if (desktop != null) {
            desktop.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Workspace openDesktop() throws Exception {
        AppIconManager.getInstance().release();
        PreferenceStore.getInstance().putInt("welcome_progress", 3);
        desktop = Robolectric.buildActivity(LauncherExtension.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        desktop.windowFocusChanged(true);
        Workspace workspace = desktop.get().getWorkspace();
        LauncherModel model = AppIconManager.getInstance().getModel();
        long end = System.currentTimeMillis() + 5000;
        while (!(model.isLoaded() && workspace.isReadyForClick())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return workspace;
    }

    private static void collectGameViews(View view, List<View> found) {
        if (view.getTag() instanceof GameShortcut) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectGameViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private static List<View> gameViews(Workspace workspace) {
        List<View> found = new ArrayList<>();
        for (long screenId : workspace.getScreenOrder()) {
            CellLayout screen = workspace.getScreenWithId(screenId);
            if (screen != null) {
                collectGameViews(screen, found);
            }
        }
        return found;
    }

    /**
     * The "InitGameCenter" task's callback: a game started while the desktop lives becomes a
     * desktop shortcut (item type 7), and a tap on it starts the game again; it stays one shortcut
     * and comes back as the game's after a reload.
     */
    @Test
    public void startedGameLandsOnTheDesktopAndItsShortcutStartsItAgain() throws Exception {
        Workspace workspace = openDesktop();
        assertEquals(0, gameViews(workspace).size());

        GameCenterManager.getInstance().startGame(golf, 1);
        assertEquals("org.example.golf", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        List<View> views = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (views.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            views = gameViews(workspace);
        }
        GameShortcut shortcut = (GameShortcut) views.get(0).getTag();
        assertEquals("42", shortcut.gameId);
        assertEquals(7, shortcut.itemType);
        assertEquals(LauncherModel.CONTAINER_DESKTOP, shortcut.container);

        shadowOf(desktop.get()).clearNextStartedActivities();
        views.get(0).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("org.example.golf", started.getComponent().getPackageName());

        // The second start adds no second shortcut, and the desktop reads it back as the game's.
        LauncherModel model = AppIconManager.getInstance().getModel();
        model.reload();
        end = System.currentTimeMillis() + 5000;
        while (!model.isLoaded()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        views = gameViews(workspace);
        assertEquals(1, views.size());
        assertEquals("42", ((GameShortcut) views.get(0).getTag()).gameId);
    }

    /** A top-games tile starts its game, which then heads the recently played games. */
    @Test
    public void topGamesTileStartsItsGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopGamesView top = new TopGamesView(activity);
        top.bind(new ViewEvent(1, new ArrayList<>(Game.getGames())));
        ViewGroup tiles = top.findViewById(R.id.top_games_content_layout);
        assertEquals(2, tiles.getChildCount());

        tiles.getChildAt(1).findViewById(R.id.root_view).performClick();
        assertEquals("org.example.golf", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(golf, RecentGamesStore.getRecentGames().get(0));
    }
}
