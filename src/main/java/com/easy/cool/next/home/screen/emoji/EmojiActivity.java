/*
 * Shows emoji collections in a tabbed ViewPager. Logical page 0 is a Recents grid and each later
 * page is a collection offset by one. Tapping an emoji either opens EmojiShowActivity for magic
 * items or shares the item. A shared item is moved to the front of the "recents" preference list,
 * and the Recents grid reloads once it is off screen and the pager is idle. A guide popup plays on
 * the first open and again when the user swipes past the last tab. Touching the screen while the
 * guide is fully shown hides it. EventBus events rebuild the pager or refresh Recents, and
 * lifecycle callbacks place and release the footer ad.
 */
package com.easy.cool.next.home.screen.emoji;

import android.animation.ValueAnimator;
import com.easy.cool.next.home.screen.LocalConfig;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.AdPlacement;
import com.easy.cool.next.home.screen.AdPreloadUtils;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.BaseEmojiAdapter;
import com.easy.cool.next.home.screen.BasePagerAdapter;
import com.easy.cool.next.home.screen.CollectionAdapter;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.EmojiCache;
import com.easy.cool.next.home.screen.EmojiCollections;
import com.easy.cool.next.home.screen.EmojiInfo;
import com.easy.cool.next.home.screen.EmojiShareHelper;
import com.easy.cool.next.home.screen.EmojiStats;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.FeatureFlags;
import com.easy.cool.next.home.screen.FeatureFooterAd;
import com.easy.cool.next.home.screen.FeatureInterstitialAd;
import com.easy.cool.next.home.screen.GridSpacingDecoration;
import com.easy.cool.next.home.screen.HomeApplication;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.InterpolatorFactory;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.TabIconView;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.ad.InterstitialGiftBroadcastReceiver;
import com.easy.cool.next.home.screen.view.RecyclerViewWidthSlideListener;
import com.easy.cool.next.home.screen.view.TabLayoutWithScrollListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EmojiActivity extends AttachNotifyingWidget implements EventListener {
    private static final String TAG = EmojiActivity.class.getSimpleName();
    /**
     * Static so that the static RecentsAdapter can read the "recents" list without an activity
     * reference.
     */
    private static PreferenceStore prefs = PreferenceStore.getInstance();
    /**
     * Set in onCreate before the pager is built, because every position passed through
     * DefaultLauncherChecker.mapIndex, here and in EmojiPagerAdapter, depends on it.
     */
    static boolean rtl;
    private TabLayoutWithScrollListener tabLayout;
    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;
    private ViewGroup emojiPanel;
    private View indicator;
    /**
     * Gates the guide. It can be started only from NONE and hidden by touch only from SHOWING.
     */
    private PopupState popupState = PopupState.NONE;
    /**
     * Carries every delayed guide step, so a single removeCallbacksAndMessages(null) cancels a
     * half-played guide.
     */
    private Handler handler;
    private ViewGroup adContainer;

    /**
     * The order of steps matters. The pager is built before the selected_tab_name extra is
     * applied, and handler and emojiPanel are assigned before showGuide posts onto them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bq);
        EmojiStats.logPageOpen();
        rtl = DisplayUtils.isRtl();
        initToolbar();
        WindowStyler.setImmersiveMode(this);
        EmojiCollections collections = EmojiCollections.getOrdered();
        tabLayout = findViewById(R.id.pd);
        viewPager = findViewById(R.id.pe);
        adContainer = findViewById(R.id.ku);
        setupViewPager(collections);

        String selectedTabName = getIntent().getStringExtra("selected_tab_name");
        if (!TextUtils.isEmpty(selectedTabName)) {
            // Adding 1 skips the Recents page at logical index 0. For a name at collection index
            // 2, logical page 3 is passed to mapIndex, and an indexOf result of -1 would give page
            // 0, Recents.
            int tabIndex = DefaultLauncherChecker.mapIndex(rtl, pagerAdapter.getCount(), collections.indexOf(selectedTabName) + 1);
            viewPager.setCurrentItem(tabIndex);
        }

        handler = new Handler();
        emojiPanel = findViewById(R.id.a8p);
        indicator = findViewById(R.id.a8q);
        showGuide(false);
        // Both registrations are undone by the single EventBus.unregister(this) in onDestroy.
        EventBus.register("add_collection", this);
        EventBus.register("update_recents", this);

        // The express ad is preloaded only when the remote switch is on, which is the same switch
        // onClick uses to route shares through EmojiToShareAdActivity.
        if(LocalConfig.getBoolean(false,"Application", "NormalAdMainSwitch", "EmojiShare")) {
            AdPreloadUtils.preloadExpress(AdPlacement.EMOJI_SHARE);
        }

        FeatureInterstitialAd.showFeatureDetailAd("emoji");
    }

    /**
     * The "guide_count" preference persists across launches. An automatic show happens only when
     * the count is 0, raising it to 1. A user-triggered show happens while the count is 3 or less,
     * so after the first automatic show the user can trigger it at most three more times (1→2,
     * 2→3, 3→4). Once the count passes 3, nothing is scheduled.
     */
    private void showGuide(boolean byUser) {
        int guideCount = prefs.getInt("guide_count", 0);
        if (byUser) {
            if (guideCount <= 3) {
                prefs.putInt("guide_count", ++guideCount);
            } else {
                return;
            }
        } else {
            if (guideCount == 0) {
                prefs.putInt("guide_count", ++guideCount);
            } else {
                return;
            }
        }

        // APPEAR stops the swipe listeners from restarting the guide, and it keeps touches from
        // hiding the guide until the 2050 ms step sets SHOWING.
        popupState = PopupState.APPEAR;
        final View popup = findViewById(R.id.a8s);
        // At 800 ms a pulse starts at 0.9 scale and grows to 2.2 while fading to transparent over
        // 1000 ms, then it is hidden but keeps its layout space.
        handler.postDelayed(() -> {
            popup.setVisibility(View.VISIBLE);
            popup.setScaleX(0.9f);
            popup.setScaleY(0.9f);
            popup.setAlpha(1);
            popup.animate()
                    .scaleX(2.2f).scaleY(2.2f).alpha(0)
                    .setDuration(1000L)
                    .setInterpolator(InterpolatorFactory.create(0.1f, 0.95f))
                    .withEndAction(() -> popup.setVisibility(View.INVISIBLE))
                    .start();
        }, 800L);
        // The panel's children become visible at 1750 ms, after the panel itself has started
        // scaling in at 1500 ms.
        handler.postDelayed(() -> {
            for (int i = 0; i < emojiPanel.getChildCount(); i++) {
                emojiPanel.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }, 1750L);
        handler.postDelayed(() -> {
            // Panel
            emojiPanel.setVisibility(View.VISIBLE);
            emojiPanel.setScaleX(0);
            emojiPanel.setScaleY(0.7f);
            // Pivoting on the right edge and the vertical middle makes the panel grow leftwards.
            // It scales horizontally from 0 to 0.85 and vertically from 0.7 to 0.9 over 350 ms.
            emojiPanel.setPivotX(emojiPanel.getWidth());
            emojiPanel.setPivotY(emojiPanel.getHeight() / 2);

            ValueAnimator scaleX = ValueAnimator.ofFloat(0, 0.85f);
            scaleX.setDuration(350);
            scaleX.setInterpolator(InterpolatorFactory.create(0.70f, 2.02f, 0.57f, 1f));
            scaleX.addUpdateListener(animation -> emojiPanel.setScaleX((Float) animation.getAnimatedValue()));
            scaleX.start();

            ValueAnimator scaleY = ValueAnimator.ofFloat(0.7f, 0.9f);
            scaleY.setDuration(350);
            scaleY.setInterpolator(InterpolatorFactory.create(0.35f, 3.56f, 0.56f, 1f));
            scaleY.addUpdateListener(animation -> emojiPanel.setScaleY((Float) animation.getAnimatedValue()));
            scaleY.start();
        }, 1500L);
        // At 1850 ms, just as the 350 ms entry from 1500 ms ends, the panel settles from 0.85/0.9
        // to full size over 200 ms. The pivot is re-read in case the width changed.
        handler.postDelayed(() -> {
            // Panel
            emojiPanel.setPivotX(emojiPanel.getWidth());
            ValueAnimator scaleX = ValueAnimator.ofFloat(0.85f, 1f);
            scaleX.setDuration(200);
            scaleX.setInterpolator(InterpolatorFactory.create(0.23f, 0, 0.71f, 1));
            scaleX.addUpdateListener(animation -> emojiPanel.setScaleX((Float) animation.getAnimatedValue()));
            scaleX.start();

            ValueAnimator scaleY = ValueAnimator.ofFloat(0.9f, 1f);
            scaleY.setDuration(200);
            scaleY.setInterpolator(InterpolatorFactory.create(0.45f, 0f, 0.66f, 2f));
            scaleY.addUpdateListener(animation -> emojiPanel.setScaleY((Float) animation.getAnimatedValue()));
            scaleY.start();

            // Indicator
            indicator.setVisibility(View.VISIBLE);
            // A left pivot makes the indicator grow from its left edge to full width in 200 ms.
            indicator.setScaleX(0);
            indicator.setPivotX(0);
            ValueAnimator scale = ValueAnimator.ofFloat(0, 1f);
            scale.setDuration(200);
            scale.setInterpolator(InterpolatorFactory.create(0.60f, 1.80f));
            scale.addUpdateListener(animation -> indicator.setScaleX((Float) animation.getAnimatedValue()));
            scale.start();

        }, 1850L);
        // 2050 ms is when the 200 ms settle step from 1850 ms ends, so touches can only hide a
        // fully drawn guide.
        handler.postDelayed(() -> {
            popupState = PopupState.SHOWING;
        }, 2050L);
    }

    private void hideGuide() {
        popupState = PopupState.DISAPPEAR;
        // This also drops any show steps still pending, so a guide interrupted mid-entry does not
        // pop back in after hiding.
        handler.removeCallbacksAndMessages(null);
        emojiPanel.animate().scaleX(0).setDuration(250).setInterpolator(InterpolatorFactory.create(0.23f, 0, 0.71f, 1)).start();
        // Children are hidden at 150 ms, partway through the 250 ms panel shrink, and the
        // indicator collapses over the last 100 ms.
        handler.postDelayed(() -> {
            for (int i = 0; i < emojiPanel.getChildCount(); i++) {
                emojiPanel.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            indicator.animate().scaleX(0).setDuration(100).start();
        }, 150);
        // At 250 ms the shrink has finished, the views are made invisible, and NONE lets the guide
        // be triggered again.
        handler.postDelayed(() -> {
            emojiPanel.setVisibility(View.INVISIBLE);
            indicator.setVisibility(View.INVISIBLE);
            popupState = PopupState.NONE;
        }, 250);
    }

    /**
     * Any touch while the guide is SHOWING starts hiding it, but the event is still dispatched
     * normally, so the touch also reaches the views underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (popupState == PopupState.SHOWING) {
            hideGuide();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The custom toolbar layout must be inflated before initAddButton looks up the add button by
     * id.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.hh);
        toolbar.setTitle("");
        toolbar.setContentInsetsRelative(0, 0);
        // Passing true attaches the inflated view to the toolbar directly.
        LayoutInflater.from(this).inflate(R.layout.gy, toolbar, true);
        toolbar.setBackgroundColor(Color.WHITE);
        setupToolbar(toolbar);
        initAddButton();
    }

    /**
     * The button opens the emoji store and logs two analytics events. The touch listener only adds
     * press feedback.
     */
    private void initAddButton() {
        final View addButton = findViewById(R.id.a8r);

        addButton.setScaleX(1);
        addButton.setScaleY(1);
        addButton.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(EmojiActivity.this, EmojiStoreActivity.class);
            startActivity(intent);
            Analytics.logEvent("Emoji_Store_Click", true);
            Analytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Store_Click");
        });
        // The pressed flag keeps repeated DOWN or UP events from restarting the 200 ms shrink or
        // grow animation.
        addButton.setOnTouchListener(new View.OnTouchListener() {
            boolean pressed = false;

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!pressed) {
                            pressed = true;
                            addButton.animate().cancel();
                            addButton.animate().scaleX(0.7f).scaleY(0.7f).setDuration(200).start();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pressed) {
                            pressed = false;
                            addButton.animate().cancel();
                            addButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
    }

    /**
     * This is called from onCreate and again on "add_collection". Each call builds a fresh
     * adapter, reattaches the tabs, and installs new tab icon views and listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupViewPager(EmojiCollections collections) {
        // Setup view pager
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(viewPager, collections);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(adapter);
        // The pager opens on logical page 1, the first collection, rather than on Recents.
        viewPager.setCurrentItem(DefaultLauncherChecker.mapIndex(rtl, adapter.getCount(), 1));
        pagerAdapter = adapter;

        // Set tab layout
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.gw);
                String uri = adapter.getTabIconUri(i);
                TabIconView imageView = new TabIconView(this);
                imageView.setImageResource(R.drawable.yz);
                imageView.setUri(uri);
                // The icon view replaces the layout set just above it. Its URI comes from the
                // adapter, so tab i shows the icon of the page at position i.
                tab.setCustomView(imageView);
            }
        }

        // This detects a leftward swipe on a tab strip that is already scrolled to its end. The
        // first such swipe of more than 100 px arms the listener and resets the start point, and a
        // second one shows the guide. The swiped flag survives between gestures.
        tabLayout.setOnTouchListener(new View.OnTouchListener() {
            boolean swiped = false;
            float startX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN falls through into the MOVE checks. Since startX was just set to the touch
                // x, both differences are 0 and nothing fires on DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                    case MotionEvent.ACTION_MOVE:
                        // For example, a start at x=500 and a move to x=380 gives 120, which is
                        // past the 100 px threshold.
                        if (startX - event.getX() > 100) {
                            ViewGroup tabLayout = (ViewGroup) v;
                            // The visible width is the scroll offset plus the width minus the
                            // horizontal padding. When it reaches the width of the first child,
                            // which holds the tabs, there is nothing further to scroll.
                            if (tabLayout.getScrollX() + tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight() >=
                                    tabLayout.getChildAt(0).getWidth() && popupState == PopupState.NONE) {
                                if (swiped) {
                                    showGuide(true);
                                } else {
                                    startX = event.getX();
                                    swiped = true;
                                }
                            }
                        }
                        // A rightward swipe of more than 100 px disarms the listener and moves the
                        // start point, so the two-step left swipe must begin again.
                        if (event.getX() - startX > 100) {
                            startX = event.getX();
                            swiped = false;
                        }
                        break;
                }

                return false;
            }
        });

        // The guide is shown on the second consecutive scroll callback that lands at or past the
        // last page. Any callback short of the end disarms it.
        adapter.setScrollListener(new PageScrollListener() {
            boolean armed = false;

            @Override
            public void onScrolled(int position, float positionOffset) {
                // With 5 pages the last page is 4, so position 4 with offset 0 gives 4 >= 4 and
                // qualifies.
                if (position + positionOffset >= adapter.getCount() - 1 &&
                        popupState == PopupState.NONE) {
                    if (armed) {
                        showGuide(true);
                    } else {
                        armed = true;
                    }
                } else {
                    armed = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The footer ad is shown on each start and released in onStop, so it is rebuilt every time the
     * screen becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        showAd();
        ScreenTracker.enter("Personalization");
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerAdapter.onResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        pagerAdapter.onPaused();
    }

    /**
     * Pending guide steps are cancelled and any partly shown guide is hidden at once, without
     * animating. onHidden also runs any deferred Recents reload before the screen goes away.
     */
    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        if (popupState != PopupState.NONE) {
            // Hide popups if not finished.
            for (int i = 0; i < emojiPanel.getChildCount(); i++) {
                emojiPanel.getChildAt(i).setVisibility(View.INVISIBLE);
            }
            emojiPanel.setVisibility(View.INVISIBLE);
            indicator.setVisibility(View.INVISIBLE);
        }
        pagerAdapter.onHidden();
        // The Glide request manager is torn down only when the activity is really finishing.
        // Errors are printed and not rethrown.
        if (isFinishing()) {
            try {
                Glide.with(this).onDestroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hideAd();
        ScreenTracker.exit("Personalization");
    }

    /**
     * Clearing the container first keeps an ad view from a previous start from being stacked under
     * the new one.
     */
    private void showAd() {
        adContainer.removeAllViews();
        FeatureFooterAd.getInstance().show(adContainer, 1);
    }

    /**
     * The container is set to GONE here, and showAd does not set it back to visible.
     */
    private void hideAd() {
        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        FeatureFooterAd.getInstance().release();
    }

    /**
     * The gift broadcast is sent after the normal back handling and only when the feature flag is
     * enabled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!FeatureFlags.isEnabled(this)) {
            return;
        }
        InterstitialGiftBroadcastReceiver.sendGift(
                this, true, InterstitialGiftBroadcastReceiver.GiftSource.EMOJI.getValue());
    }

    /**
     * "add_collection" rebuilds the pager with the current collection order. "update_recents"
     * reloads the Recents grid, subject to the deferral rules in refreshRecents.
     */
    @Override
    public void onEvent(String action, EventData eventData) {
        switch (action) {
            case "add_collection":
                EmojiCollections collections = EmojiCollections.getOrdered();
                setupViewPager(collections);
                break;
            case "update_recents":
                if (pagerAdapter != null) {
                    // Refreshes on the main thread. refreshRecents still defers the reload while
                    // Recents is current or the pager is moving.
                    ThreadUtils.runOnMainThread(() -> pagerAdapter.refreshRecents());
                }
                break;
        }
    }

    /**
     * The emoji cache is cleared and the listener is removed from both event names it was
     * registered for in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EmojiCache.getInstance().clearAll();
        EventBus.unregister(this);
    }

    /**
     * NONE is idle. APPEAR covers the scheduled entry steps, SHOWING begins at 2050 ms, and
     * DISAPPEAR lasts until hideGuide's 250 ms step.
     */
    enum PopupState {
        NONE, APPEAR, SHOWING, DISAPPEAR
    }

    /**
     * Receives the pager's raw scroll position and offset so the activity can detect
     * over-scrolling past the last page.
     */
    public interface PageScrollListener {
        void onScrolled(int position, float positionOffset);
    }

    /**
     * Backs the Recents grid with the entries stored in the "recents" preference list. It toggles
     * an empty-state view depending on whether any entries survive parsing.
     */
    static class RecentsAdapter extends BaseEmojiAdapter {
        private List<EmojiInfo> recents = new ArrayList<>();
        private View emptyView;

        RecentsAdapter(Activity activity, View emptyView, View.OnClickListener listener) {
            super(activity, listener);
            loadRecents(emptyView);
        }

        /**
         * Passing null makes updateEmptyState reuse the empty view given to the constructor.
         */
        void reload() {
            loadRecents(null);
        }

        /**
         * The list is rebuilt from the preference on every call. Entries that EmojiInfo.parse
         * returns null for are dropped, as are magic entries whose soundUrl is empty.
         */
        void loadRecents(View emptyView) {
            recents.clear();
            for (String entry : prefs.getStringList("recents")) {
                EmojiInfo info = EmojiInfo.parse(entry);
                if (info != null) {
                    if (info.isMagic && TextUtils.isEmpty(info.soundUrl)) {
                        // Skip collection entries without a title
                    } else {
                        recents.add(info);
                    }
                }
            }
            updateEmptyState(emptyView);
        }

        /**
         * The first non-null view passed in is remembered. If none has ever been stored, a null
         * argument would leave nothing to update.
         */
        private void updateEmptyState(View emptyView) {
            notifyDataSetChanged();
            // The empty view is visible only when no entries survived; otherwise it is INVISIBLE
            // and keeps its layout space.
            if (emptyView == null) {
                emptyView = this.emptyView;
            } else {
                this.emptyView = emptyView;
            }
            emptyView.setVisibility(recents.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public int getItemCount() {
            return recents.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEmoji((ItemViewHolder) holder, recents.get(position));
        }
    }

    /**
     * Creates the pager pages and also acts as the pager's page-change listener, the emoji click
     * handler and the share callback. It tracks the current page, the scroll state and one
     * deferred Recents reload.
     */
    public class EmojiPagerAdapter extends BasePagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener, EmojiShareHelper.ShareCallback {
        EmojiCollections collections;
        /**
         * Set after an emoji is handled, so further taps are ignored until onDismiss, onHidden,
         * onPaused or onResumed clears it.
         */
        private boolean clickLocked;
        private int lastPage = -1;
        /**
         * Copied from lastPage when a drag starts. trackSlide counts a page change as a slide only
         * when it still equals lastPage.
         */
        private int pageBeforeDrag = -1;
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;
        /**
         * Counts page selections so that every second one requests an interstitial.
         */
        private int pageChanges;
        /**
         * Holds only the latest deferred Recents reload. A newer request replaces it, and running
         * it clears the field.
         */
        private Runnable pendingRunnable;
        private RecentsAdapter recentsAdapter;
        private ViewPager pager;
        /**
         * True while the selected page is Recents. It makes resolveType report "Recents" and keeps
         * refreshRecents from reloading the grid.
         */
        private boolean onRecents;
        /**
         * Each page view is logged only once until destroyItem removes it from this set.
         */
        private Set<View> viewedPages = new HashSet<>();
        private PageScrollListener scrollListener;

        @SuppressLint("HandlerLeak")
        EmojiPagerAdapter(ViewPager pager, EmojiCollections collections) {
            this.pager = pager;
            this.collections = collections;
            // Matches the page setupViewPager opens on, so the first drag is compared against the
            // right starting page.
            lastPage = DefaultLauncherChecker.mapIndex(rtl, collections.size(), 1);
        }

        /**
         * One page more than the number of collections, for Recents.
         */
        @Override
        public int getCount() {
            return collections.size() + 1;
        }

        /**
         * Logical page 0 gets an icon from this app's own package resources. Other pages use their
         * collection's icon, shifted down by one with toCollectionIndex.
         */
        String getTabIconUri(int tabPos) {
            tabPos = DefaultLauncherChecker.mapIndex(rtl, getCount(), tabPos);
            String uri;
            if (tabPos == 0) {
                uri = "android.resource://" + HomeApplication.getAppContext().getPackageName()
                        + "/2130838101";
                uri = Uri.parse(uri).toString();
            } else {
                uri = collections.getIcon(toCollectionIndex(tabPos));
            }
            return uri;
        }

        /**
         * Recents is wrapped in an inflated layout that holds its empty view, with the grid added
         * on top. Collection pages use the grid itself as the page root, which is the object
         * returned and later compared in isViewFromObject.
         */
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public Object instantiateItem(final ViewGroup container, int position) {
            ViewGroup rootView;
            RecyclerViewWidthSlideListener recyclerView;
            final int index = DefaultLauncherChecker.mapIndex(rtl, getCount(), position);
            // Only the Recents layout holds an empty view, so collection pages get null.
            if (index == 0) {
                rootView = (ViewGroup) LayoutInflater.from(container.getContext())
                        .inflate(R.layout.gu, container, false);
                recyclerView = createListView(container, index, rootView.findViewById(R.id.a8e));
                rootView.addView(recyclerView);
            } else {
                recyclerView = createListView(container, index, null);
                rootView = recyclerView;
            }
            final RecyclerViewWidthSlideListener recycler = recyclerView;
            // Sliding up logs an event with the page type and then marks the page viewed. Sliding
            // down only marks it viewed.
            recyclerView.setOnSlideListener(new RecyclerViewWidthSlideListener.SlideCallback() {
                @Override
                public void onSlideUp() {
                    if (index == 0) {
                        Analytics.logEvent("Emoji_Tab_Slideup", new String[]{"type", resolveType("Recents")});
                        trackPageViewed(recycler, "Recents");
                    } else {
                        Analytics.logEvent("Emoji_Tab_Slideup", new String[]{"type", resolveType(collections.getName(toCollectionIndex(index)))});
                        trackPageViewed(recycler, collections.getName(toCollectionIndex(index)));
                    }
                }


                @Override
                public void onSlideDown() {
                    if (index == 0) {
                        trackPageViewed(recycler, "Recents");
                    } else {
                        trackPageViewed(recycler, collections.getName(toCollectionIndex(index)));
                    }
                }
            });
            container.addView(rootView);
            return rootView;
        }

        /**
         * Builds a four-column grid with equal padding on all sides. Because clipToPadding is
         * false, items can scroll through the padding area instead of being cut off at it.
         */
        private RecyclerViewWidthSlideListener createListView(ViewGroup container, int position, View emptyView) {
            Context context = container.getContext();
            Resources resources = context.getResources();
            RecyclerViewWidthSlideListener recyclerView = new RecyclerViewWidthSlideListener(context);
            recyclerView.setAdapter(createAdapter(position, emptyView));
            final int PADDING = resources.getDimensionPixelSize(R.dimen.iq);
            final int SPACING = resources.getDimensionPixelSize(R.dimen.ip);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.setPadding(PADDING, PADDING, PADDING, PADDING);
            recyclerView.setClipToPadding(false);
            recyclerView.addItemDecoration(new GridSpacingDecoration(4, SPACING, false, false));
            return recyclerView;
        }

        /**
         * Keeps a reference to the Recents adapter so refreshRecents and onPageSelected can reach
         * it. Each later recents page created here replaces the reference.
         */
        private BaseEmojiAdapter createAdapter(int position, View emptyView) {
            BaseEmojiAdapter adapter;
            if (position == 0) {
                recentsAdapter = new RecentsAdapter(EmojiActivity.this, emptyView, this);
                adapter = recentsAdapter;
            } else {
                adapter = new CollectionAdapter(EmojiActivity.this, collections.getItem(toCollectionIndex(position)), this);
            }
            return adapter;
        }

        /**
         * Dropping the Recents adapter when its page is destroyed makes a deferred reload a no-op
         * instead of touching detached views.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (DefaultLauncherChecker.mapIndex(rtl, getCount(), position) == 0) {
                recentsAdapter = null;
            }
            View view = (View) object;
            // Image loads are cleared recursively before the page leaves the container.
            releaseViews(view);

            viewedPages.remove(object);
            container.removeView(view);
        }

        /**
         * Walks the whole view tree and clears the Glide request on each ImageView leaf.
         */
        private void releaseViews(View view) {
            if (view instanceof ViewGroup) {
                final int childCount = ((ViewGroup) view).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    releaseViews(((ViewGroup) view).getChildAt(i));
                }
            } else {
                if (view instanceof ImageView) {
                    Glide.with(view.getContext()).clear(view);
                }
            }
        }

        /**
         * instantiateItem returns the page's root view as its key, so identity comparison is
         * enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Converts a logical page to a collection index by skipping Recents, so page 3 becomes 2.
         * Page 0 throws, and a negative value is returned unchanged.
         */
        int toCollectionIndex(int currentPosition) {
            if (currentPosition > 0) {
                return currentPosition - 1;
            } else if (currentPosition >= 0) {
                throw new IllegalArgumentException("Position " + currentPosition + " is for recents tab");
            }
            return currentPosition;
        }

        /**
         * Taps are routed by the EmojiInfo stored in the view's tag. Views without one are ignored
         * and do not set the lock.
         */
        @Override
        public void onClick(View v) {
            // This suppresses double taps while a detail screen or share flow opened by the
            // previous tap is still pending.
            if (clickLocked) {
                Logger.debug(TAG, "Double click, ignore");
                return;
            }
            Context context = v.getContext();
            Object tag = v.getTag(R.id.a0);
            if (tag instanceof EmojiInfo) {
                EmojiInfo info = ((EmojiInfo) tag);
                if (info.isMagic) {
                    Intent intent = new Intent();
                    intent.setClass(context, EmojiShowActivity.class);
                    intent.putExtra("emoji_info", info);
                    // A magic emoji opened from the Recents page is reported with the collection
                    // name "Recents" rather than the collection it came from.
                    intent.putExtra("collection_name", onRecents ? "Recents" : info.collectionName);

                    context.startActivity(intent);
                    Analytics.logEvent("Emoji_Magic_view", true);
                    Analytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Magic_view");
                } else {
                    // With the remote ad switch on, sharing goes through EmojiToShareAdActivity.
                    // Otherwise EmojiShareHelper shares directly and calls back onShared and
                    // onDismiss on this adapter.
                    if(LocalConfig.getBoolean(false,"Application", "NormalAdMainSwitch", "EmojiShare")) {
                        EmojiToShareAdActivity.start(EmojiActivity.this, info, resolveType(info.collectionName));
                    } else {
                        EmojiShareHelper.share(((Activity) context), info, this);
                    }
                }
                clickLocked = true;
                // The tap counts as a view of the enclosing grid, logged under the emoji's
                // collection name.
                trackRecyclerView(v, info);
            }
        }

        /**
         * Climbs the parents from the tapped view to the nearest RecyclerView. It stops without
         * logging if it reaches a parent that is not a View.
         */
        private void trackRecyclerView(View v, EmojiInfo info) {
            View view = v;
            while (view != null) {
                if (view instanceof RecyclerView) {
                    trackPageViewed(view, info.collectionName);
                    break;
                }
                ViewParent parent = view.getParent();
                if (!(parent instanceof View)) {
                    break;
                }
                view = (View) parent;
            }
        }

        /**
         * The share flow has ended, so the next tap is accepted.
         */
        @Override
        public void onDismiss() {
            clickLocked = false;
        }

        @Override
        public void onShared(EmojiInfo info) {
            addToRecents(info);
            Analytics.logEvent("Emoji_Tab_Send", true, new String[]{"type", resolveType(info.collectionName), "name", info.imageUrl});
            Analytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_Send");
            Analytics.logEvent("Emoji_Tab_Share_Show", new String[]{"type", resolveType(info.collectionName)});
            // After a share, resolveType no longer maps names to "Recents", and the onRecents
            // check no longer holds back Recents reloads.
            onRecents = false;
        }

        /**
         * Entries are matched by their toString form. For a stored [B, A, C], sharing A gives [A,
         * B, C], and sharing a new D gives [D, A, B, C]. The list is saved before the reload is
         * requested.
         */
        private void addToRecents(EmojiInfo info) {
            List<String> recents = prefs.getStringList("recents");
            String item = info.toString();
            if (recents.remove(item)) {
                Logger.debug(TAG, "Item " + item + " already in recents, moving to first");
            } else {
                Logger.debug(TAG, "Adding item " + item + " into recents");
            }
            recents.add(0, item);
            prefs.putStringList("recents", recents);
            ThreadUtils.runOnMainThread(this::refreshRecents);
        }

        /**
         * Reloads the Recents grid now or defers it. The deferred reload runs on onHidden, when
         * the user leaves Recents while the pager is idle, or when scrolling settles on another
         * page.
         */
        public void refreshRecents() {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (recentsAdapter != null) {
                        recentsAdapter.reload();
                    }
                }
            };
            // The grid is not reloaded while Recents is on screen or the pager is being dragged or
            // settling. Only the latest request is kept.
            if (onRecents || scrollState != ViewPager.SCROLL_STATE_IDLE) {
                pendingRunnable = runnable;
            } else {
                runnable.run();
            }
        }

        /**
         * Called from onStop. It applies any deferred reload and unlocks clicks so the grid is
         * current when the screen returns.
         */
        void onHidden() {
            runPendingRunnable();
            clickLocked = false;
        }

        void onPaused() {
            clickLocked = false;
        }

        void onResumed() {
            clickLocked = false;
        }

        /**
         * Requires setScrollListener to have been called, since the listener is used without a
         * null check.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollListener.onScrolled(position, positionOffset);
        }

        /**
         * Applies a deferred reload when leaving Recents, logs an empty Recents and the slide
         * direction, and requests an interstitial on every second selection.
         */
        @Override
        public void onPageSelected(int position) {
            int index = DefaultLauncherChecker.mapIndex(rtl, getCount(), position);
            boolean nowOnRecents = index == 0;
            // This handles page changes made while the pager is idle. During a swipe the reload
            // waits for onPageScrollStateChanged to reach IDLE.
            if (onRecents && !nowOnRecents && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                runPendingRunnable();
            }
            // This logs "Recents_Empty" once per pager view, whichever page is selected, as long
            // as the Recents grid has no entries.
            if (recentsAdapter != null && recentsAdapter.getItemCount() == 0) {
                trackPageViewed(pager, "Recents_Empty");
            }

            // The Recents page is passed to trackSlide under the name of collection 0.
            if (index == 0) {
                trackSlide(position, collections.getName(0));
            } else {
                trackSlide(position, collections.getName(toCollectionIndex(index)));
            }
            onRecents = nowOnRecents;
            // For example, selections 1, 2, 3 and 4 request the "emoji_slide" ad only on 2 and 4.
            pageChanges++;
            if (pageChanges % 2 == 0) {
                FeatureInterstitialAd.showEmojiAd("emoji_slide");
            }
        }

        /**
         * The old scroll state is compared before it is overwritten at the end, so the IDLE case
         * sees the state the pager is leaving.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // A drag or settle has just ended on a page other than Recents, so a deferred
                    // reload can run.
                    if (scrollState != ViewPager.SCROLL_STATE_IDLE && !onRecents) {
                        runPendingRunnable();
                    }
                    break;
                // Records the page the drag began from for trackSlide.
                case ViewPager.SCROLL_STATE_DRAGGING:
                    pageBeforeDrag = lastPage;
                    break;
            }
            scrollState = state;
        }

        /**
         * The field is cleared before running, so a reload that requests another one defers it
         * rather than losing it.
         */
        private void runPendingRunnable() {
            if (pendingRunnable != null) {
                final Runnable runnable = pendingRunnable;
                pendingRunnable = null;
                runnable.run();
            }
        }

        /**
         * The page views are keyed on the View passed in. That can be a page root, a grid inside
         * it, or the pager itself, so each of these is logged at most once.
         */
        void trackPageViewed(View page, String name) {
            if (!viewedPages.contains(page)) {
                viewedPages.add(page);
                Analytics.logEvent("Emoji_Tab_PageViewed", new String[]{"type", resolveType(name)});
                EmojiStats.logPageViewed();
            }
        }

        /**
         * A move one step right from the page the drag began on logs a left slide. A move one step
         * left logs a right slide. For example, with lastPage 2 after a drag, selecting 3 logs a
         * left slide, and a later selection without a drag logs nothing because pageBeforeDrag is
         * still 2.
         */
        private void trackSlide(int position, String name) {
            if (position == lastPage + 1 && pageBeforeDrag == lastPage) {
                Analytics.logEvent("Emoji_Tab_Slideleft", new String[]{"type", name});
                EmojiStats.logSlideLeft();
            } else if (position == lastPage - 1 && pageBeforeDrag == lastPage) {
                EmojiStats.logSlideRight();
            }

            lastPage = position;
        }

        /**
         * Recents names are passed through unchanged. Any other name becomes "Recents" while the
         * Recents page is selected, so actions there are attributed to it.
         */
        private String resolveType(String name) {
            switch (name) {
                case "Recents":
                case "Recents_Empty":
                    return name;
                default:
                    if (onRecents) {
                        name = "Recents";
                    }
                    return name;
            }
        }

        /**
         * Must be called before the pager first scrolls, because onPageScrolled calls the listener
         * without a null check.
         */
        public void setScrollListener(PageScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }
    }
}
