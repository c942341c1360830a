package com.easy.cool.next.home.screen;

/**
 * The update APK download: its URL from the config (Application/Update/DownloadUrl), the file
 * name it is saved under and the preference key of its system download id (null: the default
 * key of ApkDownloadManager).
 */
public class DownloadRequest {
    private final String url;
    private final String fileName;
    private final String idKey;

    DownloadRequest(String url, String fileName, String idKey) {
        this.url = url;
        this.fileName = fileName;
        this.idKey = idKey;
    }

    public static DownloadRequest getDefault() {
        return new DownloadRequest(LocalConfig.getString("", "Application", "Update", "DownloadUrl"), "update.apk", null);
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIdKey() {
        return idKey;
    }
}
