/*
 * Holds an on/off flag for a filter condition; turning it on reports every still-pending key to
 * the ConditionTracker singleton, while turning it off only stores the flag.
 */
package com.easy.cool.next.home.screen;

public class BooleanCondition extends FilterCondition {
    private boolean enabled;

    BooleanCondition() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (String key : this.pendingKeys) {
            if (enabled) {
                ConditionTracker.getInstance().onConditionKeyEnabled(key);
            }
        }
    }
}
