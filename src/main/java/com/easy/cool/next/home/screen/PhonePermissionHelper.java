/*
 * Requests phone and contacts permissions together under request code 364. It then reads back, in
 * two-slot boolean arrays, whether READ_PHONE_STATE and READ_CONTACTS were missing before the
 * request and granted after it.
 */
package com.easy.cool.next.home.screen;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhonePermissionHelper {
    static final String[] PERMISSIONS;

    static {
        // ANSWER_PHONE_CALLS exists only from API 26, so it joins the phone group only there.
        if (Build.VERSION.SDK_INT >= 26) {
            PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ANSWER_PHONE_CALLS};
        } else {
            PERMISSIONS = new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        }
    }

    public static boolean[] requestPermissions(Activity activity) {
        boolean[] requests = new boolean[2];
        int phoneStatePermission = PermissionCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        int contactPermission = PermissionCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        // Index 0 of the result is phone state, index 1 contacts, true meaning missing.
        boolean requestPhoneState = phoneStatePermission == PackageManager.PERMISSION_DENIED;
        boolean requestContacts = contactPermission == PackageManager.PERMISSION_DENIED;
        List<String> requestPermissionList = new ArrayList();
        if (requestPhoneState) {
            // A missing READ_PHONE_STATE asks for the whole phone group, including CALL_PHONE,
            // even if some of those are already granted.
            requestPermissionList.addAll(Arrays.asList(PERMISSIONS));
            //电话通话
        }

        if (requestContacts) {
            requestPermissionList.add(Manifest.permission.READ_CONTACTS);
        }


        if (!requestPermissionList.isEmpty()) {
            // No request is made when both are granted, and the returned array then holds two
            // false values.
            PermissionCompat.requestPermissions(activity, requestPermissionList.toArray(new String[0]), 364);
        }
        requests[0] = requestPhoneState;
        requests[1] = requestContacts;
        //true是无权限
        return requests;
    }



    public static boolean[] onRequestPermissionsResult(Activity target, int requestCode, String[] permissions, int[] grantResults) {
        // The result is forwarded to PermissionCompat before this method builds its own answer.
        PermissionCompat.onRequestPermissionsResult(target, requestCode, permissions, grantResults);
        boolean[] results = new boolean[2];
        // Other request codes leave both slots false, and slots for permissions absent from the
        // result also stay false.
        if (requestCode == 364) {
            for (int i = 0; i < permissions.length; ++i) {
                String permission = permissions[i];
                //granted = 0就是获取权限
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    results[0] = grantResults[i] == 0;
                } else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                    results[1] = grantResults[i] == 0;
                }
            }
        }
        return results;
    }
}
