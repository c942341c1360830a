package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Asks before deleting the selected notes; "Delete" runs the action given to showFor.
 */
public class DeleteDialog {
    private final Context context;
    private AlertDialog dialog;
    private Runnable action;

    public DeleteDialog(Context context) {
        this.context = context;
    }

    /** Sets the action and the count the question names. */
    public void showFor(Runnable action, int count) {
        this.action = action;
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setPositiveButton(R.string.notebook_delete, (d, which) -> {
                        if (this.action != null) {
                            this.action.run();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }
        dialog.setMessage(context.getResources().getQuantityString(R.plurals.notebook_delete_message, count, count));
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        action = null;
        dialog = null;
    }
}
