/*
 * Shows a row of page markers, keeping at most a configured number of them as children and sliding
 * that window so the active one stays in view. The markers list holds every marker in page order,
 * while the view's children are only the visible slice. addMarker, removeMarker and
 * setActiveMarker each edit the list or the active index and then call updateMarkers, which
 * reconciles the children with the window and sets each marker's state. visibleRange remembers the
 * last window, so a move switches markers instantly instead of animating.
 */
package com.easy.cool.next.home.screen.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.LauncherStyleables;
import com.easy.cool.next.home.screen.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

public class PageIndicator extends LinearLayout {
    /**
     * Index last passed to setActiveMarker; reused when markers are added or removed.
     */
    private int activeIndex;
    /**
     * Start (inclusive) and end (exclusive) of the markers shown by the previous updateMarkers
     * call.
     */
    private int[] visibleRange = new int[2];
    private ArrayList<PageIndicatorMarker> markers = new ArrayList<>();
    private LayoutInflater inflater;
    private int maxVisibleMarkers;

    /**
     * Pair of drawable resources for one marker; the no-argument form uses the view's default
     * pair.
     */
    public static class MarkerIcons {
        int activeIconRes;
        int inactiveIconRes;

        public MarkerIcons() {
            this(R.drawable.lt, R.drawable.lu);
        }

        public MarkerIcons(int active, int inactive) {
            activeIconRes = active;
            inactiveIconRes = inactive;
        }
    }

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setup attributes
        TypedArray a = context.obtainStyledAttributes(attrs, LauncherStyleables.FixedRatioLayoutAttrs.PageIndicator, defStyleAttr, 0);
        // Styleable index 0, defaulting to 15 visible markers.
        maxVisibleMarkers = a.getInteger(0, 15);
        visibleRange[0] = 0;
        visibleRange[1] = 0;

        // setup member stuff
        inflater = LayoutInflater.from(context);

        a.recycle();
        LayoutTransition layoutTransition = getLayoutTransition();
        if (layoutTransition != null) {
            layoutTransition.setDuration(175);
        }
    }

    private void enableTransitions() {
        LayoutTransition layoutTransition = getLayoutTransition();
        layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }

    private void disableTransitions() {
        LayoutTransition layoutTransition = getLayoutTransition();
        layoutTransition.disableTransitionType(LayoutTransition.APPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.DISAPPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
    }

    /**
     * A negative index only logs a stack trace; the method carries on and no marker is activated.
     */
    void updateMarkers(int activeMarker, boolean animated) {
        if (activeMarker < 0) {
            Throwable b = new Throwable();
            ThrowableExtension.printStackTrace(b);
        }

        // Keep no more than max markers showing, offset the range so active
        // marker is always in the center.
        int maxVisibleMarkers = Math.min(markers.size(), this.maxVisibleMarkers);
        int halfVisibleRange = maxVisibleMarkers / 2;
        float fullVisibleRange = maxVisibleMarkers / 2.0f;

        // shift the start and end if we are getting close to the end
        int start = Math.max(0, activeMarker - halfVisibleRange);
        // Worked example with 20 markers, a maximum of 15 and active marker 18: start = max(0, 18
        // - 7) = 11, end = min(20, 26) = 20, then start is pulled back to 20 - 15 = 5, so markers
        // 5 to 19 show. With active marker 3 the window is 0 to 14.
        int end = Math.min(markers.size(), start + this.maxVisibleMarkers);
        start = end - Math.min(markers.size(), maxVisibleMarkers);
        int center = (end - start) / 2 + start;
        if (end == markers.size()) {
            center -= 1;
        }

        // When the window has moved, markers switch state instantly rather than fading, since
        // their positions change as well.
        boolean rangeChanged = visibleRange[0] != start || visibleRange[1] != end;

        if (!animated) {
            // stop transitions
            disableTransitions();
        }

        // clean up range
        for (int i = getChildCount() - 1; i >= 0; --i) {
            // Walks children backwards so removals do not shift children still to visit; a marker
            // already dropped from the list has index -1 and is removed here too.
            PageIndicatorMarker marker = (PageIndicatorMarker) getChildAt(i);
            int childIndex = markers.indexOf(marker);
            if (childIndex < start || childIndex >= end) {
                // marker is out of range, remove it
                removeView(marker);
            }
        }

        // add the appropriate markers
        for (int i = 0; i < markers.size(); i++) {
            PageIndicatorMarker marker = markers.get(i);

            if (start <= i && i < end) {
                // Inserting at i - start keeps child order the same as list order.
                if (indexOfChild(marker) < 0) {
                    // the marker is missing as a child, add it
                    addView(marker, i - start);
                }

                if (i == activeMarker) {
                    marker.activate(rangeChanged);
                } else {
                    marker.deactivate(rangeChanged);
                }
            } else {
                // deactivate hidden markers so that when they display they aren't active
                marker.deactivate(true);
            }
        }

        if (!animated) {
            // restore transitions
            enableTransitions();
        }

        // Stored last so that rangeChanged above compares against the previous window.
        visibleRange[0] = start;
        visibleRange[1] = end;
    }

    public void addMarker(int index, MarkerIcons markerIcons, boolean animated) {
        // Clamping makes Integer.MAX_VALUE append and a negative index insert at the front.
        index = Math.max(0, Math.min(index, markers.size())); // bounds check
        // Inflated without attaching; updateMarkers decides whether it becomes a child.
        PageIndicatorMarker marker = (PageIndicatorMarker) inflater.inflate(R.layout.n5, this, false);

        marker.setIcons(markerIcons.activeIconRes, markerIcons.inactiveIconRes);
        markers.add(index, marker);
        updateMarkers(activeIndex, animated);
    }

    public void addMarkers(ArrayList<MarkerIcons> markerIconsList, boolean animated) {
        for (int i = 0; i < markerIconsList.size(); i++) {
            addMarker(Integer.MAX_VALUE, markerIconsList.get(i), animated);
        }
    }

    public void removeMarker(int index, boolean animated) {
        if (markers.size() > 0) {
            // Integer.MAX_VALUE clamps to the last marker; the matching child view is detached
            // later by updateMarkers.
            index = Math.max(0, Math.min(markers.size() - 1, index)); // bounds check
            markers.remove(index);
            updateMarkers(activeIndex, animated);
        }
    }

    public void removeAllMarkers(boolean animated) {
        // Each pass removes the last marker and reruns updateMarkers, so clearing n markers costs
        // n updates.
        while (markers.size() > 0) {
            removeMarker(Integer.MAX_VALUE, animated);
        }
    }

    public void setActiveMarker(int index) {
        activeIndex = index;
        updateMarkers(index, true);
    }
}
