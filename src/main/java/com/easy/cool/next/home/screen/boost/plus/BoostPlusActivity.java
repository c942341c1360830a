package com.easy.cool.next.home.screen.boost.plus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.BoostPlusCleaner;
import com.easy.cool.next.home.screen.CleanListAdapter;
import com.easy.cool.next.home.screen.CleanStateStore;
import com.easy.cool.next.home.screen.MemoryCleaner;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResultController;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Boost+: scans the running apps, lists them with the memory each holds, and stops the checked
 * ones; the result page follows.
 */
public class BoostPlusActivity extends BaseActivity {

    public static final String TAG = "BoostPlus";

    private final CleanListAdapter<HSAppMemory> adapter = new CleanListAdapter<>();
    private TextView summaryView;
    private Button actionButton;
    private List<HSAppMemory> scanned = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_list_screen);
        Toolbar toolbar = ViewUtils.findView(this, R.id.clean_toolbar);
        toolbar.setTitle(R.string.clean_boost_title);
        setSupportActionBar(toolbar);
        summaryView = ViewUtils.findView(this, R.id.clean_summary);
        actionButton = ViewUtils.findView(this, R.id.clean_action);
        actionButton.setText(R.string.clean_boost_action);
        actionButton.setEnabled(false);
        RecyclerView list = ViewUtils.findView(this, R.id.clean_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        summaryView.setText(R.string.clean_scanning);

        ResultController.preloadResultAds();
        MemoryCleaner.getInstance().scan(new MemoryCleaner.ResultListener() {
            @Override
            public void onComplete(List<HSAppMemory> memories, long size) {
                showApps(memories, size);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showApps(new ArrayList<HSAppMemory>(), 0);
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boost();
            }
        });
    }

    void showApps(List<HSAppMemory> memories, long size) {
        if (isFinishing()) {
            return;
        }
        CleanStateStore.saveLastScanFinishTime();
        scanned = memories;
        List<CleanListAdapter.Row<HSAppMemory>> rows = new ArrayList<>();
        for (HSAppMemory memory : memories) {
            rows.add(new CleanListAdapter.Row<>(memory, memory.getPackageName(),
                    CleanListAdapter.appLabel(this, memory.getPackageName()),
                    Formatter.formatShortFileSize(this, memory.getSize())));
        }
        adapter.setRows(rows);
        summaryView.setText(getString(R.string.clean_boost_summary, memories.size(), Formatter.formatShortFileSize(this, size)));
        actionButton.setEnabled(true);
    }

    void boost() {
        List<HSAppMemory> selected = adapter.getSelected();
        if (selected.isEmpty()) {
            ResultPageActivity.start(this, 0, true);
            finish();
            return;
        }
        final android.content.Context appContext = getApplicationContext();
        BoostPlusCleaner.getInstance().startClean(appContext, selected, new Runnable() {
            @Override
            public void run() {
                ResultPageActivity.start(appContext, 0, false);
            }
        });
        finish();
    }
}
