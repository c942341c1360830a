package com.easy.cool.next.home.screen;

/**
 * Resources that style a dialog card bound by BaseDialog.setup: card color, an optional boolean
 * that switches the top image off when false, default title and message texts, the top image and
 * the button color. A resource id of 0 means "not given".
 */
public class ContentStyle {
    public final int backgroundColorRes;
    public final int imageEnabledRes;
    public final int titleRes;
    public final int messageRes;
    public final int imageRes;
    public final int buttonColorRes;

    public ContentStyle(int backgroundColorRes, int imageEnabledRes, int titleRes, int messageRes,
                        int imageRes, int buttonColorRes) {
        this.backgroundColorRes = backgroundColorRes;
        this.imageEnabledRes = imageEnabledRes;
        this.titleRes = titleRes;
        this.messageRes = messageRes;
        this.imageRes = imageRes;
        this.buttonColorRes = buttonColorRes;
    }
}
