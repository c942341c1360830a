/*
 * Orders launcher items by owning user for subclasses. compare returns -1 whenever the first item
 * belongs to the current user. Otherwise it compares the two users' serial numbers from
 * UserManagerHelper.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

import java.util.Comparator;

public abstract class AppInfoComparator<T extends ItemInfo> implements Comparator<T> {
    private final UserManagerHelper userManager;
    private final UserHandle myUser;

    public AppInfoComparator(Context context) {
        this.userManager = UserManagerHelper.getInstance(context);
        this.myUser = UserHandle.myUserHandle();
    }

    @Override
    public int compare(T info1, T info2) {
        return myUser.equals(info1.user) ? -1 : Long.valueOf(this.userManager.getSerialNumberForUser(info1.user))
                .compareTo(Long.valueOf(this.userManager.getSerialNumberForUser(info2.user)));
    }
}
