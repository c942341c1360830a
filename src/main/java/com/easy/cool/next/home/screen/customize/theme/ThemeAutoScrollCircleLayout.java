/*
 * Builds the banner pages for an auto-scrolling carousel of ThemeBanner entries and routes taps on
 * them. createItemViews inflates one banner layout per entry, keeps the whole list in the themes
 * field, and fills each page in one of two ways: a campaign image with the text overlay hidden, or
 * a banner bitmap with a title. Taps go to onBannerClick, which logs an analytics event and opens
 * either the campaign screen or the online theme screen. On the theme path it first reports the
 * click, with an entry source that recordThemeClick picks from a stored timestamp.
 */
package com.easy.cool.next.home.screen.customize.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeBanner;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.customize.activity.ThemeDissertationActivity;
import com.easy.cool.next.home.screen.customize.activity.ThemeOnlineActivity;
import com.easy.cool.next.home.screen.CampaignTracker;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.view.AutoScrollCircleLayout;

import java.util.ArrayList;
import java.util.List;

public class ThemeAutoScrollCircleLayout extends AutoScrollCircleLayout<ThemeBanner> {

    private List<ThemeBanner> themes;

    public ThemeAutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public ThemeAutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeAutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public List<View> createItemViews(List<ThemeBanner> themeBanners) {
        themes = themeBanners;
        List<View> imageViews = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied to the page.
            View bannerLayout = LayoutInflater.from(getContext()).inflate(R.layout.e8, null);
            final ImageView imageView = (ImageView) ViewUtils.findView(bannerLayout, R.id.a1y);
            final LinearLayout contentLayout = (LinearLayout) ViewUtils.findView(bannerLayout, R.id.a1z);
            TextView textView = (TextView) ViewUtils.findView(bannerLayout, R.id.l8);

            final ThemeBanner themeBanner = themes.get(i);
            // A campaign wins over a banner image. With neither a campaign nor a banner URL, no
            // branch runs and the page gets no image, title or visibility change.
            if (themeBanner.campaign != null) {
                contentLayout.setVisibility(View.GONE);
                Glide.with(getContext())
                        .load(themeBanner.campaign.imageUrl)
                        .placeholder(R.drawable.a9k)
                        .error(R.drawable.a9l)
                        .into(imageView);
            } else if (!TextUtils.isEmpty(themeBanner.bannerImageUrl)) {
                Glide
                        .with(getContext())
                        .asBitmap()
                        .load(themeBanner.bannerImageUrl)
                        .placeholder(R.drawable.a9k)
                        .error(R.drawable.a9l)
                        .into(new ImageViewTarget(imageView) {

                            @Override
                            public void setResource(Object o) {
                                // The raw ImageViewTarget hands over an Object; the cast holds
                                // because asBitmap() was requested on this load.
                                setBitmap((Bitmap) o);
                            }

                            protected void setBitmap(Bitmap resource) {
                                // The title overlay is made visible only once a real bitmap
                                // arrives, so while loading or after a failure its visibility
                                // stays as inflated.
                                if (resource != null) {
                                    imageView.setImageBitmap(resource);
                                    contentLayout.setVisibility(VISIBLE);
                                }
                            }
                        });
                textView.setText(themeBanner.title);
            }

            imageViews.add(bannerLayout);

            // themeBanner is final and captured per iteration, so each page opens its own entry.
            bannerLayout.setOnClickListener(v -> {
                onBannerClick(themeBanner);
            });
        }

        return imageViews;
    }

    private void onBannerClick(ThemeBanner themeBanner) {
        if (themeBanner.campaign != null) {
            Analytics.logEvent("Theme_Campaign_Click", "type", "HotBanner");
            Intent intent = new Intent(getContext(), ThemeDissertationActivity.class);
            intent.putExtra("bundle_key_data_campaign", themeBanner.campaign);
            getContext().startActivity(intent);
        } else {
            Analytics.logEvent("Theme_Banner_Clicked");
            Context context = getContext();
            String themeId = themeBanner.themeId;
            recordThemeClick(themeId);
            Intent intent = ThemeOnlineActivity.newIntent(context, themeId, "Hot");
            context.startActivity(intent);
        }
    }

    // A click within five minutes of the last theme entry click counts as coming from the app drawer.
    private void recordThemeClick(final String themeId) {
        // h is 300000 ms. A click 200000 ms after the stored time reports AppDrawer, and one
        // 400000 ms after reports carousel. With no stored time the default of 0 makes the gap the
        // whole clock value, so the source is carousel.
        final long h = 5 * 60 * 1000;
        long now = System.currentTimeMillis();
        long lastTime = PreferenceStore.getInstance().getLong("theme_entry_click_time", 0);
        String entry = now - lastTime <= h ? "AppDrawer" : "carousel";
        CampaignTracker.trackClick(themeId, entry);
    }
}
