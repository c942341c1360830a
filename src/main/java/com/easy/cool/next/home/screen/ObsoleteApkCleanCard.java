/*
 * Clean card for obsolete APK files that uses clean animation type 1. A click on the a2o view,
 * after the base handling, reports clean start, click and done under "Obsolete apk" and sets the
 * cleaned display type.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("ViewConstructor")
public class ObsoleteApkCleanCard extends BaseCleanCard {


    public ObsoleteApkCleanCard(Context context, CleanCardParams cleanCardParams) {
        super(context, cleanCardParams);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        // Any other view id gets nothing beyond super.onClick.
        switch (v.getId()) {
        case R.id.a2o:
            CleanEventStats.CleanEventReporter.reportCleanStart("Obsolete apk");
            CleanEventStats.CleanEventReporter.reportCleanClick("Obsolete apk");
            CleanEventStats.CleanEventReporter.reportCleanDone("Obsolete apk");
            CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
            break;
        default:
            break;
        }
    }

    @Override
    protected int getCleanAnimationType() {
        return 1;
    }
}
