package com.easy.cool.next.home.screen;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One emoji frame: its image, its collection and, for magic emoji, the sound and still preview.
 * toString gives the stored form kept in "recents"; parse reads it back.
 */
public class EmojiInfo implements Serializable {

    public String imageUrl;
    public String collectionName;
    public EmojiCategory type;
    public boolean isMagic;
    public String soundUrl;
    public String previewUrl;

    public transient boolean downloaded;
    public transient boolean previewReady;

    public EmojiInfo(String imageUrl, String collectionName, EmojiCategory type, boolean isMagic,
                     String soundUrl, String previewUrl) {
        this.imageUrl = imageUrl;
        this.collectionName = collectionName;
        this.type = type;
        this.isMagic = isMagic;
        this.soundUrl = soundUrl;
        this.previewUrl = previewUrl;
    }

    /**
     * Null when the text is no stored emoji.
     */
    public static EmojiInfo parse(String s) {
        try {
            JSONObject json = new JSONObject(s);
            return new EmojiInfo(json.getString("image"), json.optString("collection"),
                    EmojiCategory.valueOf(json.getString("type")), json.optBoolean("magic"),
                    json.optString("sound"), json.optString("preview"));
        } catch (JSONException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("image", imageUrl);
            json.put("collection", collectionName);
            json.put("type", type.name());
            json.put("magic", isMagic);
            json.put("sound", soundUrl);
            json.put("preview", previewUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
