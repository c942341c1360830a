/*
 * Tip view without a title that inflates its layout into itself. On narrow screens it moves the
 * content area 140 dp to the left through translationX.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.View;

public class IntroLayoutView extends BaseTipView {

  public IntroLayoutView(Context context) {
    super(context);
    View.inflate(context, R.layout.ie, this);
    if (DisplayUtils.isNarrowScreen()) {
      shiftContentLeft();
    }
  }

  @Override protected boolean shouldShowTitle() {
    return false;
  }

  private void shiftContentLeft() {
    View contentArea = findViewById(R.id.a1w);
    contentArea.setTranslationX(-DisplayUtils.dpToPx(140.0F));
  }
}
