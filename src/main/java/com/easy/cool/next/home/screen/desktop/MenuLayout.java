package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.settings.LauncherSettingsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The desktop menu a long press on an empty spot opens: a row at the bottom with wallpapers,
 * widgets, page effects, the screen manager and the launcher settings. A tap outside the row
 * closes it.
 */
public class MenuLayout extends FrameLayout implements Overlay, View.OnClickListener {
    private final LauncherActivity launcher;
    private final LinearLayout row;

    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = LauncherActivity.from(context);
        setBackgroundColor(0x66000000);
        setOnClickListener(this);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(0xE0202020);
        addItem(R.string.desktop_menu_wallpapers, new Runnable() {
            @Override
            public void run() {
                launcher.startActivitySafely(row, CustomizeActivity.createIntent(launcher, "Menu", 0), null);
            }
        });
        addItem(R.string.desktop_menu_widgets, new Runnable() {
            @Override
            public void run() {
                launcher.showWidgets();
            }
        });
        addItem(R.string.desktop_menu_effects, new Runnable() {
            @Override
            public void run() {
                Map<String, Object> args = new HashMap<>(1);
                args.put("content_type", MenuPanel.ContentType.EFFECTS);
                launcher.getStateManager().show(launcher.getMenuPanel(), 2, args);
            }
        });
        addItem(R.string.desktop_menu_screens, new Runnable() {
            @Override
            public void run() {
                launcher.enterOverview();
            }
        });
        addItem(R.string.desktop_menu_settings, new Runnable() {
            @Override
            public void run() {
                launcher.startActivitySafely(row, new Intent(launcher, LauncherSettingsActivity.class), null);
            }
        });
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void addItem(int label, final Runnable action) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setTextColor(0xFFFFFFFF);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launcher.getStateManager().dismiss(true, MenuLayout.this);
                action.run();
            }
        });
        row.addView(item, new LinearLayout.LayoutParams(0, DisplayUtils.dpToPx(96), 1f));
    }

    /** A tap beside the row closes the menu. */
    @Override
    public void onClick(View v) {
        launcher.getStateManager().dismiss(true, this);
    }

    @Override
    public void open(Map<String, Object> args) {
        setVisibility(VISIBLE);
        row.setTranslationY(row.getHeight());
        row.animate().translationY(0).setDuration(200).start();
    }

    @Override
    public void hide(boolean animated) {
        setVisibility(GONE);
    }

    /** Opens only over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "Menu";
    }
}
