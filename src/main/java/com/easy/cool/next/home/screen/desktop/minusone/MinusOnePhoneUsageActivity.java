/*
 * Shows a screen listing per-app phone usage and reports how long it was viewed. onCreate builds a
 * toolbar with a styled title, shows the total usage text, and fills a RecyclerView with app
 * usages from the UsageStats singleton through PhoneUsageAdapter, recording how many apps were
 * listed. onStart stamps the start time. onStop turns the elapsed time, the total usage and the
 * app count into bucketed analytics parameters, so each start/stop pair sends one event.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TitleStyler;
import com.easy.cool.next.home.screen.UsageStats;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.desktop.minusone.view.MinusOneAdjustableBar;
import com.tormerio.chargingreport.views.TypefacedTextView;
import com.daltator.color.phone.views.RoundCornerImageView;

import java.util.ArrayList;
import java.util.List;

public class MinusOnePhoneUsageActivity extends AttachNotifyingWidget {
    // Bar colors for the first three apps; every further app uses the last one
    private static final int[] COLORS = new int[]{
            0xFFFACE5A, 0xFF52D0AE, 0xFFA185D1, 0xFFC0C4CB
    };


    /**
     * Number of usage rows shown; it is set once in onCreate and reported in every onStop event.
     */
    private int appCount;
    /**
     * Wall-clock time of the latest onStart, from which onStop measures the visit.
     */
    private long startTime;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cb);
        Toolbar toolbar = findViewById(R.id.k8);
        // The toolbar's own title is blanked so that only the custom TextView added below shows
        // title text.
        toolbar.setTitle("");

        TextView textView = new TextView(this);
        TitleStyler.style(textView, false);
        textView.setTextColor(0xCC000000);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        textView.setText(getString(R.string.td));
        textView.setMaxLines(1);
        textView.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD, Typeface.BOLD));
        toolbar.addView(textView);
        // The action bar calls below act on this toolbar, so it must be installed first.
        setSupportActionBar(toolbar);

        // Shows the up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        WindowStyler.setupWindow(this);

        TextView totalTimeTextView = findViewById(R.id.sn);
        totalTimeTextView.setText(UsageStats.getInstance().getTotalTimeText());

        RecyclerView listView = findViewById(R.id.so);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the list does not pass its scroll events to an enclosing
        // scrolling parent.
        listView.setNestedScrollingEnabled(false);
        List<UsageStats.AppUsage> usageStatsList = UsageStats.getInstance().getAppUsages(0);
        // Kept in a field because onStop runs long after this list has gone out of scope.
        appCount = usageStatsList.size();
        listView.setAdapter(new PhoneUsageAdapter(usageStatsList));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The up arrow behaves like the back key; any other item goes to the superclass, and
            // its result is returned.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start, so a screen that is left and revisited is timed per visit, not
        // from creation.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Elapsed milliseconds are narrowed to int and bucketed with inclusive upper bounds: 1000
        // ms gives "0~1", 1001 ms gives "1~3", and anything above 20000 ms gives "20+".
        int time = (int) (System.currentTimeMillis() - startTime);
        String stayTime;
        if (time <= 1000) {
            stayTime = "0~1";
        } else if (time <= 3000) {
            stayTime = "1~3";
        } else if (time <= 5000) {
            stayTime = "3~5";
        } else if (time <= 10000) {
            stayTime = "5~10";
        } else if (time <= 20000) {
            stayTime = "10~20";
        } else {
            stayTime = "20+";
        }

        // Converts milliseconds to hours, e.g. 5,400,000 ms / 1000 = 5400 s, / 60 = 90 min, / 60 =
        // 1.5 h, which lands in "1~2". Bounds are again inclusive, so exactly 0.5 h gives "0~0.5".
        float totalHour = UsageStats.getInstance().getTotalTime() / 1000 / 60f / 60;
        String total;
        if (totalHour <= 0.5) {
            total = "0~0.5";
        } else if (totalHour <= 1) {
            total = "0.5~1";
        } else if (totalHour <= 2) {
            total = "1~2";
        } else if (totalHour <= 3) {
            total = "2~3";
        } else {
            total = "3+";
        }
        // Parameters go in a flat array where each key is followed by its value.
        Analytics.logEvent("B1Screen_PhoneUsage_Details",
                new String[]{
                        "stay_time", stayTime,
                        "app_count", String.valueOf(appCount),
                        "total_time", total
                });
    }

    /**
     * Holds the four child views of one row, so binding does not search the view tree again.
     */
    class UsageViewHolder extends RecyclerView.ViewHolder {

        private TypefacedTextView nameView;
        private RoundCornerImageView iconView;
        private MinusOneAdjustableBar usageBar;
        private TypefacedTextView timeView;

        UsageViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.ak9);
            iconView = v.findViewById(R.id.ak8);
            usageBar = v.findViewById(R.id.ak_);
            timeView = v.findViewById(R.id.aka);
        }
    }

    /**
     * Copies the given list into its own ArrayList, so later changes to the caller's list do not
     * alter the rows. Row order follows list order, and the position decides the bar color.
     */
    class PhoneUsageAdapter extends RecyclerView.Adapter<UsageViewHolder> {

        private ArrayList<UsageStats.AppUsage> items = new ArrayList<>();

        private PhoneUsageAdapter(List<UsageStats.AppUsage> items) {
            this.items.addAll(items);
        }

        @Override
        public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.lb, parent, false);
            return new UsageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UsageViewHolder holder, int position) {
            UsageStats.AppUsage item = items.get(position);
            holder.nameView.setText(item.getName());
            holder.iconView.setImageDrawable(item.getIcon());
            // Any "min" in the time text is shortened to "m".
            holder.timeView.setText(item.getTimeText().replace("min", "m"));

            // Bars scale to 60% of the screen width. On a 1080 px screen the full bar is 648 px,
            // so an app with ratio 0.25 gets a 162 px bar.
            float totalBarMaxWidth = DisplayUtils.getScreenWidth(MinusOnePhoneUsageActivity.this) * 0.6f;
            int barWidth = (int) (item.getRatio() * totalBarMaxWidth);

            LinearLayout.LayoutParams barLayoutParams = (LinearLayout.LayoutParams)
                    holder.usageBar.getLayoutParams();
            // Very small ratios are raised to a 12 dp minimum, so every app still shows some bar.
            barLayoutParams.width = Math.max(DisplayUtils.dpToPx(12f), barWidth);
            // The color depends on row position, not on the app itself.
            switch (position) {
                case 0:
                    holder.usageBar.setColor(COLORS[0]);
                    break;
                case 1:
                    holder.usageBar.setColor(COLORS[1]);
                    break;
                case 2:
                    holder.usageBar.setColor(COLORS[2]);
                    break;
                default:
                    holder.usageBar.setColor(COLORS[3]);
                    break;
            }
            // Setting the params back makes the view lay out again with the new width; changing
            // the width field alone does not.
            holder.usageBar.setLayoutParams(barLayoutParams);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

    }
}
