package com.easy.cool.next.home.screen;

import android.support.constraint.solver.widgets.ConstraintAnchor;
import android.support.constraint.solver.widgets.ConstraintWidget;

import java.util.ArrayList;

/**
 * Records a widget's position, size and anchor connections so they can be put back later.
 */
public class ReferenceSnapshot {

    // Dimensions to restore later
    private int primaryValue;   // should be x
    private int secondaryValue; // should be y
    private int tertiaryValue; // should be width
    private int quaternaryValue; // should be height

    // Array to store the anchors' info
    private ArrayList<ChildReference> children = new ArrayList<ChildReference>();

    /**
     * Creates a snapshot of this container, to restore it later
     *
     * @param widget the container we want to store
     */
    public ReferenceSnapshot(ConstraintWidget widget) {
        primaryValue = widget.getX();
        secondaryValue = widget.getY();
        tertiaryValue = widget.getWidth();
        quaternaryValue = widget.getHeight();

        // One ChildReference per anchor present now. Later calls restore only these anchor types.
        ArrayList<ConstraintAnchor> anchors = widget.getAnchors();
        int count = anchors.size();
        for (int i = 0; i < count; i++) {
            ConstraintAnchor anchor = anchors.get(i);
            children.add(new ChildReference(anchor));
        }
    }

    /**
     * Update the snapshot of this container by saving its attributes
     *
     * @param widget widget we want to update from
     */
    public void updateFrom(ConstraintWidget widget) {
        primaryValue = widget.getX();
        secondaryValue = widget.getY();
        tertiaryValue = widget.getWidth();
        quaternaryValue = widget.getHeight();
        // Anchors are re-read by the types captured at construction. Anchors the widget gains
        // afterwards are not recorded.
        int count = children.size();
        for (int i = 0; i < count; i++) {
            children.get(i).updateFrom(widget);
        }
    }

    /**
     * Applies the saved attributes to the widget
     *
     * @param widget the widget to apply the saved attributes to
     */
    public void saveTo(ConstraintWidget widget) {
        widget.setX(primaryValue);
        widget.setY(secondaryValue);
        widget.setWidth(tertiaryValue);
        widget.setHeight(quaternaryValue);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            children.get(i).saveTo(widget);
        }
    }

    static class ChildReference {
        private ConstraintAnchor anchor;
        private ConstraintAnchor target;
        private int targetFlags;
        private ConstraintAnchor.Strength strength;
        private int extra;

        public ChildReference(ConstraintAnchor anchor) {
            this.anchor = anchor;
            target = anchor.getTarget();
            targetFlags = anchor.getMargin();
            strength = anchor.getStrength();
            extra = anchor.getConnectionCreator();
        }

        public void updateFrom(ConstraintWidget widget) {
            // Looks up by type on the given widget. If that type is absent, the fields reset to no
            // target, zero flags, STRONG and zero extra.
            anchor = widget.getAnchor(anchor.getType());
            if (anchor != null) {
                target = anchor.getTarget();
                targetFlags = anchor.getMargin();
                strength = anchor.getStrength();
                extra = anchor.getConnectionCreator();
            } else {
                target = null;
                targetFlags = 0;
                strength = ConstraintAnchor.Strength.STRONG;
                extra = 0;
            }
        }

        public void saveTo(ConstraintWidget widget) {
            // The widget must have an anchor of this type. It is reconnected with the saved
            // target, flags, strength and extra.
            widget.getAnchor(anchor.getType()).connect(target, targetFlags, strength, extra);
        }
    }


}
