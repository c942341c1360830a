/*
 * Tree node that holds child layout nodes and passes size changes, layout and drawing down to them
 * in list order. addChild reparents a child, first detaching it from any earlier composite parent.
 * getTopLayer walks up the parent chain to find the outermost LayerNode. refreshTree runs
 * updateLayout on this node and then recurses through nested composites.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;

public class CompositeNode extends LayoutNode {
    protected ArrayList<LayoutNode> children = new ArrayList<>();

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    public void addChild(LayoutNode child) {
        children.add(child);
        // The child is added before it leaves its old parent, so re-adding to the same node moves
        // it to the end: with [A, B], addChild(A) gives [A, B, A], then removeChild drops the
        // first A, leaving [B, A] with this as parent. The cast requires the old parent to be a
        // CompositeNode.
        if (child.getParent() != null) {
            ((CompositeNode) child.getParent()).removeChild(child);
        }
        child.setParent(this);
    }

    public void removeChild(LayoutNode child) {
        children.remove(child);
        child.setParent((LayoutNode) null);
    }

    public LayerNode getTopLayer() {
        LayoutNode p = getParent();
        // Starts with this node if it is a LayerNode; each LayerNode found higher up replaces it,
        // so the highest one wins. Returns null when no LayerNode is on the path.
        LayerNode topLayer = null;
        if (this instanceof LayerNode) {
            topLayer = (LayerNode) this;
        }
        while (p != null) {
            LayoutNode parent = p.getParent();
            if (p instanceof LayerNode) {
                topLayer = (LayerNode) p;
                p = parent;
            } else {
                p = parent;
            }
        }
        return topLayer;
    }

    @Override
    public void onSizeChanged(int pWidth, int pHeight) {
        super.onSizeChanged(pWidth, pHeight);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            // Children are sized to this node's width and height after super has handled the
            // change.
            children.get(i).onSizeChanged(getWidth(), getHeight());
        }
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        if (children != null) {
            int count = children.size();
            for (int i = 0; i < count; i++) {
                LayoutNode child = children.get(i);
                // Here children get the layout width and height instead. LayerNode children are
                // resized but skip updateLayout in this loop.
                child.onSizeChanged(getLayoutWidth(), getLayoutHeight());
                if (!(child instanceof LayerNode)) {
                    child.updateLayout();
                }
            }
        }
    }

    public void refreshTree() {
        // Lays this node out, then recurses into composite children, so a composite LayerNode
        // child skipped by updateLayout still gets laid out here.
        updateLayout();
        if (children != null) {
            int count = children.size();
            for (int i = 0; i < count; i++) {
                LayoutNode child = children.get(i);
                if (child instanceof CompositeNode) {
                    ((CompositeNode) child).refreshTree();
                }
            }
        }
    }

    @Override
    public void draw(Painter painter) {
        // This node draws before its children, and the children draw in list order.
        super.draw(painter);
        int count = children.size();
        for (int i = 0; i < count; i++) {
            LayoutNode child = children.get(i);
            child.draw(painter);
        }
    }



    public void removeAllChildren() {
        // Unlike removeChild, this leaves each removed child's parent reference set.
        this.children.clear();
    }

}
