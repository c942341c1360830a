package com.easy.cool.next.home.screen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.easy.cool.next.home.screen.game.luckydraw.LuckyDrawActivity;

/**
 * Result of one scratch: the number of winning clovers (argument "symbol number") is added to the
 * coins, and closing the dialog lays out a new card.
 */
public class LuckyDrawResultDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int clovers = getArguments() == null ? 0 : getArguments().getInt("symbol number", 0);
        if (clovers > 0 && savedInstanceState == null) {
            LuckyDrawConfig.addCoins(clovers);
        }
        String message = clovers > 0
                ? getResources().getQuantityString(R.plurals.lucky_draw_result_win, clovers, clovers)
                : getString(R.string.lucky_draw_result_none);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof LuckyDrawActivity) {
            ((LuckyDrawActivity) getActivity()).restartLayout();
        }
    }
}
