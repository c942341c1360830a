/*
 * Base for workspace page-swipe effects. applyTransition takes the page being swiped and its
 * neighbor in the swipe's direction and passes each page's shortcuts-and-widgets view and
 * background view to the subclass's applyTransform, while page changes and selection reset every
 * page through resetTransform. Subclasses also get a cached screen width, effects compare equal by
 * their toString name, and trackSelection logs the chosen effect's type chosen by subclass.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;
import android.view.View;

import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.effect.view.TransitionBgView;

import java.util.ArrayList;
import java.util.List;

public abstract class TransitionEffect {
    protected LauncherActivity launcher;
    protected boolean isRtl;
    private int cellWidth;
    public TransitionEffect(LauncherActivity launcher) {
        this.launcher = launcher;
        // Read once at construction, so each instance keeps the layout direction it was created
        // with.
        this.isRtl = DisplayUtils.isRtl();
    }
    public void onPageBegin(int currentPage) {}
    public void onPageEnd(int currentPage) {}
    public void applyTransition(int currentPage, float currentPagePercent) {
        if (!launcher.isDestroyed()) {
            // A negative percent picks the previous page, otherwise the next; e.g. page 2 at -0.3
            // gives neighbor 1, at 0 or 0.3 gives neighbor 3.
            int neighborPage = currentPage + (currentPagePercent < 0 ? -1 : 1);
            // A neighbor past the first or last page is skipped, so an edge page is transformed
            // alone.
            if (neighborPage >= 0 && neighborPage < launcher.getWorkspace().getChildCount()) {
                CellLayout neighborLayout = (CellLayout) launcher.getWorkspace().getPageAt(neighborPage);
                if (neighborLayout != null) {
                    applyNeighborTransform(neighborLayout.getShortcutsAndWidgets(), neighborLayout.getTransitionBgView(), currentPagePercent);
                }
            }
            // The current page gets the raw percent, while its neighbor gets the shifted percent
            // from applyNeighborTransform.
            CellLayout currentLayout = (CellLayout) launcher.getWorkspace().getPageAt(currentPage);
            if (currentLayout != null) {
                applyTransform(currentLayout.getShortcutsAndWidgets(), currentLayout.getTransitionBgView(), currentPagePercent);
            }
        }
    }
    protected abstract void applyTransform(View child, TransitionBgView bgView, float currentPagePercent);
    protected abstract void resetTransform(View child, TransitionBgView bgView);
    // Shifts the percent by one page so the neighbor is placed relative to its own slot.
    protected void applyNeighborTransform(View child, TransitionBgView bgView, float offset) {
        // e.g. -0.3 becomes 0.7 and 0.3 becomes -0.7; an offset of exactly 0 becomes -1.
        float neighborPagePercent = offset + (offset < 0 ? 1 : -1);
        applyTransform(child, bgView, neighborPagePercent);
    }
    // Read once from the display size, then cached.
    protected final int getCellWidth() {
        // 0 marks the value as not read yet; the value is the screen's full width, taken from the
        // x of getScreenSize.
        if (cellWidth > 0) {
            return cellWidth;
        }
        cellWidth = DefaultLauncherChecker.getScreenSize(launcher).x;
        return cellWidth;
    }
    public String getName() {
        // Defaults to toString, which subclasses such as WindmillEffect return as a fixed name.
        return toString();
    }
    public void onPageChanged(int point) {
        // A page change and a selection both clear transforms on every page, not only on the pages
        // that moved.
        resetLayouts();
    }
    public void onPageSelected(int currentPage) {
        resetLayouts();
    }
    private void resetLayouts() {
        for (int i = 0; i < launcher.getWorkspace().getChildCount(); i++) {
            CellLayout layout = (CellLayout) launcher.getWorkspace().getPageAt(i);
            // Each page is cast to CellLayout, and its shortcuts view and background view go to
            // resetTransform.
            resetTransform(layout.getShortcutsAndWidgets(), layout.getTransitionBgView());
        }
    }
    /**
     * Returns up to two pages: the previous unless page is 0 and the next unless page is the last;
     * e.g. with 5 pages, 0 gives [1], 2 gives [1, 3] and 4 gives [3].
     */
    public List<Integer> getAdjacentPages(int page) {
        List<Integer> pages = new ArrayList<>(2);
        if (page > 0) {
            pages.add(page-1);
        }
        if (page < launcher.getWorkspace().getChildCount()-1) {
            pages.add(page+1);
        }
        return pages;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TransitionEffect) {
            // Two effects are equal when their toString names match, so two instances of one
            // effect class compare equal.
            return TextUtils.equals(toString(), o.toString());
        }
        return super.equals(o);
    }

    /**
     * Maps the effect's class to a type label for one analytics event; null or an unlisted
     * subclass logs nothing. The checks run in order, so a subclass of an earlier listed class
     * logs that class's label.
     */
    public static void trackSelection(TransitionEffect transitionEffect) {
        if(transitionEffect != null){
            if(transitionEffect instanceof ClassicEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Classic"});
            }else if(transitionEffect instanceof CubeEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Cube"});
            }else if(transitionEffect instanceof RollEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Roll"});
            }else if(transitionEffect instanceof RotationEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Rotation"});
            }else if(transitionEffect instanceof StackEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Stack"});
            }else if(transitionEffect instanceof WindmillEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Windmill"});
            }else if(transitionEffect instanceof FlipEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Flip"});
            }else if(transitionEffect instanceof PageEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Page"});
            }else if(transitionEffect instanceof BounceEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Bounce"});
            }else if(transitionEffect instanceof ExtrusionEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Extrusion"});
            }else if(transitionEffect instanceof ShrinkEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Shrink"});
            }else if(transitionEffect instanceof WaveEffect){
                Analytics.logEventWithParams("Menu_Effects_Detail_Selected", new String[] { "type", "Wave"});
            }
        }
    }
}
