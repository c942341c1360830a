package com.easy.cool.next.home.screen.notificationcleaner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the cleaner took from the status bar, newest first. A row opens its app and
 * drops the row; "clean" drops them all; the gear opens the cleaner settings.
 */
public class NotificationBlockedActivity extends BaseActivity implements View.OnClickListener {

    static class BlockedNotification {
        long id;
        String packageName;
        String title;
        String text;
    }

    private final List<BlockedNotification> notifications = new ArrayList<>();
    private BlockedAdapter adapter;
    private TextView countView;
    private View emptyView;

    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            loadNotifications();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_notification_blocked);

        Toolbar toolbar = ViewUtils.findView(this, R.id.clean_blocked_toolbar);
        toolbar.setTitle(R.string.clean_notification_cleaner);
        setSupportActionBar(toolbar);

        countView = ViewUtils.findView(this, R.id.clean_blocked_count);
        emptyView = ViewUtils.findView(this, R.id.clean_blocked_empty);
        ViewUtils.findView(this, R.id.clean_blocked_clean).setOnClickListener(this);
        ViewUtils.findView(this, R.id.clean_blocked_settings).setOnClickListener(this);

        RecyclerView list = ViewUtils.findView(this, R.id.clean_blocked_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlockedAdapter();
        list.setAdapter(adapter);

        getContentResolver().registerContentObserver(NotificationCleanerProvider.getNotificationsUri(this), true, observer);
        loadNotifications();
        Analytics.logEvent("NotificationCleaner_Blocked_Show", "from", String.valueOf(getIntent().getStringExtra("EXTRA_START_FROM")));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
    }

    void loadNotifications() {
        notifications.clear();
        Cursor cursor = getContentResolver().query(NotificationCleanerProvider.getNotificationsUri(this),
                new String[]{"_id", "package_name", "title", "text"}, null, null, "post_time DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    BlockedNotification item = new BlockedNotification();
                    item.id = cursor.getLong(0);
                    item.packageName = cursor.getString(1);
                    item.title = cursor.getString(2);
                    item.text = cursor.getString(3);
                    notifications.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        countView.setText(getResources().getQuantityString(R.plurals.clean_blocked_count, notifications.size(), notifications.size()));
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_blocked_clean:
                getContentResolver().delete(NotificationCleanerProvider.getNotificationsUri(this), null, null);
                Analytics.logEvent("NotificationCleaner_Clean_Clicked", "count", String.valueOf(notifications.size()));
                loadNotifications();
                break;
            case R.id.clean_blocked_settings:
                startActivity(new Intent(this, NotificationSettingActivity.class));
                break;
        }
    }

    private void openNotification(BlockedNotification item) {
        getContentResolver().delete(NotificationCleanerProvider.getNotificationsUri(this), "_id=?",
                new String[]{String.valueOf(item.id)});
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(item.packageName);
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        }
        loadNotifications();
    }

    private static Drawable loadIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    class BlockedAdapter extends RecyclerView.Adapter<BlockedAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView text;

            Holder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.clean_blocked_item_icon);
                title = itemView.findViewById(R.id.clean_blocked_item_title);
                text = itemView.findViewById(R.id.clean_blocked_item_text);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.clean_notification_blocked_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final BlockedNotification item = notifications.get(position);
            holder.icon.setImageDrawable(loadIcon(NotificationBlockedActivity.this, item.packageName));
            holder.title.setText(item.title);
            holder.text.setText(item.text);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNotification(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return notifications.size();
        }
    }
}
