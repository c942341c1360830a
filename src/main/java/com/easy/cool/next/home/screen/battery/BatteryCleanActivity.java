package com.easy.cool.next.home.screen.battery;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.CleanListAdapter;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.MemoryCleaner;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResultController;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery clean: the apps that drain the battery (handed over by the battery screen as
 * scanned_list, else the running apps) are stopped, and the result page shows the apps closed
 * and the minutes gained (save_time).
 */
public class BatteryCleanActivity extends BaseActivity {

    private final CleanListAdapter<HSAppMemory> adapter = new CleanListAdapter<>();
    private TextView summaryView;
    private Button actionButton;
    private int saveTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_list_screen);
        Toolbar toolbar = ViewUtils.findView(this, R.id.clean_toolbar);
        toolbar.setTitle(R.string.clean_battery_title);
        setSupportActionBar(toolbar);
        summaryView = ViewUtils.findView(this, R.id.clean_summary);
        actionButton = ViewUtils.findView(this, R.id.clean_action);
        actionButton.setText(R.string.clean_battery_optimize);
        RecyclerView list = ViewUtils.findView(this, R.id.clean_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        ResultController.preloadResultAds();
        Analytics.logEvent("Battery_Clean_Show", "from_main_page",
                String.valueOf(getIntent().getBooleanExtra("come_from_main_page", false)));

        saveTime = getIntent().getIntExtra("save_time", 0);
        ArrayList<String> packages = getIntent().getStringArrayListExtra("scanned_list");
        if (packages != null) {
            List<HSAppMemory> apps = new ArrayList<>();
            for (String packageName : packages) {
                apps.add(new HSAppMemory(packageName, 0));
            }
            showApps(apps);
        } else {
            actionButton.setEnabled(false);
            summaryView.setText(R.string.clean_scanning);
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
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optimize();
            }
        });
    }

    void showApps(List<HSAppMemory> apps) {
        if (isFinishing()) {
            return;
        }
        List<CleanListAdapter.Row<HSAppMemory>> rows = new ArrayList<>();
        for (HSAppMemory app : apps) {
            rows.add(new CleanListAdapter.Row<>(app, app.getPackageName(),
                    CleanListAdapter.appLabel(this, app.getPackageName()), ""));
        }
        adapter.setRows(rows);
        summaryView.setText(getString(R.string.clean_battery_summary, apps.size()));
        actionButton.setEnabled(true);
    }

    void optimize() {
        EventBus.post("finish_battery_activity");
        final List<HSAppMemory> selected = adapter.getSelected();
        final android.content.Context appContext = getApplicationContext();
        if (selected.isEmpty()) {
            ResultPageActivity.start(this, true, 0, 0);
            finish();
            return;
        }
        MemoryCleaner.getInstance().cleanList(selected, new MemoryCleaner.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int type, int progress, HSAppMemory memory) {
            }

            @Override
            public void onComplete(List<HSAppMemory> memories, long size) {
                ResultPageActivity.start(appContext, false, selected.size(), saveTime);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ResultPageActivity.start(appContext, false, selected.size(), saveTime);
            }
        });
        finish();
    }
}
