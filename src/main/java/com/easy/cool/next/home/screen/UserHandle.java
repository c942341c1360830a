package com.easy.cool.next.home.screen;

import android.os.Process;

/**
 * The launcher's user handle: wraps the platform handle of a profile so that items, keys and
 * caches can compare and store it. myUserHandle() is the profile this process runs in.
 */
public class UserHandle {
    private static UserHandle myUser;

    private final android.os.UserHandle user;

    private UserHandle(android.os.UserHandle user) {
        this.user = user;
    }

    public static UserHandle myUserHandle() {
        if (myUser == null) {
            myUser = new UserHandle(Process.myUserHandle());
        }
        return myUser;
    }

    public static UserHandle fromUser(android.os.UserHandle user) {
        if (user == null) {
            return null;
        }
        return user.equals(Process.myUserHandle()) ? myUserHandle() : new UserHandle(user);
    }

    public android.os.UserHandle getUser() {
        return user;
    }

    /** Puts the platform handle into the intent under the given extra name. */
    public void addToIntent(android.content.Intent intent, String name) {
        intent.putExtra(name, user);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserHandle && user.equals(((UserHandle) o).user);
    }

    @Override
    public int hashCode() {
        return user.hashCode();
    }

    @Override
    public String toString() {
        return user.toString();
    }
}
