/*
 * Tip view base that cannot be cancelled and passes null to its parent constructor.
 */
package com.easy.cool.next.home.screen;

public class NonDismissibleBase extends BaseTipView {

  @Override
  protected boolean isCancelable() {
    return false;
  }

  protected NonDismissibleBase() {
    super(null);
  }
}
