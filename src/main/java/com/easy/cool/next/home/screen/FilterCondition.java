/*
 * Base for named filter conditions marked as sufficient or necessary, each tracking a list of keys
 * still outstanding. removeKey drops the key of a ConditionEvent, and the condition counts as
 * satisfied once that list is empty. Subclasses decide isEnabled.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterCondition {
    private boolean necessary;
    String name;
    private boolean sufficient;
    List<String> pendingKeys = new ArrayList();

    public abstract boolean isEnabled();

    FilterCondition() {
    }

    boolean isSufficient() {
        return this.sufficient;
    }

    boolean isNecessary() {
        return this.necessary;
    }

    public String getName() {
        return this.name;
    }

    void removeKey(ConditionEvent key) {
        this.pendingKeys.remove(key.getKey());
    }

    boolean isSatisfied() {
        return this.pendingKeys.size() == 0;
    }

    public String toString() {
        return ((this.name + " isSufficient: ") + this.sufficient) + " isNecessary: " + this.necessary;
    }

    /**
     * Equality compares only the name and the sufficient and necessary flags, with names compared
     * null-safely through TextUtils; pending keys and enabled state are ignored.
     */
    public boolean equals(Object b) {
        return (b == null || !(b instanceof FilterCondition) || !TextUtils.equals(((FilterCondition) b).name, this.name) || this.sufficient != ((FilterCondition) b).isSufficient() || this.necessary != ((FilterCondition) b).isNecessary()) ? false : true;
    }
}
