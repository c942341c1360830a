package com.easy.cool.next.home.screen;

import android.content.ComponentName;

/**
 * A source of unread counts for app icons. BadgeDatabase starts the providers and asks the one
 * that supports a component to update its count.
 */
public abstract class BadgeProvider {

    public abstract BadgeType getType();

    abstract boolean isPackageSupported(ComponentName componentName);

    public abstract void updateBadgeCount(ComponentName componentName);

    public abstract void register();

    public abstract void unregister();

    abstract void onStart();
}
