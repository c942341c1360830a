/*
 * Message dialog that runs one callback when its button is clicked and another, at most once, when
 * it is cancelled or dismissed without a click.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

public abstract class DismissCallbackDialog extends MessageDialog {

    private boolean clicked;

    private Runnable onClickAction;
    private Runnable onDismissAction;

    public DismissCallbackDialog(Context context, Runnable onClick, Runnable onDismiss) {
        super(context);
        onClickAction = onClick;
        onDismissAction = onDismiss;
    }

    @Override
    protected void onClick(View v) {
        clicked = true;
        onClickAction.run();
        super.onClick(v);
    }

    @Override
    protected void onCancel() {
        runDismissAction();
    }

    @Override
    protected void onDismissed() {
        super.onDismissed();
        if (!clicked) {
            runDismissAction();
        }
    }

    /**
     * The action is cleared before it runs, so a cancel followed by the dismissal, or a re-entrant
     * call, runs it only once.
     */
    private void runDismissAction() {
        if (onDismissAction != null) {
            Runnable action = onDismissAction;
            onDismissAction = null;
            action.run();
        }
    }
}
