/*
 * Permission entry in the charging-show list that carries no data beyond viewType. The public
 * constructor sets viewType to 2, and the Parcel round trip writes and reads just that one int.
 */
package com.bravoria.libchargingshow.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.easy.cool.next.home.screen.ChargingShowItem;

/**
 * 充电秀的权限项 Bean
 */
public class ChargingShowPermissionBean extends ChargingShowItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only viewType is parcelled, so the Parcel constructor must read exactly one int.
        dest.writeInt(viewType);
    }

    public ChargingShowPermissionBean() {
        viewType = 2;
    }

    private ChargingShowPermissionBean(Parcel in) {
        // Takes the value written by writeToParcel, so a restored bean keeps the viewType it was
        // written with.
        viewType = in.readInt();
    }

    /**
     * Both overridden methods delegate to the typed helpers, so unparcelling always uses the
     * private constructor.
     */
    public static final Creator<ChargingShowPermissionBean> CREATOR = new Creator() {
        public ChargingShowPermissionBean createBean(Parcel source) {
            return new ChargingShowPermissionBean(source);
        }

        public ChargingShowPermissionBean[] createBeanArray(int size) {
            return new ChargingShowPermissionBean[size];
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
