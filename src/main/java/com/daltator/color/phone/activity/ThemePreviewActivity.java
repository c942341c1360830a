/*
 * Hosts a ViewPager of theme previews whose page positions are indexes into this activity's own
 * copy of ThemeCatalog.getAllThemes(). onCreate picks the first page from either a serialized
 * theme extra or an int position extra. The inner adapter then creates a ThemePreviewView for each
 * page the pager keeps, adds it to previewViews and registers it as a page-change listener, and
 * undoes all three when the page is destroyed. previewViews is the shared list that the event
 * handler and the resume and pause callbacks walk. EventBus registration lasts from onCreate to
 * onDestroy, and back presses are reported to the listener held by CallbackRegistry3.
 */
package com.daltator.color.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.CallbackRegistry3;
import com.easy.cool.next.home.screen.CallbackListener;
import com.easy.cool.next.home.screen.ThemeCatalog;
import com.easy.cool.next.home.screen.BasePagerAdapter;
import com.easy.cool.next.home.screen.R;
import com.daltator.color.phone.views.ThemePreviewView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager that shows one ThemePreviewView per theme in ThemeCatalog.getAllThemes().
 */
public class ThemePreviewActivity extends BaseActivity implements EventListener {
    /**
     * Filled once in onCreate; adapter positions, the pager's current item and findIndexById
     * results all index this list.
     */
    private ArrayList<ThemeCatalog> themes = new ArrayList<>();

    private ViewPager viewPager;
    private PreviewPagerAdapter adapter;
    private ThemeCatalog theme;
    /**
     * The same back-button view is passed to every preview when it is set up in instantiateItem.
     */
    private View navBackView;
    private List<ThemePreviewView> previewViews = new ArrayList<>();

    /**
     * Opens the preview at an index into ThemeCatalog.getAllThemes(). The "from" extra is left unset, so
     * the back-press callback receives null.
     */
    public static void launch(Context context, int position) {
        Intent intent = new Intent(context, ThemePreviewActivity.class);
        intent.putExtra("position", position);

        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

        // Needed when context is not an Activity, because starting an activity from such a context
        // without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launch(Context context, ThemeCatalog themeItem, String from) {
        Intent intent = new Intent(context, ThemePreviewActivity.class);
        // The theme travels as a Serializable extra, and onCreate finds its page with indexOf,
        // which matches by ThemeCatalog.equals.
        intent.putExtra("theme", themeItem);
        intent.putExtra("from", from);

        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public List<ThemePreviewView> getPreviewViews() {
        return previewViews;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Copies the catalog's entries into this activity's own list, which every position below
        // indexes.
        themes.addAll(ThemeCatalog.getAllThemes());
        int initPos;
        ThemeCatalog extraTheme = (ThemeCatalog) getIntent().getSerializableExtra("theme");
        // A theme extra takes priority over the position extra; with neither extra, position 0 is
        // shown.
        if (extraTheme != null) {
            initPos = themes.indexOf(extraTheme);
            theme = extraTheme;
        } else {
            initPos = getIntent().getIntExtra("position", 0);
            theme = themes.get(initPos);
        }

        setContentView(R.layout.acb_phone_activity_theme_previews);
        // Low-profile mode dims the system bars while the previews are on screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        viewPager = findViewById(R.id.preview_view_pager);
        adapter = new PreviewPagerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps the current page and its direct neighbours instantiated, so previewViews holds
        // those pages.
        viewPager.setOffscreenPageLimit(1);
        // Must come after setAdapter, because the pager ignores this call while it has no adapter.
        viewPager.setCurrentItem(initPos);

        navBackView = findViewById(R.id.nav_back);
        navBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemePreviewActivity.this.onBackPressed();
            }
        });

        // Paired with the unregister in onDestroy.
        EventBus.register("overlay_all_permission_grant", this);
    }

    @Override
    public void onEvent(String event, EventData data) {
        // Refreshes only the preview showing the current page's theme, and stops at the first
        // preview whose theme matches.
        if ("overlay_all_permission_grant".equals(event)) {
            ThemeCatalog theme = themes.get(viewPager.getCurrentItem());
            for (ThemePreviewView previewView : previewViews) {
                if (theme.equals(previewView.getTheme())) {
                    previewView.refresh();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses from both the system and the nav_back view land here, so the registered
        // listener is told of each one along with the launch's from extra.
        super.onBackPressed();

        CallbackListener callbackListener = CallbackRegistry3.getInstance().getListener();
        if (callbackListener != null) {
            callbackListener.onError(getIntent().getStringExtra("from"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    class PreviewPagerAdapter extends BasePagerAdapter {

        @Override
        public int getCount() {
            return themes.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new preview built from the full theme list and its own position,
            // and is told which page is selected when it is created.
            ThemePreviewView previewView = new ThemePreviewView(ThemePreviewActivity.this);
            previewView.setup(ThemePreviewActivity.this, themes, position, navBackView);
            previewView.setPageSelectedPos(viewPager.getCurrentItem());

            // Only the page that is current at creation may animate; neighbours created off screen
            // are flagged with setNoTransition(true).
            if (position == viewPager.getCurrentItem()) {
                previewView.setBlockAnimationForPageChange(false);
            } else {
                previewView.setNoTransition(true);
            }

            container.addView(previewView);
            previewView.setTag(position);
            previewViews.add(previewView);
            // Each preview also receives page changes, which is why destroyItem has to remove the
            // listener again.
            viewPager.addOnPageChangeListener(previewView);
            return previewView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Reverses the container, list and listener registrations from instantiateItem, so
            // previewViews and the pager's listeners match the pages it still holds.
            container.removeView((View) object);
            previewViews.remove(object);
            viewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The preview view itself is the key object returned by instantiateItem.
            return view == object;
        }
    }

    /**
     * Scans the themes by id and returns the first matching index, or -1 when the list is empty or
     * no id matches; for example, ids [3, 7, 9] with myid 7 give 1.
     */
    public int findIndexById(int myid) {
        if (themes == null || themes.size() == 0) {
            return -1;
        }

        for (int i = 0; i < themes.size(); ++i) {
            if (themes.get(i).getId() == myid) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables page-change animation and resumes every live preview; onPause forwards pause
        // to the same list.
        for (ThemePreviewView v : previewViews) {
            v.setBlockAnimationForPageChange(false);
            v.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ThemePreviewView v : previewViews) {
            v.pause();
        }
    }
}
