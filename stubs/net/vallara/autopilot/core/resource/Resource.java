// Stand-in for the remote-config SDK's Resource: a file that a config topic names (type, where it
// is fetched from, checksum), kept as a Parcelable in Members.
package net.vallara.autopilot.core.resource;

import android.os.Parcel;
import android.os.Parcelable;

public class Resource implements Parcelable {
    private final int type;
    private final String url;
    private final String checksum;

    public Resource(int type, String url, String checksum) {
        this.type = type;
        this.url = url;
        this.checksum = checksum;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getChecksum() {
        return checksum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(checksum);
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
