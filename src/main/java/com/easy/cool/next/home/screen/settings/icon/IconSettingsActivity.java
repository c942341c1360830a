package com.easy.cool.next.home.screen.settings.icon;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.IconSettings;
import com.easy.cool.next.home.screen.R;

/**
 * Icon settings: the size of the desktop icons, the size and the color of their labels. Choices
 * are collected in a PendingIconSettings and applied when the screen goes away; the desktop then
 * draws its icons again.
 */
public class IconSettingsActivity extends BaseSettingsActivity implements View.OnClickListener {

    /** The label colors offered, in the order of R.array.icon_settings_font_colors. */
    private static final int[] FONT_COLORS = {0xFFFFFFFF, 0xFF000000, 0xFFF8614D, 0xFFF9A01B, 0xFF18BB70};

    private IconSettings.PendingIconSettings pending;
    private TextView iconSizeSummary;
    private TextView fontSizeSummary;
    private TextView fontColorSummary;

    @Override
    public int getLayoutRes() {
        return R.layout.icon_settings;
    }

    @Override
    public int getTitleRes() {
        return R.string.icon_settings_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pending = IconSettings.PendingIconSettings.capture();

        findViewById(R.id.icon_settings_icon_size).setOnClickListener(this);
        findViewById(R.id.icon_settings_font_size).setOnClickListener(this);
        findViewById(R.id.icon_settings_font_color).setOnClickListener(this);
        iconSizeSummary = findViewById(R.id.icon_settings_icon_size_summary);
        fontSizeSummary = findViewById(R.id.icon_settings_font_size_summary);
        fontColorSummary = findViewById(R.id.icon_settings_font_color_summary);
        updateSummaries();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pending.applyChanges()) {
            IconSettings.reloadSettings();
        }
        pending = IconSettings.PendingIconSettings.capture();
    }

    @Override
    public void onClick(View v) {
        final String[] sizes = getResources().getStringArray(R.array.icon_settings_sizes);
        switch (v.getId()) {
            case R.id.icon_settings_icon_size:
                showChoice(R.string.icon_settings_icon_size, sizes, getIconSize().ordinal(), which ->
                        pending.setPendingIconSize(IconSettings.IconSize.values()[which]));
                break;
            case R.id.icon_settings_font_size:
                showChoice(R.string.icon_settings_font_size, sizes, getFontSize().ordinal(), which ->
                        pending.setPendingFontSize(IconSettings.IconSize.values()[which]));
                break;
            case R.id.icon_settings_font_color:
                showChoice(R.string.icon_settings_font_color, getResources().getStringArray(R.array.icon_settings_font_colors),
                        indexOfColor(getFontColor()), which -> pending.setPendingFontColor(FONT_COLORS[which]));
                break;
            default:
                break;
        }
    }

    private interface ChoiceListener {
        void onChosen(int which);
    }

    private void showChoice(int titleRes, String[] items, int checked, ChoiceListener listener) {
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    listener.onChosen(which);
                    updateSummaries();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void updateSummaries() {
        String[] sizes = getResources().getStringArray(R.array.icon_settings_sizes);
        iconSizeSummary.setText(sizes[getIconSize().ordinal()]);
        fontSizeSummary.setText(sizes[getFontSize().ordinal()]);
        int colorIndex = indexOfColor(getFontColor());
        fontColorSummary.setText(colorIndex < 0 ? "" : getResources().getStringArray(R.array.icon_settings_font_colors)[colorIndex]);
    }

    private IconSettings.IconSize getIconSize() {
        return pending.pendingIconSize != null ? pending.pendingIconSize : pending.originalIconSize;
    }

    private IconSettings.IconSize getFontSize() {
        return pending.pendingFontSize != null ? pending.pendingFontSize : pending.originalFontSize;
    }

    private int getFontColor() {
        return pending.pendingFontColor != 0 ? pending.pendingFontColor : pending.originalFontColor;
    }

    private static int indexOfColor(int color) {
        for (int i = 0; i < FONT_COLORS.length; i++) {
            if (FONT_COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }
}
