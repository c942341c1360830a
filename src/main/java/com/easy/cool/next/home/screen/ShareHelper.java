/*
 * Static accessors for share settings kept in local config under the "Share" section: the list of
 * share apps, the link to share and the subject text. Only the link has a hard-coded fallback.
 */
package com.easy.cool.next.home.screen;

import java.util.List;

public class ShareHelper {
    public static List<String> getShareApps() {
        return (List)LocalConfig.getList("Share", "Apps");
    }

    public static String getShareUrl() {
        String shareUrl = "https://play.google.com/store/apps/details?id=com.easy.cool.next.home.screen";
        try {
            shareUrl = ConfigPathResolver.getString(LocalConfig.getMap(new String[]{"Share"}), "LauncherUrl");
        } catch (Exception e) {
            shareUrl = "https://play.google.com/store/apps/details?id=com.easy.cool.next.home.screen";
        }

        return shareUrl;
    }

    public static String getShareText() {
        return LocalConfig.getString("Recommend an amazing wallpaper", new String[]{"Share", "Subject"});
    }
}
