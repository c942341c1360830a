/*
 * Shows the notification cleaner's settings: a master on/off row, a spacer row, and one row per
 * launcher app whose notifications are blocked or let through. onCreate asks
 * NotificationCleanerProvider for the unblocked package list and builds an AppItem for each
 * labelled app other than this one. Those items are sorted and handed to ItemAdapter, which puts
 * the two fixed rows in front of them. Row clicks update the provider directly, and
 * setCleanerEnabled keeps the switch container, row 0 and the provider in step. Every onPause
 * records an exit state from the backPressed flag and then starts NotificationBlockedActivity.
 */
package com.easy.cool.next.home.screen.notificationcleaner.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseTipDialog;
import com.easy.cool.next.home.screen.IconCallback;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.NotificationCleanerUtils;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.TitleStyler;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.ToastUtil;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationSettingActivity extends BaseActivity {

    /**
     * Each subclass returns a fixed view type (0 toggle, 1 spacer, 2 app), and ItemAdapter uses it
     * both in getItemViewType and as the switch key in onCreateViewHolder.
     */
    abstract class ListItem {
        public abstract int getViewType();
    }

    class ToggleItem extends ListItem {
        @Override
        public int getViewType() {
            return 0;
        }
    }

    class SpacerItem extends ListItem {
        @Override
        public int getViewType() {
            return 1;
        }
    }

    /**
     * blocked is true when the package is absent from the provider's unblock list. Row clicks flip
     * it in place, so this object is the only record of the row's state between binds.
     */
    public class AppItem extends ListItem {
        public String packageName;
        public Drawable icon;
        public CharSequence label;
        public boolean blocked;

        AppItem() {
            super();
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    public class ToggleViewHolder extends RecyclerView.ViewHolder {
        public SwitchCompat toggleSwitch;

        public ToggleViewHolder(View itemView) {
            super(itemView);

            this.toggleSwitch = (SwitchCompat) ViewUtils.findView(itemView, R.id.am5);
        }
    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public TextView summaryView;
        public SwitchCompat itemSwitch;

        public AppViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.am0);
            titleView = itemView.findViewById(R.id.am2);
            summaryView = itemView.findViewById(R.id.am6);
            itemSwitch = (SwitchCompat) ViewUtils.findView(itemView, R.id.am5);
        }
    }

    /**
     * Positions 0 and 1 are always the toggle and spacer rows, so app items start at position 2
     * and a position indexes items directly.
     */
    public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ListItem> items;

        public ItemAdapter(List<ListItem> beans) {
            // A new list is built so the fixed rows can be prepended; the AppItem objects
            // themselves are the caller's.
            items = new ArrayList<ListItem>();
            items.add(new ToggleItem());
            items.add(new SpacerItem());
            items.addAll(beans);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Only 0, 1 and 2 come from the ListItem subclasses, so the null fallback is not
            // reached by the items built here.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = new ToggleViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m9, viewGroup, false));
                    break;
                case 1:
                    // RecyclerView.ViewHolder is abstract, so the spacer needs an empty anonymous
                    // subclass.
                    holder = new RecyclerView.ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m7, viewGroup, false)) {
                    };
                    break;
                case 2:
                    holder = new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.m6, viewGroup, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, int position) {
            // The spacer has no data and no listener to bind.
            if (getItemViewType(position) == 1) {
                return;
            }
            if (getItemViewType(position) == 0) {
                final ToggleViewHolder holder = (ToggleViewHolder) baseHolder;
                // The switch is read from the provider on every bind, which is why
                // notifyItemChanged(0) is enough to refresh it.
                holder.toggleSwitch.setChecked(NotificationCleanerProvider.isEnabled());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the cleaner is already on, this row does not switch it off itself;
                        // it only opens BaseTipDialog.
                        if (NotificationCleanerProvider.isEnabled()) {
                            new BaseTipDialog(NotificationSettingActivity.this).show();
                        } else {
                            // Turning on updates the switch and hides toggleContainer at once,
                            // matching what setCleanerEnabled(true) does. It also marks that the
                            // cleaner was switched on at least once.
                            holder.toggleSwitch.setChecked(true);

                            if (toggleContainer != null) {
                                toggleContainer.setVisibility(View.GONE);
                            }

                            NotificationCleanerProvider.setEnabled(true);
                            NotificationCleanerUtils.markEverSwitchedOn();
                            Analytics.logEvent("NotificationCleaner_Settings_Twitch", new String[]{"type", "Open"});
                        }
                    }
                });
            } else {
                final AppViewHolder holder = (AppViewHolder) baseHolder;
                // The cast is sound because view type 2 is only returned by AppItem.
                final AppItem item = (AppItem) items.get(position);

                holder.iconView.setImageDrawable(item.icon);
                holder.titleView.setText(item.label);
                // The summary line is visible only while the app is blocked.
                holder.summaryView.setVisibility(item.blocked ? View.VISIBLE : View.GONE);
                holder.itemSwitch.setChecked(item.blocked);

                // The listener is replaced on every bind, so a recycled holder always acts on the
                // item now shown in it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The model is flipped before the views, so a later rebind after scrolling
                        // shows the new state.
                        item.blocked = !item.blocked;

                        holder.summaryView.setVisibility(item.blocked ? View.VISIBLE : View.GONE);
                        holder.itemSwitch.setChecked(item.blocked);

                        ToastUtil.show(item.blocked ? getString(R.string.u_, item.label) : getString(R.string.ua, item.label));

                        final Bundle bundle = new Bundle();
                        bundle.putString("EXTRA_APP_PACKAGE_NAME", item.packageName);
                        // Blocking removes the package from the unblock list, and unblocking adds
                        // it. For example, an app listed as unblocked starts with blocked false;
                        // one click sets it true and sends METHOD_REMOVE_APP_FROM_UNBLOCK_LIST.
                        if (item.blocked) {
                            HomeApplication.getAppContext().getContentResolver().call(NotificationCleanerProvider.getContentUri(HomeApplication.getAppContext()), "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST", null, bundle);
                        } else {
                            HomeApplication.getAppContext().getContentResolver().call(NotificationCleanerProvider.getContentUri(HomeApplication.getAppContext()), "METHOD_ADD_APP_TO_UNBLOCK_LIST", null, bundle);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }
    }

    /**
     * setCleanerEnabled shows this container while the cleaner is off and hides it while it is on.
     */
    private View toggleContainer;
    private ItemAdapter adapter;
    /**
     * Set only in onBackPressed, cleared in onResume, and read in onPause to choose the exit
     * state.
     */
    private boolean backPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck);

        toggleContainer = ViewUtils.findView(this, R.id.ts);

        // Holds the package names the provider returns for METHOD_GET_UNBLOCKED_APP_LIST. A null
        // Bundle or a missing list leaves it empty, and then every app below starts as blocked.
        List<String> blockedItems = new ArrayList<String>();
        Bundle result = HomeApplication.getAppContext().getContentResolver().call(NotificationCleanerProvider.getContentUri(HomeApplication.getAppContext()), "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        if (result != null) {
            ArrayList<String> blockInfos = result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
            if (blockInfos != null) {
                blockedItems.addAll(blockInfos);
            }
        }

        List<ListItem> appItems = new ArrayList<ListItem>();
        for (AppInfo appInfo : AppIconManager.getInstance().getModel().getApps()) {
            // This launcher's own package never gets a row.
            if (TextUtils.equals(appInfo.getPackageName(), getPackageName())) {
                continue;
            }
            IconCallback iconCallback = AppIconManager.getInstance().getIconCache();
            CharSequence label = iconCallback.getLabel(appInfo);
            // Apps whose cached label is null or empty are left out.
            if (!TextUtils.isEmpty(label)) {
                AppItem item = new AppItem();
                item.icon = iconCallback.getIcon(appInfo);
                item.label = label;
                item.packageName = appInfo.getPackageName();
                // For example, if the provider returned only "a.b", app "a.b" gets blocked false
                // and every other listed app gets blocked true.
                item.blocked = !blockedItems.contains(appInfo.getPackageName());
                appItems.add(item);
            }
        }

        // Apps that are not blocked come first, then alphabetical by label
        Collections.sort(appItems, new Comparator<ListItem>() {
            @Override
            public int compare(ListItem lhs, ListItem rhs) {
                // The casts are sound because appItems only ever holds AppItem. For labels "b"
                // (unblocked), "A" (blocked) and "a" (unblocked), the order comes out "a", "b",
                // "A".
                if (!((AppItem) lhs).blocked && ((AppItem) rhs).blocked) {
                    return -1;
                } else if (((AppItem) lhs).blocked && !((AppItem) rhs).blocked) {
                    return 1;
                } else {
                    return ((AppItem) lhs).label.toString().compareToIgnoreCase(((AppItem) rhs).label.toString());
                }
            }
        });

        adapter = new ItemAdapter(appItems);

        RecyclerView list = findViewById(R.id.tr);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // The same status bar colour is applied again in onAttachedToWindow.
        WindowStyler.setStatusBarColorCompat(this, ContextCompat.getColor(this, R.color.ji));

        setupToolbar(this, getString(R.string.uu), FontManager.getTypeface(FontManager.FontType.ROBOTO_MEDIUM), ContextCompat.getColor(this, R.color.n7),
                ContextCompat.getColor(this, R.color.ji), true);
    }


    /**
     * The wrapper is either the Toolbar itself or a LinearLayout holding it. The title is drawn by
     * an added TextView rather than the toolbar's own title, and the container argument is a
     * colour int used as the background.
     */
    private void setupToolbar(BaseActivity activity, String title, Typeface typeface, int textColor, int container, boolean needGoBack) {
        View toolbarWrapper = findViewById(R.id.hh);
        assert (toolbarWrapper != null);

        Toolbar toolbar;
        if (toolbarWrapper instanceof LinearLayout) {
            toolbar = toolbarWrapper.findViewById(R.id.k8);
        } else {
            toolbar = (Toolbar) toolbarWrapper;
        }

        assert (toolbar != null);

        // The built-in title is blanked so it does not show beside the custom TextView.
        toolbar.setTitle("");
        TextView titleView = new TextView(activity);
        TitleStyler.style(titleView, !needGoBack);
        titleView.setTextColor(textColor);
        titleView.setText(title);
        titleView.setMaxLines(1);
        if (typeface != null) {
            titleView.setTypeface(typeface);
        }
        // Any child views already in the toolbar are cleared, so the custom title is its only
        // child.
        toolbar.removeAllViews();
        toolbar.addView(titleView);

        toolbar.setBackgroundColor(container);

        // The action bar calls below only work after this toolbar is installed as the support
        // action bar.
        activity.setSupportActionBar(toolbar);


        // Elevation comes from the dk dimension in pixels; otherwise the separate shadow view is
        // made visible instead.
        if (FeatureFlags2.elevationEnabled) {
            toolbarWrapper.setElevation(activity.getResources().getDimensionPixelSize(
                    R.dimen.dk));
        } else {
            // Without elevation support a separate shadow view is shown instead
            View shadow = activity.findViewById(R.id.k9);
            if (shadow != null) {
                shadow.setVisibility(View.VISIBLE);
            }
        }

        // With the home button enabled, its clicks arrive in onOptionsItemSelected as
        // android.R.id.home.
        if (needGoBack) {
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable backIcon = getResources().getDrawable(R.drawable.rd);
            getSupportActionBar().setHomeAsUpIndicator(backIcon);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View contentView = ViewUtils.findView(this, R.id.nc);
        // The layout-fullscreen flag lets content draw under the status bar. The padding equal to
        // the status bar height keeps it visible below the bar.
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        contentView.setPadding(0, DisplayUtils.getStatusBarHeight(this), 0, 0);

        FeatureFlags2.applyWindowFlags(getWindow());
        // The colour is set again after applyWindowFlags so the window ends with this colour,
        // whatever that call set.
        WindowStyler.setStatusBarColorCompat(this, ContextCompat.getColor(this, R.color.ji));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing the home button through onBackPressed makes it take part in the same
                // backPressed bookkeeping as the hardware back key.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is only set when the fake-info show count is exactly 1, so any other count
        // still leads onPause to record exit state 2.
        if (NotificationCleanerUtils.getFakeInfoOnShowCount() == 1) {
            backPressed = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The "Clean" screen is entered in onStart and exited under the same name in onStop.
        ScreenTracker.enter("Clean");
    }

    @Override
    public void onStop() {
        super.onStop();
        ScreenTracker.exit("Clean");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing on each resume makes a pause not caused by a qualifying back press record state
        // 2.
        backPressed = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // State 1 means the pause followed a back press with show count 1; every other pause
        // records state 2.
        if (backPressed) {
            NotificationCleanerUtils.setExitState(1);
        } else {
            NotificationCleanerUtils.setExitState(2);
        }

        // Every pause, including one from leaving via back, launches NotificationBlockedActivity.
        // SINGLE_TOP reuses an instance already at the top of the task instead of stacking a new
        // one, and the pending transition uses a7 for both enter and exit.
        Intent intent = new Intent(this, NotificationBlockedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        overridePendingTransition(R.anim.a7, R.anim.a7);
        startActivity(intent);
    }

    /**
     * notifyItemChanged(0) only schedules a rebind, so row 0's switch reads isEnabled after
     * setEnabled below has stored the new value. The event is logged as "Open" or "Close".
     */
    public void setCleanerEnabled(boolean enabled) {
        if (toggleContainer != null) {
            toggleContainer.setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
        adapter.notifyItemChanged(0);

        NotificationCleanerProvider.setEnabled(enabled);
        Analytics.logEvent("NotificationCleaner_Settings_Twitch", new String[]{"type", enabled ? "Open" : "Close"});
    }
}
