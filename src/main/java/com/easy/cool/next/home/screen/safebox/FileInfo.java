/*
 * Holds one file's path, display name, parent directory and modified time, and can be passed
 * between activities as a Parcelable. Equality uses path and name, hashing uses path alone, and
 * the natural order puts newer files first.
 */
package com.easy.cool.next.home.screen.safebox;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class FileInfo implements Parcelable, Comparable {

    public final String path;
    public final String name;
    public final String parentPath;
    private long modifiedTime;

    @Override
    public int compareTo(Object another) {
        return compareModifiedTime((FileInfo) another);
    }

    public FileInfo(String path, String name, long modifiedTime) {
        this.path = path;
        this.name = name;
        this.modifiedTime = modifiedTime;
        // parentPath is null for a null or empty path; File.getParent also returns null for a bare
        // name without a separator.
        this.parentPath = TextUtils.isEmpty(path) ?
                null :
                new File(path).getParent();
    }

    /**
     * Reads fields in the same order writeToParcel writes them: path, name, modifiedTime,
     * parentPath. Changing one side without the other mixes up the fields.
     */
    private FileInfo(Parcel in) {
        path = in.readString();
        name = in.readString();
        modifiedTime = in.readLong();
        parentPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeLong(modifiedTime);
        parcel.writeString(parentPath);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int hashCode() {
        // Hashing on path alone stays consistent with equals, because any two equal objects share
        // a path.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        FileInfo other = (FileInfo) o;
        return TextUtils.equals(path, other.path) && TextUtils.equals(name, other.name);
    }

    public int compareModifiedTime(FileInfo another) {
        // Newest first: with this file at 200 and the other at 100, the result is -1, so this file
        // sorts earlier.
        return modifiedTime < another.modifiedTime ? 1 : modifiedTime == another.modifiedTime ? 0 : -1;
    }
}
