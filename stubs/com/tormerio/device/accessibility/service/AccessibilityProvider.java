// Stand-in for the device library's AccessibilityProvider: answers, across processes, whether the
// app's accessibility service is connected.
package com.tormerio.device.accessibility.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class AccessibilityProvider extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"ACCESSIBILITY_AVAILABLE".equals(method)) {
            return null;
        }
        Bundle result = new Bundle();
        result.putBoolean("ACCESSIBILITY_AVAILABLE", HSAccPartnerService.connected != null);
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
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
