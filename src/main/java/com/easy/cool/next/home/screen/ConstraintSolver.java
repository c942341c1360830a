/*
 * Orders and places ConstraintWidget objects for layout. getSortedWidgets walks depth-first from
 * each widget whose solvable flag is false, through group children and anchor targets; whatever it
 * does not reach becomes the unsorted list. positionUnsorted then gives each unsorted widget
 * horizontal and vertical spans from its targets' edges and its margins, so getSortedWidgets must
 * run first. Root lists and visited sets are kept per axis, chosen by index 0 or 1.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConstraintSolver {
	
	public boolean optimized = false;
    public final int[] indexes = {-1, -1};
    /**
     * Kept by reference, not copied, so later changes to the caller's list show up in
     * getSortedWidgets.
     */
    public List<ConstraintWidget> widgets;

    /**
     * getRoots hands out these lists themselves, so a caller adding to the result fills them.
     */
    List<ConstraintWidget> horizontalRoots = new ArrayList<ConstraintWidget>();
    List<ConstraintWidget> verticalRoots = new ArrayList<ConstraintWidget>();

    /**
     * Filled through addVisited; as sets they keep one entry per widget however often it is added.
     */
    HashSet<ConstraintWidget> horizontalVisited = new HashSet<ConstraintWidget>();
    HashSet<ConstraintWidget> verticalVisited = new HashSet<ConstraintWidget>();
    
    /**
     * Cached once non-empty; if no widget is unsolvable it stays empty and the walk reruns on
     * every call.
     */
    List<ConstraintWidget> sortedWidgets = new ArrayList<ConstraintWidget>();
    List<ConstraintWidget> unsortedWidgets = new ArrayList<ConstraintWidget>();
    
    int horizontalIndex = -1;
    int verticalIndex = -1;

    ConstraintSolver(List<ConstraintWidget> widgets) {
        this.widgets = widgets;
    }
    
    ConstraintSolver(List<ConstraintWidget> widgets, boolean optimized) {
        this.widgets = widgets;
        this.optimized = optimized;
    }

    // anchorIndex: 0 is horizontal, 1 is vertical
    public List<ConstraintWidget> getRoots(int anchorIndex) {

        if (anchorIndex == 0) {
            return horizontalRoots;
        } else if (anchorIndex == 1) {
            return verticalRoots;
        }

        // Any index other than 0 or 1 yields null, here and in getVisited.
        return null;
    }

    Set<ConstraintWidget> getVisited(int anchorIndex) {

        if (anchorIndex == 0) {
            return horizontalVisited;
        } else if (anchorIndex == 1) {
            return verticalVisited;
        }

        return null;
    }

    void addVisited(ConstraintWidget widget, int anchorIndex) {

        if (anchorIndex == 0) {
            horizontalVisited.add(widget);
        } else if (anchorIndex == 1) {
            verticalVisited.add(widget);
        }
    }
    
    List<ConstraintWidget> getSortedWidgets() {

        if (!sortedWidgets.isEmpty()) return sortedWidgets;
        
        int len = widgets.size();

        for (int ii = 0; ii < len; ii++) {
            ConstraintWidget w = widgets.get(ii);

            if (!w.solvable) {
            	addToSorted((ArrayList<ConstraintWidget>)sortedWidgets, w);
            }
        }
        unsortedWidgets.clear();
        unsortedWidgets.addAll(widgets);
        // Unsorted ends up as every widget the walk did not reach, matched by equals.
        unsortedWidgets.removeAll(sortedWidgets);
        
        return sortedWidgets;
    }
    
    private void addToSorted(ArrayList<ConstraintWidget> sorted, ConstraintWidget widget) {

        // The added flag lives on the widget and is never cleared here. It stops cycles, but it
        // also makes widgets marked in an earlier walk get skipped.
        if (!widget.added) {
            sorted.add(widget);
            widget.added = true;

            // A solved widget is still listed, but neither its children nor its targets are
            // followed.
            if (!widget.isSolved()) {

                if (widget instanceof WidgetGroup) {
                    WidgetGroup group = (WidgetGroup) widget;
                    int len = group.childCount;

                    for (int ii = 0; ii < len; ii++) {
                        ConstraintWidget child = group.children[ii];
                        addToSorted(sorted, child);
                    }
                }

                ConnectionAnchor target;

                int len = widget.anchors.length;
                for (int ii = 0; ii < len; ii++) {
                    target = widget.anchors[ii].target;

                    if (target != null) {
                        ConstraintWidget other = target.owner;

                        // Skipping the parent keeps the walk from climbing out through an anchor
                        // on the container.
                        if (target != null && other != widget.getParent()) {
                            addToSorted(sorted, other);
                        }
                    }
                }
            } // if
        } // if
    }
    
    void positionUnsorted() {

        int len = unsortedWidgets.size();
        
        for (int ii = 0; ii < len; ii++) {
            ConstraintWidget widget = unsortedWidgets.get(ii);
            positionWidget(widget);
        }
    }
    
    private void positionWidget(ConstraintWidget widget) {

        // Unsolvable or already solved widgets keep their current position.
        if (!widget.solvable || widget.isSolved()) return;

        int x, y;

        boolean left = widget.leftAnchor.target != null;
        boolean top = widget.topAnchor.target != null;

        ConnectionAnchor anchor = left ? widget.leftAnchor.target : widget.rightAnchor.target;

        x = 0;
        if (anchor != null) {

            // The target's owner is placed first so its x and width are current when read.
            if (!anchor.owner.positioned) {
                positionWidget(anchor.owner);
            }

            // Only RIGHT and LEFT targets move x; any other anchor type leaves it at 0.
            if (anchor.type == ConnectionAnchor.AnchorType.RIGHT) {
                x = anchor.owner.x + anchor.owner.getWidth();

            } else if (anchor.type == ConnectionAnchor.AnchorType.LEFT) {
                x = anchor.owner.x;
            }
        }
        // Either branch makes x the right edge. A right target edge at 100, right margin 8 and
        // width 50 give x 158 and a span of 108 to 158. A left target edge at 100 with left margin
        // 8 gives x 92 and a span of 42 to 92.
        x = left ? x - widget.leftAnchor.getMargin() : x + widget.rightAnchor.getMargin() + widget.getWidth();
        widget.setHorizontalDimension(x - widget.getWidth(), x);

        // A centerX target decides the vertical span, and top and bottom anchors are then not
        // read. For example, owner y 40, owner centerOffset 20 and own centerOffset 10 give y 50.
        if (widget.centerXAnchor.target != null) {
            anchor = widget.centerXAnchor.target;

            if (!anchor.owner.positioned) {
                positionWidget(anchor.owner);
            }

            y = anchor.owner.y + anchor.owner.centerOffset - widget.centerOffset;
            widget.setVerticalDimension(y, y + widget.height);
            widget.positioned = true;
            return;
        }

        anchor = top ? widget.topAnchor.target : widget.bottomAnchor.target;

        // without a usable vertical target zero is the starting value
        y = 0;
        if (anchor != null) {

            if (!anchor.owner.positioned) {
                positionWidget(anchor.owner);
            }

            if (anchor.type == ConnectionAnchor.AnchorType.BOTTOM) {

                y = anchor.owner.y + anchor.owner.getHeight();

            } else if (anchor.type == ConnectionAnchor.AnchorType.TOP) {

                y = anchor.owner.y;
            }
        }
        y = top ? y - widget.topAnchor.getMargin() : y + widget.bottomAnchor.getMargin() + widget.getHeight();
        widget.setVerticalDimension(y - widget.getHeight(), y);
        // Marks the widget so widgets anchored to it do not recurse into it again.
        widget.positioned = true;
    } // method
}
