package com.easy.cool.next.home.screen.cpucooler;

import android.content.Intent;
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
import com.easy.cool.next.home.screen.BatteryMonitor;
import com.easy.cool.next.home.screen.CleanEventStats;
import com.easy.cool.next.home.screen.CleanListAdapter;
import com.easy.cool.next.home.screen.MemoryCleaner;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResultController;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * CPU cooler: shows the CPU temperature and the running apps that warm the phone, and stops the
 * checked ones. Without EXTRA_KEY_NEED_SCAN the result page opens at once.
 */
public class CpuCoolDownActivity extends BaseActivity {

    private final CleanListAdapter<HSAppMemory> adapter = new CleanListAdapter<>();
    private TextView summaryView;
    private Button actionButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultController.preloadResultAds();
        if (!getIntent().getBooleanExtra("EXTRA_KEY_NEED_SCAN", false)) {
            ResultPageActivity.start(this, 3, true);
            finish();
            return;
        }
        setContentView(R.layout.clean_list_screen);
        Toolbar toolbar = ViewUtils.findView(this, R.id.clean_toolbar);
        toolbar.setTitle(R.string.clean_cooler_title);
        setSupportActionBar(toolbar);
        summaryView = ViewUtils.findView(this, R.id.clean_summary);
        actionButton = ViewUtils.findView(this, R.id.clean_action);
        actionButton.setText(R.string.clean_cooler_action);
        actionButton.setEnabled(false);
        RecyclerView list = ViewUtils.findView(this, R.id.clean_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        summaryView.setText(R.string.clean_scanning);
        Analytics.logEvent("CPUCooler_Homepage_Show", "from_minus_one",
                String.valueOf(getIntent().getBooleanExtra("EXTRA_KEY_FROM_MINUS_ONE_PAGE", false)));

        MemoryCleaner.getInstance().scan(new MemoryCleaner.ResultListener() {
            @Override
            public void onComplete(List<HSAppMemory> memories, long size) {
                showApps(memories);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showApps(new ArrayList<HSAppMemory>());
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coolDown();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    void showApps(List<HSAppMemory> memories) {
        if (isFinishing()) {
            return;
        }
        List<CleanListAdapter.Row<HSAppMemory>> rows = new ArrayList<>();
        for (HSAppMemory memory : memories) {
            rows.add(new CleanListAdapter.Row<>(memory, memory.getPackageName(),
                    CleanListAdapter.appLabel(this, memory.getPackageName()),
                    Formatter.formatShortFileSize(this, memory.getSize())));
        }
        adapter.setRows(rows);
        summaryView.setText(getString(R.string.clean_cooler_summary,
                Math.round(BatteryMonitor.getInstance().getCpuTemperature()), memories.size()));
        actionButton.setEnabled(true);
    }

    void coolDown() {
        final List<HSAppMemory> selected = adapter.getSelected();
        if (selected.isEmpty()) {
            ResultPageActivity.start(this, 3, true);
            finish();
            return;
        }
        final android.content.Context appContext = getApplicationContext();
        MemoryCleaner.getInstance().cleanList(selected, new MemoryCleaner.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int type, int progress, HSAppMemory memory) {
            }

            @Override
            public void onComplete(List<HSAppMemory> memories, long size) {
                CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_CLEANED");
                CleanEventStats.setCleanedResult(String.valueOf(selected.size()),
                        appContext.getString(R.string.clean_cooler_done));
                ResultPageActivity.start(appContext, 3, false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ResultPageActivity.start(appContext, 3, true);
            }
        });
        finish();
    }
}
