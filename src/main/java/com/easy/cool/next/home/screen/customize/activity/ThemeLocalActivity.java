/*
 * Shows the details of one installed theme, given by package name. Its name, icon and preview
 * images are read from the theme's own resources through ThemeResources, and a pager shows the
 * previews. The apply button's text and behaviour follow the inherited touchBlocker state, which
 * updateButtonState sets from getThemeState. That state is refreshed when the theme service
 * connects, and on resume when shouldRefreshState is set. Applying needs the bound service: a
 * request made earlier sets pendingApply and is replayed from onServiceConnected using
 * themePackage. Tapping a preview page opens a full-screen preview activity.
 */
package com.easy.cool.next.home.screen.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ad.InterstitialGiftBroadcastReceiver;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseThemeActivity;
import com.easy.cool.next.home.screen.ThemeSupport;
import com.easy.cool.next.home.screen.FeatureFlags;
import com.easy.cool.next.home.screen.LocalThemeImageLoader;
import com.easy.cool.next.home.screen.ThemeInfo;
import com.easy.cool.next.home.screen.ThemeResources;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.ThemeDownloader;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.theme.ThemeLocalPreviewActivity;
import com.easy.cool.next.home.screen.view.ThemeViewPager;

import java.util.ArrayList;
import java.util.List;

public class ThemeLocalActivity extends BaseThemeActivity implements View.OnClickListener {
    private static final String TAG = ThemeLocalActivity.class.getSimpleName();
    private String themePackage;
    private ThemeInfo themeItem;

    private ThemeViewPager previewPager;
    private Button applyButton;
    private View hintLayout;
    private TextView hintText;
    private TextView nameText;
    private ImageView iconImage;
    private ImageView backButton;

    /**
     * With CLEAR_TOP and SINGLE_TOP together, an instance already in the task is brought forward
     * with activities above it cleared, instead of a second copy being stacked.
     */
    public static Intent createIntent(Context context, String packageName) {
        Intent intent = new Intent(context, ThemeLocalActivity.class);
        intent.putExtra("theme_package", packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct);
        // The fullscreen layout flag lets the content extend under the status bar.
        ViewUtils.findView(this, android.R.id.content)
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        themePackage = getIntent().getStringExtra("theme_package");
        // themeItem may be null here; loadPreviews checks it before reading the name.
        themeItem = ThemeSupport.getConfig(themePackage);

        // bindViews also loads the previews and may call finish when there are none;
        // setupListeners still runs afterwards.
        bindViews();
        setupListeners();
        if (FeatureFlags.isGiftInterstitialEnabled()) {
            showGiftInterstitial(true,
                    InterstitialGiftBroadcastReceiver.GiftSource.THEME_DETAIL.getKey());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowStyler.setNavigationBarBlack(this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // The replay passes themePackage, because this activity shows only one theme and stores no
        // separate pending package.
        updateButtonState();
        if (pendingApply) {
            applyTheme(themePackage);
        }
    }

    @Override
    public void applyTheme(String packageName) {
        // Without a bound theme service, remember the request; it is retried once the service connects
        if (themeService == null) {
            pendingApply = true;
            bindThemeService();
        } else {
            pendingApply = false;
            Analytics.logEvent("Theme_Detail_BtnClicked", "type", "Apply");
            super.applyTheme(packageName);
        }
    }

    private void bindViews() {
        previewPager = (ThemeViewPager) ViewUtils.findView(this, R.id.ve);
        applyButton = (Button) ViewUtils.findView(this, R.id.vk);
        hintLayout = ViewUtils.findView(this, R.id.vi);
        hintText = (TextView) ViewUtils.findView(hintLayout, R.id.vj);
        nameText = (TextView) ViewUtils.findView(this, R.id.vh);
        iconImage = (ImageView) ViewUtils.findView(this, R.id.gs);
        backButton = (ImageView) ViewUtils.findView(this, R.id.vl);
        backButton.setImageResource(R.drawable.a9q);
        backButton.setVisibility(View.VISIBLE);

        applyButton.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        loadPreviews();
    }

    private void loadPreviews() {
        previewPager.setInstantiateItemStrategy(new LocalThemeImageLoader());
        ThemeResources resources = ThemeResources.create(this, themePackage);
        try {
            // The name and icon are set only when a config exists. A missing "ic_theme" drawable
            // is caught and printed, so preview loading still goes ahead.
            if (themeItem != null) {
                nameText.setText(themeItem.name);
                iconImage.setImageDrawable(resources.getDrawable("ic_theme"));
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
        // The count defaults to 0 when the theme declares none. Previews are named from 1 up to
        // the count, e.g. a count of 3 loads theme_preview_1, theme_preview_2 and theme_preview_3.
        // A count of zero closes the activity.
        int count = resources.getInteger("theme_preview_count", 0);
        List<Drawable> drawables = new ArrayList<>(count);
        if (count > 0) {
            for (int i = 1; i <= count; i++) {
                drawables.add(resources.getDrawable("theme_preview_" + i));
            }
            previewPager.setLocalDrawable(drawables);
        } else {
            Logger.warn(TAG, "Theme preview image count = 0");
            this.finish();
        }
    }

    private void updateButtonState() {
        // Only three states are handled; any other state leaves the button and hint as they were.
        // The hint is shown only for UPDATE_AIR_LAUNCHER.
        touchBlocker = getThemeState(themePackage);
        switch (touchBlocker) {
            case UPDATE_AIR_LAUNCHER:
                applyButton.setText(getString(R.string.a20));
                hintText.setText(getString(R.string.a21));
                hintLayout.setVisibility(View.VISIBLE);
                applyButton.setSelected(true);
                break;
            case APPLY:
                hintLayout.setVisibility(View.GONE);
                applyButton.setText(getString(R.string.hc));
                applyButton.setSelected(true);
                break;
            case CURRENT:
                hintLayout.setVisibility(View.GONE);
                applyButton.setText(getString(R.string.kh));
                applyButton.setSelected(false);
                break;
        }
    }

    private void setupListeners() {
        // The tapped page's position is passed on so the preview opens at the same image, with an
        // enter animation and no exit animation.
        previewPager.setOnPageClickListener(new ThemeViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                Analytics.logEvent("Theme_Detail_FullPreview",
                        "Type", "Zoom In");
                startActivity(ThemeLocalPreviewActivity.createIntent(themePackage, position));
                overridePendingTransition(R.anim.aj, 0);
            }
        });
        previewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrollStateChanged(int state) {
                // The event fires when a released swipe starts settling onto a page, so a drag
                // that ends without settling is not logged.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    Analytics.logEvent("Theme_Detail_Preview_Slided");
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
            }
        });
        applyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity with the bound fields. In the CURRENT state the button
        // only logs an event.
        if (view == applyButton) {
            switch (touchBlocker) {
                case UPDATE_AIR_LAUNCHER:
                    ThemeDownloader.openLauncherUpdate();
                    Analytics.logEvent("main_btn_clicked",
                            "type", "Get from Google Play");
                    break;
                case APPLY:
                    applyTheme(themePackage);
                    break;
                case CURRENT:
                    Analytics.logEvent("Theme_Detail_BtnClicked", "type", "Current Theme");
                    break;
            }
        } else if (view == backButton) {
            this.finish();
        }
    }

    @Override public void onResume() {
        super.onResume();
        // The state is re-read on resume only when the base class flag asks for it.
        if (shouldRefreshState) {
            updateButtonState();
        }
    }
}
