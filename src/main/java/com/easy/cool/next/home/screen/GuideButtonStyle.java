package com.easy.cool.next.home.screen;

/**
 * The action button of a guide card, as resource ids: text colour, text, text size, height,
 * background shape and the colour that tints the shape. A 0 keeps what the layout sets.
 */
public class GuideButtonStyle {
    final int textColorRes;
    final int textRes;
    final int textSizeRes;
    final int heightRes;
    final int backgroundRes;
    final int backgroundTintRes;

    public GuideButtonStyle(int textColorRes, int textRes, int textSizeRes, int heightRes, int backgroundRes,
                            int backgroundTintRes) {
        this.textColorRes = textColorRes;
        this.textRes = textRes;
        this.textSizeRes = textSizeRes;
        this.heightRes = heightRes;
        this.backgroundRes = backgroundRes;
        this.backgroundTintRes = backgroundTintRes;
    }
}
