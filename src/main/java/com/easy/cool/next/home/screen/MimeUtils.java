/*
 * Works out a lowercase file extension from a URL and looks up its MIME type through Android's
 * MimeTypeMap.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeUtils {
    public static String getExtension(String url) {
        String extension = "";
        String lowercase = url.toLowerCase();
        if (!TextUtils.isEmpty(lowercase)) {
            int poundCount = lowercase.lastIndexOf('#');
            if (poundCount > 0) {
                lowercase = lowercase.substring(0, poundCount);
            }

            int questionMarkCount = lowercase.lastIndexOf('?');
            if (questionMarkCount > 0) {
                lowercase = lowercase.substring(0, questionMarkCount);
            }

            int slashCount = lowercase.lastIndexOf('/');
            if (slashCount >= 0) {
                lowercase = lowercase.substring(slashCount + 1);
            }

            if (!lowercase.isEmpty()) {
                int dotCount = lowercase.lastIndexOf('.');
                if (dotCount >= 0) {
                    extension = lowercase.substring(dotCount + 1);
                }
            }
        }

        return extension;
    }

    public static String getMimeType(String url) {
        String extension = getExtension(url);
        // MimeTypeMap returns null for an unknown or empty extension, so callers can get null
        // here.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
