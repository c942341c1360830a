/*
 * Static network helpers: a connectivity check, the origin of a URL, and joining multi-valued
 * header lists into single strings.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtils {

    public static boolean isNetworkAvailable(Context context) {
        // Uses the application context, so any Context works as the argument.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            return networkInfo.isConnected();
        }
    }

    public static String getOrigin(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            try {
                URL parsedUrl = new URL(url);
                int port = parsedUrl.getPort();
                String portString = port == -1 ? "" : ":" + port;
                url = parsedUrl.getProtocol() + "://" + parsedUrl.getHost() + portString;

            } catch (Exception ex) {
            }
        }
        return url;
    }

    /**
     * Example: [a=1, b=2] becomes "a=1;b=2", and a null or empty list becomes "". A single builder
     * is cleared for each entry. A null key, as some header maps carry, is kept because HashMap
     * allows it.
     */
    public static Map<String,String> joinHeaders(Map<String, List<String>> fields) {
        StringBuilder builder = new StringBuilder();
        Map<String,String> map = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            List<String> list = entry.getValue();
            builder.delete(0, builder.length());
            if (list != null && list.size() > 0) {
                for (String s : list) {
                    builder.append(s);
                    builder.append(";");
                }
            }
            if (builder.length()>0 ) {
                builder.deleteCharAt(builder.length()-1);
            }
            map.put(entry.getKey(),builder.toString());

        }

        return map;
    }
}
