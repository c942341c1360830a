package com.easy.cool.next.home.screen.desktop.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.desktop.Workspace;

/**
 * The layer behind the desktop pages that moves the system wallpaper with them: as the pages
 * scroll, the wallpaper scrolls by the same fraction (parallax). While an item is dragged the
 * wallpaper stays where it is.
 */
public class WallpaperLayout extends FrameLayout implements DragController.DragListener {

    private final WallpaperManager wallpaperManager;
    private Workspace workspace;
    private boolean dragging;

    public WallpaperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        wallpaperManager = WallpaperManager.getInstance(context);
    }

    public void setup(Workspace workspace) {
        this.workspace = workspace;
    }

    public void onScrollStateChanged(int state) {
    }

    public void onPageScrolled(int page, float offset) {
        if (!dragging) {
            applyOffset(page + offset);
        }
    }

    public void onPageSettled() {
        reload();
    }

    /**
     * Puts the wallpaper at the current page again, for example after a new wallpaper was set.
     */
    public void reload() {
        if (workspace != null) {
            applyOffset(workspace.getCurrentPage());
        }
    }

    private void applyOffset(float position) {
        IBinder token = getWindowToken();
        if (token == null || workspace == null) {
            return;
        }
        int pages = Math.max(1, workspace.getChildCount());
        float step = pages > 1 ? 1f / (pages - 1) : 0f;
        float x = pages > 1 ? Math.max(0f, Math.min(1f, position * step)) : 0.5f;
        wallpaperManager.setWallpaperOffsetSteps(step, 0f);
        wallpaperManager.setWallpaperOffsets(token, x, 0.5f);
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
        dragging = true;
    }

    @Override
    public void onDragEnd() {
        dragging = false;
        reload();
    }
}
