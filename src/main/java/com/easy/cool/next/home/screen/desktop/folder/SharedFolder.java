package com.easy.cool.next.home.screen.desktop.folder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.AppItemAdapter;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.FolderPageAdapter;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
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
 * item at a time) and shows them side by side: the name tabs (R.id.a_a) over one page of icons
 * per folder, the tapped folder's page first in view. A folder's page ends with an add icon that
 * opens a picker of the apps not in it yet. A tap starts the app; the folder closes when an app
 * is started, on back, or on a tap beside the icons. A long press on a name tab edits the name.
 */
public class SharedFolder extends FrameLayout implements Overlay, DragSource, FolderInfo.Listener,
        TextTabLayout.TabListener, View.OnClickListener, View.OnLongClickListener {

    /** Operating the folder with one hand; no code turns it on. */
    public static class SingleHandController {
        private boolean active;

        public boolean isActive() {
            return active;
        }
    }

    /** A folder's page: the items it shows, in rank order. */
    public static class Page {
        public final List<ShortcutInfo> items = new ArrayList<>();
        AppItemAdapter apps;
    }

    public final SingleHandController singleHandController = new SingleHandController();
    /** Folders of the desktop, in the order they were bound; pages and tabs follow this order. */
    private final List<FolderInfo> folders = new ArrayList<>();
    private final List<Page> pages = new ArrayList<>();
    private final TextTabLayout tabs;
    private final EditText nameEditor;
    private final SharedFolderPagedView pagedView;
    private final View addAppsPanel;
    private final AddShortcutsToFolderContent addAppsContent;
    private List<ShortcutInfo> addCandidates = new ArrayList<>();
    private boolean[] addSelected = new boolean[0];
    private FolderInfo currentFolder;
    private DragController dragController;
    private Runnable onClosedRunnable;
    private boolean open;
    private boolean editing;
    private boolean animateReorder = true;
    private ItemInfo deletingItem;

    public SharedFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(0xCC263238);
        FrameLayout title = new FrameLayout(context);
        tabs = new TextTabLayout(context, null);
        tabs.setId(R.id.a_a);
        tabs.setTextTabListener(this);
        title.addView(tabs, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(56)));
        nameEditor = new EditText(context);
        nameEditor.setSingleLine();
        nameEditor.setTextColor(0xFFFFFFFF);
        nameEditor.setGravity(Gravity.CENTER);
        nameEditor.setVisibility(GONE);
        title.addView(nameEditor, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        column.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pagedView = new SharedFolderPagedView(context, this);
        pagedView.setId(R.id.shared_folder_grid);
        column.addView(pagedView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(360)));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addAppsPanel = LayoutInflater.from(context).inflate(R.layout.folder_add_apps, this, false);
        addAppsContent = addAppsPanel.findViewById(R.id.folder_add_apps_content);
        addAppsContent.setEmptyView(addAppsPanel.findViewById(R.id.folder_add_apps_empty));
        addAppsPanel.findViewById(R.id.folder_add_apps_done).setOnClickListener(v -> finishAddApps());
        addAppsPanel.setVisibility(GONE);
        addView(addAppsPanel);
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
        pagedView.setCurrentPage(folders.indexOf(currentFolder));
        onPageScroll(folders.indexOf(currentFolder), 0f);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animated) {
        if (!open) {
            return;
        }
        open = false;
        deletingItem = null;
        setEditing(false);
        addAppsPanel.setVisibility(GONE);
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
            int page = folders.indexOf(folder);
            if (animateReorder && page < pagedView.getChildCount() && pages.get(page).items.remove(item)) {
                pages.get(page).apps.setApps(pages.get(page).items);
            } else {
                refreshContents();
            }
        }
    }

    /** Each folder's tab and page show its name and items again; a page is made when first needed. */
    public void refreshContents() {
        LauncherActivity launcher = LauncherActivity.getInstance(getContext());
        for (int i = 0; i < folders.size(); i++) {
            FolderInfo folder = folders.get(i);
            tabs.setTabTitle(i, TextUtils.isEmpty(folder.title)
                    ? getResources().getString(R.string.shared_folder_default_name, i + 1) : folder.title);
            if (i == pages.size()) {
                Page created = new Page();
                AppItemAdapter apps = new AppItemAdapter(getContext());
                created.apps = apps;
                pages.add(created);
                FolderRecyclerView view = new FolderRecyclerView(getContext());
                FolderPageAdapter adapter = new FolderPageAdapter(launcher, apps, null, this);
                apps.setAdapter(adapter);
                view.setApps(apps);
                view.setLayoutManager(adapter.getLayoutManager());
                view.setAdapter(adapter);
                pagedView.addView(view);
            }
            Page page = pages.get(i);
            page.items.clear();
            for (ShortcutInfo item : folder.contents) {
                if (item != deletingItem) {
                    page.items.add(item);
                }
            }
            page.apps.setApps(page.items);
        }
    }

    /** The folder left the desktop: its tab and page go; the names are drawn again on the next open. */
    public void removeFolder(FolderInfo folderInfo) {
        int index = folders.indexOf(folderInfo);
        if (index < 0) {
            return;
        }
        if (folderInfo == currentFolder) {
            close();
            currentFolder = null;
        }
        folders.remove(index);
        if (index < pages.size()) {
            pages.remove(index);
            pagedView.removeViewAt(index);
        }
        for (int i = 0; i <= folders.size(); i++) {
            tabs.refreshTab(i);
        }
    }

    public Page getPage(int index) {
        return pages.get(index);
    }

    /** The pages scrolled: the tabs follow. */
    void onPageScroll(int page, float offset) {
        if (page >= 0 && page < folders.size()) {
            tabs.setScroll(page, offset);
            currentFolder = folders.get(page);
        }
    }

    @Override
    public void onTabSelected(int index) {
        pagedView.snapToPage(index);
    }

    @Override
    public void onTabLongPressed(int index) {
        pagedView.setCurrentPage(index);
        onPageScroll(index, 0f);
        setEditing(true);
    }

    public boolean isEditing() {
        return editing;
    }

    /** Editing shows the open folder's name in an editor; leaving it saves the name typed. */
    public void setEditing(boolean editing) {
        if (editing == this.editing || currentFolder == null) {
            return;
        }
        this.editing = editing;
        if (editing) {
            nameEditor.setText(currentFolder.title);
            nameEditor.setVisibility(VISIBLE);
            tabs.setVisibility(INVISIBLE);
        } else {
            String name = nameEditor.getText().toString().trim();
            if (!name.isEmpty() && !name.equals(String.valueOf(currentFolder.title))) {
                currentFolder.title = name;
                LauncherModel.updateItemInDatabase(getContext(), currentFolder);
                tabs.setTabTitle(folders.indexOf(currentFolder), name);
            }
            nameEditor.setVisibility(GONE);
            tabs.setVisibility(VISIBLE);
        }
    }

    /** Shows the picker of the apps not in the open folder yet. */
    public void startAddApps(View v) {
        List<ShortcutInfo> candidates = new ArrayList<>();
        for (AppInfo app : AppIconManager.getInstance().getModel().getApps()) {
            boolean inFolder = false;
            for (ShortcutInfo item : currentFolder.contents) {
                inFolder |= app.componentName.equals(item.getTargetComponent());
            }
            if (!inFolder) {
                candidates.add(app.toShortcutInfo());
            }
        }
        addCandidates = candidates;
        addSelected = new boolean[candidates.size()];
        addAppsContent.bindItems(candidates, addSelected);
        addAppsContent.loadPendingPage();
        addAppsPanel.setVisibility(VISIBLE);
    }

    /** The picked apps join the open folder, at its end. */
    private void finishAddApps() {
        LauncherActivity launcher = LauncherActivity.getInstance(getContext());
        for (int i = 0; i < addCandidates.size(); i++) {
            if (addSelected[i]) {
                ShortcutInfo item = addCandidates.get(i);
                item.addedTime = System.currentTimeMillis();
                launcher.addItemToFolder(item, currentFolder);
            }
        }
        addAppsPanel.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        LauncherActivity.getInstance(getContext()).onClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    public void onGridChanged() {
        refreshContents();
    }

    /** An app of a folder was started: the folder leaves the launcher's panels behind it, as on back. */
    public void onItemClicked() {
        LauncherActivity.getInstance(getContext()).getStateManager().dismiss(true, this);
    }

    /** Lets the filter look at the shown views of that folder until it accepts one. */
    public void applyFilter(FolderInfo folderInfo, ViewFilter filter) {
        if (folderInfo != currentFolder) {
            return;
        }
        ViewGroup grid = (ViewGroup) pagedView.getPageAt(folders.indexOf(folderInfo));
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            if (filter.accept(grid.getChildAt(i))) {
                return;
            }
        }
    }

    public View findShortcutView(ShortcutInfo info, FolderInfo folderInfo) {
        if (folderInfo != currentFolder) {
            return null;
        }
        ViewGroup grid = (ViewGroup) pagedView.getPageAt(folders.indexOf(folderInfo));
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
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
        ViewGroup grid = (ViewGroup) pagedView.getPageAt(folders.indexOf(folderInfo));
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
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
        View grid = pagedView.getPageAt(pagedView.getCurrentPage());
        if (grid != null) {
            grid.scrollBy(0, DisplayUtils.dpToPx(48));
        }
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
        pages.clear();
        pagedView.removeAllViews();
        currentFolder = null;
        dragController = null;
    }
}
