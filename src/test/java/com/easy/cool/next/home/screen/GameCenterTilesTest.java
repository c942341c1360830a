package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameCenterTilesTest {

    private static Game game(String id, String name, String pkg) {
        return new Game(id, name, "Puzzle", "", pkg, null, null, null);
    }

    @Test
    public void tappingAHotGameStartsItAndTheRecentStripShowsItFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Game chess = game("1", "Chess", "org.example.chess");
        Game golf = game("2", "Golf", "org.example.golf");
        Game.setGames(Arrays.asList(chess, golf));
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.golf";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName(info.packageName, info.packageName + ".Main"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName(info.packageName, info.packageName + ".Main"),
                new android.content.IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});

        HotGamesView hot = new HotGamesView(activity);
        hot.bind(new ViewEvent(1, new ArrayList<>(Arrays.asList(chess, golf))));
        ViewGroup rows = hot.findViewById(R.id.content_layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("Golf", ((TextView) rows.getChildAt(1).findViewById(R.id.game_title_tv)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.game_play_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.golf", started.getComponent().getPackageName());

        // The strip first shows what it was given, then the store's newer list once re-attached.
        RecentlyGamesView recent = new RecentlyGamesView(activity);
        recent.bind(new ViewEvent(1, new ArrayList<>(Arrays.asList(chess))));
        activity.setContentView(recent);
        activity.setContentView(new View(activity));
        activity.setContentView(recent);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = recent.findViewById(R.id.recently_recycler_view);
        assertEquals(Arrays.asList(golf), RecentGamesStore.getRecentGames());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Golf", ((TextView) list.getChildAt(0).findViewById(R.id.name_text)).getText().toString());
    }
}
