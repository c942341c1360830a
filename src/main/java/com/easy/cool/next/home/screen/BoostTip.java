/*
 * Tip guide for the boost prompt. When a tip arrives, it hands the app info and flag from the
 * tip's arguments to BoostManager. It then tells TipManager the tip is handled, after five seconds
 * if the boost was set and at once otherwise.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.os.Looper;

public class BoostTip extends BaseTipGuide {

    public BoostTip() {
    }

    /**
     * Reads the boost the device needs (battery, temperature or memory) once at start, so the
     * boost icon and this tip have it.
     */
    public static void setup() {
        BoostManager.getInstance().refresh(0L);
    }

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.NEED_BOOST_TIP;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        // Waits behind a tip already on screen instead of replacing it.
        return tipInfo.hasCurrentTip() ? TipManager.ShowState.SHOW_AFTER_CURRENT : TipManager.ShowState.SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        long delayShowNext = 0;
        if (isAvailable(tipInfo)) {
            BoostAppInfo boostAppInfo = (BoostAppInfo) tipInfo.args[0];
            BoostManager.getInstance().setBoost(boostAppInfo, (boolean) tipInfo.args[1]);
            delayShowNext = 5000;
        } else {
            Logger.e("error env");
        }


        // Posted on the main thread even for invalid tips, so the tip queue advances in every
        // case.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                TipManager.getInstance().onTipHandled();
            }
        }, delayShowNext);
    }

    @Override
    public void hide() {
        // Uses the manager's current tip rather than a passed one, and clears that tip's boost
        // flag.
        TipManager.TipInfo currentTip = TipManager.getInstance().getCurrentTip();
        if (isAvailable(currentTip)) {
            BoostAppInfo boostAppInfo = (BoostAppInfo) currentTip.args[0];
            BoostManager.getInstance().setBoost(boostAppInfo, false);
        }
    }

    @Override
    public boolean isAvailable(TipManager.TipInfo tipInfo) {
        // Guards the casts in show and hide: the tip needs at least two arguments, with a
        // BoostAppInfo first and a Boolean second.
        return super.isAvailable(tipInfo) && tipInfo.args != null && tipInfo.args.length >= 2 && tipInfo.args[0] instanceof BoostAppInfo && tipInfo.args[1] instanceof Boolean;
    }

}
