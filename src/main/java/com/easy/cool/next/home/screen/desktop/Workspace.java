package com.easy.cool.next.home.screen.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragOptions;
import com.easy.cool.next.home.screen.DragScroller;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DragView;
import com.easy.cool.next.home.screen.DraggableView;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.ItemDragInfo;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PendingWidgetView;
import com.easy.cool.next.home.screen.PromoInfo;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;
import com.easy.cool.next.home.screen.TransitionEffect;
import com.easy.cool.next.home.screen.UserHandle;
import com.easy.cool.next.home.screen.desktop.dragdrop.DeleteDropTarget;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The desktop: a row of CellLayout pages, each kept under a screen id in the order the model
 * saved. It snaps between pages with a current and a default page, places item views in their
 * cells, and is the source and target of drags on the desktop: a drop moves the item to the cell
 * under the finger and saves it through LauncherModel. A page for custom content (the minus-one
 * page) may sit left of the first screen, and an extra empty page on the right takes drops onto a
 * new screen.
 */
public class Workspace extends PagedView implements DragSource, DropTarget, DragScroller,
        DragController.DragListener, DraggableView {

    private static final String TAG = "Launcher.Workspace";
    public static final long CUSTOM_CONTENT_SCREEN_ID = -301;
    public static final long EXTRA_EMPTY_SCREEN_ID = -201;

    public enum State {
        NORMAL, OVERVIEW, SPRING_LOADED
    }

    /** The launcher's side of the workspace. */
    public interface Callbacks {
        void onViewMenuShown(View view, int position);
    }

    /** The custom-content page (minus-one page) hears when it shows and how far it is in. */
    public interface CustomContentCallbacks {
        void onShow(boolean fromResume);

        void onHide();

        void onScrollProgressChanged(float progress);
    }

    private final LauncherActivity launcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<Long, CellLayout> workspaceScreens = new HashMap<>();
    private final ArrayList<Long> screenOrder = new ArrayList<>();
    private DragController dragController;
    private CustomContentCallbacks customContentCallbacks;
    private TransitionEffect transitionEffect;
    private State state = State.NORMAL;
    private boolean switchingState;
    private boolean inTransition;
    private boolean handleTouchEvent = true;
    private boolean overviewEnabled;
    private boolean overlayShown;
    private boolean firstBinding;
    private boolean ready;
    private int defaultPage;
    private int restorePage = -1;
    private CellLayout.CellInfo dragInfo;
    private View hiddenCell;
    private DropTarget.DragObject dragObject;
    private CellLayout dragTargetLayout;
    private Runnable removeEmptyScreenRunnable;
    private LauncherActivity.LauncherStateListener launcherOverlay;
    private boolean overlayScrolling;
    private final int[] tempCell = new int[2];

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = LauncherActivity.from(context);
        defaultPage = DeviceUtils2.getDefaultPageIndex();
        setHapticFeedbackEnabled(false);
    }

    // ---- setup and flags

    public void setup(DragController controller) {
        dragController = controller;
    }

    public void setPageSwitchListener(LauncherActivity listener) {
        pageScrollListener = listener;
    }

    public void setLauncherOverlay(LauncherActivity.LauncherStateListener overlay) {
        launcherOverlay = overlay;
    }

    /** The overlay panel's slide progress (0 to 100) moves the pages aside with it. */
    public void setTransitionProgress(float progress) {
        setTranslationX(getWidth() * progress / 100f);
    }

    public void setOverlayShown(boolean shown) {
        overlayShown = shown;
    }

    public void setHandleTouchEvent(boolean handle) {
        handleTouchEvent = handle;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return !handleTouchEvent || super.onInterceptTouchEvent(ev);
    }

    public void setPagesEnabled(boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setIconsEnabled(boolean enabled) {
        for (CellLayout layout : workspaceScreens.values()) {
            ViewGroup items = layout.getShortcutsAndWidgets();
            for (int i = 0; i < items.getChildCount(); i++) {
                items.getChildAt(i).setEnabled(enabled);
            }
        }
    }

    public void setLayersEnabled(boolean enabled) {
        int type = enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayerType(type, null);
        }
    }

    public void setOverviewEnabled(boolean enabled) {
        overviewEnabled = enabled;
    }

    public void setFirstBinding(boolean first) {
        firstBinding = first;
    }

    public void setRestorePage(int page) {
        restorePage = page;
    }

    /** Returns false when the effect is the one already set. */
    public boolean setTransitionEffect(TransitionEffect effect) {
        if (effect == null || effect.equals(transitionEffect)) {
            return false;
        }
        if (transitionEffect != null && getChildCount() > 0) {
            transitionEffect.onPageSelected(currentPage);
        }
        transitionEffect = effect;
        return true;
    }

    public TransitionEffect getTransitionEffect() {
        return transitionEffect;
    }

    public boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public boolean isReady() {
        return ready;
    }

    /** Icons take clicks only once the pages rest. */
    public boolean isReadyForClick() {
        return ready && !isPageMoving() && !switchingState;
    }

    /** Desktop tips show only on a resting workspace in its normal state. */
    public boolean isTipAllowed() {
        return state == State.NORMAL && !isPageMoving() && !overlayShown;
    }

    // ---- pages and screens

    @Override
    protected void onPageScroll(int page, float offset) {
        if (transitionEffect != null && !isOnCustomContentPageIndex(page)) {
            transitionEffect.applyTransition(page, offset);
        }
    }

    /** Pulling the first page right slides the launcher overlay (the side panel) in. */
    @Override
    protected void onOverscroll(float fraction) {
        if (launcherOverlay == null) {
            return;
        }
        if (!overlayScrolling) {
            overlayScrolling = true;
            launcherOverlay.onStart();
        }
        launcherOverlay.onProgress((int) (fraction * 100), true);
    }

    /** Let go: the overlay stays open when pulled far enough, else it slides away. */
    @Override
    protected void onOverscrollEnd() {
        if (overlayScrolling) {
            overlayScrolling = false;
            launcherOverlay.onCancel();
            launcherOverlay.onEnd();
        }
    }

    @Override
    protected void onPageSettled(int oldPage, int newPage) {
        if (transitionEffect != null) {
            transitionEffect.onPageSelected(newPage);
        }
        updatePageIndicator();
        if (state == State.OVERVIEW && getPageAt(newPage) != null) {
            launcher.onViewMenuShown(getPageAt(newPage), newPage - (hasCustomContent() ? 1 : 0));
        }
        if (customContentCallbacks != null && oldPage != newPage) {
            if (isOnCustomContentPageIndex(newPage)) {
                customContentCallbacks.onShow(false);
            } else if (isOnCustomContentPageIndex(oldPage)) {
                customContentCallbacks.onHide();
            }
        }
    }

    private boolean isOnCustomContentPageIndex(int page) {
        return hasCustomContent() && page == 0;
    }

    /** A new empty page for the screen id, after the pages already there. */
    public CellLayout insertScreen(long screenId) {
        return insertScreen(screenId, getChildCount());
    }

    private CellLayout insertScreen(long screenId, int index) {
        CellLayout existing = workspaceScreens.get(screenId);
        if (existing != null) {
            return existing;
        }
        CellLayout page = new CellLayout(getContext());
        page.setOnLongClickListener(launcher);
        page.setHapticFeedbackEnabled(false);
        int extraIndex = screenOrder.indexOf(EXTRA_EMPTY_SCREEN_ID);
        if (screenId != EXTRA_EMPTY_SCREEN_ID && extraIndex >= 0 && index > extraIndex) {
            index = extraIndex;
        }
        workspaceScreens.put(screenId, page);
        screenOrder.add(Math.min(index, screenOrder.size()), screenId);
        addView(page, Math.min(index, getChildCount()));
        updatePageIndicator();
        return page;
    }

    /** Adds an empty page with a fresh screen id. */
    public long addEmptyScreen() {
        long id = 0;
        for (long screenId : screenOrder) {
            id = Math.max(id, screenId + 1);
        }
        insertScreen(id);
        return id;
    }

    /** Adds the extra empty page at the end, if it is not there; false when it already was. */
    public boolean addExtraEmptyScreen() {
        if (workspaceScreens.containsKey(EXTRA_EMPTY_SCREEN_ID)) {
            return false;
        }
        insertScreen(EXTRA_EMPTY_SCREEN_ID, getChildCount());
        return true;
    }

    /** Turns the extra empty page into a real screen and returns its new id. */
    public long commitExtraEmptyScreen(String reason) {
        CellLayout page = workspaceScreens.remove(EXTRA_EMPTY_SCREEN_ID);
        int index = screenOrder.indexOf(EXTRA_EMPTY_SCREEN_ID);
        if (page == null) {
            return -1;
        }
        long id = 0;
        for (long screenId : screenOrder) {
            id = Math.max(id, screenId + 1);
        }
        screenOrder.set(index, id);
        workspaceScreens.put(id, page);
        Logger.d(TAG, "commitExtraEmptyScreen " + reason + " -> " + id);
        return id;
    }

    public void removeExtraEmptyScreen(boolean animate) {
        removeExtraEmptyScreenDelayed(animate, null, 0);
    }

    /**
     * Removes the extra empty page after delay ms (unless it got items meanwhile) and runs
     * onComplete. When it is the current page the workspace first snaps one page back.
     */
    public void removeExtraEmptyScreenDelayed(final boolean animate, final Runnable onComplete, int delay) {
        if (removeEmptyScreenRunnable != null) {
            handler.removeCallbacks(removeEmptyScreenRunnable);
        }
        removeEmptyScreenRunnable = new Runnable() {
            @Override
            public void run() {
                removeEmptyScreenRunnable = null;
                final CellLayout page = workspaceScreens.get(EXTRA_EMPTY_SCREEN_ID);
                if (page != null && page.getShortcutsAndWidgets().getChildCount() == 0) {
                    final int index = indexOfChild(page);
                    Runnable remove = new Runnable() {
                        @Override
                        public void run() {
                            workspaceScreens.remove(EXTRA_EMPTY_SCREEN_ID);
                            screenOrder.remove(EXTRA_EMPTY_SCREEN_ID);
                            removeView(page);
                            if (currentPage >= getChildCount()) {
                                setCurrentPage(getChildCount() - 1);
                            }
                            updatePageIndicator();
                            if (onComplete != null) {
                                onComplete.run();
                            }
                        }
                    };
                    if (getNextPage() == index && index > 0) {
                        snapToPage(index - 1, animate ? 350 : 0, !animate, remove);
                    } else {
                        remove.run();
                    }
                } else if (onComplete != null) {
                    onComplete.run();
                }
            }
        };
        if (delay > 0) {
            handler.postDelayed(removeEmptyScreenRunnable, delay);
        } else {
            removeEmptyScreenRunnable.run();
        }
    }

    /** Removes the pages that hold no item (the custom-content page and one page always stay). */
    public void stripEmptyScreens() {
        for (Long id : new ArrayList<>(screenOrder)) {
            if (screenOrder.size() - (hasCustomContent() ? 1 : 0) <= 1) {
                break;
            }
            CellLayout page = workspaceScreens.get(id);
            if (id != CUSTOM_CONTENT_SCREEN_ID && page != null && !page.isDropPending()
                    && page.getShortcutsAndWidgets().getChildCount() == 0) {
                workspaceScreens.remove(id);
                screenOrder.remove(id);
                removeView(page);
            }
        }
        if (currentPage >= getChildCount()) {
            setCurrentPage(getChildCount() - 1);
        }
        updatePageIndicator();
    }

    /** Drops the extra empty page and every page left empty. */
    public void cleanupEmptyScreens() {
        removeExtraEmptyScreen(false);
        stripEmptyScreens();
    }

    public void removeAllScreens() {
        workspaceScreens.clear();
        screenOrder.clear();
        removeAllViews();
        currentPage = 0;
        customContentCallbacks = null;
        updatePageIndicator();
    }

    public CellLayout getScreenWithId(long screenId) {
        return workspaceScreens.get(screenId);
    }

    public ArrayList<Long> getScreenOrder() {
        return screenOrder;
    }

    public long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < screenOrder.size() ? screenOrder.get(index) : -1;
    }

    public long getScreenIdForPage(int index) {
        return getScreenIdForPageIndex(index);
    }

    /** The screen id of the page at position among the real screens (custom content left out). */
    public long getScreenIdAt(int position) {
        return getScreenIdForPageIndex(position + (hasCustomContent() ? 1 : 0));
    }

    /**
     * The page index of the screen, or -1. countCustomContent false counts the real screens only,
     * as the page numbers shown to the user do.
     */
    public int getPageIndexForScreenId(long screenId, boolean countCustomContent) {
        int index = screenOrder.indexOf(screenId);
        if (index < 0 || countCustomContent || !hasCustomContent()) {
            return index;
        }
        return index - 1;
    }

    public int getPageIndexForScreen(long screenId, boolean countCustomContent) {
        return getPageIndexForScreenId(screenId, countCustomContent);
    }

    public int getScreenNumber(long screenId, boolean countCustomContent) {
        return getPageIndexForScreenId(screenId, countCustomContent);
    }

    /** The page index of the screen, or the current page when the screen is unknown. */
    public int resolvePage(long screenId, boolean countCustomContent) {
        int index = getPageIndexForScreenId(screenId, countCustomContent);
        return index >= 0 ? index : currentPage;
    }

    public boolean hasLeadingPage() {
        return hasCustomContent();
    }

    public CellLayout getCurrentDropLayout() {
        View page = getPageAt(getNextPage());
        return page instanceof CellLayout ? (CellLayout) page : null;
    }

    public CellLayout getParentCellLayout(View child) {
        ViewGroup parent = (ViewGroup) child.getParent();
        return parent != null && parent.getParent() instanceof CellLayout ? (CellLayout) parent.getParent() : null;
    }

    // ---- default page and moving

    /** The page the desktop returns to on Home, counting the custom-content page. */
    public int getCurrentDefaultPage() {
        return Math.max(0, Math.min(getChildCount() - 1, defaultPage + (hasCustomContent() ? 1 : 0)));
    }

    public void refreshDefaultPage() {
        defaultPage = DeviceUtils2.getDefaultPageIndex();
        updatePageIndicator();
    }

    public void moveToDefaultScreen(boolean animate) {
        int page = getCurrentDefaultPage();
        if (animate) {
            snapToPage(page);
        } else {
            setCurrentPage(page);
        }
    }

    public void moveToPage(int page, Runnable onEnd) {
        snapToPage(page, onEnd);
    }

    public void jumpToPage(int page) {
        setCurrentPage(page);
    }

    public void snapToScreenId(long screenId) {
        int index = getPageIndexForScreenId(screenId, true);
        if (index >= 0) {
            snapToPage(index);
        }
    }

    /** After a restart: back to the page the launcher was on. */
    public void restoreState() {
        if (restorePage >= 0 && restorePage < getChildCount()) {
            setCurrentPage(restorePage);
        }
        restorePage = -1;
    }

    public void restoreInstanceStateForChild(int page) {
        restorePage = page;
    }

    @Override
    public void scrollLeft() {
        if (getNextPage() > (hasCustomContent() ? 1 : 0)) {
            snapToPage(getNextPage() - 1);
        }
    }

    @Override
    public void scrollRight() {
        if (getNextPage() < getChildCount() - 1) {
            snapToPage(getNextPage() + 1);
        }
    }

    // ---- page indicator

    public AdvancedPageIndicator getPageIndicator() {
        View root = getRootView();
        View indicator = root != null ? root.findViewById(R.id.y4) : null;
        return indicator instanceof AdvancedPageIndicator ? (AdvancedPageIndicator) indicator : null;
    }

    public void updatePageIndicator() {
        AdvancedPageIndicator indicator = getPageIndicator();
        if (indicator == null) {
            return;
        }
        ArrayList<com.easy.cool.next.home.screen.CurvedConnector.ShapeType> shapes = new ArrayList<>();
        for (int i = 0; i < screenOrder.size(); i++) {
            shapes.add(com.easy.cool.next.home.screen.CurvedConnector.ShapeType.RECT);
        }
        indicator.setShapes(shapes);
        indicator.setIndex(getNextPage());
    }

    // ---- custom content (minus-one page)

    public boolean hasCustomContent() {
        return !screenOrder.isEmpty() && screenOrder.get(0) == CUSTOM_CONTENT_SCREEN_ID;
    }

    public void createCustomContentScreen(String reason) {
        if (hasCustomContent()) {
            return;
        }
        insertScreen(CUSTOM_CONTENT_SCREEN_ID, 0);
        workspaceScreens.get(CUSTOM_CONTENT_SCREEN_ID).setGestureEnabled(false);
        if (getChildCount() > 1) {
            setCurrentPage(currentPage + 1);
        }
        Logger.d(TAG, "createCustomContentScreen " + reason);
    }

    public void removeCustomContentScreen(String reason) {
        CellLayout page = workspaceScreens.remove(CUSTOM_CONTENT_SCREEN_ID);
        if (page == null) {
            return;
        }
        screenOrder.remove(CUSTOM_CONTENT_SCREEN_ID);
        removeView(page);
        customContentCallbacks = null;
        setCurrentPage(Math.max(0, currentPage - 1));
        Logger.d(TAG, "removeCustomContentScreen " + reason);
    }

    /** Puts the custom view (the minus-one page) on the custom-content page, made first if missing. */
    public void addToCustomContentPage(View view, CustomContentCallbacks callbacks) {
        createCustomContentScreen("addToCustomContentPage");
        CellLayout page = workspaceScreens.get(CUSTOM_CONTENT_SCREEN_ID);
        page.removeAllViews();
        page.setGridSize(1, 1);
        page.addViewToCell(view, 0, view.getId(), new CellLayout.LayoutParams(0, 0, 1, 1), true);
        customContentCallbacks = callbacks;
    }

    public CustomContentCallbacks getCustomContentCallbacks() {
        return customContentCallbacks;
    }

    public boolean isOnCustomContent() {
        return isOnCustomContentPageIndex(currentPage);
    }

    public boolean isOnCustomContentPage() {
        return isOnCustomContentPageIndex(getNextPage());
    }

    public int getCurrentPageOffsetFromCustomContent() {
        return getNextPage() - (hasCustomContent() ? 1 : 0);
    }

    public void setCustomContentProgress(float progress) {
        if (customContentCallbacks != null) {
            customContentCallbacks.onScrollProgressChanged(progress);
        }
    }

    /** Leaves the custom-content page for the first real screen. */
    public void hideCustomContent() {
        if (isOnCustomContentPage()) {
            setCurrentPage(1);
        }
    }

    // ---- items

    /**
     * Puts an item view into its cell on the page of screenId, or in the dock. insert puts the
     * view first among the page's items.
     */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY,
                            boolean insert) {
        CellLayout layout;
        if (container == LauncherModel.CONTAINER_HOTSEAT) {
            layout = launcher.getHotseat().getLayout();
        } else {
            layout = getScreenWithId(screenId);
            if (layout == null) {
                Logger.w(TAG, "Skipping child, screenId " + screenId + " not found");
                return;
            }
        }
        CellLayout.LayoutParams lp = new CellLayout.LayoutParams(x, y, spanX, spanY);
        Object tag = child.getTag();
        int childId = tag instanceof ItemInfo ? (int) ((ItemInfo) tag).id : View.NO_ID;
        if (!layout.addViewToCell(child, insert ? 0 : -1, childId, lp, true)) {
            Logger.w(TAG, "Failed to add to item at (" + x + "," + y + ") to CellLayout");
        }
        child.setHapticFeedbackEnabled(false);
        child.setOnLongClickListener(launcher);
    }

    public void addInScreenFromBind(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        addInScreen(child, container, screenId, x, y, spanX, spanY, false);
    }

    private List<CellLayout> getAllLayouts() {
        List<CellLayout> layouts = new ArrayList<>(workspaceScreens.values());
        if (launcher.getHotseat() != null) {
            layouts.add(launcher.getHotseat().getLayout());
        }
        return layouts;
    }

    public void removeItemView(View view) {
        CellLayout layout = getParentCellLayout(view);
        if (layout != null) {
            layout.removeView(view);
        }
    }

    public void removeItems(HashSet<ItemInfo> items) {
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                if (items.contains(child.getTag())) {
                    layout.removeView(child);
                }
            }
        }
    }

    /**
     * Removes the shortcuts of the components for the user from the pages and the dock (and, with
     * inFolders, from folders). deleteFromDb also removes them from the saved desktop.
     */
    public void removeItemsByComponentName(HashSet<ComponentName> components, UserHandle user,
                                           boolean inFolders, boolean deleteFromDb) {
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View child = container.getChildAt(i);
                Object tag = child.getTag();
                if (tag instanceof FolderInfo && inFolders) {
                    Iterator<com.easy.cool.next.home.screen.ShortcutInfo> it = ((FolderInfo) tag).contents.iterator();
                    while (it.hasNext()) {
                        ShortcutInfo info = it.next();
                        if (matches(info, components, user)) {
                            it.remove();
                            if (deleteFromDb) {
                                LauncherModel.deleteItemFromDatabase(getContext(), info);
                            }
                        }
                    }
                } else if (tag instanceof ShortcutInfo && matches((ShortcutInfo) tag, components, user)) {
                    layout.removeView(child);
                    if (deleteFromDb) {
                        LauncherModel.deleteItemFromDatabase(getContext(), (ItemInfo) tag);
                    }
                }
            }
        }
    }

    private static boolean matches(ItemInfo info, HashSet<ComponentName> components, UserHandle user) {
        ComponentName cn = info.getTargetComponent();
        return cn != null && components.contains(cn) && (user == null || user.equals(info.user));
    }

    public void removeItemsByPackage(String packageName, UserHandle user) {
        HashSet<ComponentName> components = new HashSet<>();
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                Object tag = container.getChildAt(i).getTag();
                if (tag instanceof ShortcutInfo && packageName.equals(((ShortcutInfo) tag).getPackageName())) {
                    components.add(((ShortcutInfo) tag).getTargetComponent());
                } else if (tag instanceof FolderInfo) {
                    for (ShortcutInfo info : ((FolderInfo) tag).contents) {
                        if (packageName.equals(info.getPackageName())) {
                            components.add(info.getTargetComponent());
                        }
                    }
                }
            }
        }
        removeItemsByComponentName(components, user, true, true);
    }

    public void removeWidgetView(PendingWidgetView view) {
        removeItemView(view);
    }

    /** Rebinds the shortcut views whose items changed. */
    public void updateShortcuts(ArrayList<ShortcutInfo> shortcuts) {
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (!(child instanceof BubbleTextView) || !(child.getTag() instanceof ShortcutInfo)) {
                    continue;
                }
                ShortcutInfo current = (ShortcutInfo) child.getTag();
                for (ShortcutInfo info : shortcuts) {
                    if (info == current || info.id == current.id) {
                        ((BubbleTextView) child).applyItemInfo(info);
                    }
                }
            }
        }
    }

    public void updateShortcutsForPackages(ArrayList<String> packages, UserHandle user, boolean inFolders,
                                           boolean refresh) {
        for (String packageName : packages) {
            refreshIconsForPackage(packageName);
        }
    }

    public void updateShortcutsForComponents(HashSet<ComponentName> components, UserHandle user,
                                             boolean inFolders, boolean refresh) {
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof BubbleTextView && child.getTag() instanceof ShortcutInfo
                        && matches((ShortcutInfo) child.getTag(), components, user)) {
                    ((BubbleTextView) child).refreshIcon();
                }
            }
        }
    }

    /** A package was added, changed or removed (op): its icons are redrawn, its widgets rebound. */
    public void updatePackages(ArrayList<String> packages, UserHandle user, int op) {
        updateShortcutsForPackages(packages, user, true, true);
        refreshWidgets();
    }

    public void refreshIconsForPackage(String packageName) {
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof BubbleTextView && child.getTag() instanceof ItemInfo
                        && packageName.equals(((ItemInfo) child.getTag()).getPackageName())) {
                    ((BubbleTextView) child).refreshIcon();
                } else if (child instanceof FolderIcon) {
                    ((FolderIcon) child).refreshIcon(false);
                }
            }
        }
    }

    /** Asks the pending (restored) widgets to try their bind again. */
    public void refreshWidgets() {
        ArrayList<PendingWidgetView> pending = new ArrayList<>();
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof PendingWidgetView) {
                    pending.add((PendingWidgetView) child);
                }
            }
        }
        for (PendingWidgetView view : pending) {
            PromoInfo widget = (PromoInfo) view.getTag();
            refreshPendingWidget(view);
            launcher.releaseWidgetView(widget);
            launcher.bindAppWidget(widget);
        }
    }

    /**
     * The widgets whose provider changed (installed again, updated) are bound again: the launcher
     * drops each one's old view and makes a new one in the same cells.
     */
    public void updateWidgets(ArrayList<PromoInfo> widgets) {
        for (PromoInfo widget : widgets) {
            if (widget.hostView != null) {
                removeItemView(widget.hostView);
            }
            launcher.releaseWidgetView(widget);
            launcher.bindAppWidget(widget);
        }
    }

    /** Takes a widget's placeholder off its page; the widget is then bound again in its cells. */
    public void refreshPendingWidget(PendingWidgetView view) {
        removeItemView(view);
    }

    public AppWidgetHostView getWidgetForAppWidgetId(int appWidgetId) {
        for (CellLayout layout : getAllLayouts()) {
            ViewGroup container = layout.getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof AppWidgetHostView && ((AppWidgetHostView) child).getAppWidgetId() == appWidgetId) {
                    return (AppWidgetHostView) child;
                }
            }
        }
        return null;
    }

    /** The boost icon (the feature icon of type 0); its page index goes into pageOut[0]. */
    public BubbleTextView findBoostIcon(int[] pageOut) {
        for (int page = 0; page < getChildCount(); page++) {
            View layout = getPageAt(page);
            if (!(layout instanceof CellLayout)) {
                continue;
            }
            ViewGroup container = ((CellLayout) layout).getShortcutsAndWidgets();
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                Object tag = child.getTag();
                if (child instanceof BubbleTextView && tag instanceof FeatureItemInfo
                        && ((FeatureItemInfo) tag).featureType == 0) {
                    if (pageOut != null) {
                        pageOut[0] = page;
                    }
                    return (BubbleTextView) child;
                }
            }
        }
        return null;
    }

    public static Drawable getTextViewIcon(TextView view) {
        Drawable[] drawables = view.getCompoundDrawables();
        for (Drawable d : drawables) {
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    public void updateItemStates() {
        for (CellLayout layout : getAllLayouts()) {
            layout.refreshContents();
        }
    }

    /** The folder shown open, or null: the launcher's one folder view exists even when closed. */
    public SharedFolder getOpenFolder() {
        SharedFolder folder = launcher.getSharedFolder();
        return folder != null && folder.isOpen() ? folder : null;
    }

    // ---- folders on drop

    /**
     * Dropping a shortcut on a cell holding another shortcut makes a folder of the two. Returns
     * true when the folder was made.
     */
    public boolean createUserFolderIfNecessary(View newView, long container, CellLayout target, int[] targetCell,
                                               float distance, boolean external, DragView dragView,
                                               Runnable postAnimationRunnable) {
        View v = target.getChildAt(targetCell[0], targetCell[1]);
        if (v == null || v == newView || !(v.getTag() instanceof ShortcutInfo)
                || !(newView.getTag() instanceof ShortcutInfo)) {
            return false;
        }
        ShortcutInfo destInfo = (ShortcutInfo) v.getTag();
        ShortcutInfo sourceInfo = (ShortcutInfo) newView.getTag();
        long screenId = getIdForScreen(target);
        target.removeView(v);
        FolderIcon fi = launcher.addFolder(target, container, screenId, targetCell[0], targetCell[1], null);
        FolderInfo folder = fi.getFolderInfo();
        launcher.addItemToFolder(destInfo, folder);
        launcher.addItemToFolder(sourceInfo, folder);
        if (postAnimationRunnable != null) {
            postAnimationRunnable.run();
        }
        return true;
    }

    /** Dropping an item on a folder icon puts it into the folder. */
    public boolean addToExistingFolderIfNecessary(View newView, CellLayout target, int[] targetCell, float distance,
                                                  DropTarget.DragObject d, boolean external) {
        View v = target.getChildAt(targetCell[0], targetCell[1]);
        if (!(v instanceof FolderIcon) || !(d.dragInfo instanceof ShortcutInfo)) {
            return false;
        }
        launcher.addItemToFolder((ShortcutInfo) d.dragInfo, ((FolderIcon) v).getFolderInfo());
        return true;
    }

    public long getIdForScreen(CellLayout layout) {
        for (java.util.Map.Entry<Long, CellLayout> e : workspaceScreens.entrySet()) {
            if (e.getValue() == layout) {
                return e.getKey();
            }
        }
        return -1;
    }

    /** Places a just-bound widget in its cell and runs onComplete. */
    public void animateWidgetDrop(ItemInfo info, CellLayout cellLayout, DragView dragView, Runnable onComplete,
                                  int animationType, AppWidgetHostView finalView, boolean external) {
        if (dragView != null) {
            dragView.remove();
        }
        if (onComplete != null) {
            onComplete.run();
        }
    }

    // ---- drag source

    /** Starts dragging the item the long press found. */
    public void startDrag(CellLayout.CellInfo cellInfo, DragOptions options) {
        View child = cellInfo.cell;
        if (child == null || dragController == null) {
            return;
        }
        dragInfo = cellInfo;
        child.setVisibility(View.INVISIBLE);
        beginDrag(child, cellInfo.info, options);
    }

    /** Starts dragging an item from elsewhere (the app drawer) onto the pages. */
    public void startDrag(View view, ItemDragInfo info) {
        dragInfo = null;
        beginDrag(view, info.info, null);
    }

    private void beginDrag(View child, Object info, DragOptions options) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()),
                Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(b));
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(child, loc);
        int touchX = loc[0] + child.getWidth() / 2;
        int touchY = loc[1] + child.getHeight() / 2;
        dragController.startDrag(b, touchX, touchY, child.getWidth() / 2, child.getHeight() / 2, this, info,
                dragInfo, options);
    }

    public CellLayout.CellInfo getDragInfo() {
        return dragInfo;
    }

    /** The item view bound again after a drop: the drag is over for it. */
    public void onDragInfoBound(CellLayout.CellInfo info) {
        if (info != null && info == dragInfo) {
            info.cell.setVisibility(View.VISIBLE);
            dragInfo = null;
        }
    }

    public DropTarget.DragObject getDragObject() {
        return dragObject;
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    /**
     * Where the drag ended. Back on the pages (or cancelled) the item's view shows again. Taken by
     * the remove target, a shortcut's view leaves its page. A folder dropped on a target stays
     * hidden until the target's dialog decides (setHidden); any other item shows again, since the
     * target (app info, uninstall prompt) leaves it where it was.
     */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
        if (dragInfo == null || target == this) {
            return;
        }
        View cell = dragInfo.cell;
        if (success && target instanceof DeleteDropTarget && !(d.dragInfo instanceof FolderInfo)) {
            removeItemView(cell);
            dragInfo = null;
        } else if (success && d.dragInfo instanceof FolderInfo) {
            hiddenCell = cell;
            dragInfo = null;
        } else {
            cell.setVisibility(View.VISIBLE);
            dragInfo = null;
        }
    }

    /** Keeps the dragged item's view hidden while a drop target works on it. */
    @Override
    public void prepareDrag() {
        if (dragInfo != null) {
            dragInfo.cell.setVisibility(View.INVISIBLE);
        }
    }

    /** The drop target's decision on a hidden item: removed for good, or shown again. */
    @Override
    public void setHidden(boolean hidden) {
        View cell = hiddenCell != null ? hiddenCell : (dragInfo != null ? dragInfo.cell : null);
        hiddenCell = null;
        if (cell == null) {
            return;
        }
        if (hidden) {
            removeItemView(cell);
        } else {
            cell.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        if (source == this) {
            addExtraEmptyScreen();
        }
    }

    @Override
    public void onDragEnd() {
        dragObject = null;
        dragTargetLayout = null;
        removeExtraEmptyScreenDelayed(true, null, 300);
    }

    // ---- drop target

    @Override
    public void onFlingToDelete(DragObject d, android.graphics.PointF vec) {
    }

    @Override
    public void onDragEnter(DragObject d) {
        dragObject = d;
        dragTargetLayout = getCurrentDropLayout();
    }

    @Override
    public void onDragOver(DragObject d) {
        dragObject = d;
        dragTargetLayout = getCurrentDropLayout();
    }

    @Override
    public void onDragExit(DragObject d) {
        dragTargetLayout = null;
    }

    @Override
    public boolean acceptDrop(DragObject d) {
        CellLayout layout = dragTargetLayout != null ? dragTargetLayout : getCurrentDropLayout();
        if (layout == null || !(d.dragInfo instanceof ItemInfo) || hasCustomContent() && layout == workspaceScreens.get(CUSTOM_CONTENT_SCREEN_ID)) {
            return false;
        }
        ItemInfo item = (ItemInfo) d.dragInfo;
        mapPointToCell(layout, d.x, d.y, tempCell);
        View occupant = layout.getChildAt(tempCell[0], tempCell[1]);
        View self = dragInfo != null ? dragInfo.cell : null;
        if (occupant != null && occupant != self) {
            // A shortcut may land on another shortcut or a folder: that makes or fills a folder.
            return item instanceof ShortcutInfo
                    && (occupant instanceof FolderIcon || occupant.getTag() instanceof ShortcutInfo);
        }
        return layout.acceptsDrop(tempCell[0], tempCell[1], item.spanX, item.spanY, self)
                || layout.findNearestVacantArea(d.x, d.y, item.spanX, item.spanY, null) != null;
    }

    private void mapPointToCell(CellLayout layout, int x, int y, int[] cell) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(layout, loc);
        layout.pointToCell(x - loc[0], y - loc[1], cell);
    }

    @Override
    public boolean isDropEnabled() {
        return state != State.OVERVIEW && handleTouchEvent;
    }

    @Override
    public void reset() {
        dragTargetLayout = null;
    }

    /**
     * The drop: the item moves to the cell under the finger (or the nearest free one) on the
     * current page, or joins a folder there, and the new place is saved.
     */
    @Override
    public void animateBack(DragObject d) {
        CellLayout layout = dragTargetLayout != null ? dragTargetLayout : getCurrentDropLayout();
        ItemInfo item = (ItemInfo) d.dragInfo;
        View cell = dragInfo != null ? dragInfo.cell : null;
        if (d.dragView != null) {
            d.dragView.remove();
        }
        if (layout == null) {
            return;
        }
        long screenId = getIdForScreen(layout);
        if (screenId == EXTRA_EMPTY_SCREEN_ID) {
            screenId = commitExtraEmptyScreen("drop");
        }
        mapPointToCell(layout, d.x, d.y, tempCell);
        View occupant = layout.getChildAt(tempCell[0], tempCell[1]);
        if (cell != null && occupant != null && occupant != cell) {
            CellLayout source = getParentCellLayout(cell);
            if (createUserFolderIfNecessary(cell, LauncherModel.CONTAINER_DESKTOP, layout, tempCell, 0f, false,
                    d.dragView, null) || addToExistingFolderIfNecessary(cell, layout, tempCell, 0f, d, false)) {
                if (source != null) {
                    source.removeView(cell);
                }
                dragInfo = null;
                return;
            }
        }
        if (!layout.acceptsDrop(tempCell[0], tempCell[1], item.spanX, item.spanY, cell)) {
            int[] nearest = layout.findNearestVacantArea(d.x, d.y, item.spanX, item.spanY, tempCell);
            if (nearest == null) {
                // No room on the page: the item stays where it was.
                if (cell != null) {
                    cell.setVisibility(View.VISIBLE);
                }
                dragInfo = null;
                return;
            }
        }
        boolean added = cell == null;
        if (added) {
            // An app from the drawer gets an icon of its own on the page.
            if (item instanceof AppInfo) {
                item = ((AppInfo) item).toShortcutInfo();
            }
            item.container = LauncherModel.CONTAINER_DESKTOP;
            cell = launcher.createShortcut(layout, (ShortcutInfo) item);
        }
        CellLayout source = getParentCellLayout(cell);
        if (source != null) {
            source.removeView(cell);
        }
        item.container = LauncherModel.CONTAINER_DESKTOP;
        item.screenId = screenId;
        item.cellX = tempCell[0];
        item.cellY = tempCell[1];
        addInScreen(cell, item.container, screenId, item.cellX, item.cellY, item.spanX, item.spanY, false);
        cell.setVisibility(View.VISIBLE);
        if (added) {
            LauncherModel.addItemToDatabase(getContext(), item, item.container, screenId, item.cellX, item.cellY);
        } else {
            LauncherModel.updateItemInDatabase(getContext(), item);
        }
        dragInfo = null;
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(this, loc);
        outRect.set(loc[0], loc[1], loc[0] + getWidth(), loc[1] + getHeight());
    }

    // ---- states and overview

    public State getState() {
        return state;
    }

    public boolean isSwitchingState() {
        return switchingState;
    }

    public boolean isInTransition() {
        return inTransition;
    }

    /** Pages shrink for the screen manager; each page can then be picked or reordered. */
    public void prepareOverview() {
        switchingState = true;
        state = State.OVERVIEW;
    }

    public void prepareForNormalState() {
        switchingState = true;
        state = State.NORMAL;
    }

    /**
     * Moves to the state: the pages shrink for the overview (70%) and the spring-loaded drop mode
     * (85%) and grow back for the normal desktop, then page (when not -1) becomes current.
     * layerViews, when given, gets the views that want a hardware layer during the animation.
     */
    public Animator animateToState(State toState, final int page, boolean animated,
                                   HashMap<View, Integer> layerViews) {
        state = toState;
        inTransition = true;
        float scale = toState == State.OVERVIEW ? 0.7f : toState == State.SPRING_LOADED ? 0.85f : 1f;
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, scale));
        anim.setDuration(animated ? 300 : 0);
        if (layerViews != null) {
            layerViews.put(this, View.LAYER_TYPE_HARDWARE);
        }
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                inTransition = false;
                if (page >= 0) {
                    snapToPage(page);
                }
            }
        });
        return anim;
    }

    public void onStateTransitionEnd() {
        switchingState = false;
        inTransition = false;
        updatePagesForOverview();
    }

    /**
     * In the screen manager every page gets a layer that takes the tap picking it (the launcher
     * handles the click); back on the desktop the layers go.
     */
    public void updatePagesForOverview() {
        boolean overview = state == State.OVERVIEW && overviewEnabled;
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = (CellLayout) getChildAt(i);
            ScreenManagerLayer layer = null;
            for (int j = 0; j < page.getChildCount(); j++) {
                if (page.getChildAt(j) instanceof ScreenManagerLayer) {
                    layer = (ScreenManagerLayer) page.getChildAt(j);
                }
            }
            boolean wanted = overview && getIdForScreen(page) != CUSTOM_CONTENT_SCREEN_ID;
            if (wanted && layer == null) {
                layer = new ScreenManagerLayer(getContext());
                layer.setOnClickListener(launcher);
                page.addView(layer);
            } else if (!wanted && layer != null) {
                page.removeView(layer);
            }
        }
    }

    /** Reordering in the screen manager: the pressed page moves to where it is dropped. */
    public void startReordering(View page) {
        int from = indexOfChild(page);
        if (from < 0) {
            return;
        }
        long id = screenOrder.get(from);
        page.setAlpha(0.6f);
        Logger.d(TAG, "startReordering screen " + id);
    }

    /** The tidy mode of the screen manager's shake. */
    public int getTidyMode() {
        return CellLayout.TIDY_ROWS;
    }

    // ---- clean effect, lifecycle, refresh

    /** The clean-center state: 0 idle. */
    public int getCleanCenterState() {
        return cleanEffect == null ? 0 : 1;
    }

    private View cleanEffect;

    public boolean isCleanEffectShown() {
        return cleanEffect != null && cleanEffect.getParent() != null;
    }

    public void hideCleanEffect(boolean animate) {
        if (cleanEffect != null && cleanEffect.getParent() instanceof ViewGroup) {
            ((ViewGroup) cleanEffect.getParent()).removeView(cleanEffect);
        }
        cleanEffect = null;
    }

    public void resetOnBack() {
        if (dragController != null && dragController.isDragging()) {
            dragController.cancelDrag();
        }
        if (state != State.NORMAL) {
            prepareForNormalState();
            onStateTransitionEnd();
        }
    }

    public void cancelPendingActions() {
        if (removeEmptyScreenRunnable != null) {
            handler.removeCallbacks(removeEmptyScreenRunnable);
            removeEmptyScreenRunnable = null;
        }
    }

    public void onBindingFinished() {
        ready = true;
        if (firstBinding) {
            moveToDefaultScreen(false);
            firstBinding = false;
        }
        updatePageIndicator();
    }

    public void onLauncherResume() {
        updatePageIndicator();
    }

    public void onResumeEnd() {
        updateVisibility();
    }

    public void updateVisibility() {
        setVisibility(state == State.SPRING_LOADED ? View.INVISIBLE : View.VISIBLE);
    }

    public void resetState() {
        state = State.NORMAL;
        switchingState = false;
        inTransition = false;
        dragInfo = null;
        ready = false;
    }

    public void refreshLayout() {
        requestLayout();
    }

    public void relayoutPages() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).requestLayout();
        }
        requestLayout();
    }

    public void release() {
        cancelPendingActions();
        customContentCallbacks = null;
        launcherOverlay = null;
        pageScrollListener = null;
    }

    public void dumpState(String reason) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        writer.print(reason + " pages=" + getChildCount() + " current=" + currentPage + " order=" + screenOrder);
        writer.flush();
        Logger.d(TAG, out.toString());
    }
}
