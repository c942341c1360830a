/*
 * Hosts a ViewPager of panels fed by a PanelAdapter, with a placeholder image that fades out as
 * the pager leaves its first page, and loads an express ad that is added to the adapter and
 * scrolled into view once it arrives. setupPager must run first, after inflation, because it finds
 * the pager and placeholder and creates the adapter that loadAds, refreshAds and hasAds rely on.
 * Scroll and selection events are passed on to an optional PageChangeListener after the
 * placeholder and ad bookkeeping.
 */
package com.easy.cool.next.home.screen.applock.lockscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.easy.cool.next.home.screen.AdChanceStore;
import com.easy.cool.next.home.screen.ExpressAdView;
import com.easy.cool.next.home.screen.AcbError;
import com.easy.cool.next.home.screen.AdPlacement;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PanelAdapter;
import com.easy.cool.next.home.screen.R;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class PresentationPanelArea extends RelativeLayout {

    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1: f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, so most of
     * the travel happens early and the page settles slowly.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1;
        }
    };
    /**
     * Positions of native-ad pages that have been selected; being a set, revisiting a page adds
     * nothing.
     */
    private Set<Integer> shownPages = new HashSet<>();
    private ViewPager viewPager;
    private PanelAdapter adapter;
    private ImageView placeholderView;
    private PageChangeListener pageListener;
    private ExpressAdView adsView;

    public PresentationPanelArea(Context context) {
        super(context);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PresentationPanelArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setupPager(Context context, final PageChangeListener pageListener) {
        this.pageListener = pageListener;
        viewPager = findViewById(R.id.ae2);
        // Replaces ViewPager's private mScroller field by reflection so page changes use the
        // fixed-duration scroller with the ease-out curve; if the field can't be found or set, the
        // exception is printed and the pager keeps its own scroller.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(context, scrollInterpolator);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new PanelAdapter(context);
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps two pages on each side of the current one alive instead of the default one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.dl));
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        placeholderView = findViewById(R.id.ae1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The placeholder fades linearly while leaving page 0, e.g. an offset of 0.4 gives
                // alpha 255 - 102 = 153; from page 1 on it is hidden.
                if (position == 0) {
                    placeholderView.setVisibility(View.VISIBLE);
                    placeholderView.setAlpha(255 - (int) (255 * positionOffset));
                } else if (position >= 1) {
                    placeholderView.setVisibility(View.INVISIBLE);
                }

                if (PresentationPanelArea.this.pageListener != null) {
                    PresentationPanelArea.this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter.isNativeAd(position)) {
                    shownPages.add(position);
                }
                if (PresentationPanelArea.this.pageListener != null) {
                    PresentationPanelArea.this.pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Does nothing while keyguard restricted input mode is reported. Otherwise creates a new
     * ExpressAdView for the app-lock panel placement, replacing any earlier one; on load the ad
     * goes into the adapter and, once there is more than one page, the pager smoothly moves to
     * page 1 before the adapter is notified. A failure is recorded as a missed ad chance and
     * logged as an analytics event.
     */
    public void loadAds(String title) {
        if (DefaultLauncherChecker.isKeyguardRestricted(getContext(), true)) {
            Logger.info("HSLog.PanelArea", "loadAds(), is keyguard restricted input mode");
            return;
        }

        Logger.info("HSLog.PanelArea", "loadAds()");
        adsView = new ExpressAdView(getContext(), AdPlacement.APP_LOCK_PANEL, null);
        adsView.setAutoSwitchAd(0);
        adsView.setAdListener(new ExpressAdView.AdListener() {
            @Override
            public void onAdLoaded(ExpressAdView ad, float loadTime) {
                adapter.updateNativeAds(ad);
                if (adapter.getCount() > 1) {
                    viewPager.setCurrentItem(1, true);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdFailed(ExpressAdView ad, AcbError adError) {
                Logger.error("HSLog.PanelArea", "express ad failed");
                AdChanceStore.record(AdPlacement.APP_LOCK_PANEL, false);
                Analytics.logEvent("Launcher_AdChance_Viewed_In_App", "AppLock", "false");
            }
        });
    }

    public int getAdsPagerCurrentItem() {
        // -1 means setupPager hasn't run yet.
        return viewPager == null ? -1 : viewPager.getCurrentItem();
    }

    public void startPlaceholderAnimation(Animation animation) {
        if (placeholderView != null) {
            placeholderView.startAnimation(animation);
        }
    }

    public void setImage(Drawable image, CharSequence title) {
        if (placeholderView != null) {
            placeholderView.setImageDrawable(image);
        }
    }

    public void onPanelShown() {

    }

    public void refreshAds() {
        adapter.releaseNativeAd();
    }

    public void onPanelHidden() {

    }

    public boolean hasAds() {
        return adapter.hasNativeAd();
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }

    /**
     * Both startScroll overloads ignore the requested duration and scroll for 500 ms; the
     * four-argument one is overridden too, since Scroller would otherwise apply its default
     * duration there.
     */
    static class FixedDurationScroller extends Scroller {

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, 500);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, 500);
        }
    }

}
