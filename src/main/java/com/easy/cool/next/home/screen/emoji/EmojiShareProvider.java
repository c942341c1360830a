/*
 * Extends FileProvider so that a query whose projection is exactly {"orientation"} returns a
 * one-row cursor holding 0. Every other query goes to FileProvider.
 */
package com.easy.cool.next.home.screen.emoji;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import android.support.v4.content.FileProvider;

public class EmojiShareProvider extends FileProvider {

    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // For example, {"orientation"} gets the synthetic 0, while {"orientation","_size"} or a
        // null projection is delegated.
        if (projection != null && projection.length == 1 && ("orientation".equals(projection[0]))) {
            cursor = new MatrixCursor(projection, 1);
            ((MatrixCursor) cursor).addRow(new Integer[]{0});
        } else {
            cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }
}
