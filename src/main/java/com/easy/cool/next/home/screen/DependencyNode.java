package com.easy.cool.next.home.screen;

import java.util.HashSet;

/**
 * A node holding a set of dependents. Deactivating a node deactivates all of its
 * dependents; activating a node invokes onActivate on each of its dependents.
 */
public class DependencyNode {
    /**
     * 0 means inactive and 1 means active.
     */
    int state = 0;

    /**
     * A set, so adding the same node twice keeps a single entry.
     */
    HashSet<DependencyNode> dependents = new HashSet<>(2);

    public void addDependent(DependencyNode node) {
        dependents.add(node);
    }

    /**
     * Reset the state and clear out dependents.
     */
    public void reset() {
        // Dependents are dropped without having their own state changed.
        state = 0;
        dependents.clear();
    }

    /**
     * Deactivate this node and all the dependents.
     */
    public void deactivate() {
        // Recurses through all dependents. The graph must not lead back to this node, or the
        // recursion never ends.
        state = 0;
        for (DependencyNode n : dependents) {
            n.deactivate();
        }
    }

    /**
     * Activates this node and notifies its dependents.
     */
    public void activate() {
        // Dependents' state is left unchanged; they only receive onActivate, which does nothing
        // here.
        state = 1;
        for (DependencyNode n : dependents) {
            n.onActivate();
        }
    }

    public boolean isActive() {
        return state == 1;
    }

    public void onActivate() {
    }
}
