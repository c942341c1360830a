package com.easy.cool.next.home.screen.desktop.folder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.ViewFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The open folder over the desktop (R.id.ad2). It knows every folder of the desktop (bound one
 * item at a time) and shows the one whose icon was tapped: its name and a grid of its apps. A
 * tap starts the app; the folder closes when an app is started or on back.
 */
public class SharedFolder extends FrameLayout implements Overlay, DragSource, FolderInfo.Listener {
    private static final int COLUMNS = 4;

    /** Folders of the desktop, in the order they were bound. */
    private final List<FolderInfo> folders = new ArrayList<>();
    private final TextView titleView;
    private final RecyclerView gridView;
    private final List<ShortcutInfo> shownItems = new ArrayList<>();
    private FolderInfo currentFolder;
    private DragController dragController;
    private Runnable onClosedRunnable;
    private boolean open;
    private boolean animateReorder = true;
    private ItemInfo deletingItem;

    public SharedFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setId(R.id.shared_folder_title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(20);
        int pad = DisplayUtils.dpToPx(16);
        titleView.setPadding(pad, pad, pad, pad);
        column.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView = new RecyclerView(context);
        gridView.setId(R.id.shared_folder_grid);
        gridView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        gridView.setAdapter(new ItemsAdapter());
        column.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(INVISIBLE);
    }

    public static void logEvent(String event, FolderInfo folderInfo) {
        Analytics.logEvent(event, "FolderName", String.valueOf(folderInfo.title));
    }

    public static void logEvent(String event, boolean flag, FolderInfo folderInfo) {
        Analytics.logEvent(event, flag, "FolderName", String.valueOf(folderInfo.title));
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    /** The folder is known from now on. */
    @Override
    public void onFolderBound(FolderInfo folderInfo) {
        if (!folders.contains(folderInfo)) {
            folders.add(folderInfo);
        }
    }

    /** The folder is known from now on; the item goes to its rank (appended past the end). */
    public void bindItem(FolderInfo folderInfo, ShortcutInfo item, int rank) {
        if (!folders.contains(folderInfo)) {
            folders.add(folderInfo);
        }
        if (!folderInfo.contents.contains(item)) {
            folderInfo.contents.add(Math.min(Math.max(rank, 0), folderInfo.contents.size()), item);
        }
        item.rank = folderInfo.contents.indexOf(item);
        if (folderInfo == currentFolder) {
            refreshContents();
        }
    }

    @Override
    public void open(Map<String, Object> args) {
        Object target = args == null ? null : args.get("target.folder");
        if (target instanceof FolderIcon) {
            currentFolder = ((FolderIcon) target).getFolderInfo();
            if (currentFolder != null && !folders.contains(currentFolder)) {
                folders.add(currentFolder);
            }
        }
        if (currentFolder == null) {
            return;
        }
        open = true;
        refreshContents();
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animated) {
        if (!open) {
            return;
        }
        open = false;
        deletingItem = null;
        setVisibility(INVISIBLE);
        Runnable runnable = onClosedRunnable;
        onClosedRunnable = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    public void close() {
        hide(true);
    }

    public boolean isOpen() {
        return open;
    }

    /** Opens only over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "Folder";
    }

    public void setOnClosedRunnable(Runnable runnable) {
        onClosedRunnable = runnable;
    }

    public void setAnimateReorderEnabled(boolean enabled) {
        animateReorder = enabled;
    }

    /** Takes the item out of its folder; with fromDatabase its row goes too. */
    public void removeShortcut(ShortcutInfo item, boolean fromDatabase) {
        for (FolderInfo folder : folders) {
            int index = folder.contents.indexOf(item);
            if (index < 0) {
                continue;
            }
            folder.contents.remove(index);
            if (fromDatabase) {
                LauncherModel.deleteItemFromDatabase(getContext(), item);
            }
            if (folder == currentFolder) {
                if (animateReorder) {
                    shownItems.remove(index);
                    gridView.getAdapter().notifyItemRemoved(index);
                } else {
                    refreshContents();
                }
            }
        }
    }

    public void refreshContents() {
        shownItems.clear();
        if (currentFolder != null) {
            titleView.setText(currentFolder.title);
            for (ShortcutInfo item : currentFolder.contents) {
                if (item != deletingItem) {
                    shownItems.add(item);
                }
            }
        }
        gridView.getAdapter().notifyDataSetChanged();
    }

    public void onGridChanged() {
        refreshContents();
    }

    /** An app of a folder was started: the folder closes behind it. */
    public void onItemClicked() {
        close();
    }

    /** Lets the filter look at the shown views of that folder until it accepts one. */
    public void applyFilter(FolderInfo folderInfo, ViewFilter filter) {
        if (folderInfo != currentFolder) {
            return;
        }
        for (int i = 0; i < gridView.getChildCount(); i++) {
            if (filter.accept(gridView.getChildAt(i))) {
                return;
            }
        }
    }

    public View findShortcutView(ShortcutInfo info, FolderInfo folderInfo) {
        if (folderInfo != currentFolder) {
            return null;
        }
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child.getTag() == info) {
                return child;
            }
        }
        return null;
    }

    /** The shown icon of the feature with this feature id (FeatureItemInfo.featureId), or null. */
    public View findViewByItemId(long itemId, FolderInfo folderInfo) {
        if (folderInfo != currentFolder) {
            return null;
        }
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            if (child.getTag() instanceof FeatureItemInfo && ((FeatureItemInfo) child.getTag()).featureId == itemId) {
                return child;
            }
        }
        return null;
    }

    public int getFolderNumber() {
        return folders.size();
    }

    /** One past the highest number in the desktop's "Folder N" names, at least one past the count. */
    public int getNewFolderIndex() {
        String prefix = getResources().getString(R.string.shared_folder_default_name, 0).replace("0", "");
        int index = folders.size() + 1;
        for (FolderInfo folder : folders) {
            String title = folder.title == null ? "" : folder.title.toString();
            if (title.startsWith(prefix)) {
                try {
                    index = Math.max(index, Integer.parseInt(title.substring(prefix.length()).trim()) + 1);
                } catch (NumberFormatException e) {
                    // Not a default name.
                }
            }
        }
        return index;
    }

    public String getAutoDefaultFolderName() {
        return getResources().getString(R.string.shared_folder_default_name, getNewFolderIndex());
    }

    public boolean isSmartFolderEnabled() {
        return LocalConfig.getBoolean(true, "Application", "SmartFolder", "Enabled");
    }

    /** An item of the open folder is being dragged. */
    public boolean isInDragMode() {
        return open && dragController != null && dragController.isDragging();
    }

    /** Still settling an earlier drop. */
    public boolean isBusy() {
        return false;
    }

    /** A drag hovering the desktop target above the open folder scrolls the grid on. */
    public void onDragOverFolder(DropTarget.DragObject d) {
        gridView.scrollBy(0, DisplayUtils.dpToPx(48));
    }

    /** A drag that came back to the folder: the item stays. */
    public void animateBackFrom(DropTarget.DragObject d) {
        clearDeletingItem();
    }

    /** The item on its way to the delete target leaves the grid at once. */
    public void setIsDeletingItemInfo(ItemInfo info) {
        deletingItem = info;
        refreshContents();
    }

    public void clearDeletingItem() {
        deletingItem = null;
        refreshContents();
    }

    @Override
    public boolean isDragEnabled() {
        return open;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    /** Dropped elsewhere (the desktop, another folder), the item leaves this folder. */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
        if (success && d.dragInfo instanceof ShortcutInfo && target != this) {
            removeShortcut((ShortcutInfo) d.dragInfo, false);
        }
        clearDeletingItem();
    }

    public void release() {
        close();
        folders.clear();
        currentFolder = null;
        dragController = null;
    }

    private class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            view.setMaxLines(1);
            view.setTextColor(0xFFFFFFFF);
            int pad = DisplayUtils.dpToPx(8);
            view.setPadding(0, pad, 0, pad);
            view.setCompoundDrawablePadding(DisplayUtils.dpToPx(4));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ShortcutInfo item = shownItems.get(position);
            TextView view = (TextView) holder.itemView;
            view.setText(item.title);
            view.setTag(item);
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    item.icon == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), item.icon), null, null);
            view.setOnClickListener(v -> {
                if (item.intent != null && ActivityLauncher.startActivitySafely(getContext(), new Intent(item.intent))) {
                    onItemClicked();
                }
            });
        }

        @Override
        public int getItemCount() {
            return shownItems.size();
        }
    }
}
