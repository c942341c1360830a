/*
 * Hooks into LeakCanary's result display so that, after the normal notification handling, leak
 * reports worth keeping are formatted as text and passed to LeakReporter.
 */
package com.easy.cool.next.home.screen.debug;

import android.text.TextUtils;

import com.easy.cool.next.home.screen.LeakReporter;
import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakCanary;

public class UploadLeakService extends DisplayLeakService {

    @Override
    public void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        super.afterDefaultHandling(heapDump, result, leakInfo);

        // && binds tighter than ||, so this skips excluded leaks and clean runs (no leak and no
        // failure), while analysis failures still get reported.
        if (result.excludedLeak || !result.leakFound && result.failure == null) {
            return;
        }

        String report = LeakCanary.leakInfo(this, heapDump, result, true);
        // Drops reports whose text names ReportFragment as the leaked object. An empty report is
        // not filtered here and still goes to the reporter.
        if (!TextUtils.isEmpty(report) && report.contains("android.arch.lifecycle.ReportFragment has leaked")) {
            return;
        }

        LeakReporter.report(report);
    }
}
