package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import com.bravoria.gamecenter.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {

    @Test
    public void installedGameIsStartedAndReportedToTheCallbackOtherwiseTheListOpens() {
        ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);

        final List<Game> launched = new ArrayList<>();
        ActionDispatcher.getInstance().register(new ActionCallback() {
            @Override public void onGameLaunched(Game game) { launched.add(game); }
            @Override public void onGameDismissed(Game game) { }
            @Override public void logEvent(String event, String... params) { }
            @Override public void showFooterAd(ViewGroup container) { }
            @Override public void releaseFooterAd() { }
            @Override public void onGameListShown() { }
            @Override public boolean isReady() { return true; }
        });

        Game game = new Game("1", "Game", "Puzzle", "", "com.example.game", null, null, null);
        ActionDispatcher.getInstance().openGame(game, 13);
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertEquals(1, launched.size());

        ActionDispatcher.getInstance().openGame(new Game("2", "Other", "", "", "com.example.absent", null, null, null), 13);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent()
                .getClassName().endsWith("GameListActivity"));
        assertEquals(1, launched.size());
    }
}
