package com.daltator.color.phone.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeCatalog;

import java.util.List;

/**
 * One page of the call-flash theme preview: the theme's picture as an incoming call would show
 * it, with answer and decline marks, and the button that sets it as the call flash (the chosen
 * theme id is kept in PREFS_SCREEN_FLASH_SELECTOR_INDEX).
 */
public class ThemePreviewView extends FrameLayout implements ViewPager.OnPageChangeListener {

    static final String PREF_SELECTED_THEME = "PREFS_SCREEN_FLASH_SELECTOR_INDEX";

    private ThemeCatalog theme;
    private int position;
    private int selectedPage;
    private boolean blockAnimationForPageChange = true;
    private boolean noTransition;
    private boolean paused = true;

    private final ImageView previewImage;
    private final TextView titleView;
    private final Button applyButton;
    private final View callButtons;

    public ThemePreviewView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.acb_phone_theme_preview, this, true);
        previewImage = findViewById(R.id.theme_preview_image);
        titleView = findViewById(R.id.theme_preview_title);
        applyButton = findViewById(R.id.theme_preview_apply);
        callButtons = findViewById(R.id.theme_preview_call_buttons);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    public void setup(Activity activity, List<ThemeCatalog> themes, int position, View navBack) {
        this.theme = themes.get(position);
        this.position = position;
        titleView.setText(theme.getTitle());
        if (theme.hasImage()) {
            Glide.with(activity).load(theme.getImageUrl()).into(previewImage);
        } else {
            previewImage.setImageResource(theme.getPlaceholderRes());
        }
        refresh();
    }

    public ThemeCatalog getTheme() {
        return theme;
    }

    public void setPageSelectedPos(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public void setBlockAnimationForPageChange(boolean block) {
        blockAnimationForPageChange = block;
    }

    public void setNoTransition(boolean noTransition) {
        this.noTransition = noTransition;
        if (noTransition) {
            callButtons.setAlpha(1f);
        }
    }

    /**
     * The button says whether this theme is the one set.
     */
    public void refresh() {
        boolean applied = theme != null && PreferenceStore.getInstance().getInt(PREF_SELECTED_THEME, 0) == theme.getId();
        applyButton.setEnabled(!applied);
        applyButton.setText(applied ? R.string.theme_preview_applied : R.string.theme_preview_apply);
    }

    void apply() {
        PreferenceStore.getInstance().putInt(PREF_SELECTED_THEME, theme.getId());
        Analytics.logEvent("ColorPhone_Theme_Applied", "theme", theme.getTitle());
        refresh();
    }

    public void resume() {
        paused = false;
        if (selectedPage == position && !blockAnimationForPageChange && !noTransition) {
            callButtons.setAlpha(0f);
            callButtons.animate().alpha(1f).setDuration(300).start();
        }
    }

    public void pause() {
        paused = true;
        callButtons.animate().cancel();
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        selectedPage = page;
        if (page == position) {
            noTransition = false;
            refresh();
            resume();
        } else {
            pause();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
