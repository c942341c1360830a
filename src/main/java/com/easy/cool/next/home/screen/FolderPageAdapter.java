/*
 * Drives the folder's RecyclerView grid from the item list kept by an AppItemAdapter, which
 * supplies the item count and view types: type 0 is bound as an app icon and type 2 as the add
 * entry. The constructor builds a grid layout manager whose span count is the screen's column
 * count and whose span lookup gives each item one cell. Views are inflated from one icon layout
 * and filled per type in bindViewHolder. Per-position translations kept in two sparse arrays are
 * reapplied each time a holder is attached to the window, and the selected item is bound
 * invisible.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.OvershootInterpolator;

import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;

public class FolderPageAdapter extends RecyclerView.Adapter {

    private LauncherActivity launcher;
    /**
     * Holds the item list read on every count, view type, span and bind call.
     */
    AppItemAdapter adapter;

    private GridLayoutManager layoutManager;
    private LayoutInflater inflater;

    private View.OnTouchListener touchListener;
    private View.OnClickListener clickListener;

    /**
     * Compared with equals during binding; the matching icon is bound invisible.
     */
    private ShortcutInfo selectedItem;

    /**
     * Translation offsets keyed by adapter position, filled by callers through the getters and
     * applied by updateTranslation.
     */
    private SparseArray<Float> translationXs = new SparseArray<>();
    private SparseArray<Float> translationYs = new SparseArray<>();

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public ItemViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    /**
     * Vertical grid that reports the app count to accessibility and refuses vertical scrolling
     * while the shared folder's single hand controller is active.
     */
    class FolderLayoutManager extends GridLayoutManager {
        FolderLayoutManager(Context context) {
            // Starts with one span; the adapter's constructor then sets the real column count.
            super(context, 1, GridLayoutManager.VERTICAL, false);
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(event);
            // Reports adapter.getAppCount() as the accessibility item count instead of the
            // adapter's full item count.
            AccessibilityEventCompat.asRecord(event)
                    .setItemCount(adapter.getAppCount());
        }

        @Override
        public int getRowCountForAccessibility(RecyclerView.Recycler recycler,
                                               RecyclerView.State state) {
            // With zero apps, zero rows are reported without asking the grid.
            return adapter.getAppCount() == 0 ? 0 : super.getRowCountForAccessibility(recycler, state);
        }

        @Override
        public boolean canScrollVertically() {
            SharedFolder folder = launcher.getSharedFolder();
            if (folder.singleHandController.isActive()) {
                return false;
            } else {
                return super.canScrollVertically();
            }
        }
    }

    class FolderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        FolderSpanSizeLookup() {
            // Turns on the grid's span index cache so indexes are not recounted from the first
            // position on each lookup.
            setSpanIndexCacheEnabled(true);
        }

        // App icons and the add item each take one span.
        @Override
        public int getSpanSize(int position) {
            switch (adapter.getAdapterItems().get(position).viewType) {
                case 0:
                case 2:
                    return 1;

                default:
                    // Any other type throws, so a new item type must also be handled here, in
                    // onCreateViewHolder and in bindViewHolder.
                    throw new IllegalStateException("Unexpected folder grid adapter item type.");
            }
        }
    }

    public SparseArray<Float> getTranslationXs() {
        return translationXs;
    }

    public SparseArray<Float> getTranslationYs() {
        return translationYs;
    }

    /**
     * Positions with no stored offset return 0, leaving the view unshifted.
     */
    public float getTranslationX(int position) {
        return translationXs.get(position, 0f);
    }

    public float getTranslationY(int position) {
        return translationYs.get(position, 0f);
    }

    public void setSelectedItem(ShortcutInfo item) {
        selectedItem = item;
    }

    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public FolderPageAdapter(LauncherActivity launcher, AppItemAdapter adapter, View.OnTouchListener touchListener, View.OnClickListener clickListener) {
        this.launcher = launcher;
        this.adapter = adapter;

        FolderSpanSizeLookup spanSizeLookup = new FolderSpanSizeLookup();
        layoutManager = new FolderLayoutManager(launcher);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        // Each row holds one icon per screen column; e.g. with 4 columns, items 0 to 3 fill the
        // first row.
        layoutManager.setSpanCount(AppIconManager.getInstance().getScreenMetrics().columns);

        inflater = LayoutInflater.from(launcher);

        this.touchListener = touchListener;
        this.clickListener = clickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case 0: {
                BubbleTextView v = (BubbleTextView) inflater.inflate(R.layout.folder_app_icon, parent, false);
                // Each created icon is registered with the launcher as a change listener.
                launcher.addChangeListener(v);

                // The touch and click listeners passed in are attached here, but bindViewHolder
                // later replaces the click listener with the shared folder.
                v.setOnTouchListener(touchListener);
                v.setOnClickListener(clickListener);
                v.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                v.setFocusable(true);

                int itemPadding = parent.getResources().getDimensionPixelSize(
                        R.dimen.folder_icon_vertical_padding);
                v.setPadding(0, itemPadding, 0, itemPadding);

                return new ItemViewHolder(v);
            }

            case 2: {
                // The add entry uses the same icon layout but gets no touch listener and no
                // long-press timeout; its click goes to onAddIconClicked.
                BubbleTextView v = (BubbleTextView) inflater.inflate(R.layout.folder_app_icon, parent, false);
                launcher.addChangeListener(v);

                v.setFocusable(true);
                v.setIconDrawable(launcher.getResources().getDrawable(R.drawable.folder_add_icon));
                v.setText(R.string.folder_add_apps);

                int itemVerticalPadding = parent.getResources().getDimensionPixelSize(
                        R.dimen.folder_icon_vertical_padding);
                v.setPadding(0, itemVerticalPadding, 0, itemVerticalPadding);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddIconClicked(v);
                    }
                });

                return new ItemViewHolder(v);
            }

            default:
                throw new RuntimeException("Unexpected view type");
        }
    }

    /**
     * Logs the click, plus a single hand event while that mode is active, then acts on the open
     * folder: while editing, the click only ends editing, otherwise it starts adding apps from the
     * clicked view. With no open folder, only the logging happens.
     */
    private void onAddIconClicked(View v){
        Analytics.logEvent("SmartFolder_Add_IconClicked");
        if(launcher.getSharedFolder().singleHandController.isActive()){
            Analytics.logEventWithParams("SmartFolder_SingleHand_Operation",
                    new String[]{"Type", "Clicked Add Icons"});
        }
        SharedFolder currentFolder = launcher.getWorkspace().getOpenFolder();
        if (null != currentFolder) {
            if (currentFolder.isEditing()) {
                currentFolder.setEditing(false);
            } else {
                currentFolder.startAddApps(v);
            }
        }
    }

    /**
     * Applies the offsets stored for the holder's current adapter position; only BubbleTextView
     * items are moved.
     */
    public void updateTranslation(ItemViewHolder holder) {
        if (holder.view instanceof BubbleTextView) {
            BubbleTextView btv = (BubbleTextView) holder.view;

            float transX = getTranslationX(holder.getAdapterPosition());
            float transY = getTranslationY(holder.getAdapterPosition());
            btv.setTranslationX(transX);
            btv.setTranslationY(transY);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Runs on every attach, so a view reused for another position takes that position's
        // offsets instead of keeping its last ones.
        updateTranslation((ItemViewHolder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {

        switch (holder.getItemViewType()) {

            case 0: {
                ShortcutInfo info = adapter.getAdapterItems().get(position).appInfo;

                // The bound position becomes the app's rank, while originalRank is set only while
                // it is still -1, so it keeps the first position the app was bound at.
                info.rank = position;
                if (info.originalRank == -1) {
                    info.originalRank = position;
                }

                BubbleTextView btv = (BubbleTextView) holder.view;
                btv.applyFromShortcutInfo(
                        info,
                        AppIconManager.getInstance().getIconCache());
                SharedFolder folder = launcher.getSharedFolder();
                // The shared folder takes over clicks and long clicks, replacing the click
                // listener set at creation.
                btv.setOnClickListener(folder);
                btv.setOnLongClickListener(folder);
                // Visibility is set on every bind, so a reused view never keeps the hidden state
                // of another item.
                btv.setVisibility(info.equals(selectedItem) ? View.INVISIBLE : View.VISIBLE);

                // Pop in icons that were added within the last five seconds.
                if ((System.currentTimeMillis() - info.addedTime) < 5000) {
                    btv.setScaleX(0f);
                    btv.setScaleY(0f);
                    btv.animate().scaleX(1f).scaleY(1f).setDuration(250).setInterpolator(new OvershootInterpolator()).start();
                    // Setting addedTime to -1 makes the elapsed time above huge on later binds, so
                    // the pop plays only once per addition.
                    info.addedTime = -1;
                }

                break;
            }

            case 2: {
                ((BubbleTextView) holder.view).setIconDrawable(launcher.getResources().getDrawable(R.drawable.folder_add_icon));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry of the item list, so the add entry is included.
        return adapter.getAdapterItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getAdapterItems().get(position).viewType;
    }
}
