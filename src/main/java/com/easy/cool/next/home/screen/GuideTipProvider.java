package com.easy.cool.next.home.screen;

/**
 * One implementation per TipType; getType names the kind it handles.
 */
public interface GuideTipProvider {

    TipManager.TipType getType();

    TipManager.ShowState getShowState(TipManager.TipParams tipParams);

    void show(TipManager.TipParams tipParams);

    void hide();

    boolean isAvailable(TipManager.TipParams tipParams);
}
