package com.easy.cool.next.home.screen.customize.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.easy.cool.next.home.screen.BaseActivity;

/**
 * The themes and wallpapers screen. Callers open it on a tab (0 themes, 1 wallpapers) and name
 * where they came from.
 */
public class CustomizeActivity extends BaseActivity {

    /**
     * The tab the screen was opened on; read by the wallpaper page.
     */
    public int selectedPage;

    /**
     * A carousel the wallpaper page opens once, then clears.
     */
    public String pendingCarousel = "";

    public static Intent createIntent(Context context, String from, int tab) {
        return createIntent(context, from, tab, false);
    }

    /**
     * With newTask set the screen opens in a task of its own, as needed when the context is not
     * an activity.
     */
    public static Intent createIntent(Context context, String from, int tab, boolean newTask) {
        Intent intent = new Intent(context, CustomizeActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("tab", tab);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedPage = getIntent().getIntExtra("tab", 0);
    }
}
