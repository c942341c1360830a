/*
 * Supplies pager pages for a panel that starts with one blank placeholder page and can gain an
 * express ad page. displayCards is the page list: its first entry is the placeholder, only
 * updateNativeAds adds ad cards and only releaseNativeAd removes them. Each data change calls
 * notifyDataSetChanged, and getItemPosition makes the pager rebuild all pages each time. An ad
 * click suspends app locking for two seconds through AppLockProvider.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.applock.AppLockProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PanelAdapter extends BasePagerAdapter {

    private Context context;
    private List<PanelCard> displayCards = new LinkedList<>();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the adapter must be
     * built on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();

    public PanelAdapter(Context context) {
        this.context = context;
        displayCards.add(0, new PlaceholderCard());
    }

    @Override
    public int getCount() {
        return displayCards.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is the pager adapter's POSITION_NONE, so no old page keeps its place and each
        // notifyDataSetChanged destroys and re-instantiates every page.
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (displayCards.get(position) instanceof PlaceholderCard) {
            View placeholder = new View(context);
            view = placeholder;
        } else {
            view = LayoutInflater.from(context).
                    inflate(R.layout.ih, container, false);
            FrameLayout frameLayout = (FrameLayout) view;
            final ExpressAdView expressAdView = ((NativeAdCard) displayCards.get(position)).getAd();
            // A View can have only one parent, so the ad view is detached from any earlier page
            // first; otherwise the addView below would throw IllegalStateException.
            ViewGroup parentViewGroup = (ViewGroup) expressAdView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(expressAdView);
            }
            expressAdView.setExpressAdViewListener(new ExpressAdView.ExpressAdListener() {
                @Override
                public void onAdShown(ExpressAdView ad) {
                    AdChanceStore.record(AdPlacement.APP_LOCK, true);
                    Analytics.logEvent("Launcher_AdChance_Viewed_In_App", "AppLock", "true");
                }

                @Override
                public void onAdClicked(ExpressAdView ad) {
                    Analytics.logEvent("AppLock_App_Unlock_Ad_Click", true);
                    // Locking stays suspended for 2000 ms after a click, after which the runnable
                    // posted to handler resumes it.
                    AppLockProvider.suspendLock();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppLockProvider.resumeLock();
                        }
                    }, 2000);
                }
            });
            expressAdView.loadAd();
            frameLayout.addView(expressAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        view.setTag(null);
        container.removeView(view);
    }

    public void updateNativeAds(ExpressAdView expressAdView) {
        Logger.i("HSLog.PanelAreaAdapter", "updateNativeAds()  expressAdView = " + expressAdView);
        // displayCards holds more than the placeholder only once an ad card exists, so after the
        // first call this branch just reloads the existing ad and ignores the expressAdView
        // argument.
        if (displayCards.size() > 1) {
            for (PanelCard card : displayCards) {
                if (card instanceof NativeAdCard) {
                    ((NativeAdCard) card).getAd().loadAd();
                }
            }
        } else {
            displayCards.add(new NativeAdCard(expressAdView));
            notifyDataSetChanged();
        }
    }

    public boolean hasNativeAd() {
        boolean hasNativeAd = false;
        for (PanelCard card : displayCards) {
            if (card instanceof NativeAdCard) {
                hasNativeAd = true;
                break;
            }
        }
        return hasNativeAd;
    }

    public boolean isNativeAd(int position) {
        // Expects a non-negative position; one at or past the end yields false instead of an
        // exception.
        if (position >= displayCards.size()) {
            return false;
        }
        return displayCards.get(position) instanceof NativeAdCard;
    }


    public void releaseNativeAd() {
        Logger.i("HSLog.PanelAreaAdapter", "releaseNativeAd() displayCards.size() = " + displayCards.size());
        // Ads are gathered and removed after the loop, because removing from the LinkedList inside
        // the for-each would throw ConcurrentModificationException.
        List<PanelCard> nativeAdCards = new ArrayList<>();
        for (PanelCard panelCard : displayCards) {
            if (panelCard instanceof NativeAdCard) {
                ((NativeAdCard) panelCard).getAd().release();
                Logger.i("HSLog.PanelAreaAdapter", "releaseNativeAd() release ad");
                nativeAdCards.add(panelCard);
            }
        }
        displayCards.removeAll(nativeAdCards);
        notifyDataSetChanged();
    }

    interface PanelCard {
    }

    static class PlaceholderCard implements PanelCard {
    }

    static class NativeAdCard implements PanelCard {

        private ExpressAdView ad;

        NativeAdCard(ExpressAdView expressAdView) {
            this.ad = expressAdView;
        }

        ExpressAdView getAd() {
            return ad;
        }

    }


}
