/*
 * Holds one charging-show image entry (name, preview image, optional mp4), built from a list of
 * string-keyed maps or restored from a Parcel. fromMaps creates each instance through the private
 * no-arg constructor, which sets viewType to 1. writeToParcel and the Parcel constructor must use
 * the same order: name, previewImage, mp4, viewType. The helper predicates classify an entry by a
 * substring of its name and by the extension of its preview image.
 */
package com.bravoria.libchargingshow.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ChargingShowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List item for a single charging-show image. viewType 1 marks this kind, as opposed to the
 * permission item's 2.
 */
public class ChargingShowImageBean extends ChargingShowItem implements Parcelable {
    public String name; // Name
    public String previewImage; // PreviewImage
    public String mp4; // Mp4，没有就是null

    /**
     * 是否是手指引导页
     */
    public static boolean isFingerGuide(String name) {
        // A null name gives false rather than throwing; the match can be anywhere in the name, so
        // "charging_show_finger_2" counts.
        return name != null && name.contains("charging_show_finger");
    }

    public boolean isPreviewGif() {
        // The check is case-sensitive, so a preview ending in ".GIF" is not treated as a gif.
        return previewImage != null && previewImage.endsWith(".gif");
    }

    public boolean isImageOnly() {
        // True only for finger-guide entries whose mp4 is null or empty.
        return isFingerGuide(name) && TextUtils.isEmpty(mp4);
    }

    public Drawable getSpinnerDrawable() {
        return loadSpinnerDrawable(name);
    }

    /**
     * 加载圈圈图片，与主题无关
     */
    public static Drawable loadSpinnerDrawable(String name) {
        // Returns the same drawable resource whatever name is passed.
        return HomeApplication.getAppContext().getResources().getDrawable(R.drawable.acb_charging_show_spinner);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor, or the fields come
        // back shifted.
        dest.writeString(name);
        dest.writeString(previewImage);
        dest.writeString(mp4);
        dest.writeInt(viewType);
    }

    private ChargingShowImageBean() {
        viewType = 1;
    }

    private ChargingShowImageBean(Parcel in) {
        name = in.readString();
        previewImage = in.readString();
        mp4 = in.readString();
        // viewType is taken from the parcel, not reset to 1 as the no-arg constructor does.
        viewType = in.readInt();
    }

    /**
     * 从Map列表解析
     */
    public static List<ChargingShowImageBean> fromMaps(List<Map<String, ?>> imageList) {
        List<ChargingShowImageBean> charingShowImageBeans = new ArrayList<>();
        // Produces one bean per map, in list order. A missing key leaves its field null, a
        // non-String value throws ClassCastException, and an empty input gives an empty list.
        for (int index = 0; index < imageList.size(); index++) {
            Map<String, ?> next = imageList.get(index);
            ChargingShowImageBean charingShowImageBean = new ChargingShowImageBean();
            charingShowImageBean.name = (String) next.get("Name");
            charingShowImageBean.previewImage = (String) next.get("PreviewImage");
            charingShowImageBean.mp4 = (String) next.get("Mp4");
            charingShowImageBeans.add(charingShowImageBean);
        }
        return charingShowImageBeans;
    }

    /**
     * createFromParcel and newArray delegate to the typed helpers, so restoring always goes
     * through the private Parcel constructor.
     */
    public static final Creator<ChargingShowImageBean> CREATOR = new Creator() {
        public ChargingShowImageBean createBean(Parcel source) {
            return new ChargingShowImageBean(source);
        }

        public ChargingShowImageBean[] createBeanArray(int size) {
            return new ChargingShowImageBean[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createBeanArray(size);
        }
    };
}
