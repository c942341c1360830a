package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * Usage-access permission guide (COUNTER_USAGE) shown by LauncherFloatWindowManager. Its content is not in the first commit; it has the
 * BaseTipView behaviour only.
 */
public class CounterUsageGuideView extends BaseTipView {

    public CounterUsageGuideView(Context context) {
        super(context);
    }
}
