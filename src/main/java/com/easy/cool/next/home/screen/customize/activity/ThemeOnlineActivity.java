package com.easy.cool.next.home.screen.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseThemeActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RemoteThemeImageLoader;
import com.easy.cool.next.home.screen.ThemeDownloader;
import com.easy.cool.next.home.screen.ThemeInfo;
import com.easy.cool.next.home.screen.ThemeSupport;
import com.easy.cool.next.home.screen.view.ThemeViewPager;

/**
 * Detail of a theme from the online list: its preview pictures, name and description, and a
 * button that downloads it from the store, applies it, or shows it is the current theme.
 */
public class ThemeOnlineActivity extends BaseThemeActivity implements View.OnClickListener {
    private static final String EXTRA_THEME_ID = "theme_id";
    private static final String EXTRA_FROM = "from";

    private ThemeInfo theme;
    private Button actionButton;

    /**
     * The theme id is the theme's package name; from names the place it was opened from.
     */
    public static Intent newIntent(Context context, String themeId, String from) {
        Intent intent = new Intent(context, ThemeOnlineActivity.class);
        intent.putExtra(EXTRA_THEME_ID, themeId);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_online_activity);
        theme = ThemeSupport.getConfig(getIntent().getStringExtra(EXTRA_THEME_ID));
        Analytics.logEvent("Theme_Detail_Show", "from", String.valueOf(getIntent().getStringExtra(EXTRA_FROM)));
        ThemeViewPager previews = findViewById(R.id.theme_online_previews);
        previews.setInstantiateItemStrategy(new RemoteThemeImageLoader());
        previews.setUrls(theme.imageUrls);
        ((TextView) findViewById(R.id.theme_online_name)).setText(theme.name);
        ((TextView) findViewById(R.id.theme_online_description)).setText(theme.description);
        actionButton = findViewById(R.id.theme_online_action);
        actionButton.setOnClickListener(this);
        findViewById(R.id.theme_online_back).setOnClickListener(this);
        updateButton();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        if (pendingApply) {
            pendingApply = false;
            applyTheme(theme.packageName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldRefreshState) {
            updateButton();
        }
    }

    private void updateButton() {
        touchBlocker = getThemeState(theme.packageName);
        switch (touchBlocker) {
            case APPLY:
                actionButton.setText(R.string.hc);
                break;
            case CURRENT:
                actionButton.setText(R.string.kh);
                break;
            case UPDATE_AIR_LAUNCHER:
                actionButton.setText(R.string.a20);
                break;
            default:
                actionButton.setText(R.string.q_);
                break;
        }
        actionButton.setEnabled(touchBlocker != ThemeState.CURRENT);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.theme_online_back) {
            finish();
            return;
        }
        switch (touchBlocker) {
            case APPLY:
                if (themeService == null) {
                    pendingApply = true;
                    bindThemeService();
                } else {
                    applyTheme(theme.packageName);
                }
                break;
            case UPDATE_AIR_LAUNCHER:
                ThemeDownloader.openLauncherUpdate();
                break;
            case DOWNLOAD:
                ThemeDownloader.download(theme.packageName);
                break;
            default:
                break;
        }
    }
}
