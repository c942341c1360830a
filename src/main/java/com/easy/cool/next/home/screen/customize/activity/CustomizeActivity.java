package com.easy.cool.next.home.screen.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.TabLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseThemeActivity;
import com.easy.cool.next.home.screen.CustomizeHost;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.customize.view.CustomizeContentView;
import com.themelab.launcher.ICustomizeService;

/**
 * The themes and wallpapers screen. Callers open it on a tab (0 themes, 1 wallpapers) and name
 * where they came from; its tabs show the online themes, the wallpapers and the installed themes.
 */
public class CustomizeActivity extends BaseThemeActivity implements CustomizeHost, EventListener {

    /**
     * The wallpaper tab the wallpaper page opens on (the "wallpaper_tab" extra).
     */
    public int selectedPage;

    /**
     * A carousel the wallpaper page opens once, then clears.
     */
    public String pendingCarousel = "";

    /**
     * Told when the theme page shows another of its tabs.
     */
    public final TabLayout.OnTabSelectedListener stateListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            Analytics.logEvent("Theme_Tab_Viewed", "tab", String.valueOf(tab.getText()));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    private CustomizeContentView contentView;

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
        setContentView(R.layout.customize_activity);
        selectedPage = getIntent().getIntExtra("wallpaper_tab", 0);
        contentView = findViewById(R.id.customize_content);
        TabLayout tabs = findViewById(R.id.customize_tabs);
        for (int title : new int[] {R.string.a1b, R.string.kp, R.string.customize_installed}) {
            tabs.addTab(tabs.newTab().setText(title));
        }
        int tab = getIntent().getIntExtra("tab", 0);
        tabs.getTabAt(tab).select();
        contentView.setChildSelected(tab);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                contentView.setChildSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        EventBus.register("notification_bind_customize_activity_customize_service", this);
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(this);
        EventBus.post("notification_customize_activity_onDestroy");
        super.onDestroy();
    }

    @Override
    public ICustomizeService getCustomizeService() {
        return themeService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        contentView.setCustomizeService(themeService);
    }

    /**
     * A list asks for the service when Apply is tapped before it was bound.
     */
    @Override
    public void onEvent(String eventName, EventData data) {
        bindThemeService();
    }
}
