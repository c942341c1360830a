package com.easy.cool.next.home.screen.game;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.GameLogic;
import com.easy.cool.next.home.screen.GameState;
import com.easy.cool.next.home.screen.Gift;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.lucky.LuckyActivity;
import com.easy.cool.next.home.screen.lucky.view.AwardView;
import com.easy.cool.next.home.screen.lucky.view.CollectionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The claw game as the desktop's lucky icon opens it: Go drops the claw, a box caught opens its
 * award (chances, an empty box, a bomb or a toy), toys fill the collection, and chances refill
 * on a timer.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LuckyActivity> controller;
    private ActivityController<LauncherExtension> desktop;

    @Before
    public void freshCollection() {
        CollectionView.firstToyUnlocked = false;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (desktop != null) {
            desktop.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LuckyActivity open() {
        controller = Robolectric.buildActivity(LuckyActivity.class).setup();
        idle(1);
        return controller.get();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Fills the belt with boxes like gift and stops it with one of them right under the claw. */
    private static void underClaw(LuckyActivity activity, Gift.GiftType type, int flags, boolean hit) {
        GameState state = activity.getGameState();
        List<Gift> gifts = state.getGifts();
        for (int i = 0; i < gifts.size(); i++) {
            gifts.set(i, new Gift(type, flags));
        }
        // Box 2's middle sits at 0.25 + offset + GIFT_WIDTH / 2; half a spacing more is a miss.
        float offset = GameState.CLAW_X - 0.25f - GameState.GIFT_WIDTH / 2f;
        state.setBeltOffset(hit ? offset : offset + 0.125f);
    }

    @Test
    public void opensWithFullChancesTheTimerAndTheToyGoal() {
        LuckyActivity activity = open();

        assertEquals("Chances 010", text(activity, R.id.s9));
        assertEquals("Next chance 10:00", text(activity, R.id.s8));
        assertEquals("Grab 3 times for a toy: 0/3", text(activity, R.id.sd));
        assertEquals("0/9", text(activity, R.id.sl));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sj).getVisibility());
    }

    /**
     * A green box under the claw: Go spends a chance, the box comes up and its award window gives
     * 3 chances on closing. A miss only spends the chance.
     */
    @Test
    public void goCatchesTheBoxUnderTheClawAndItsAwardGivesChances() {
        LuckyActivity activity = open();
        AwardView award = activity.findViewById(R.id.a22);

        underClaw(activity, Gift.GiftType.SMALL_BOX, 0, true);
        activity.findViewById(R.id.sg).performClick();
        activity.findViewById(R.id.sg).performClick(); // the claw is still down: ignored
        assertEquals("Chances 009", text(activity, R.id.s9));
        assertFalse(award.isShowing());
        idle(2);
        assertTrue(award.isShowing());
        assertEquals(LuckyActivity.AwardState.AWARD_CHANCES, activity.getAwardState());
        assertEquals("+3 chances!", text(award, R.id.lucky_award_title));

        award.findViewById(R.id.lucky_award_close).performClick();
        assertFalse(award.isShowing());
        assertEquals("Chances 012", text(activity, R.id.s9));

        underClaw(activity, Gift.GiftType.SMALL_BOX, 0, false);
        activity.findViewById(R.id.sg).performClick();
        idle(2);
        assertFalse(award.isShowing());
        assertEquals("Chances 011", text(activity, R.id.s9));
    }

    /** Red boxes are empty and a bomb blows up the belt; neither gives chances back. */
    @Test
    public void redBoxesAndBombsGiveNothing() {
        LuckyActivity activity = open();
        AwardView award = activity.findViewById(R.id.a22);

        underClaw(activity, Gift.GiftType.SMALL_BOX, Gift.FLAG_RED, true);
        activity.findViewById(R.id.sg).performClick();
        idle(2);
        assertEquals("Empty box", text(award, R.id.lucky_award_title));
        award.findViewById(R.id.lucky_award_close).performClick();

        underClaw(activity, Gift.GiftType.BOMB, 0, true);
        List<Gift> before = new java.util.ArrayList<>(activity.getGameState().getGifts());
        activity.findViewById(R.id.sg).performClick();
        idle(2);
        assertEquals("Boom!", text(award, R.id.lucky_award_title));
        for (Gift gift : activity.getGameState().getGifts()) {
            assertFalse(before.contains(gift));
        }
        award.findViewById(R.id.lucky_award_close).performClick();
        assertEquals("Chances 008", text(activity, R.id.s9));
    }

    /**
     * A golden box holds the next toy; closing it opens the collection (the first time only),
     * which lists every toy; Back closes the collection and the game counts the toy.
     */
    @Test
    public void goldenBoxWinsAToyThatTheCollectionShows() {
        LuckyActivity activity = open();
        AwardView award = activity.findViewById(R.id.a22);
        CollectionView collection = activity.findViewById(R.id.ahl);

        underClaw(activity, Gift.GiftType.LARGE_BOX, 0, true);
        activity.findViewById(R.id.sg).performClick();
        idle(2);
        assertEquals(LuckyActivity.AwardState.AWARD_TOY, activity.getAwardState());
        assertEquals("New toy 1 of 9!", text(award, R.id.lucky_toy_title));

        award.findViewById(R.id.lucky_toy_close).performClick();
        assertFalse(award.isShowing());
        idle(1);
        assertTrue(collection.isShowing());
        assertEquals("My toys 1/9", text(collection, R.id.lucky_collection_title));
        RecyclerView list = collection.findViewById(R.id.lucky_collection_list);
        assertEquals(4, list.getAdapter().getItemCount());

        activity.onBackPressed();
        assertFalse(collection.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("1/9", text(activity, R.id.sl));
        assertEquals("Grab 3 times for a toy: 1/3", text(activity, R.id.sd));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutChancesGoTellsWhenTheNextComes() {
        PreferenceStore.getInstance().putInt("lucky_chances", 0);
        PreferenceStore.getInstance().putLong("lucky_chances_refill_start", System.currentTimeMillis());
        LuckyActivity activity = open();

        activity.findViewById(R.id.sg).performClick();

        assertEquals("Chances 000", text(activity, R.id.s9));
        assertEquals(text(activity, R.id.s8), ShadowToast.getTextOfLatestToast());
        assertFalse(((AwardView) activity.findViewById(R.id.a22)).isShowing());
    }

    @Test
    public void muteButtonTogglesTheSoundsAndIsRemembered() {
        LuckyActivity activity = open();

        activity.findViewById(R.id.sf).performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean("lucky_mute_sound_effects", false));
        activity.findViewById(R.id.sf).performClick();
        assertFalse(PreferenceStore.getInstance().getBoolean("lucky_mute_sound_effects", true));
    }

    /** One chance comes back every 10 minutes while below 10; the timer counts to the next. */
    @Test
    public void chancesRefillEveryTenMinutesUpToTen() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        GameLogic logic = new GameLogic(() -> true, prefs);
        prefs.putInt("lucky_chances", 7);
        prefs.putLong("lucky_chances_refill_start", System.currentTimeMillis() - 25 * 60 * 1000L);

        assertEquals(9, logic.getChances());
        assertEquals(300, logic.getSecondsToNextChance());

        prefs.putLong("lucky_chances_refill_start", System.currentTimeMillis() - 60 * 60 * 1000L);
        assertEquals(10, logic.getChances());
        assertEquals(-1, logic.getSecondsToNextChance());
    }
}
