package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;

/**
 * Reads activity result codes.
 */
public class ResultCodes {

    public static boolean isSuccess(Context context, int resultCode) {
        return resultCode == Activity.RESULT_OK;
    }
}
