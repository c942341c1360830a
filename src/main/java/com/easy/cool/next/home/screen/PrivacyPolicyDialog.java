/*
 * Dialog with a confirm button and a cancel button. Each button calls the callback set for it, if
 * one has been set.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Bundle;

public final class PrivacyPolicyDialog extends DialogFactory {

    /**
     * These stay null until their setters are called, and a click with no listener does nothing.
     */
    private ActionCallback onCancelListener;
    private ActionCallback onConfirmListener;

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(ActionCallback onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setOnCancelListener(ActionCallback onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up below must exist in this layout, or findViewById returns null and
        // the click setup fails.
        setContentView(R.layout.j4);

        findViewById(R.id.adb).setOnClickListener($ -> {
            if (onConfirmListener != null) {
                onConfirmListener.onAction();
            }
        });

        findViewById(R.id.adc).setOnClickListener($ -> {
            if (onCancelListener != null) {
                onCancelListener.onAction();
            }
        });

    }

    /**
     * Takes no arguments, so the caller can tell which button was pressed only by which listener
     * runs.
     */
    public interface ActionCallback {
        void onAction();
    }
}
