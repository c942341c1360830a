package com.easy.cool.next.home.screen;

/**
 * The view ids a native ad's layout uses for each of its parts, so that the parts can be found and
 * bound. Setters return this so they chain.
 */
public class NativeAdViewIds {

    private final int contentLayoutId;
    private int titleId;
    private int subTitleId;
    private int actionId;
    private int choiceId;
    private int iconId;
    private int primaryViewId;

    public NativeAdViewIds(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    public int getContentLayoutId() {
        return contentLayoutId;
    }

    public int getTitleId() {
        return titleId;
    }

    public NativeAdViewIds setTitleId(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public int getSubTitleId() {
        return subTitleId;
    }

    public NativeAdViewIds setSubTitleId(int subTitleId) {
        this.subTitleId = subTitleId;
        return this;
    }

    public int getActionId() {
        return actionId;
    }

    public NativeAdViewIds setActionId(int actionId) {
        this.actionId = actionId;
        return this;
    }

    public int getChoiceId() {
        return choiceId;
    }

    public NativeAdViewIds setChoiceId(int choiceId) {
        this.choiceId = choiceId;
        return this;
    }

    public int getIconId() {
        return iconId;
    }

    public NativeAdViewIds setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public int getPrimaryViewId() {
        return primaryViewId;
    }

    public NativeAdViewIds setPrimaryViewId(int primaryViewId) {
        this.primaryViewId = primaryViewId;
        return this;
    }
}
