package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A component together with the user profile it belongs to; the key of the app maps.
 */
public class ComponentKey {
    public final ComponentName component;
    public final UserHandle user;

    public ComponentKey(ComponentName component, UserHandle user) {
        this.component = component;
        this.user = user;
    }

    /**
     * The component's activity label, or its flattened name when the package manager has none.
     */
    public String getLabel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getActivityInfo(component, 0).loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            return component.flattenToShortString();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey other = (ComponentKey) o;
        return component.equals(other.component)
                && (user == null ? other.user == null : user.equals(other.user));
    }

    @Override
    public int hashCode() {
        return component.hashCode() * 31 + (user == null ? 0 : user.hashCode());
    }

    @Override
    public String toString() {
        return component.flattenToString() + "#" + user;
    }
}
