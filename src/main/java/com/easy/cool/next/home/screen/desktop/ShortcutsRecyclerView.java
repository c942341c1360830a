package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.easy.cool.next.home.screen.AppList;
import com.easy.cool.next.home.screen.ShortcutInfo;

/**
 * A grid of shortcuts over an AppList; it keeps how far it has scrolled down.
 */
public abstract class ShortcutsRecyclerView extends RecyclerView {
    protected AppList appList;
    protected int scrollY;

    public ShortcutsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollY += dy;
    }

    public int getNumApps() {
        return appList == null ? 0 : appList.getAppCount();
    }

    /** The shortcut shown at the position, or null. */
    public abstract ShortcutInfo findItem(int position);

    /** Moves the item at the position by (x, y) from where it was moved to before. */
    public abstract float[] offsetItem(int position, float x, float y);
}
