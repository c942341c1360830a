package com.easy.cool.next.home.screen;

import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class ToastUtil {

    public static void show(int textRes) {
        show(textRes, Toast.LENGTH_SHORT);
    }

    public static void show(int textRes, int duration) {
        Toast.makeText(HomeApplication.getAppContext(), textRes, duration).show();
    }

    public static void show(CharSequence text) {
        Toast.makeText(HomeApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int textRes) {
        show(textRes);
    }
}
