package com.easy.cool.next.home.screen;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * Looks up the contact of a phone number off the UI thread: its name and photo. The result is a
 * ContactInfo with only the number when the contact is unknown or contacts may not be read.
 */
public class ContactLoadTask extends AsyncTask<String, Void, Object> {

    @Override
    protected Object doInBackground(String... numbers) {
        String number = numbers.length > 0 ? numbers[0] : null;
        return load(HomeApplication.getAppContext(), number);
    }

    public static ContactInfo load(Context context, String number) {
        if (TextUtils.isEmpty(number) || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return new ContactInfo(null, number, null);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = null;
        String photoUri = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
                photoUri = cursor.getString(1);
            }
        } catch (RuntimeException e) {
            // No contacts provider: the number stands alone.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContactInfo contactInfo = new ContactInfo(name, number, photoUri);
        if (photoUri != null) {
            contactInfo.setPortrait(loadPhoto(resolver, Uri.parse(photoUri)));
        }
        return contactInfo;
    }

    private static Bitmap loadPhoto(ContentResolver resolver, Uri photoUri) {
        InputStream in = null;
        try {
            in = resolver.openInputStream(photoUri);
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
