/*
 * RecyclerView adapter that lists online themes as cards, mixes native ads in between them and, on
 * page type 1, adds a bottom entry that switches to theme tab 2. populateData loads the top-id and
 * ad settings, takes the host activity's online themes, filters them and resets all ad
 * bookkeeping. Binding a theme card updates lastBoundPosition and may call requestAd. requestAd
 * reuses a parked ad or loads a new one, and insertAd places it while positionGroups tracks how
 * many ads come before each row. Each card's button either installs a theme or applies it. An
 * apply that arrives before the customize service is bound is held in applyPending and completed
 * in setCustomizeService.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.easy.cool.next.home.screen.customize.activity.ThemeOnlineActivity;
import com.themelab.launcher.ICustomizeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, CustomizeServiceReceiver, EventListener
{
    /**
     * Tag used for log lines and trace section names.
     */
    private static final String TITLE = "NewAndCategoryThemeAdapter";

    public enum ThemeStatus
    {
        CURRENT_NONE,
        READY,

        INSTALL,
        UNSUPPORTED
    }

    private Context context;
    /**
     * Number of themes past topId that may be shown and badged as new; a config value of zero or
     * less falls back to 2.
     */
    private int newThemeMaxCount = 2;
    /**
     * Highest online id the user has been shown. It comes from preferences, or from the repository
     * default when nothing has been saved yet.
     */
    private int topId;
    private int defaultTopId;
    private boolean adEnabled;
    /**
     * Set when Apply is tapped before the customize service is bound. setCustomizeService then
     * finishes the apply.
     */
    private boolean applyPending = false;
    /**
     * Ad loads still in flight. requestAd increments it and onAdFinished decrements it with a
     * floor of 0; binding stops asking for ads once it reaches 3.
     */
    private int adLoadingCount;
    /**
     * Lowest list index at which insertAd may place an ad.
     */
    private int adStartIndex;
    /**
     * Mixed rows: ThemeInfo for cards, NativeAdAdapter2 for ads and an Integer for the bottom
     * entry. getItemViewType maps these to 0, 1 and 2.
     */
    private List<Object> items = new ArrayList<>();
    private String categoryKey;
    /**
     * 1 is the "New" list and 2 is the "Categories" list, as shown by the origin labels in onClick
     * and reportThemeClick.
     */
    private int pageType = 1;
    /**
     * Theme whose Apply button was tapped last; applyTheme reads its package name.
     */
    private ThemeInfo pendingTheme;
    private Handler handler = new Handler();
    private NativeAdLoader adLoader;
    /**
     * Ads that were loaded but could not be placed. requestAd tries them before it loads a new ad.
     */
    private ArrayList<NativeAdAdapter2> pendingAds = new ArrayList<>();
    /**
     * Ads currently inserted in items. releaseAds frees them, and their count caps further
     * requests in onBindViewHolder.
     */
    private ArrayList<NativeAdAdapter2> shownAds = new ArrayList<>();
    /**
     * Ads inserted since the last populate; recordAdPosition writes it into positionGroups.
     */
    private int adGroupCounter;
    /**
     * Minimum number of rows between ads. It defaults to 1 here, or to 3 when ads are enabled but
     * config has no value.
     */
    private int adStep = 1;
    /**
     * Index of the most recently inserted ad, or -1 when there is none.
     */
    private int adPosition = -1;
    /**
     * Kept the same length as items. Each entry counts the ads at or before that index, so
     * subtracting it from a position gives the row's index among non-ad rows.
     */
    private List<Integer> positionGroups = new ArrayList<>();
    /**
     * Highest theme-card position bound so far; insertAd uses it to place ads just past what the
     * user has already scrolled through.
     */
    private int lastBoundPosition;
    private LayoutInflater inflater;
    private CustomizeHost customizeHost;

    static class ThemeViewHolder extends RecyclerView.ViewHolder
    {
        ImageView previewImage;
        ImageView iconImage;
        TextView titleText;
        TextView subtitleText;
        TextView priceText;
        View cardView;
        ImageView badgeImage;
        ImageView coverImage;
        View bannerSection;
        TextView extraText;
        boolean imageLoaded = true;

        ThemeViewHolder(View view) {
            super(view);
            cardView = view;
            previewImage = view.findViewById(R.id.a2l);
            iconImage = view.findViewById(R.id.a2n);
            titleText = view.findViewById(R.id.l8);
            subtitleText = view.findViewById(R.id.an8);
            priceText = view.findViewById(R.id.a2o);
            badgeImage = view.findViewById(R.id.an7);
            coverImage = view.findViewById(R.id.an_);
            bannerSection = view.findViewById(R.id.ana);
            extraText = view.findViewById(R.id.anb);
        }
    }

    /**
     * Wraps the inflated card layout in a NativeAdView and registers its parts under the same ids
     * a theme card uses, so an ad looks like a card. The holder's root is the outer container,
     * which receives the ad view only after prepare().
     */
    static class AdViewHolder extends RecyclerView.ViewHolder
    {
        NativeAdView adView;
        TextView adActionButton;

        AdViewHolder(ViewGroup container, View contentView) {
            super(container);
            this.adView = new NativeAdView(container.getContext());
            this.adView.addContentView(contentView);

            AcbNativeAdIconView iconView = (AcbNativeAdIconView) ViewUtils.findView(contentView, R.id.a2n);
            this.adView.setAdIconView(iconView);
            TextView titleView = (TextView) ViewUtils.findView(contentView, R.id.l8);
            this.adView.setAdTitleView(titleView);
            TextView bodyView = (TextView) ViewUtils.findView(contentView, R.id.an8);
            // The body text is dimmed to half opacity.
            bodyView.setAlpha(0.5F);
            this.adView.setAdBodyView(bodyView);
            AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) ViewUtils.findView(contentView, R.id.a2l);
            primaryView.setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
            this.adView.setAdPrimaryView(primaryView);
            this.adActionButton = (TextView) ViewUtils.findView(contentView, R.id.a2o);
            this.adView.setAdActionView(this.adActionButton);
            FrameLayout choiceView = (FrameLayout) ViewUtils.findView(contentView, R.id.an7);
            this.adView.setAdChoiceView(choiceView);
            this.adView.prepare();
            container.addView(this.adView);
        }
    }

    static class BottomViewHolder extends RecyclerView.ViewHolder
    {
        BottomViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The context must implement CustomizeHost and must resolve to a BaseThemeActivity, because
     * both casts are made on it.
     */
    public ThemeListAdapter(Context context, int pageType) {
        this.context = context;
        this.customizeHost = (CustomizeHost) context;
        this.inflater = LayoutInflater.from(this.context);
        // Both registrations end when onEvent receives the activity-destroyed event and
        // unregisters this listener.
        EventBus.register("customize_config_changed", this);
        EventBus.register("notification_customize_activity_onDestroy", this);
        this.pageType = pageType;
    }

    public void setCategoryKey(String key) {
        this.categoryKey = key;
    }

    @Override
    public void setCustomizeService(ICustomizeService service) {
        this.populateData();
        if(this.applyPending) {
            this.applyTheme();
        }

    }

    /**
     * Shown ads are always released. Parked ads are kept for reuse unless the host activity is
     * destroyed, in which case they are released as well.
     */
    public void releaseAds() {
        if(this.adLoader != null) {
            this.adLoader.cancel();
        }

        Iterator iterator = this.shownAds.iterator();

        NativeAdAdapter2 ad;
        while(iterator.hasNext()) {
            ad = (NativeAdAdapter2) iterator.next();
            if(ad != null) {
                ad.release();
            }
        }

        this.shownAds.clear();
        if(this.getCustomizeService().isDestroyed()) {
            iterator = this.pendingAds.iterator();

            while(iterator.hasNext()) {
                ad = (NativeAdAdapter2) iterator.next();
                if(ad != null) {
                    ad.release();
                }
            }

            this.pendingAds.clear();
        }

    }

    private BaseThemeActivity getCustomizeService() {
        return (BaseThemeActivity) WindowStyler.getActivity(this.context);
    }

    public void populateData() {
        // The finally block closes the trace section on every path, including the early return and
        // the case where the config is empty.
        android.os.Trace.beginSection(TITLE + "#populateData");

        try {
            if(this.loadOnlineConfig()) {
                // Ads are released before items is cleared because they are stored in that list.
                this.releaseAds();
                this.items.clear();
                this.positionGroups.clear();
                this.adPosition = -1;
                this.adGroupCounter = 0;
                List<ThemeInfo> allThemes = this.getCustomizeService().getOnlineThemes();
                ArrayList<ThemeInfo> themes = new ArrayList<>(allThemes.size() / 2);
                this.filterThemes(allThemes, themes);
                this.items.addAll(themes);

                switch(this.pageType) {
                    case 1:
                        // An Integer entry marks the bottom item
                        this.items.add(2);
                        break;
                    case 2:
                    default:
                }

                // Fills positionGroups with zeros after the bottom entry is added, so it stays the
                // same length as items before any ad is inserted.
                for(int i = 0; i < this.items.size(); ++i) {
                    this.positionGroups.add(i, 0);
                }

                this.notifyDataSetChanged();
                return;
            }
        } finally {
            android.os.Trace.endSection();
        }

    }

    private boolean loadOnlineConfig() {
        // With no online config, nothing is reloaded and the current list is left as it is.
        if(ThemeRepository.getOnlineThemeConfig().isEmpty()) {
            Logger.e(TITLE, "Error getting online theme configuration.");
            return false;
        } else {
            this.loadTopConfig();
            this.loadAdConfig();
            return true;
        }
    }

    private void loadTopConfig() {
        this.topId = PreferenceStore.getInstance().getInt("theme_top_id", -1);
        // -1 means no top id has been saved yet.
        if(this.topId == -1) {
            this.topId = ThemeRepository.getDefaultTopId();
        }

        this.newThemeMaxCount = ThemeRepository.getNewThemeMaxCount();
        if(this.newThemeMaxCount <= 0) {
            this.newThemeMaxCount = 2;
        }

    }

    private void loadAdConfig() {
        this.adEnabled = LocalConfig.getBoolean(false, new String[]{AdsKeyProvider.getAdsKey(), "Theme", "AdSwitch"});
        // When ads are off, the start index and step keep whatever values they already had.
        if(this.adEnabled) {
            this.adStartIndex = LocalConfig.getInt(2, new String[]{AdsKeyProvider.getAdsKey(), "Theme", "StartIndex"});
            this.adStep = LocalConfig.getInt(3, new String[]{AdsKeyProvider.getAdsKey(), "Theme", "AdStep"});
        }

    }

    /**
     * Linear search by value that returns the array index, not the key, or -1 when the name is
     * absent.
     */
    private int indexOfName(SparseArray<String> array, String name) {
        for(int i = 0; i < array.size(); ++i) {
            if(array.valueAt(i).equals(name)) {
                return i;
            }
        }

        return -1;
    }

    private void filterThemes(List<ThemeInfo> allThemes, List<ThemeInfo> filtered) {
        if(allThemes != null && !allThemes.isEmpty()) {
            // The first theme's onlineId is taken as the newest id available.
            int latestTopId = allThemes.get(0).onlineId;
            boolean total = ThemeBadgeState.isBadgeOne();
            boolean hasNew = false;
            if(this.topId > 0 && latestTopId > this.topId) {
                hasNew = true;
            }

            // Example: topId 100, newThemeMaxCount 2, newest id 105. With the badge flag on, maxId
            // is min(102, 105) = 102 and newThemeCount is 2. With the flag off, maxId is 100 and
            // newThemeCount is 0.
            int maxId = total?this.topId + this.newThemeMaxCount:this.topId;
            maxId = Math.min(maxId, latestTopId);
            int newThemeCount = maxId - this.topId;
            Iterator iterator = allThemes.iterator();
            while(iterator.hasNext()) {
                ThemeInfo theme = (ThemeInfo) iterator.next();
                // Keeps only themes whose ids fall in the range from 1 to maxId.
                if(theme.onlineId <= maxId && theme.onlineId > 0) {
                    filtered.add(theme);
                }
            }

            int index;
            int i;
            switch(this.pageType) {
                case 1:
                    if(hasNew) {
                        int markCount;
                        if(total) {
                            markCount = newThemeCount;
                        } else {
                            markCount = this.newThemeMaxCount;
                        }

                        // Package names the user has already opened from a new badge; onClick adds
                        // to this list.
                        List<String> seenIds = PreferenceStore.getInstance().getStringList("new_theme_update_id");

                        for(index = 0; index < markCount; ++index) {
                            ThemeInfo top = filtered.get(index);
                            boolean unseen = true;

                            for(String updated : seenIds) {
                                if(updated.equals(top.packageName)) {
                                    unseen = false;
                                    break;
                                }
                            }

                            if(unseen) {
                                top.badgeType = 2;
                            }
                        }

                        // Saving the first kept id, such as 102 in the example above, makes the
                        // next run treat the themes up to that id as already shown.
                        if(newThemeCount > 0) {
                            this.saveTopId(filtered.get(0).onlineId);
                        }
                    }
                    break;
                case 2:
                    SparseArray<String> names = CategoryThemeOrder.parse(ThemeRepository.getCategoryConfig(this.categoryKey)).themeNames;

                    // Walks backward so that removing an entry does not shift the entries still to
                    // be checked.
                    for(i = filtered.size() - 1; i >= 0; --i) {
                        if(this.indexOfName(names, (filtered.get(i)).packageName) < 0) {
                            filtered.remove(i);
                        }
                    }

                    // Sorts by the key stored for each name in the category order, smallest first.
                    // Every remaining theme has a name in the array, so no lookup returns -1 here.
                    Collections.sort(filtered, (o1, o2) -> {
                        return names.keyAt(indexOfName(names, o1.packageName)) - names.keyAt(indexOfName(names, o2.packageName));
                    });
                    break;
                default:
                    break;
            }

            Logger.d(TITLE, "Total themes size: " + allThemes.size() + "; Filter themes size: " + filtered.size() + ", hasNew: " + hasNew + ", old top Id : " + this.topId + ", default top id : " + this.defaultTopId);
        }
    }

    private void saveTopId(int newTopId) {
        String message = "Add new theme, save topId :" + newTopId + "; Original topId : " + this.topId;
        Logger.d(TITLE, message);
        // Only a larger id is stored, together with the time it was saved.
        if(newTopId <= this.topId) {
            Logger.e(TITLE, "Theme new top id should larger than old one.\n" + message);
        } else {
            PreferenceStore.getInstance().putInt("theme_top_id", newTopId);
            PreferenceStore.getInstance().putLong("theme_top_update_time", System.currentTimeMillis());
        }
    }

    private void requestAd() {
        // The work is posted to the handler, so it runs after the current bind finishes and is not
        // done inside the adapter's binding call.
        this.handler.post(() -> {
            int  i = 0;

            while(i < this.pendingAds.size()) {
                if(this.pendingAds.get(i).isExpired()) {
                    // The decrement cancels the increment below, so the element shifted into slot
                    // i is still checked.
                    this.pendingAds.remove(i--);
                }

                ++i;
            }

            if(!this.pendingAds.isEmpty()) {
                // A parked ad is tried first; insertAd removes it from pendingAds if it gets
                // placed.
                this.insertAd(true, this.pendingAds.get(0));
            } else {
                ++this.adLoadingCount;
                this.adLoader = NativeAdLoader2.getInstance().createLoader(AdPlacement.WALLPAPER_THEME);
                this.adLoader.load(1, new NativeAdLoader.AdLoadListener() {
                    @Override
                    public void onAdReceived(NativeAdLoader loader, List<NativeAdAdapter2> ads) {
                        if(ads.isEmpty()) {
                            ThemeListAdapter.this.recordAdChance(false);
                        } else if(ThemeListAdapter.this.getCustomizeService().isDestroyed()) {
                            ads.get(0).release();
                            ThemeListAdapter.this.recordAdChance(false);
                        } else {
                            ThemeListAdapter.this.recordAdChance(true);
                            NativeAdAdapter2 ad = ads.get(0);
                            ThemeListAdapter.this.insertAd(false, ad);
                            Analytics.logEvent("WallpaperThemeAds_Shown", new String[]{"Type", "ThemeList"});
                        }

                    }

                    @Override
                    public void onAdFinished(NativeAdLoader loader, AcbError error) {
                        // The count never drops below 0, even if more finish callbacks arrive than
                        // loads were started.
                        if(--ThemeListAdapter.this.adLoadingCount < 0) {
                            ThemeListAdapter.this.adLoadingCount = 0;
                        }

                    }
                });
            }

        });
    }

    /**
     * Records a placement chance for the theme ad slot and logs it to analytics, marked as shown
     * or not shown.
     */
    void recordAdChance(boolean shown) {
        AdChanceStore.record(AdPlacement.WALLPAPER_THEME, shown);
        Analytics.logEvent("Launcher_AdChance_Viewed_In_App", "Wallpaper", String.valueOf(shown));
        Analytics.logEvent("ThemeAndWallpaperAdAnalysis", new String[]{"ad_show_from", "ThemeList_" + shown});
    }

    private void insertAd(boolean addedList, NativeAdAdapter2 adAdapter2) {
        boolean itemAdded = true;
        // Place the ad right after the last bound item, or one step after the previous ad
        if(this.lastBoundPosition - this.adPosition >= this.adStep) {
            this.adPosition = this.lastBoundPosition + 1;
        } else {
            this.adPosition += this.adStep + 1;
        }

        if(this.adPosition < this.adStartIndex) {
            this.adPosition = this.adStartIndex;
        }

        // Past the end, the ad is appended only when the last row is a theme. This keeps it out of
        // the spot after the bottom entry.
        if(this.adPosition > this.items.size()) {
            if(this.items.get(this.items.size() - 1) instanceof ThemeInfo) {
                this.items.add(adAdapter2);
                this.adPosition = this.items.size() - 1;
                this.recordAdPosition();
            } else {
                itemAdded = false;
            }
        } else if(this.adPosition == 0 || this.items.get(this.adPosition - 1) instanceof ThemeInfo) {
            this.items.add(this.adPosition, adAdapter2);
            this.recordAdPosition();
        } else {
            itemAdded = false;
        }

        if(itemAdded) {
            adAdapter2.setClickListener((clickedAd) -> {
                Analytics.logEvent("WallpaperThemeAds_Clicked_In_App", new String[]{"Type", "Theme"});
            });
            // Everything from the ad onward moved down one, so the insert is notified and the tail
            // is rebound. This also refreshes the position tags that onClick reads.
            this.notifyItemInserted(this.adPosition);
            this.notifyItemRangeChanged(this.adPosition, this.getItemCount() - this.adPosition);
            // A parked ad that has been placed is removed by identity, so the same object cannot
            // be reused twice.
            if(addedList) {
                for(int i = 0; i < this.pendingAds.size(); ++i) {
                    if(this.pendingAds.get(i) == adAdapter2) {
                        this.pendingAds.remove(i);
                        break;
                    }
                }
            }

            this.shownAds.add(adAdapter2);
        } else if(!addedList){
            this.pendingAds.add(adAdapter2);
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = this.items.get(position);
        // ThemeInfo maps to 0 and Integer maps to 2; anything else is treated as an ad, type 1.
        return item instanceof ThemeInfo?0:(item instanceof Integer?2:1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object holder;
        if(viewType == 0) {
            View itemView = this.inflater.inflate(R.layout.mx, parent, false);
            holder = new ThemeViewHolder(itemView);
            // Touch feedback scales the preview image of the pressed card.
            ScaleTouchListener touchListener = new ScaleTouchListener(((ThemeViewHolder)holder).previewImage);
            ((ThemeViewHolder)holder).cardView.setOnTouchListener(touchListener);
            ((ThemeViewHolder)holder).priceText.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        } else if(viewType == 2) {
            View itemView = this.inflater.inflate(R.layout.mw, parent, false);
            holder = new BottomViewHolder(itemView);
        } else {
            // The ad content is inflated separately and wrapped in the container layout inside
            // AdViewHolder.
            View contentView = this.inflater.inflate(R.layout.mu, parent, false);
            LinearLayout container = (LinearLayout)this.inflater.inflate(R.layout.mt, parent, false);
            holder = new AdViewHolder(container, contentView);
            ((AdViewHolder)holder).adActionButton.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        }

        return (RecyclerView.ViewHolder) holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = this.getItemViewType(position);
        if(viewType == 1) {
            NativeAdAdapter2 ad = (NativeAdAdapter2)this.items.get(position);
            ad.setForeground(true);
            ((ThemeListAdapter.AdViewHolder)holder).adView.fillNativeAd(ad, null);
        } else if(viewType == 2) {
            ((BottomViewHolder)holder).itemView.setOnClickListener((clicked) -> {
                EventData data = new EventData();
                data.putInt("theme_tab", 2);
                EventBus.post("theme_tab_change", data);
            });
            // Logged every time the bottom entry is bound, not only when it is clicked.
            Analytics.logEvent("Theme_Page_Bottom", new String[]{"type", "New"});
        } else {
            // Only theme cards raise this mark, and it never goes down until the adapter is
            // recreated.
            this.lastBoundPosition = Math.max(this.lastBoundPosition, position);
            StringBuilder iconUrlBuilder = new StringBuilder();
            StringBuilder previewUrlBuilder = new StringBuilder();
            StringBuilder nameBuilder = new StringBuilder();
            StringBuilder descriptionBuilder = new StringBuilder();
            final ThemeInfo theme = (ThemeInfo)this.items.get(position);
            final ThemeListAdapter.ThemeViewHolder themeHolder = (ThemeListAdapter.ThemeViewHolder) holder;
            iconUrlBuilder.append(theme.iconUrl);
            previewUrlBuilder.append(theme.previewUrl);
            nameBuilder.append(theme.name);
            descriptionBuilder.append(theme.description);
            this.bindStatusButton(theme, themeHolder.priceText);
            themeHolder.cardView.setOnClickListener(this);
            // The position tag is what onClick reads to find the theme; insertAd rebinds shifted
            // rows so the tags stay correct.
            themeHolder.cardView.setTag(position);
            Drawable badgeDrawable = this.getBadgeDrawable(theme);
            final ImageView coverImage = themeHolder.coverImage;
            // Clears the cover left over from a recycled card. The new badge is shown only after
            // this theme's preview bitmap arrives, and it fades in over 550 ms.
            coverImage.setImageDrawable((Drawable)null);
            // The hot badge takes precedence over the recommended badge.
            if(theme.isHot()) {
                themeHolder.badgeImage.setImageResource(R.drawable.a9h);
                themeHolder.badgeImage.setVisibility(View.VISIBLE);
            } else if(theme.isRecommended()) {
                themeHolder.badgeImage.setImageResource(R.drawable.a_2);
                themeHolder.badgeImage.setVisibility(View.VISIBLE);
            } else {
                themeHolder.badgeImage.setVisibility(View.GONE);
            }

            // RGB_565 decoding uses two bytes per pixel instead of four, which halves the memory
            // each preview takes.
            Glide.with(holder.itemView.getContext()).asBitmap().load(previewUrlBuilder.toString()).placeholder(R.drawable.a9n).error(R.drawable.a9m).format(DecodeFormat.PREFER_RGB_565).into(new ImageViewTarget(themeHolder.previewImage) {
                public void setResource(Object resource) {
                    this.showBitmap((Bitmap)resource);
                }

                protected void showBitmap(Bitmap bitmap) {
                    if(bitmap != null) {
                        ((ImageView)this.getView()).setImageBitmap(bitmap);
                        coverImage.setImageDrawable(badgeDrawable);
                        ThemeListAdapter.this.fadeIn(coverImage, 550);
                    }

                }
            });

            Glide.with(holder.itemView.getContext()).asBitmap().load(iconUrlBuilder.toString()).placeholder(R.drawable.a_1).format(DecodeFormat.PREFER_RGB_565).error(R.drawable.a_0).transition(BitmapTransitionOptions.withCrossFade(550)).into(themeHolder.iconImage);
            themeHolder.imageLoaded = false;
            themeHolder.titleText.setText(nameBuilder.toString());
            // Both known page types show the description and hide the banner section; the
            // fall-through into default has no effect.
            switch(this.pageType) {
                case 1:
                case 2:
                    themeHolder.subtitleText.setVisibility(View.VISIBLE);
                    themeHolder.subtitleText.setText(descriptionBuilder.toString());
                    themeHolder.bannerSection.setVisibility(View.GONE);
                default:
                    break;
            }

            // Requests an ad only when all of these hold: ads are on, fewer than 3 loads are in
            // flight, the row is past the last ad, the row's index among non-ad rows modulo adStep
            // + 1 equals 1, and fewer ads are shown than position / (adStep + 1) + 1. Example with
            // adStep 3 and no ads: position 5 gives 5 % 4 = 1 and 0 < 2, so an ad is requested.
            if(this.adEnabled && this.adLoadingCount < 3 && position > this.adPosition && (position - this.positionGroups.get(position)) % (this.adStep + 1) == 1 && this.shownAds.size() < position / (this.adStep + 1) + 1) {
                this.requestAd();
            }

        }
    }

    /**
     * Fades the view from transparent to opaque over the given number of milliseconds with a
     * decelerating curve; a null view is ignored.
     */
    private void fadeIn(View view, int length) {
        if(view != null) {
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration((long)length);
            animation.setInterpolator(new DecelerateInterpolator());
            view.startAnimation(animation);
        }

    }

    /**
     * Inserts the new count at the ad's index and sets every later entry to it, so positionGroups
     * stays in step with items. Example: with 8 zeros and the first ad at 3, the result is
     * [0,0,0,1,1,1,1,1,1].
     */
    private void recordAdPosition() {
        ++this.adGroupCounter;
        this.positionGroups.add(this.adPosition, this.adGroupCounter);

        for(int i = this.adPosition + 1; i < this.positionGroups.size(); ++i) {
            this.positionGroups.set(i, this.adGroupCounter);
        }

    }

    @SuppressLint({"RestrictedApi"})
    private Drawable getBadgeDrawable(ThemeInfo theme) {
        Drawable drawable = null;
        switch(theme.badgeType) {
            case 1:
                drawable = AppCompatDrawableManager.get().getDrawable(this.context, R.drawable.a9i);
                break;
            case 2:
                drawable = AppCompatDrawableManager.get().getDrawable(this.context, R.drawable.a9j);
        }

        return drawable;
    }

    private void bindStatusButton(final ThemeInfo theme, TextView view) {
        View.OnClickListener listener = null;
        ThemeStatus status = this.getThemeStatus(theme);
        // Re-enabled first because a recycled view may have been disabled as the current theme.
        view.setEnabled(true);
        switch(status) {
            // For the current theme, the button is disabled and the method returns before any
            // click listener is set.
            case CURRENT_NONE:
                view.setText(this.context.getString(R.string.kh));
                view.setEnabled(false);
                return;
            case READY:
                view.setText(this.context.getString(R.string.hc));
                listener = (clicked) -> {
                    this.pendingTheme = theme;
                    // Without the service, the theme is parked and binding is requested.
                    // setCustomizeService then completes the apply.
                    if(this.customizeHost.getCustomizeService() == null) {
                        this.applyPending = true;
                        EventBus.post("notification_bind_customize_activity_customize_service");
                    } else {
                        this.applyTheme();
                    }

                };
                break;
            case INSTALL:
                this.bindInstallButton(theme, view);
                return;
            case UNSUPPORTED:
            // getThemeStatus returns only INSTALL, CURRENT_NONE or READY, so this branch only
            // logs.
            default:
                Logger.e("Theme", "Invalid status of theme");
                return;
        }

        view.setOnClickListener(listener);
    }

    private void bindInstallButton(ThemeInfo theme, TextView view) {
        String packageName = theme.packageName;
        view.setText(this.context.getString(R.string.qa));
        view.setOnClickListener((clicked) -> {
            // A click logs the page, starts the download for the package and reports the click for
            // campaign tracking.
            Analytics.logEvent("Theme_List_InstallBtnClicked", new String[]{"From", "Page" + this.pageType});
            ThemeDownloader.download(packageName);
            this.reportThemeClick(packageName);
        });
    }

    private ThemeStatus getThemeStatus(ThemeInfo theme) {
        // A package that is not installed gives INSTALL. An installed package that matches the
        // current theme gives CURRENT_NONE, and any other installed package gives READY.
        return !DefaultLauncherChecker.isPackageInstalled(theme.packageName)?ThemeStatus.INSTALL:(ThemeBadgeState.getCurrentTheme().equals(theme.packageName)?ThemeStatus.CURRENT_NONE:ThemeStatus.READY);
    }

    private void applyTheme() {
        // Clears the flag first so setCustomizeService does not apply the same theme a second
        // time. pendingTheme must already be set by the READY click.
        this.applyPending = false;
        Analytics.logEvent("Theme_List_ApplyBtnClicked", new String[]{"From", "Page" + this.pageType});
        ServiceBinder.from(this.context).withService(this.customizeHost.getCustomizeService()).setCallback((result, intent) -> {
            // Rebuilding the list updates the status buttons for the new current theme. A failed
            // result sends the user to the set-as-default flow.
            this.populateData();
            if(!ResultCodes.isSuccess(this.context, result)) {
                SetAsDefaultRouter.route(this.context, "apply_theme_or_wallpaper", 1);
            }

        }).applyTheme(this.pendingTheme.packageName);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.a2k:
                // The position comes from the tag set in onBindViewHolder.
                int position = ((Integer)view.getTag()).intValue();
                ThemeInfo theme = (ThemeInfo)this.items.get(position);
                Analytics.logEvent("Theme_List_Banner_Clicked", new String[]{"From", "Page" + this.pageType});
                // Clearing the new badge also saves the package to the seen list, so filterThemes
                // will not badge it again.
                if(this.pageType == 1 && theme.badgeType == 2) {
                    theme.badgeType = 0;
                    this.notifyItemChanged(position);
                    List<String> seenIds = PreferenceStore.getInstance().getStringList("new_theme_update_id");
                    seenIds.add(theme.packageName);
                    PreferenceStore.getInstance().putStringList("new_theme_update_id", seenIds);
                }

                String origin = this.pageType == 2 ? "Categories" : "New";
                this.context.startActivity(ThemeOnlineActivity.newIntent(this.context, theme.packageName, origin));
                this.reportThemeClick(theme.packageName);
            default:
        }
    }

    private void reportThemeClick(String packageName) {
        String originFrom = "";
        long lastEntryClickTime = PreferenceStore.getInstance().getLong("theme_entry_click_time", 0L);
        // A click within 5 minutes (300000 ms) of the last entry click is credited to the app
        // drawer. Otherwise it is credited to the page type, and other page types send an empty
        // origin.
        if(System.currentTimeMillis() - lastEntryClickTime <= 300000L) {
            originFrom = "AppDrawer";
        } else {
            switch(this.pageType) {
                case 1:
                    originFrom = "New";
                    break;
                case 2:
                    originFrom = "Categories";
            }
        }

        CampaignTracker.trackClick(packageName, originFrom);
    }

    @Override
    public void onEvent(String event, EventData data) {
        switch(event) {
            case "customize_config_changed":
                this.populateData();
                break;
            case "notification_customize_activity_onDestroy":
                // Removes this listener from both events registered in the constructor.
                EventBus.unregister(this);
                break;
            default:
                break;
        }

    }
}
