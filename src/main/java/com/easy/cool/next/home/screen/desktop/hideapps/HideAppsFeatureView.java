package com.easy.cool.next.home.screen.desktop.hideapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.HiddenAppsDragController;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShortcutInfo;

import java.util.Map;

/**
 * The hidden-apps panel (R.layout.h3). It opens on the pattern lock: the first time the pattern
 * drawn (at least 4 dots) becomes the lock, later the drawn pattern must match it, and a wrong
 * one shakes the hint. Behind it the hidden apps show; a long press drags one out, and dropped
 * on the desktop or the unhide target it is no longer hidden.
 */
public class HideAppsFeatureView extends FrameLayout implements Overlay, DragSource,
        UnlockPatternView.PatternResultListener {

    private static final int AUTO_SCROLL_STEP_DP = 48;

    private UnlockPatternView patternView;
    private TextView hintView;
    private HideRecyclerView appsView;
    private HiddenAppsDragController dragController;
    private boolean open;
    private boolean unlocked;
    private ItemInfo deletingItem;

    public HideAppsFeatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        patternView = findViewById(R.id.hide_apps_pattern);
        hintView = findViewById(R.id.hide_apps_hint);
        appsView = findViewById(R.id.aaz);
        patternView.setResultListener(this);
        appsView.setItemLongClickListener(this::startDragOut);
    }

    public void setDragController(HiddenAppsDragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public void open(Map<String, Object> args) {
        open = true;
        unlocked = false;
        String hash = HideAppsPrefs.getPatternHash();
        patternView.setPasswordToVerify(hash);
        hintView.setText(TextUtils.isEmpty(hash) ? R.string.hide_apps_set_pattern : R.string.hide_apps_draw_pattern);
        patternView.setVisibility(VISIBLE);
        appsView.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animated) {
        open = false;
        unlocked = false;
        deletingItem = null;
        setVisibility(INVISIBLE);
    }

    public void close() {
        hide(true);
    }

    /** Opens only over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "HideApps";
    }

    public boolean isOpen() {
        return open;
    }

    /** Open with the apps showing, past the pattern. */
    public boolean isStateOpen() {
        return open && unlocked;
    }

    /** The panel hides at once, so it is never caught half closed. */
    public boolean isStateClosing() {
        return false;
    }

    public boolean isSingleHandMode() {
        return false;
    }

    @Override
    public void onPatternComplete(String passwordHash) {
        if (passwordHash == null) {
            hintView.setText(R.string.hide_apps_pattern_too_short);
            patternView.shakeView(hintView);
            return;
        }
        HideAppsPrefs.setPatternHash(passwordHash);
        showApps();
    }

    @Override
    public void onPatternVerified(boolean verified, int reason) {
        if (verified) {
            showApps();
        } else {
            hintView.setText(reason == 1 ? R.string.hide_apps_pattern_too_short : R.string.hide_apps_wrong_pattern);
            patternView.shakeView(hintView);
        }
    }

    private void showApps() {
        unlocked = true;
        patternView.setVisibility(GONE);
        hintView.setText(R.string.hide_apps_title);
        appsView.setVisibility(VISIBLE);
        appsView.refresh(deletingItem);
    }

    public void refresh() {
        if (unlocked) {
            appsView.refresh(deletingItem);
        }
    }

    /** Forgets the app being dragged and shows the list as stored. */
    public void resetAdapterSelection() {
        deletingItem = null;
        refresh();
    }

    /** The app on its way to the delete target leaves the grid at once. */
    public void setIsDeletingItemInfo(ItemInfo info) {
        deletingItem = info;
        refresh();
    }

    public void clearDragState() {
        deletingItem = null;
        refresh();
    }

    /** While an app hovers the desktop target the list scrolls on, one step per tick. */
    public void onAutoScrollTick() {
        appsView.scrollBy(0, DisplayUtils.dpToPx(AUTO_SCROLL_STEP_DP));
    }

    /** A drag that came back to this panel: the app stays hidden. */
    public void onDrop(DropTarget.DragObject d) {
        clearDragState();
    }

    private boolean startDragOut(View view) {
        if (dragController == null || !(view.getTag() instanceof ShortcutInfo)) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pos = new int[2];
        view.getLocationInWindow(pos);
        dragController.startDrag(bitmap, pos[0] + view.getWidth() / 2, pos[1] + view.getHeight() / 2,
                view.getWidth() / 2, view.getHeight() / 2, this, view.getTag(), null, null);
        return true;
    }

    @Override
    public boolean isDragEnabled() {
        return unlocked;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    /** Dropped on the desktop or the unhide target, the app is no longer hidden. */
    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
        if (success && d.dragInfo instanceof ShortcutInfo) {
            HideAppsPrefs.setHidden(((ShortcutInfo) d.dragInfo).getComponentName().flattenToShortString(), false);
        }
        clearDragState();
    }

    public void release() {
        hide(false);
        patternView.setResultListener(null);
        dragController = null;
    }
}
