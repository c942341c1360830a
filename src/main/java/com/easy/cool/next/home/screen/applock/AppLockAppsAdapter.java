package com.easy.cool.next.home.screen.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The launchable apps of the phone, one row each with a switch; the app-lock list page and the
 * recommend page use it to choose the locked apps.
 */
public class AppLockAppsAdapter extends RecyclerView.Adapter<AppLockAppsAdapter.Holder> {

    public interface OnCheckedListener {
        void onChecked(String packageName, boolean checked);
    }

    public static class AppItem {
        public final String packageName;
        public final CharSequence label;

        AppItem(String packageName, CharSequence label) {
            this.packageName = packageName;
            this.label = label;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final CompoundButton check;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.applock_app_icon);
            label = itemView.findViewById(R.id.applock_app_label);
            check = itemView.findViewById(R.id.applock_app_check);
        }
    }

    private final List<AppItem> apps;
    private final Set<String> checked;
    private final OnCheckedListener listener;

    public AppLockAppsAdapter(List<AppItem> apps, Set<String> checked, OnCheckedListener listener) {
        this.apps = apps;
        this.checked = new LinkedHashSet<>(checked);
        this.listener = listener;
    }

    /** Every app with a launcher icon except this one, by label; the given packages first. */
    public static List<AppItem> loadApps(Context context, final Set<String> first) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppItem> apps = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(context.getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            apps.add(new AppItem(pkg, info.loadLabel(pm)));
        }
        Collections.sort(apps, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                boolean aFirst = first.contains(a.packageName);
                if (aFirst != first.contains(b.packageName)) {
                    return aFirst ? -1 : 1;
                }
                return String.valueOf(a.label).compareToIgnoreCase(String.valueOf(b.label));
            }
        });
        return apps;
    }

    public Set<String> getChecked() {
        return new LinkedHashSet<>(checked);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.applock_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AppItem app = apps.get(position);
        Context context = holder.itemView.getContext();
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.label.setText(app.label);
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(checked.contains(app.packageName));
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checked.add(app.packageName);
                } else {
                    checked.remove(app.packageName);
                }
                if (listener != null) {
                    listener.onChecked(app.packageName, isChecked);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.check.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
