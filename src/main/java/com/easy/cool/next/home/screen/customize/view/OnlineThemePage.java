package com.easy.cool.next.home.screen.customize.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.CustomizeServiceReceiver;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeListAdapter;
import com.easy.cool.next.home.screen.ThemeRepository;
import com.themelab.launcher.ICustomizeService;

/**
 * The online themes: the new themes, then a tab for each theme category of the config. The
 * "theme_tab" extra or event 2 asks for the categories and opens the first one; any other value
 * the new themes.
 */
public class OnlineThemePage extends LinearLayout implements CustomizeServiceReceiver, EventListener {
    private TabLayout tabs;
    private RecyclerView list;
    private ThemeListAdapter adapter;

    public OnlineThemePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(TabLayout.OnTabSelectedListener stateListener) {
        tabs = findViewById(R.id.theme_page_tabs);
        list = findViewById(R.id.theme_page_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        tabs.addTab(tabs.newTab().setText(R.string.customize_new));
        for (String category : ThemeRepository.getCategoryNames()) {
            tabs.addTab(tabs.newTab().setText(category));
        }
        int position = tabFor(((Activity) getContext()).getIntent().getIntExtra("theme_tab", 0));
        tabs.getTabAt(position).select();
        showTab(position);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabs.addOnTabSelectedListener(stateListener);
        EventBus.register("theme_tab_change", this);
    }

    private int tabFor(int themeTab) {
        return themeTab == 2 && tabs.getTabCount() > 1 ? 1 : 0;
    }

    /**
     * The new themes are page type 1 of the list, a category page type 2.
     */
    private void showTab(int position) {
        adapter = new ThemeListAdapter(getContext(), position == 0 ? 1 : 2);
        if (position > 0) {
            adapter.setCategoryKey(String.valueOf(tabs.getTabAt(position).getText()));
        }
        list.setAdapter(adapter);
        adapter.populateData();
    }

    @Override
    public void setCustomizeService(ICustomizeService service) {
        adapter.setCustomizeService(service);
    }

    @Override
    public void onEvent(String eventName, EventData data) {
        tabs.getTabAt(tabFor(data.getInt("theme_tab"))).select();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }
}
