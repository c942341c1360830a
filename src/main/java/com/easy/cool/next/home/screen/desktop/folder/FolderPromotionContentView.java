/*
 * Fills a 4-column, 5-row grid with app or game shortcuts, and can put one native ad across the
 * top row, which pushes the shortcuts down. A small state machine decides what each call does to
 * the grid: refreshApps rebuilds from row 0 unless an ad is showing, addAd inserts or swaps the ad
 * and moves to the ad state, and resetAdState lets the next refreshApps drop the ad again. The
 * populate methods rebind existing shortcut views in place by index and inflate new ones only
 * where no shortcut view exists. A LocalConfig flag, true by default, picks games over apps, and
 * clicks are routed by each view's tag.
 */
package com.easy.cool.next.home.screen.desktop.folder;

import android.annotation.SuppressLint;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.gamecenter.Game;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.AdNetworkName;
import com.easy.cool.next.home.screen.NativeAdAdapter2;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AppFolderData;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.GameCenterManager;
import com.easy.cool.next.home.screen.GameRepository;
import com.easy.cool.next.home.screen.HiddenAppUtils;
import com.easy.cool.next.home.screen.ItemStream;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.NativeAdView;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SmartFolderTracker;
import com.easy.cool.next.home.screen.TraceUtils;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class FolderPromotionContentView extends CellLayout implements View.OnClickListener {
    /**
     * UNKNOWN means nothing has been populated yet, APPS_ONLY means shortcuts are filled from row
     * 0, and AD means an ad was added, so refreshes leave the grid alone.
     */
    private static final int STATE_UNKNOWN = 0;
    private static final int STATE_APPS_ONLY = 1;
    private static final int STATE_AD = 2;

    private LauncherActivity launcher;
    private Drawable defaultIcon;
    private int state = STATE_UNKNOWN;

    public FolderPromotionContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = LauncherActivity.getInstance(context);
        defaultIcon = ContextCompat.getDrawable(context, R.drawable.a1g);
        setGridSize(4, 5);
    }

    public void refreshApps() {
        if(WindowStyler.isActivityInvalid(launcher))
            return;

        // In the ad state this does nothing, so a refresh never overwrites the ad row; otherwise
        // the grid is filled from row 0 and the state settles on APPS_ONLY.
        switch (state) {
            case STATE_UNKNOWN:
                if(LocalConfig.getBoolean(true,new String[]{"Application","GameCenter","GameListInSmartfolder"})){
                    populateGames(0);
                } else {
                    populateApps(0);
                }
                state = STATE_APPS_ONLY;
                break;
            case STATE_APPS_ONLY:
                if(LocalConfig.getBoolean(true,new String[]{"Application","GameCenter","GameListInSmartfolder"})){
                    populateGames(0);
                } else {
                    populateApps(0);
                }
                break;
            case STATE_AD:
                break;
        }
    }

    public void addAd(NativeAdAdapter2 ad) {
        // Any existing ad is removed first so the new one replaces it; the result tells whether
        // row 0 was already cleared for an ad.
        boolean wasNativeAd = removeAdView();
        switch (state) {
            case STATE_UNKNOWN:
                // First fill: the ad takes row 0 and shortcuts start at row 1, so at most 16 of
                // them fit.
                addAdView(ad);
                if(LocalConfig.getBoolean(true,new String[]{"Application","GameCenter","GameListInSmartfolder"})){
                    populateGames(1);
                } else {
                    populateApps(1);
                }
                break;
            case STATE_APPS_ONLY:
                // Shortcuts still start at row 0, so they move down one row, and the bottom row
                // drops off, before the ad takes row 0; if an ad was just removed, that row is
                // already free.
                if (!wasNativeAd) {
                    removeOverflowRows();
                }
                addAdView(ad);
                break;
            case STATE_AD:
                addAdView(ad);
                break;
        }
        state = STATE_AD;
    }

    /**
     * Only leaves the ad state; the ad view stays until the next refreshApps fills from row 0 and
     * removes it.
     */
    public void resetAdState() {
        switch (state) {
            case STATE_AD:
                state = STATE_APPS_ONLY;
                break;
        }
    }

    private void populateApps(int startRow) {
        if (WindowStyler.isActivityInvalid(launcher)) {
            return;
        }

        TraceUtils.beginSection("FolderPromotionContentView#populateApps");

        try {
            //remove ad
            if (startRow == 0) {
                // Removes one non-shortcut child, the ad, and then shifts every remaining view up
                // one row so the shortcuts start at row 0 again.
                for (int i = container.getChildCount() - 1; i >= 0; i--) {
                    if (!(container.getChildAt(i) instanceof BubbleTextView)) {
                        container.removeViewAt(i);
                        decrementRows();
                        break;
                    }
                }
            }

            List<AppInfo> items = new ArrayList<>();
            AppFolderData data = launcher.getAppFolderData();
            items.addAll(data.items);
            AppFolderData.sort(items);

            // A startIdx of -1 means every item gets a new view; otherwise item i rebinds the
            // child at startIdx + i when that child is a shortcut, and with an ad at child 0 and a
            // start row above 0, reuse begins at child 1.
            int idx = -1;
            int childCount = container.getChildCount();
            if (startRow > 0 && childCount - 1 > 0) {
                View view = container.getChildAt(0);
                if (!(view instanceof BubbleTextView)) {
                    idx = 1;
                } else {
                    idx = 0;
                    childCount--;
                }
            }else if (startRow == 0 && childCount > 0 ) {
                idx = 0;
            }

            // Icons are greyed when the folder data has no pending items.
            final boolean shouldGrey = data.pendingCount == 0;
            final int startIdx = idx;
            final int viewCount = childCount;

            // Hidden apps are filtered before the limit, so they use no cells. Example: startRow 1
            // allows (5 - 1) * 4 = 16 items, and item 5 then lands in column 5 % 4 = 1, row 5 / 4
            // + 1 = 2.
            ItemStream.of(items)
                    .filter(info -> !HiddenAppUtils.isHidden(info.packageName))
                    .limit((5 - startRow) * 4)
                    .forEachIndexed((i, info) -> {
                        if (startIdx == -1) {
                            addAppView(info, shouldGrey, i, startRow);
                        } else {
                            if (startIdx + i < viewCount) {
                                View view = container.getChildAt(startIdx + i);
                                if (view instanceof BubbleTextView) {
                                    ((BubbleTextView) view).setAppItem(info, shouldGrey,false);
                                } else {
                                    addAppView(info, shouldGrey, i, startRow);
                                }
                            } else {
                                addAppView(info, shouldGrey, i, startRow);
                            }
                        }
                    });
        } finally {
            TraceUtils.endSection();
        }
    }


    /**
     * Same flow as populateApps, but it uses games from GameRepository, with no hidden-app filter
     * and no greying.
     */
    private void populateGames(int startRow) {
        if (WindowStyler.isActivityInvalid(launcher)) {
            return;
        }

        TraceUtils.beginSection("FolderPromotionContentView#populateApps");

        try {
            //remove ad
            if (startRow == 0) {
                for (int i = container.getChildCount() - 1; i >= 0; i--) {
                    if (!(container.getChildAt(i) instanceof BubbleTextView)) {
                        container.removeViewAt(i);
                        decrementRows();
                        break;
                    }
                }
            }

            List<Game> items = new ArrayList<>(GameRepository.getGames());

            int idx = -1;
            int childCount = container.getChildCount();
            if (startRow > 0 && childCount - 1 > 0) {
                View view = container.getChildAt(0);
                if (!(view instanceof BubbleTextView)) {
                    idx = 1;
                } else {
                    idx = 0;
                    childCount--;
                }
            }else if (startRow == 0 && childCount > 0 ) {
                idx = 0;
            }

            final int startIdx = idx;
            final int viewCount = childCount;

            ItemStream.of(items)
                    .limit((5 - startRow) * 4)
                    .forEachIndexed((i, info) -> {
                        if (startIdx == -1) {
                            addGameView(info, false, i, startRow);
                        } else {
                            if (startIdx + i < viewCount) {
                                View view = container.getChildAt(startIdx + i);
                                if (view instanceof BubbleTextView) {
                                    BubbleTextView textView =((BubbleTextView) view);
                                    // Rebinding also replaces the tag with the game, so onClick
                                    // takes the game branch for a reused view.
                                    textView.setGameItem(R.drawable.a8o,Uri.parse(info.getIconUrl()),info.getName(),false,false);
                                    textView.setTag(info);
                                } else {
                                    addGameView(info, false, i, startRow);
                                }
                            } else {
                                addGameView(info, false, i, startRow);
                            }
                        }
                    });
        } finally {
            TraceUtils.endSection();
        }
    }


    private void addAdView(NativeAdAdapter2 ad) {
        // The inflater uses this view only for layout params and does not attach the result; the
        // NativeAdView wrapper is what goes into the grid.
        ViewGroup adView = (ViewGroup) launcher.getLayoutInflater().inflate(R.layout.j9, this, false);
        NativeAdView nativeAdView = new NativeAdView(launcher);
        nativeAdView.addContentView(adView);
        AcbNativeAdIconView iconView = (AcbNativeAdIconView) adView.findViewById(R.id.akl);
        // The ad icon is sized to 47dp in pixels, with the constructor's placeholder drawable as
        // its default icon.
        int iconSize = DisplayUtils.dpToPx(47f);
        iconView.setTargetSizePX(iconSize, iconSize);
        iconView.setDefaultIcon(defaultIcon);
        nativeAdView.setAdIconView(iconView);
        nativeAdView.setAdTitleView((TextView) adView.findViewById(R.id.akn));
        nativeAdView.setAdBodyView((TextView) adView.findViewById(R.id.ako));
        nativeAdView.setAdActionView(adView.findViewById(R.id.akm));
        nativeAdView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.akp));
        nativeAdView.fillNativeAd(ad, null);

        // Any pending animation is cancelled before alpha is zeroed, then the ad fades in over
        // 250ms.
        nativeAdView.animate().cancel();
        nativeAdView.setAlpha(0);
        nativeAdView.animate().alpha(1).setDuration(250).start();
        // Placed at column 0, row 0, four columns wide and one row high: the whole top row.
        addViewToCell(nativeAdView, -1, -1, new LayoutParams(0, 0, 4, 1), false);
    }

    private boolean removeAdView() {
        // Finds the NativeAdView child, or gets null when there is no ad; removeViewInLayout skips
        // the layout request that removeView would make.
        View adView = visitChildren(((item, view, parent) -> view instanceof NativeAdView));
        if (adView != null) {
            removeViewInLayout(adView);
            return true;
        }
        return false;
    }

    private void removeOverflowRows() {
        // Every child moves down one row, and any whose row reaches getCountY() has fallen off the
        // grid. Example: a view in row 4 moves to row 5 and is removed. Those views are collected
        // and removed after the visit, not while children are being visited.
        List<View> overflowViews = new ArrayList<>(4);
        visitChildren((item, view, parent) -> {
            if (view != null) {
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.row += 1;
                if (params.row >= getCountY()) {
                    overflowViews.add(view);
                }
            }
            return false;
        });

        for (View overflowView : overflowViews) {
            removeViewInLayout(overflowView);
        }

        // Needed because neither removeViewInLayout nor editing row params triggers a layout pass.
        requestLayout();
    }

    /**
     * Moves every child up one row; it is called only after the ad is removed, so shortcuts climb
     * back into the freed top row.
     */
    private void decrementRows() {
        visitChildren((item, view, parent) -> {
            if (view != null) {
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.row -= 1;
            }
            return false;
        });
        requestLayout();
    }

    private void addAppView(AppInfo info, boolean shouldGrey, int idx, int startRow) {
        BubbleTextView textView = (BubbleTextView) launcher.getLayoutInflater().inflate(R.layout.eg, this, false);
        textView.setAppItem(info, shouldGrey,false);
        textView.setTextColor(ContextCompat.getColor(launcher, android.R.color.white));
        textView.setOnClickListener(this);
        // Row-major placement: idx 6 with startRow 0 gives column 2, row 1.
        LayoutParams params = new LayoutParams(idx % 4, idx / 4 + startRow, 1, 1);
        params.sticky = true;
        addViewToCell(textView, -1, -1, params, false);
    }

    private void addGameView( Game game, boolean shouldGrey, int idx, int startRow) {
        BubbleTextView textView = (BubbleTextView) launcher.getLayoutInflater().inflate(R.layout.eg, this, false);
        textView.setGameItem(R.drawable.a8o,Uri.parse(game.getIconUrl()),game.getName(),shouldGrey,false);
        // The Game tag is what onClick checks to open the game.
        textView.setTag(game);
        textView.setTextColor(ContextCompat.getColor(launcher, android.R.color.white));
        textView.setOnClickListener(this);
        LayoutParams params = new LayoutParams(idx % 4, idx / 4 + startRow, 1, 1);
        params.sticky = true;
        addViewToCell(textView, -1, -1, params, false);
    }

    @Override
    public void onClick(View v) {
        // The tag decides the item type: AppInfo comes from setAppItem, and Game is set
        // explicitly when the view is bound.
        if(v.getTag() instanceof AppInfo) {
            final String packageName = ((AppInfo)(v.getTag())).getPackageName();
            launcher.onAppClicked(v, "Folder");
            Analytics.logEvent("Theme_SmartFolder_Clicked");
            SmartFolderTracker.track(packageName, "Folder");
        } else if (v.getTag() instanceof Game){
            GameCenterManager.getInstance().openGame((Game)v.getTag(),3);
            // Logs the game name and whether a network is available.
            Analytics.logEvent("Gamelist_Click_Insmartfolder",
                    new String[]{"game",((Game)v.getTag()).getName(),
                    "network",AdNetworkName.isNetworkAvailable(-1)?"withNetwork":"noNetwork"});
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so touches on empty cells stop here instead of passing to parent
        // views.
        return true;
    }

}
