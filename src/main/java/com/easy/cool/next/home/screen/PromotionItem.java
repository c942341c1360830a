/*
 * Builds one theme promotion entry from a config map by reading each field by key. An entry that
 * lacks an icon, a package name or a display name is rejected with
 * ThemePromotionConfig.ConfigException. The icon string goes into IconSource, which tags it as a
 * bundled drawable reference or a plain URI and later converts it with toUri.
 */
package com.easy.cool.next.home.screen;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class PromotionItem {
    public String packageName;
    public String displayName;
    public String shortDescription;
    public IconSource icon;
    public String iconStyle;
    public String banner;
    public String background;

    PromotionItem(Map<String, ?> config) throws ThemePromotionConfig.ConfigException {
        packageName = ConfigPathResolver.getString(config, "PackageName");
        displayName = ConfigPathResolver.getString(config, "DisplayName");
        shortDescription = ConfigPathResolver.getString(config, "ShortDescription");
        // The icon check runs here, before validate, so an entry missing both its icon and its
        // package name reports the icon error.
        icon = new IconSource(ConfigPathResolver.getString(config, "Icon"));
        iconStyle = ConfigPathResolver.getString(config, "IconIstyle");
        banner = ConfigPathResolver.getString(config, "Banner");
        background = ConfigPathResolver.getString(config, "Background");
        validate();
    }

    private void validate() throws ThemePromotionConfig.ConfigException {
        if (TextUtils.isEmpty(packageName)) {
            throw new ThemePromotionConfig.ConfigException("No package name configured");
        }
        if (TextUtils.isEmpty(displayName)) {
            throw new ThemePromotionConfig.ConfigException("No display name configured");
        }
    }

    public static class IconSource {
        public int type;
        private String iconValue;

        private IconSource(String iconValue) throws ThemePromotionConfig.ConfigException {
            if (TextUtils.isEmpty(iconValue)) {
                throw new ThemePromotionConfig.ConfigException("No icon resource configured");
            }
            if (iconValue.startsWith("drawable://")) {
                type = 0;
            } else {
                type = 1;
            }
            this.iconValue = iconValue;
        }

        public Uri toUri(){
            Uri result = null;
            switch(type) {
                case 0:
                    Context context = HomeApplication.getAppContext();
                    String pkgName = context.getPackageName();
                    String drawableId = iconValue.replace("drawable://", "");
                    result = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + pkgName + "/"
                        + context.getResources().getIdentifier(drawableId, "drawable", pkgName));
                    break;
                case 1:
                    result = Uri.parse(iconValue);
                    break;
            }
            return result;
        }
    }
}
