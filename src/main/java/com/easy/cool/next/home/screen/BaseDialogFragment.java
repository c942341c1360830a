/*
 * Dialog fragment whose show commits its transaction with state loss allowed, so showing it after
 * the activity has saved its state doesn't throw.
 */
package com.easy.cool.next.home.screen;

import android.app.DialogFragment;
import android.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }
}
