/*
 * Non-cancellable, non-modal tip view with a resource title and description, empty content and
 * single-layer animation. Clicks and hiding do nothing, and the constructor hides the any view, so
 * the view offers no action of its own.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

public class StaticTipDialog extends TipDialogView {

  @Override
  protected String getTitle() {
    return getResources().getString(R.string.b7l);
  }

  @Override
  protected String getContent() {
    return "";
  }

  @Override
  protected String getDescription() {
      return getResources().getString(R.string.b9o);
  }

  @Override
  protected void onClick(View v) {

  }

  @Override
  protected void onHide() {

  }

  @Override
  protected AnimationType getAnimationType() {
    return AnimationType.SingleLayer;
  }

  public StaticTipDialog(Context context) {
    super(context);
    findViewById(R.id.any).setVisibility(View.GONE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected boolean isCancelable() {
    return false;
  }

  @Override
  protected boolean isNonModal() {
    return true;
  }
}
