/*
 * Tip that shows a boost alert dialog as a floating window once enough effective boosts have built
 * up since its last showing, and at most three times in all. show stores the counts that
 * getShowState compares the next time.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.dialog.FloatWindowDialog;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class SetAsDefaultBoostTip extends BaseTipGuide {

    private FloatWindowDialog dialog;

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.SET_AS_DEFAULT_BOOSTED;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        if (tipParams.isNextShow()) {
            return TipManager.ShowState.NEXT_SHOW;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        // The -2 default lets the first show happen after one effective boost, because 1 - (-2) =
        // 3 meets the threshold. After each show, the baseline becomes the boost count at that
        // moment, so three more boosts are needed.
        int lastShowEffectiveBoostTimes = preferenceStore.getInt("last_set_as_default_tip_show_effective_boost_times", -2);
        int effectiveBoostTimes = preferenceStore.getInt("effective_boost_times", 0);

        boolean show = effectiveBoostTimes - lastShowEffectiveBoostTimes >= 3 &&
                preferenceStore.getInt("set_as_default_after_boost_show_times", 0) < 3;

        return show ? TipManager.ShowState.SHOW : TipManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipParams) {
        // Built from each tip's args[0], which must be a Long.
        dialog = new BoostAlertDialog(tipParams.context, (Long) tipParams.args[0]);
        LauncherFloatWindowManager.getInstance().addDialog(dialog);

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.increment("set_as_default_after_boost_show_times");
        preferenceStore.putInt("last_set_as_default_tip_show_effective_boost_times", preferenceStore.getInt("effective_boost_times", 0));
    }

    @Override
    public void hide() {
        // Removes the dialog stored by the latest show.
        LauncherFloatWindowManager.getInstance().removeDialog(dialog);
    }
}
