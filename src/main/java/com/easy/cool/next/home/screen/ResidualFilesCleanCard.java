/*
 * Clean card for residual files that uses clean animation type 2. Clicking the a2o view runs the
 * base click handling, then reports clean start, click and done under "Residual Files" and marks
 * the display type as cleaned.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("ViewConstructor")
public class ResidualFilesCleanCard extends BaseCleanCard implements View.OnClickListener {

    public ResidualFilesCleanCard(Context context, CleanCardParams cleanCardParams) {
        super(context, cleanCardParams);
    }

    /**
     * Only delegates to the base refresh.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Reporting runs after super.onClick, so the base card handles the click first.
        switch (v.getId()) {
        case R.id.a2o:
            CleanEventStats.CleanEventReporter.reportCleanStart("Residual Files");
            CleanEventStats.CleanEventReporter.reportCleanClick("Residual Files");
            CleanEventStats.CleanEventReporter.reportCleanDone("Residual Files");
            CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
            break;
        default:
            break;
        }
    }

    @Override
    protected int getCleanAnimationType() {
        return 2;
    }
}
