package com.easy.cool.next.home.screen.desktop.hideapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of hidden apps (HideAppsPrefs) behind the pattern. A tap starts the app; a long press
 * hands the app to the panel's long-press listener (to drag it out and unhide it). Apps that are
 * no longer installed are left out.
 */
public class HideRecyclerView extends RecyclerView {
    private static final int COLUMNS = 4;

    private final List<ShortcutInfo> apps = new ArrayList<>();
    private OnLongClickListener itemLongClickListener;

    public HideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, COLUMNS));
        setAdapter(new AppsAdapter());
    }

    void setItemLongClickListener(OnLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /** Reloads the hidden apps and redraws the grid. */
    public void refresh() {
        refresh(null);
    }

    /** As refresh(), without the app that is being dragged away (its intent's component). */
    void refresh(ItemInfo leaving) {
        ComponentName leavingComponent = leaving instanceof ShortcutInfo ? ((ShortcutInfo) leaving).getComponentName() : null;
        apps.clear();
        PackageManager pm = getContext().getPackageManager();
        for (String flat : HideAppsPrefs.getHiddenComponents()) {
            ComponentName component = ComponentName.unflattenFromString(flat);
            if (component == null || component.equals(leavingComponent)) {
                continue;
            }
            try {
                ActivityInfo info = pm.getActivityInfo(component, 0);
                ShortcutInfo app = new ShortcutInfo();
                app.title = info.loadLabel(pm);
                app.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(component);
                apps.add(app);
            } catch (PackageManager.NameNotFoundException e) {
                // Uninstalled since it was hidden.
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    private class AppsAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setCompoundDrawablePadding(DisplayUtils.dpToPx(4));
            view.setPadding(0, DisplayUtils.dpToPx(8), 0, DisplayUtils.dpToPx(8));
            view.setMaxLines(1);
            view.setTextColor(0xFFFFFFFF);
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ShortcutInfo app = apps.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(app.title);
            view.setTag(app);
            try {
                view.setCompoundDrawablesWithIntrinsicBounds(null,
                        getContext().getPackageManager().getActivityIcon(app.getComponentName()), null, null);
            } catch (PackageManager.NameNotFoundException e) {
                view.setCompoundDrawables(null, null, null, null);
            }
            view.setOnClickListener(v -> ActivityLauncher.startActivitySafely(getContext(), new Intent(app.intent)));
            view.setOnLongClickListener(v -> itemLongClickListener != null && itemLongClickListener.onLongClick(v));
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
