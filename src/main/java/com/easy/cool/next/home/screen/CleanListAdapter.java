package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the boost, junk, cooler and battery screens: the app's icon and name (or the row's
 * own title), a size line and a check box; every row starts checked.
 */
public class CleanListAdapter<T> extends RecyclerView.Adapter<CleanListAdapter.Holder> {

    public static class Row<T> {
        public final T item;
        public final String packageName;
        public final CharSequence title;
        public final String detail;
        boolean checked = true;

        public Row(T item, String packageName, CharSequence title, String detail) {
            this.item = item;
            this.packageName = packageName;
            this.title = title;
            this.detail = detail;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView detail;
        CheckBox check;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.clean_item_icon);
            title = itemView.findViewById(R.id.clean_item_title);
            detail = itemView.findViewById(R.id.clean_item_detail);
            check = itemView.findViewById(R.id.clean_item_check);
        }
    }

    private final List<Row<T>> rows = new ArrayList<>();
    private Runnable selectionListener;

    public void setRows(List<Row<T>> newRows) {
        rows.clear();
        rows.addAll(newRows);
        notifyDataSetChanged();
    }

    public void setSelectionListener(Runnable listener) {
        selectionListener = listener;
    }

    public List<T> getSelected() {
        List<T> selected = new ArrayList<>();
        for (Row<T> row : rows) {
            if (row.checked) {
                selected.add(row.item);
            }
        }
        return selected;
    }

    /**
     * The app's label where the package is installed, else the package name.
     */
    public static CharSequence appLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    private static Drawable appIcon(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Row<T> row = rows.get(position);
        holder.icon.setImageDrawable(appIcon(holder.itemView.getContext(), row.packageName));
        holder.title.setText(row.title);
        holder.detail.setText(row.detail);
        holder.check.setChecked(row.checked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row.checked = !row.checked;
                holder.check.setChecked(row.checked);
                if (selectionListener != null) {
                    selectionListener.run();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
