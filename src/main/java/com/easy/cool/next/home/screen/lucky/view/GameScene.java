package com.easy.cool.next.home.screen.lucky.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.GameLogic;
import com.easy.cool.next.home.screen.GameState;
import com.easy.cool.next.home.screen.Gift;

import java.util.List;

/**
 * Draws the claw game: the belt with its boxes above the banner at the bottom, and the claw
 * hanging from the top over the middle, dropped as far as the game state says.
 */
public class GameScene extends View {
    private final Paint beltPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint giftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private GameLogic gameLogic;
    private int bannerHeight;

    public GameScene(Context context) {
        this(context, null);
    }

    public GameScene(Context context, AttributeSet attrs) {
        super(context, attrs);
        beltPaint.setColor(0xFF5E4B8B);
        clawPaint.setColor(0xFFB0BEC5);
        clawPaint.setStrokeWidth(DisplayUtils.dpToPx(3f));
    }

    public void setState(GameLogic gameLogic) {
        this.gameLogic = gameLogic;
        invalidate();
    }

    /**
     * The banner's height is taken once both it and the scene are laid out.
     */
    public boolean canApplyBannerHeight(int bannerHeight) {
        return bannerHeight > 0 && getHeight() > 0;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
        invalidate();
    }

    public void release() {
        gameLogic = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gameLogic == null) {
            return;
        }
        GameState state = gameLogic.getState();
        int width = getWidth();
        float giftSize = width * GameState.GIFT_WIDTH;
        float beltTop = getHeight() - bannerHeight - DisplayUtils.dpToPx(24f);
        canvas.drawRect(0, beltTop, width, beltTop + DisplayUtils.dpToPx(12f), beltPaint);

        float clawTop = DisplayUtils.dpToPx(72f);
        float clawBottom = clawTop + (beltTop - giftSize - clawTop) * state.getClawDrop();
        float clawX = width * GameState.CLAW_X;
        canvas.drawLine(clawX, 0, clawX, clawBottom, clawPaint);
        canvas.drawLine(clawX - giftSize / 2f, clawBottom, clawX + giftSize / 2f, clawBottom, clawPaint);

        List<Gift> gifts = state.getGifts();
        for (int i = 0; i < gifts.size(); i++) {
            Gift gift = gifts.get(i);
            if (gift.hasFlag(Gift.FLAG_CAUGHT)) {
                continue;
            }
            float left;
            float top;
            if (gift.hasFlag(Gift.FLAG_ON_CLAW)) {
                left = clawX - giftSize / 2f;
                top = clawBottom;
            } else {
                left = state.getGiftX(i) * width;
                top = beltTop - giftSize;
            }
            if (left + giftSize < 0 || left > width) {
                continue;
            }
            float size = gift.type == Gift.GiftType.LARGE_BOX ? giftSize : giftSize * 0.8f;
            rect.set(left + (giftSize - size) / 2f, top + giftSize - size, left + (giftSize + size) / 2f, top + giftSize);
            giftPaint.setColor(colorOf(gift));
            if (gift.type == Gift.GiftType.BOMB) {
                canvas.drawOval(rect, giftPaint);
            } else {
                canvas.drawRoundRect(rect, size / 8f, size / 8f, giftPaint);
            }
        }
    }

    private static int colorOf(Gift gift) {
        switch (gift.type) {
            case LARGE_BOX:
                return 0xFFFFC107;
            case BOMB:
                return Color.BLACK;
            default:
                return gift.hasFlag(Gift.FLAG_RED) ? 0xFFE53935 : 0xFF43A047;
        }
    }
}
