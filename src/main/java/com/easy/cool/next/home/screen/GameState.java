package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * What the claw game's scene draws: the boxes on the belt, how far the belt has moved and how far
 * the claw has dropped.
 */
public class GameState {
    /**
     * Boxes on the belt; they are spaced evenly over a loop twice the scene's width.
     */
    public static final int GIFT_COUNT = 8;
    /**
     * The claw hangs over the middle of the scene.
     */
    public static final float CLAW_X = 0.5f;
    /**
     * A box's width, as a fraction of the scene's width.
     */
    public static final float GIFT_WIDTH = 0.16f;

    private final List<Gift> gifts = new ArrayList<>();
    private float beltOffset;
    private float clawDrop;

    public List<Gift> getGifts() {
        return gifts;
    }

    /**
     * Where box index sits, as a fraction of the scene's width; values outside 0..1 are off
     * screen.
     */
    public float getGiftX(int index) {
        float spacing = 2f / GIFT_COUNT;
        float x = (index * spacing + beltOffset) % 2f;
        return x - 0.25f;
    }

    public float getBeltOffset() {
        return beltOffset;
    }

    public void setBeltOffset(float beltOffset) {
        this.beltOffset = beltOffset % 2f;
    }

    /**
     * 0 with the claw at the top, 1 with it down on the belt.
     */
    public float getClawDrop() {
        return clawDrop;
    }

    public void setClawDrop(float clawDrop) {
        this.clawDrop = clawDrop;
    }
}
