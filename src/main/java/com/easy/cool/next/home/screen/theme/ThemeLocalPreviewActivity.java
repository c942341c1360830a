package com.easy.cool.next.home.screen.theme;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.LocalThemeImageLoader;
import com.easy.cool.next.home.screen.ThemeResources;
import com.easy.cool.next.home.screen.view.ThemeViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen previews of an installed theme, opened on the page that was tapped; a tap closes
 * it again.
 */
public class ThemeLocalPreviewActivity extends BaseActivity {
    private static final String EXTRA_THEME_PACKAGE = "theme_package";
    private static final String EXTRA_POSITION = "position";

    public static Intent createIntent(String packageName, int position) {
        Intent intent = new Intent(HomeApplication.getAppContext(), ThemeLocalPreviewActivity.class);
        intent.putExtra(EXTRA_THEME_PACKAGE, packageName);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String themePackage = getIntent().getStringExtra(EXTRA_THEME_PACKAGE);
        ThemeResources resources = ThemeResources.create(this, themePackage);
        int count = resources.getInteger("theme_preview_count", 0);
        if (count <= 0) {
            finish();
            return;
        }
        List<Drawable> drawables = new ArrayList<>(count);
        for (int i = 1; i <= count; i++) {
            drawables.add(resources.getDrawable("theme_preview_" + i));
        }
        ThemeViewPager pager = new ThemeViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        pager.setInstantiateItemStrategy(new LocalThemeImageLoader());
        pager.setLocalDrawable(drawables);
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0), false);
        pager.setOnPageClickListener(new ThemeViewPager.OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                Analytics.logEvent("Theme_Detail_FullPreview", "Type", "Zoom Out");
                finish();
            }
        });
        setContentView(pager);
    }
}
