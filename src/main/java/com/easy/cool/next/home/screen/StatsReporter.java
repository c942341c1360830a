/*
 * Declares a stats reporting contract: start overloads taking nothing, a Context or a ViewGroup;
 * report overloads taking a key, values and an amount flag; and click and hidden reports.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.ViewGroup;

public interface StatsReporter {
    void start();

    void start(Context context);

    void start(ViewGroup container);

    void report(String key);

    void report(String... values);

    void report(String key, String... values);

    void report(String key, boolean hasAmount, String... values);

    void report(String key, boolean hasAmount);

    void reportClicked();

    void reportHidden();
}
