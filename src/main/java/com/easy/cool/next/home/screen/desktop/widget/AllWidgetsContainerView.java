package com.easy.cool.next.home.screen.desktop.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.PendingAddWidgetInfo;
import com.easy.cool.next.home.screen.WidgetsModel;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.Workspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The widget list (R.layout.qh): for each app with widgets, a section named by the app, then
 * its widgets by label.
 */
public class AllWidgetsContainerView extends FrameLayout implements Overlay {
    /** Section names (String) and widgets (AppWidgetProviderInfo) in display order. */
    private final List<Object> rows = new ArrayList<>();
    private final RecyclerView listView;

    public AllWidgetsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new WidgetsAdapter());
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setWidgets(WidgetsModel widgets) {
        rows.clear();
        for (int i = 0; i < widgets.getCount(); i++) {
            WidgetsModel.Section section = widgets.getWidget(i);
            rows.add(section.name);
            rows.addAll(section.providers);
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * A tapped widget goes to the first free cells of the page shown, through the launcher's
     * widget add (bound at once where allowed, else after the system's bind screen).
     */
    private void addToCurrentPage(AppWidgetProviderInfo info) {
        LauncherActivity launcher = LauncherActivity.from(getContext());
        Workspace workspace = launcher.getWorkspace();
        int page = workspace.getCurrentPage();
        PendingAddWidgetInfo item = new PendingAddWidgetInfo(LauncherAppWidgetProviderInfo.fromProviderInfo(getContext(), info));
        int[] cell = new int[2];
        if (((CellLayout) workspace.getPageAt(page)).findCellForSpan(cell, item.spanX, item.spanY)) {
            launcher.getStateManager().dismiss(false, this);
            launcher.bindItem(item, LauncherModel.CONTAINER_DESKTOP, workspace.getScreenIdForPageIndex(page), cell, item.spanX, item.spanY);
        }
    }

    /** Back to the top of the list. */
    public void reset() {
        listView.scrollToPosition(0);
    }

    @Override
    public void open(Map<String, Object> args) {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animated) {
        reset();
        setVisibility(INVISIBLE);
    }

    /** Opens only over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "Widgets";
    }

    private class WidgetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = DisplayUtils.dpToPx(viewType == 0 ? 12 : 8);
            view.setPadding(DisplayUtils.dpToPx(viewType == 0 ? 16 : 32), pad, pad, pad);
            view.setTextColor(0xFFFFFFFF);
            view.setTextSize(viewType == 0 ? 18 : 14);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            TextView view = (TextView) holder.itemView;
            if (row instanceof String) {
                view.setText((String) row);
            } else {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) row;
                view.setText(info.loadLabel(getContext().getPackageManager()));
                view.setTag(info);
                view.setOnClickListener(v -> addToCurrentPage((AppWidgetProviderInfo) v.getTag()));
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
