package com.easy.cool.next.home.screen;

/**
 * A text line of a guide card: its text, its colour and the extra space between its lines, in px.
 */
public class GuideTextStyle {
    final String text;
    final int color;
    final float lineSpacingExtra;

    public GuideTextStyle(String text, int color, float lineSpacingExtra) {
        this.text = text;
        this.color = color;
        this.lineSpacingExtra = lineSpacingExtra;
    }
}
