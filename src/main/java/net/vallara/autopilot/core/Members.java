package net.vallara.autopilot.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Parcelable holder of typed key/value entries together with a title and a description.
 */
public class Members implements Parcelable {
    /**
     * Holds all entries; Resource values are stored as Parcelables, so the bundle needs Resource's
     * class loader.
     */
    private final Bundle bundle;
    private final String title;
    private final String description;

    /**
     * Creates an empty set of entries with the given title and description.
     */
    public Members(String title, String description) {
        this.bundle = new Bundle();
        // Without this loader, reading Resource entries back could fall back to a loader that
        // cannot find Resource.
        this.bundle.setClassLoader(Resource.class.getClassLoader());

        this.title = title;
        this.description = description;
    }

    public void put(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void put(String key, double value) {
        bundle.putDouble(key, value);
    }

    public void put(String key, String value) {
        bundle.putString(key, value);
    }

    /**
     * Stored as a Parcelable and read back through the class loader set on the bundle.
     */
    public void put(String key, Resource value) {
        bundle.putParcelable(key, value);
    }

    @Override
    public String toString() {
        return bundle.toString();
    }

    /**--------------------------------------------- Parcelable --------------------------------------------**/

    /**
     * Instantiate the Creator.
     */
    public static final Creator<Members> CREATOR = new Creator<Members>() {
        /**
         * Create a Members from the Parcel
         */
        public Members newMembers(Parcel source) { return new Members(source);}

        /**
         * Create a new array of the Members class.
         */
        public Members[] newMembersArray(int size) { return new Members[size];}

        @Override
        public Members createFromParcel(Parcel source) {
            return newMembers(source);
        }

        @Override
        public Members[] newArray(int size) {
            return newMembersArray(size);
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;   // Not Used
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in Members(Parcel): bundle, title, description.
        dest.writeBundle(bundle);
        dest.writeString(title);
        dest.writeString(description);
        // NOTE: Order is important
    }


    @SuppressLint("ParcelClassLoader")
    private Members(Parcel in) {
        // Read without a loader; the loader is set on the next line, before any entry is accessed,
        // since a Bundle unparcels its entries lazily.
        bundle = in.readBundle();
        bundle.setClassLoader(Resource.class.getClassLoader());
        title = in.readString();
        description = in.readString();
        // NOTE: Order is important
    }
}
