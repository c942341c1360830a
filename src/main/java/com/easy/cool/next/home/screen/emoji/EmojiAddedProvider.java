/*
 * A content provider that answers only call(). "read" reports whether arg is among the names
 * stored under the "added" preference, and "write" passes arg to EmojiCollections.markAdded. The
 * query, insert, update and delete overrides return null or 0.
 */
package com.easy.cool.next.home.screen.emoji;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.EmojiCollections;
import com.easy.cool.next.home.screen.PreferenceStore;

import java.util.Arrays;

public class EmojiAddedProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // A new Bundle is always returned. For "write" and for unknown method names it stays
        // empty.
        Bundle result = new Bundle();
        switch (method) {
            case "read": {
                // Stored as one comma-separated string; arg must equal one of the names.
                String added = PreferenceStore.getInstance().getString("added", "");
                // A null or empty name always reads as not added.
                if (TextUtils.isEmpty(arg)) {
                    result.putBoolean("added", false);
                } else {
                    // Whole entries must match. With a stored value of "a,b", arg "b" gives true,
                    // while "a,b" or "a" with spaces gives false.
                    result.putBoolean("added", Arrays.asList(added.split(",")).contains(arg));
                }
            }
            break;
            case "write": {
                // An empty or null name is ignored, and the caller still gets an empty bundle.
                if (!TextUtils.isEmpty(arg)) {
                    EmojiCollections.markAdded(arg);
                }
            }
            break;
            default:
                break;
        }
        return result;
    }
}
