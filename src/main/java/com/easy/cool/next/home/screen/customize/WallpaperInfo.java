package com.easy.cool.next.home.screen.customize;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.DataUtils;
import com.easy.cool.next.home.screen.LocalConfig;

import java.util.List;
import java.util.Map;

/**
 * One wallpaper as listed in config under Wallpapers: its name, type, picture and optional video,
 * and the category it belongs to.
 */
public class WallpaperInfo implements Parcelable {

    public static class Category {
        public final String name;

        Category(String name) {
            this.name = name;
        }
    }

    private String name;
    private int type;
    private String imageUrl;
    private String videoUrl;
    private String categoryName;

    private WallpaperInfo(Map<String, ?> config) {
        name = DataUtils.getString(config, "", new String[] {"Name"});
        type = DataUtils.getInt(config, 0, "Type");
        imageUrl = DataUtils.getString(config, "", new String[] {"Image"});
        videoUrl = DataUtils.getString(config, "", new String[] {"Video"});
        categoryName = DataUtils.getString(config, "", new String[] {"Category"});
    }

    private WallpaperInfo(Parcel in) {
        name = in.readString();
        type = in.readInt();
        imageUrl = in.readString();
        videoUrl = in.readString();
        categoryName = in.readString();
    }

    /**
     * The configured wallpaper with this name, or null when there is none.
     */
    public static WallpaperInfo findByName(String name) {
        List<Map<String, ?>> configs = LocalConfig.getList("Wallpapers");
        if (configs == null || TextUtils.isEmpty(name)) {
            return null;
        }
        for (Map<String, ?> config : configs) {
            if (name.equals(DataUtils.getString(config, "", new String[] {"Name"}))) {
                return new WallpaperInfo(config);
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Null for a wallpaper in no category.
     */
    public Category getCategory() {
        return TextUtils.isEmpty(categoryName) ? null : new Category(categoryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(videoUrl);
        dest.writeString(categoryName);
    }

    public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
        @Override
        public WallpaperInfo createFromParcel(Parcel in) {
            return new WallpaperInfo(in);
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return new WallpaperInfo[size];
        }
    };
}
