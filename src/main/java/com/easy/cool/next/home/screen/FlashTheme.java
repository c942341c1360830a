package com.easy.cool.next.home.screen;

/**
 * A call-flash theme as the flash library's item factory builds it from config: the common show
 * fields, the local-push icon and preview image, whether its local push is on, and how many
 * times it was downloaded.
 */
public class FlashTheme extends ShowInfo {
    private String icon = "";
    private String previewImage = "";
    private boolean enabled;
    private int downloadNum;

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    /**
     * The config changed. The flash library builds its themes from the config each time it asks
     * the item factory, so no theme is kept here to drop; the files of the themes in use are
     * fetched again.
     */
    public static void reload() {
        ScreenFlashDownloader.downloadThemes();
    }
}
