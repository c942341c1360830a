package com.easy.cool.next.home.screen.junkclean;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.CleanEventStats;
import com.easy.cool.next.home.screen.CleanStateStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResultController;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;

import java.util.List;

/**
 * The one-tap junk clean (from the clean center or an icon): scans and deletes all the junk
 * found while a cleaning line runs, then opens the result page.
 */
public class JunkCleanAnimationActivity extends BaseActivity {

    private TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_progress_screen);
        statusView = ViewUtils.findView(this, R.id.clean_progress_status);
        statusView.setText(R.string.clean_junk_cleaning);
        ResultController.preloadResultAds();
        CleanStateStore.saveLastCleanStartTime();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<JunkScanner.JunkItem> items = JunkScanner.scan(getApplicationContext());
                final long freed = JunkScanner.clean(items);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onCleaned(freed);
                    }
                });
            }
        });
    }

    void onCleaned(long freed) {
        if (isFinishing()) {
            return;
        }
        CleanStateStore.saveLastScanFinishTime();
        CleanEventStats.setCleanedResult(Formatter.formatShortFileSize(this, freed), getString(R.string.clean_junk_freed));
        statusView.setText(getString(R.string.clean_junk_summary, Formatter.formatShortFileSize(this, freed)));
        ResultPageActivity.start(this, 2, freed == 0);
        finish();
    }
}
