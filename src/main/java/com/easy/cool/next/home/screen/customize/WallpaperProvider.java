package com.easy.cool.next.home.screen.customize;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.easy.cool.next.home.screen.PreferenceStore;

/**
 * The applied wallpaper, reached through ContentResolver.call so every process of the app sees
 * one record. "applyWallpaper" takes the WallpaperInfo under "wallpaper_info" and stores its name
 * as the applied wallpaper.
 */
public class WallpaperProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.easy.cool.next.home.screen.wallpaper");

    public static final String METHOD_APPLY_WALLPAPER = "applyWallpaper";
    public static final String PREF_APPLIED_WALLPAPER = "applied_wallpaper_name";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_APPLY_WALLPAPER.equals(method) || extras == null) {
            return null;
        }
        extras.setClassLoader(WallpaperInfo.class.getClassLoader());
        WallpaperInfo info = extras.getParcelable("wallpaper_info");
        if (info == null) {
            return null;
        }
        PreferenceStore.getInstance().putString(PREF_APPLIED_WALLPAPER, info.getName());
        Bundle result = new Bundle();
        result.putString(PREF_APPLIED_WALLPAPER, info.getName());
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
