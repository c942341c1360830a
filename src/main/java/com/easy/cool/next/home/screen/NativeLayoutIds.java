/*
 * Read-only holder of the resource ids that NativeInterstitialViews.inflate uses to find the outer
 * layout, its container, the close button, the title and the subtitle.
 */
package com.easy.cool.next.home.screen;

public class NativeLayoutIds {

    private int layoutId;
    private int containerId;
    private int closeButtonId;
    private int titleId;
    private int subTitleId;

    public int getSubTitleId() {
        return subTitleId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getCloseButtonId() {
        return closeButtonId;
    }

    public int getContainerId() {
        return containerId;
    }

    public int getTitleId() {
        return titleId;
    }
}
