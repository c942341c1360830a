package com.easy.cool.next.home.screen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.eltaria.assistant.ui.CallIdleAlertActivity;

/**
 * Looks the call's number up in the contacts off the main thread, then opens the after-call
 * screen with the data under "KEY_CALL_DATA". contactType is 1 for a saved contact, else 0.
 */
public class AlertDataTask extends AsyncTask<CallIdleAlertActivity.AlertData, Void, CallIdleAlertActivity.AlertData> {

    @Override
    protected CallIdleAlertActivity.AlertData doInBackground(CallIdleAlertActivity.AlertData... params) {
        CallIdleAlertActivity.AlertData data = params[0];
        Context context = HomeApplication.getAppContext();
        if (TextUtils.isEmpty(data.phoneNumber) || ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return data;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(data.phoneNumber));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                data.contactName = cursor.getString(0);
                data.contactType = 1;
            }
        } catch (RuntimeException e) {
            Logger.debug("AlertDataTask", "contact lookup failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    @Override
    protected void onPostExecute(CallIdleAlertActivity.AlertData data) {
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(context, CallIdleAlertActivity.class);
        intent.putExtra("KEY_CALL_DATA", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
