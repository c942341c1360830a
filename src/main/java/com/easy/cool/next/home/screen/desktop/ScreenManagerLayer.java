package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.easy.cool.next.home.screen.DisplayUtils;

import android.view.View;

/**
 * Lies over a page while the screen manager shows: a frame around the page thumbnail that takes
 * the tap picking that page (the launcher handles the click).
 */
public class ScreenManagerLayer extends View {
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScreenManagerLayer(Context context) {
        super(context);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(DisplayUtils.dpToPx(2));
        frame.setColor(0xCCFFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = frame.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, frame);
    }
}
