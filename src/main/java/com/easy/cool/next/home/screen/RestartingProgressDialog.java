/*
 * Dialog fragment that shows an inflated progress layout inside an AlertDialog while the app
 * restarts.
 */
package com.easy.cool.next.home.screen;

import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class RestartingProgressDialog extends BaseDialogFragment {
    public static RestartingProgressDialog create(FragmentManager fragmentManager) {
        RestartingProgressDialog dialog = new RestartingProgressDialog();
        // The instance is returned even when showDialog skipped showing it.
        dialog.showDialog(fragmentManager, "RestartingAppProgressDialog");
        return dialog;
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        // Showing after the fragment manager has saved its state would throw an
        // IllegalStateException, so the dialog is simply not shown in that case.
        if (!fragmentManager.isStateSaved()) {
            show(fragmentManager, tag);
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = View.inflate(getContext(), R.layout.ja, null);
        return new AlertDialog.Builder(getContext()).setView(root).create();
    }
}
