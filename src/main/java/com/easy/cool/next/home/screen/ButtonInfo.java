package com.easy.cool.next.home.screen;

/**
 * Background color, text color, text and height in pixels of one BaseDialog button.
 */
public class ButtonInfo {
    public final int backgroundColor;
    public final int textColor;
    public final String text;
    public final int height;

    public ButtonInfo(int backgroundColor, int textColor, String text, int height) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.text = text;
        this.height = height;
    }
}
