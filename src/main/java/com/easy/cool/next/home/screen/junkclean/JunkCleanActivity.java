package com.easy.cool.next.home.screen.junkclean;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.CleanEventStats;
import com.easy.cool.next.home.screen.CleanListAdapter;
import com.easy.cool.next.home.screen.CleanStateStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResultController;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Junk clean: scans app caches, residual folders and obsolete APKs, lists them, and deletes the
 * checked ones; the result page follows.
 */
public class JunkCleanActivity extends BaseActivity {

    private final CleanListAdapter<JunkScanner.JunkItem> adapter = new CleanListAdapter<>();
    private TextView summaryView;
    private Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_list_screen);
        Toolbar toolbar = ViewUtils.findView(this, R.id.clean_toolbar);
        toolbar.setTitle(R.string.clean_junk_title);
        setSupportActionBar(toolbar);
        summaryView = ViewUtils.findView(this, R.id.clean_summary);
        actionButton = ViewUtils.findView(this, R.id.clean_action);
        actionButton.setText(R.string.clean_junk_action);
        actionButton.setEnabled(false);
        RecyclerView list = ViewUtils.findView(this, R.id.clean_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        summaryView.setText(R.string.clean_scanning);
        Analytics.logEvent("JunkCleaner_Open", "from", String.valueOf(getIntent().getStringExtra("INTENT_KEY_FROM")));

        ResultController.preloadResultAds();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<JunkScanner.JunkItem> items = JunkScanner.scan(getApplicationContext());
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showJunk(items);
                    }
                });
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
    }

    void showJunk(List<JunkScanner.JunkItem> items) {
        if (isFinishing()) {
            return;
        }
        CleanStateStore.saveLastScanFinishTime();
        List<CleanListAdapter.Row<JunkScanner.JunkItem>> rows = new ArrayList<>();
        for (JunkScanner.JunkItem item : items) {
            CharSequence title = item.packageName != null
                    ? CleanListAdapter.appLabel(this, item.packageName) : item.file.getName();
            String detail = getResources().getStringArray(R.array.clean_junk_types)[item.type] + " · "
                    + Formatter.formatShortFileSize(this, item.size);
            rows.add(new CleanListAdapter.Row<>(item, item.packageName, title, detail));
        }
        adapter.setRows(rows);
        summaryView.setText(getString(R.string.clean_junk_summary,
                Formatter.formatShortFileSize(this, JunkScanner.totalSize(items))));
        actionButton.setEnabled(true);
    }

    void clean() {
        final List<JunkScanner.JunkItem> selected = adapter.getSelected();
        if (selected.isEmpty()) {
            ResultPageActivity.start(this, 2, true);
            finish();
            return;
        }
        actionButton.setEnabled(false);
        CleanStateStore.saveLastCleanStartTime();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final long freed = JunkScanner.clean(selected);
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onCleaned(freed);
                    }
                });
            }
        });
    }

    private void onCleaned(long freed) {
        CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
        CleanEventStats.setCleanedResult(Formatter.formatShortFileSize(this, freed), getString(R.string.clean_junk_freed));
        Analytics.logEvent("JunkCleaner_Cleaned", "size", String.valueOf(freed));
        ResultPageActivity.start(this, 2, false);
        finish();
    }
}
