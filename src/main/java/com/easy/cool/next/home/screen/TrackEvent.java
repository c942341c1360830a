package com.easy.cool.next.home.screen;

import android.content.Context;

/**
 * One AdCaffe tracking event: its type, action, label, result code and, for redirects, the URL.
 * The setters of action, label and code chain.
 */
public class TrackEvent {

    private final String packageName;
    private EventType type;
    private String action;
    private String label;
    private String code;
    private String url;

    public TrackEvent(Context context) {
        packageName = context.getPackageName();
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public TrackEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public TrackEvent setLabel(String label) {
        this.label = label;
        return this;
    }

    public TrackEvent setCode(String code) {
        this.code = code;
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "type=" + type + " action=" + action + " label=" + label + " code=" + code
                + (url == null ? "" : " url=" + url) + " app=" + packageName;
    }
}
