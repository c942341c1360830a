package com.easy.cool.next.home.screen;

/**
 * Aliases of the generated R.styleable arrays that the custom views read.
 */
public final class LauncherStyleables {

    public static final class Styleable {
        public static final int[] PredictedBubbleTextView = R.styleable.PredictedBubbleTextView;
    }

    public static final class FixedRatioLayoutAttrs {
        public static final int[] NoPaddingTextView = R.styleable.NoPaddingTextView;
        public static final int[] RatioAttr = R.styleable.RatioImageView;
        public static final int[] RevealFlashButton = R.styleable.RevealFlashButton;
        public static final int[] PageIndicator = R.styleable.PageIndicator;
        public static final int[] UnlockPatternView = R.styleable.UnlockPatternView;
        public static final int[] FixedRatioLayout = R.styleable.FixedRatioLayout;
    }
}
