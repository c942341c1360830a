/*
 * Holds an error as an integer code, an optional message and an optional map of extra values, and
 * renders them as one line of text for logs. Connections, tasks and API callbacks pass it along to
 * report failures.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class AcbError {
    private int code;
    private String message;
    private String key;

    /**
     * Extra values for the error; stays null when the two-argument constructor is used, and
     * getExtras then returns null.
     */
    private Map<String, Object> userInfo;

    public AcbError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public AcbError(int code, String message, Map<String, Object> userInfo) {
        this.code = code;
        this.message = message;
        this.userInfo = userInfo;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getExtras() {
        return userInfo;
    }

    @Override
    public String toString() {
        // Example: code 404 with message "url empty" and no extras gives
        // "AcbError(code=404,message=url empty)". A non-null key is printed in place of the code,
        // and an empty message or a null or empty map is left out.
        StringBuilder b = new StringBuilder();
        b.append("AcbError(");
        if (key != null) {
            b.append("key=");
            b.append(key);
        } else {
            b.append("code=");
            b.append(code);
        }
        if (!TextUtils.isEmpty(message)) {
            b.append(",message=");
            b.append(message);
        }

        if (userInfo != null && !userInfo.isEmpty()) {
            b.append(",userInfo={");
            Set<Map.Entry<String, Object>> entries = userInfo.entrySet();
            boolean first = true;
            for (Map.Entry<String, Object> entry : entries) {
                if (first) {
                    first = false;
                } else {
                    b.append(",");
                }
                b.append(entry.getKey()).append(":").append(entry.getValue());
            }

            b.append("}");
        }

        b.append(")");

        return b.toString();

    }


}
