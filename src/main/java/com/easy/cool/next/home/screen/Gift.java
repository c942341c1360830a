package com.easy.cool.next.home.screen;

import java.util.List;
import java.util.Random;

/**
 * A box on the claw game's belt. Its type decides the award (small box, large golden box or
 * bomb); flags tell its state: 1 hangs on the claw, 2 caught and taken, 4 a red small box.
 */
public class Gift {
    public static final int FLAG_ON_CLAW = 1;
    public static final int FLAG_CAUGHT = 2;
    public static final int FLAG_RED = 4;

    public enum GiftType {
        SMALL_BOX, LARGE_BOX, BOMB
    }

    public enum GiftColor {
        UNSPECIFIED, RED, GREEN, GOLDEN
    }

    private static final Random RANDOM = new Random();
    private static GameState state;

    public final GiftType type;
    private int flags;

    public Gift(GiftType type, int flags) {
        this.type = type;
        this.flags = flags;
    }

    /**
     * A new box for the belt: 1 in 6 is golden, 1 in 6 a bomb, the rest small boxes, half of
     * them red.
     */
    public static Gift random(Random random) {
        int roll = random.nextInt(6);
        if (roll == 0) {
            return new Gift(GiftType.LARGE_BOX, 0);
        } else if (roll == 1) {
            return new Gift(GiftType.BOMB, 0);
        }
        return new Gift(GiftType.SMALL_BOX, random.nextBoolean() ? FLAG_RED : 0);
    }

    /**
     * Fills the belt of the given state with new boxes; later resetAll calls work on it.
     */
    public static void init(GameState gameState) {
        state = gameState;
        List<Gift> gifts = gameState.getGifts();
        gifts.clear();
        for (int i = 0; i < GameState.GIFT_COUNT; i++) {
            gifts.add(random(RANDOM));
        }
        gameState.setBeltOffset(0f);
    }

    /**
     * Takes every box off the claw; boxes already caught are replaced with new ones.
     */
    public static void resetAll() {
        if (state == null) {
            return;
        }
        List<Gift> gifts = state.getGifts();
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            if (gift.hasFlag(FLAG_CAUGHT)) {
                gifts.set(i, random(RANDOM));
            } else {
                gift.setFlag(FLAG_ON_CLAW, false);
            }
        }
        state.setClawDrop(0f);
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag, boolean on) {
        if (on) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }

    @Override
    public String toString() {
        return "Gift{" + type + ", flags=" + flags + "}";
    }
}
