package com.easy.cool.next.home.screen.customize.theme.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.easy.cool.next.home.screen.ConfigPathResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One theme campaign from the "Themes" / "Campaign" config: the theme packages it promotes, its
 * notification image and page banner, and the window ("yyyy-MM-dd HH:mm:ss") it runs in.
 */
public class CampaignBean implements Parcelable {
    public String packageName;
    public String imageUrl;
    public String bannerUrl;
    public String startTime;
    public String endTime;
    public List<String> themePackages = new ArrayList<>();

    public CampaignBean(Map<String, ?> config) {
        packageName = ConfigPathResolver.getString(config, "PackageName");
        imageUrl = ConfigPathResolver.getString(config, "Image");
        bannerUrl = ConfigPathResolver.getString(config, "Banner");
        startTime = ConfigPathResolver.getString(config, "StartTime");
        endTime = ConfigPathResolver.getString(config, "EndTime");
        List<?> themes = ConfigPathResolver.getList(config, "Themes");
        for (Object theme : themes) {
            themePackages.add(String.valueOf(theme));
        }
    }

    protected CampaignBean(Parcel in) {
        packageName = in.readString();
        imageUrl = in.readString();
        bannerUrl = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        in.readStringList(themePackages);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(imageUrl);
        dest.writeString(bannerUrl);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeStringList(themePackages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CampaignBean> CREATOR = new Creator<CampaignBean>() {
        @Override
        public CampaignBean createFromParcel(Parcel in) {
            return new CampaignBean(in);
        }

        @Override
        public CampaignBean[] newArray(int size) {
            return new CampaignBean[size];
        }
    };
}
