package com.easy.cool.next.home.screen.game;

import android.content.Intent;
import android.graphics.Bitmap;

import com.bravoria.gamecenter.Game;
import com.easy.cool.next.home.screen.GameShortcut;
import com.easy.cool.next.home.screen.IconCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class GameShortcutTest {

    private static Game game(String id, String name) {
        return new Game(id, name, "Puzzle", "", "org.example." + id, null, null, null);
    }

    @Test
    public void aLaunchedGameBecomesADesktopShortcutThatLaunchesItAgain() {
        Game.setGames(Arrays.asList(game("41", "Chess"), game("42", "Golf")));
        GameShortcut shortcut = new GameShortcut(Game.getGames().get(1));
        assertEquals(7, shortcut.itemType);
        assertEquals(-100L, shortcut.container);
        assertEquals("game.action.42", shortcut.intent.getAction());
        assertEquals("42", shortcut.getComponentName().getClassName());

        // The desktop reads the item back from its stored intent.
        GameShortcut restored = new GameShortcut(new Intent(shortcut.intent));
        assertEquals("42", restored.getGameId());
        assertEquals("Golf", restored.getTitle());

        // With no icon fetched yet the icon is still drawn at the launcher's icon size.
        Bitmap icon = shortcut.getIcon(new IconCallback(RuntimeEnvironment.getApplication()));
        assertNotNull(icon);
        assertEquals(icon, shortcut.icon);
    }

    @Test
    public void titleOfAGameNotInTheCatalogIsEmpty() {
        Game.setGames(Arrays.asList(game("41", "Chess")));
        assertEquals("Chess", GameShortcut.getGameTitle(RuntimeEnvironment.getApplication(), "41"));
        assertEquals("", GameShortcut.getGameTitle(RuntimeEnvironment.getApplication(), "lucky"));
    }
}
