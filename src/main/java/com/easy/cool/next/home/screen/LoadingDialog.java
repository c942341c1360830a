package com.easy.cool.next.home.screen;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while something loads.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog create(Context context, String message) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dpToPx(20f);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        dialog.setContentView(content);
        return dialog;
    }

    /**
     * Dismisses the dialog, at once or (after a success) a moment later so the change is seen.
     */
    public void close(boolean immediately) {
        if (immediately) {
            dismissIfShowing();
        } else {
            getWindow().getDecorView().postDelayed(this::dismissIfShowing, 300);
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
