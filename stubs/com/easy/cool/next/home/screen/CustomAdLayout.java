// Stand-in for the ad SDK's custom express-ad layout: the layout resource an ad is drawn with and
// the ids of its parts.
package com.easy.cool.next.home.screen;

public class CustomAdLayout {
    private final int layoutId;
    private int titleId;
    private int descriptionId;
    private int iconId;
    private int primaryViewId;
    private int actionId;
    private int choiceViewId;

    public CustomAdLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public void setDescriptionId(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setPrimaryViewId(int primaryViewId) {
        this.primaryViewId = primaryViewId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setChoiceViewId(int choiceViewId) {
        this.choiceViewId = choiceViewId;
    }
}
