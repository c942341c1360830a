/*
 * Default tip-guide behaviour: a tip is available only when its info type matches getTipType, and
 * showing it just reports the tip as handled.
 */
package com.easy.cool.next.home.screen;

public abstract class BaseTipGuide implements GuideTipProvider {

    @Override
    public void show(TipManager.TipInfo info) {
        TipManager.getInstance().onTipHandled();
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean isAvailable(TipManager.TipInfo info) {
        return info.type == getTipType();
    }
}
