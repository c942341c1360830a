package com.easy.cool.next.home.screen;

/**
 * One implementation per TipType; getTipType names the kind it handles.
 */
public interface GuideTipProvider {

    TipManager.TipType getTipType();

    TipManager.ShowState getShowState(TipManager.TipInfo tipInfo);

    void show(TipManager.TipInfo tipInfo);

    void hide();

    boolean isAvailable(TipManager.TipInfo tipInfo);
}
