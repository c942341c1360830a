/*
 * Single-button message dialog with a plain title and an HTML-formatted description from
 * resources. A click runs the given action after the base click handling. getTitle delegates to
 * getTitleText, so a subclass can change just the title text.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.Html;
import android.view.View;

public class HtmlTipDialog extends MessageDialog {

    private Runnable onActionRunnable;

    @Override
    protected CharSequence getTitle() {
        return getTitleText();
    }

    public HtmlTipDialog(Context context, Runnable onActionRunnable) {
        super(context);
        this.onActionRunnable = onActionRunnable;
    }

    protected String getTitleText() {
        return getResources().getString(R.string.a42);
    }

    @Override
    protected CharSequence getDescription() {
        String htmlStr = getResources().getString(R.string.a41);
        // fromHtml keeps the formatting as spans in the returned text.
        return Html.fromHtml(htmlStr);
    }

    @Override
    protected int getButtonTextRes() {
        return R.string.a40;
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        onActionRunnable.run();
    }

    public static void show(Context context, Runnable onActionRunnable) {
        HtmlTipDialog dialog = new HtmlTipDialog(context, onActionRunnable);
        dialog.show();
    }
}
