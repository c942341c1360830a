package com.easy.cool.next.home.screen;

import android.content.IntentFilter;

/**
 * What a badge on an icon shows: nothing, a dot, a text (a count such as "3", or "+1") or a
 * drawable. Also names the unread-count broadcasts of other launchers that the badge receiver
 * listens to.
 */
public class BadgeConfig {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DOT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_ICON = 3;

    public final int type;
    private final String text;
    public final int iconRes;

    public BadgeConfig(int type, String text, int iconRes) {
        this.type = type;
        this.text = text;
        this.iconRes = iconRes;
    }

    public String getText() {
        return text;
    }

    /** No badge: setting it clears the one shown. */
    public static BadgeConfig createDefault() {
        return new BadgeConfig(TYPE_NONE, null, 0);
    }

    public static BadgeConfig dotBadge() {
        return new BadgeConfig(TYPE_DOT, null, 0);
    }

    public static BadgeConfig fromDrawable(int iconRes) {
        return new BadgeConfig(TYPE_ICON, null, iconRes);
    }

    /** The text of a count badge; no text for zero or less. */
    public static String badgeText(int num) {
        return num > 0 ? String.valueOf(num) : "";
    }

    /** The unread-count broadcasts that BadgeChangeReceiver reads. */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.BADGE_COUNT_UPDATE");
        filter.addAction("com.htc.launcher.action.UPDATE_SHORTCUT");
        filter.addAction("com.htc.launcher.action.SET_NOTIFICATION");
        filter.addAction("com.sonyericsson.home.action.UPDATE_BADGE");
        filter.addAction("android.intent.action.APPLICATION_MESSAGE_UPDATE");
        return filter;
    }
}
