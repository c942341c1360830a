/*
 * Shows a filterable list of app rows, each with an icon, a label, a percentage, a status text and
 * a progress bar. setItems keeps its own copy of the input in allItems. applyFilter rebuilds the
 * visible items list from that copy whenever the items or the filter text change, and removeItem
 * drops an entry from both lists. Tapping a row or its status text launches that row's app. The
 * adapter also supplies a LinearLayoutManager through getLayoutManager.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AppUsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Visible subset of allItems after filtering; getItemCount and binding read only this list.
     */
    private List<AppItem> items;
    /**
     * Full unfiltered list, filled by copying the caller's elements, so later adds or removes on
     * the caller's list don't reach the adapter.
     */
    private final List<AppItem> allItems = new ArrayList<>();
    /**
     * Current filter text; it stays null until setFilter is called, and applyFilter treats null as
     * showing everything.
     */
    private String filter;
    private Context context;

    private LinearLayoutManager layoutManager;

    public AppUsageAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        layoutManager = new LinearLayoutManager(context);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.ed, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, final int position) {
        // The percent text is formatPercent's result with "%" appended, while the bar gets the raw
        // progress cut to an int, so 42.7 sets the bar to 42.
        final AppItem app = items.get(position);
        ((ItemViewHolder) viewHolder).icon.setImageDrawable(app.getIcon());
        ((ItemViewHolder) viewHolder).title.setText(app.getLabel());
        ((ItemViewHolder) viewHolder).percentText.setText(
                String.valueOf(DefaultHomeChecker.formatPercent(app.getProgress()) + "%"));
        ((ItemViewHolder) viewHolder).statusText.setText(
                app.isSelected() ? context.getString(R.string.i7)
                        : context.getString(R.string.i3));
        ((ItemViewHolder) viewHolder).progressBar.setProgress((int) app.getProgress());

        // Listeners are set again on every bind because holders are recycled; each new listener
        // captures the app at this position and replaces the one from the earlier bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchApp(app);
            }
        });

        ((ItemViewHolder) viewHolder).statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp(app);
            }
        });
    }

    public void setItems(List<AppItem> results) {
        // Clearing before adding replaces the whole list, and the current filter is then
        // reapplied, so a filter set before the items arrived still holds.
        allItems.clear();
        allItems.addAll(results);
        applyFilter();
    }

    /**
     * Shows only the apps whose label contains the text, ignoring case; null or empty shows all.
     */
    public void setFilter(String filter) {
        this.filter = filter;
        applyFilter();
    }

    private void applyFilter() {
        items.clear();
        for (AppItem item : allItems) {
            // Matching is a lower-case substring test, so filter "cam" keeps label "Camera". An
            // item with a null label is shown only while the filter is empty.
            if (TextUtils.isEmpty(filter) || (item.getLabel() != null
                    && item.getLabel().toString().toLowerCase().contains(filter.toLowerCase()))) {
                items.add(item);
            }
        }
        // The whole data set is reported as changed because filtering can move or drop any
        // position.
        notifyDataSetChanged();
    }

    public void removeItem(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            // Only the first visible item with that package is removed; an item hidden by the
            // filter isn't found and stays in allItems. Breaking right after the removal stops the
            // for-each iterator before it would throw ConcurrentModificationException. An empty or
            // null name does nothing and sends no notification.
            for (AppItem item : items) {
                if (item != null && packageName.equals(item.getPackageName())) {
                    items.remove(item);
                    allItems.remove(item);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    private void launchApp(AppItem app) {
        if (app != null) {
            boolean isSelected = app.isSelected();
            if (isSelected) {
                ActivityLauncher.launch(context,app.getPackageName());
            } else {
                ActivityLauncher.launch(context, app.getPackageName());
            }
        }
    }

    /**
     * Caches the five child views of one row, looked up once per inflated row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        TextView percentText;
        TextView statusText;

        ProgressBar progressBar;

        ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.a29);
            title = itemView.findViewById(R.id.a2a);
            percentText = itemView.findViewById(R.id.a2b);
            statusText = itemView.findViewById(R.id.a2_);
            progressBar = itemView.findViewById(R.id.a2c);
        }
    }
}
