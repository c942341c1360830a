package com.easy.cool.next.home.screen;

/**
 * Text, color and size scale of one text in a BaseDialog.
 */
public class TextStyle {
    public final CharSequence text;
    public final int color;
    /** Multiplies the text size the layout gives the view. */
    public final float scale;

    public TextStyle(CharSequence text, int color, float scale) {
        this.text = text;
        this.color = color;
        this.scale = scale;
    }
}
