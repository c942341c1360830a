/*
 * Shows a paged grid of animated icons, one per item from MagicFingerStore, with a fixed "none"
 * entry first, ten icons on each 5-by-2 page. onFinishInflate builds the pages with buildPages and
 * attaches a ViewPager adapter. Under right-to-left layout the adapter reverses adapter positions
 * into logical page numbers, and the page listener keeps the indicator and contentGroup in step
 * with the logical page. An icon tap applies and saves its type when its R.id.ao tag is true, or
 * calls setIcon again when the tag is false. setIcon either loads a cached file with Glide or
 * downloads the file first, and updateIconVisibility shows a marker under the selected, ready item
 * only.
 */
package com.easy.cool.next.home.screen.desktop;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.CurvedConnector;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.MagicFingerStore;
import com.easy.cool.next.home.screen.BasePagerAdapter;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MenuContentMagicFinger extends MenuContent {
    private ViewPager pager;
    private AdvancedPageIndicator indicator;
    /**
     * One GridLayout per page, kept in logical left-to-right order; under RTL the adapter and
     * listeners reverse indices instead of reordering this list.
     */
    private List<ViewGroup> pageViews;
    /**
     * The description view of every icon on every page, each tagged with its type;
     * updateIconVisibility walks this list to move the selection marker.
     */
    private List<View> iconViews = new ArrayList();
    /**
     * Logical index of the last selected page; onPageSelected compares it with the new page to
     * tell which way the user swiped.
     */
    private int currentPage = 0;
    private LauncherActivity launcherActivity;

    public MenuContentMagicFinger(Context context) {
        this(context, (AttributeSet) null);
    }

    public MenuContentMagicFinger(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuContentMagicFinger(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.launcherActivity = LauncherActivity.from(context);
        // The page listener calls snapOpen and snapClosed on this ResettableState, and resetLayout
        // brackets its page jump with beginReset and endReset on it.
        this.stateListener = new ResettableState();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tapping R.id.ahw expands the launcher's menu panel.
        ViewUtils.findView(this, R.id.ahw).setOnClickListener((view) -> {
            this.launcherActivity.getMenuPanel().setExpanded(true);
        });
        this.pager = (ViewPager) ViewUtils.findView(this, R.id.ahy);
        this.indicator = (AdvancedPageIndicator) ViewUtils.findView(this, R.id.ahx);
        this.buildPages();
        // buildPages always adds the "none" entry, so there is at least one page; the indicator is
        // shown only when there are two or more.
        this.indicator.setVisibility(this.pageViews.size() > 1 ? VISIBLE : GONE);
        this.pager.setAdapter(new MenuContentMagicFinger.MagicFingerPagerAdapter());
        this.currentPage = 0;
        // Under RTL, logical page 0 sits at the last adapter position, so with 3 pages the pager
        // starts at item 2.
        this.pager.setCurrentItem(DisplayUtils.isRtl() ? this.pageViews.size() - 1 : 0, false);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (DisplayUtils.isRtl()) {
                    // Converts the adapter position to a logical one for the indicator. For
                    // example, with 3 pages under RTL, position 1 at offset 0.75 becomes 3-2-1 = 0
                    // at offset 0.25, so progress still runs from page 0 toward page 1.
                    position = MenuContentMagicFinger.this.pageViews.size() - 2 - position;
                    positionOffset = 1.0F - positionOffset;
                }

                MenuContentMagicFinger.this.indicator.setScrollProgress(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                int page = DisplayUtils.isRtl() ? MenuContentMagicFinger.this.pageViews.size() - 1 - position : position;
                MenuContentMagicFinger.this.indicator.setIndex(page);
                // Moving to a lower logical page calls snapOpen, and moving to a higher one calls
                // snapClosed; reselecting the same page calls neither.
                if (MenuContentMagicFinger.this.currentPage > page) {
                    MenuContentMagicFinger.this.stateListener.snapOpen();
                } else if (MenuContentMagicFinger.this.currentPage < page) {
                    MenuContentMagicFinger.this.stateListener.snapClosed();
                }

                MenuContentMagicFinger.this.currentPage = page;
                // The outgoing page is passed to setViewsVisible before contentGroup is switched
                // to the newly selected page.
                MenuContentMagicFinger.this.setViewsVisible(MenuContentMagicFinger.this.contentGroup);
                MenuContentMagicFinger.this.contentGroup = MenuContentMagicFinger.this.pageViews.get(page);
                // These events report the raw adapter position plus one, so under RTL the numbers
                // run opposite to the logical pages.
                Analytics.logEvent("Menu_MagicFinger_Slided", new String[]{"type", String.valueOf(position + 1)});
                Analytics.log("MagicFinger", "Menu", "Slided" + String.valueOf(position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // contentGroup starts as logical page 0, matching the starting item chosen above.
        this.contentGroup = this.pageViews.get(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A reset deferred by resetLayout sets hidden; once layout gives a real width, that width
        // is stored as maxVisibleX and the reset is retried.
        if (this.hidden) {
            this.maxVisibleX = this.getWidth();
            this.resetLayout();
        }

    }

    @Override
    public void resetLayout() {
        // The jump back to logical page 0 is wrapped in beginReset and endReset on the state
        // listener.
        this.stateListener.beginReset();
        this.pager.setCurrentItem(DisplayUtils.isRtl() ? this.pageViews.size() - 1 : 0);
        this.stateListener.endReset();
        // Clearing expanded makes isItemSelected false until an item is applied again.
        this.expanded = false;
        // Not laid out yet: defer the reset until onLayout
        if (this.contentGroup.getWidth() == 0 && this.contentGroup.getHeight() == 0) {
            // hidden stays true so that onLayout calls this method again once the content has a
            // size.
            this.hidden = true;
        } else {
            this.hidden = false;
            super.resetLayout();
        }

    }

    @Override
    void onShowRequested() {
        this.updateIconVisibility();
    }

    @Override
    void onHideRequested() {
        if (!this.isItemSelected()) {
        }

    }

    /**
     * Reports expanded, which onClick sets when an item is applied and resetLayout clears.
     */
    public boolean isItemSelected() {
        return this.expanded;
    }

    @Override
    public void onClick(View v) {
        // The R.id.ao tag is null while an icon is still loading, so taps are ignored; true means
        // the image is ready to apply, and false means a download finished or failed and a tap
        // should retry.
        if (v.getTag(R.id.ao) != null) {
            if ((Boolean) v.getTag(R.id.ao)) {
                this.expanded = true;
                // The R.id.an tag holds the item name, and toType turns it into the type that the
                // store applies and saves; the marker is then moved to this item.
                String type = MagicFingerStore.toType(String.valueOf(v.getTag(R.id.an)));
                Analytics.logEvent("MagicFinger_Select", new String[]{"type", type});
                Analytics.log("MagicFinger", "Select", type);
                MagicFingerStore.apply(this.launcherActivity, type);
                MagicFingerStore.save(type);
                this.updateIconVisibility();
            } else if (v instanceof GifImageView) {
                // Only a GifImageView can reload its own image, so only those views retry.
                this.setIcon((GifImageView) v);
            }
        }

    }

    private void buildPages() {
        // The list is rebuilt from scratch, so the page count always matches the current store
        // contents.
        this.pageViews = new ArrayList();
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        String selected = MagicFingerStore.getSelected();
        ArrayList<String> data = MagicFingerStore.getItems();
        // Builds the order: "none" first, then the selected item if there is one, then the rest in
        // store order. For example, items [a, b, c] with b's type selected give [none, b, a, c].
        ArrayList<String> sorted = new ArrayList(data.size() + 1);
        String type = "none";
        sorted.add(type);
        Iterator iterator;
        String item;
        // The selected item comes right after "none"
        if (!TextUtils.equals(selected, type)) {
            iterator = data.iterator();

            while (iterator.hasNext()) {
                item = (String) iterator.next();
                // The selection is stored as a type while items are names, so each item is
                // converted with toType before comparing.
                if (TextUtils.equals(selected, MagicFingerStore.toType(item))) {
                    sorted.add(item);
                    break;
                }
            }
        }

        iterator = data.iterator();

        while (iterator.hasNext()) {
            item = (String) iterator.next();
            // The contains check skips the item already placed after "none" and any duplicate
            // names in the store list.
            if (!sorted.contains(item)) {
                sorted.add(item);
            }
        }

        int index = 0;
        int page = 0;
        GridLayout grid = null;
        Iterator nameIterator = sorted.iterator();

        while (nameIterator.hasNext()) {
            String name = (String) nameIterator.next();
            // A new grid starts every ten items. For example, 23 entries give three pages holding
            // 10, 10 and 3 icons.
            if (index == 0) {
                grid = new GridLayout(this.getContext());
                grid.setOrientation(GridLayout.HORIZONTAL);
                grid.setColumnCount(5);
                grid.setRowCount(2);
                grid.setLayoutParams(new GridLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
                this.pageViews.add(grid);
            }

            View iconView = inflater.inflate(R.layout.kq, null);

            final GifImageView gif = (GifImageView) ViewUtils.findView(iconView, R.id.ahz);
            gif.setTag(R.id.an, name);
            gif.setOnClickListener(this);


            this.setIcon(gif);


            View description = ViewUtils.findView(iconView, R.id.ai0);
            description.setTag(MagicFingerStore.toType(name));
            this.iconViews.add(description);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Screen width minus five 48dp cells, split into six gaps. For example, a 1080px
            // screen at density 3 gives (1080 - 5*144)/6 = 60px.
            int itemHorizontalMargin = (DisplayUtils.getScreenWidth(this.launcherActivity) - DisplayUtils.dpToPx(48.0F) * 5) / 6;
            int itemVerticalMargin = DisplayUtils.dpToPx(8.0F);
            // Only the first row gets a top margin. Every item has an 8dp bottom margin, so the
            // rows end up 8dp apart.
            if (index < 5) {
                lp.topMargin = itemVerticalMargin;
            }

            lp.bottomMargin = itemVerticalMargin;
            // The first column gets a left margin and every item a right margin, which makes the
            // six equal gaps. When the computed gap is zero or negative, no horizontal margins are
            // set.
            if (itemHorizontalMargin > 0 && index % 5 == 0) {
                lp.leftMargin = itemHorizontalMargin;
            }

            if (itemHorizontalMargin > 0) {
                lp.rightMargin = itemHorizontalMargin;
            }

            iconView.setLayoutParams(lp);
            grid.addView(iconView);
            // Icons off the current page are forced fully opaque and untranslated; icons on the
            // current page keep the values they were inflated with.
            if (page != this.currentPage) {
                iconView.setAlpha(1.0F);
                iconView.setTranslationY(0.0F);
            }

            ++index;
            // The slot index wraps at ten, matching the 5-by-2 grid, and the page counter moves
            // on.
            if (index == 10) {
                index = 0;
                ++page;
            }
        }

        int start = 0;
        int pageNumber = this.pageViews.size();
        // The indicator gets one circle for each page built above.
        List<CurvedConnector.ShapeType> shapes = new ArrayList();

        for (int i = start; i < pageNumber; ++i) {
            shapes.add(CurvedConnector.ShapeType.CIRCLE);
        }

        this.indicator.setShapes(shapes);
    }

    /**
     * Shows the marker only for the selected type whose icon is ready; every other marker is set
     * INVISIBLE, so it still keeps its space in the grid.
     */
    private void updateIconVisibility() {
        String selected = MagicFingerStore.getSelected();

        for (int i = 0; i < this.iconViews.size(); ++i) {
            View view = this.iconViews.get(i);
            String type = (String) view.getTag();
            String filePath = MagicFingerStore.getFilePath(this.getContext(), type);
            File file = new File(filePath);
            if (TextUtils.equals(selected, type) && this.isIconReady(selected, file)) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(INVISIBLE);
            }
        }

    }

    private boolean isIconReady(String selected, File file) {
        // "none" uses a bundled drawable and is always ready; any other type needs a non-empty
        // file on disk.
        return TextUtils.equals(selected, "none") || file.exists() && file.length() > 0L;
    }

    private void setIcon(GifImageView icon) {
        Activity activity;
        // The labeled block lets the method stop early when the activity is invalid, without
        // starting Glide or a download and leaving the icon unchanged.
        loadIcon:
        {
            String name = (String) icon.getTag(R.id.an);
            String type = MagicFingerStore.toType(name);
            // "none" gets its bundled image and becomes selectable at once.
            if (type.equals("none")) {
                icon.setImageResource(R.drawable.a4o);
                icon.setTag(R.id.ao, true);
            } else {
                activity = WindowStyler.getActivity(this.getContext());
                if (WindowStyler.isActivityInvalid(activity)) {
                    break loadIcon;
                }

                String filePath = MagicFingerStore.getFilePath(activity, type);
                File file = new File(filePath);
                // A cached non-empty file is decoded by Glide. The tag becomes true only when the
                // bitmap arrives, so a tap before then finds a null tag and does nothing.
                if (file.exists() && file.length() > 0L) {
                    Glide.with(activity).asBitmap().load(filePath).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition transition) {
                            this.showBitmap(resource, transition);
                        }

                        public void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (bitmap != null) {
                                icon.setTag(R.id.ao, true);
                                icon.setImageBitmap(bitmap);
                                icon.setBackground(null);
                            }

                        }
                    });
                } else {
                    // While the download runs, the icon shows a placeholder and cannot be clicked.
                    icon.setImageResource(R.drawable.a4n);
                    icon.setBackground(null);
                    icon.setClickable(false);
                    MagicFingerStore.download(name, new MagicFingerStore.DownloadCallback() {
                        @Override
                        public void onDownloadSuccess() {
                            // Marks the icon for retry until the loaded bitmap makes it selectable.
                            icon.setTag(R.id.ao, false);
                            icon.setClickable(true);
                            // If the activity has gone away, the icon stays clickable with its tag
                            // false, so a later tap runs setIcon again.
                            if (!WindowStyler.isActivityInvalid(activity)) {
                                Analytics.logEvent("MagicFinger_Download", true, new String[]{"result", "success"});
                                String type = MagicFingerStore.toType(name);
                                String filePath = MagicFingerStore.getFilePath((Context) activity, type);
                                File file = new File(filePath);
                                // The file is checked again after the download, so an empty or
                                // missing result leaves the icon in its retry state.
                                if (file.exists() && file.length() > 0L) {
                                    Glide.with(activity).asBitmap().load(filePath).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition transition) {
                                            this.showBitmap(resource, transition);
                                        }

                                        public void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                            if (bitmap != null) {
                                                icon.setTag(R.id.ao, true);
                                                icon.setClickable(true);
                                                icon.setImageBitmap(bitmap);
                                                icon.setBackground(null);
                                            }

                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            Analytics.logEvent("MagicFinger_Download", true, new String[]{"result", "fail"});
                            // On failure the icon shows the error artwork and stays clickable with
                            // its tag false; a tap calls setIcon, which starts the download again.
                            icon.setTag(R.id.ao, false);
                            icon.setClickable(true);
                            icon.setBackgroundResource(R.drawable.a4l);
                            icon.setImageResource(R.drawable.ii);
                        }
                    });
                }
            }
        }

    }

    @Override
    protected void configureAnimator(ValueAnimator animator, View view, int delayMultiplier, boolean show) {
        super.configureAnimator(animator, view, delayMultiplier, show);
    }

    /**
     * The pages are a fixed list built once; each adapter position is mapped through the same RTL
     * reversal that the page listener uses.
     */
    class MagicFingerPagerAdapter extends BasePagerAdapter {
        private MagicFingerPagerAdapter() {
        }

        @Override
        public int getCount() {
            return MenuContentMagicFinger.this.pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A position outside the list adds nothing and returns null.
            if (position >= 0 && position < MenuContentMagicFinger.this.pageViews.size()) {
                int page = DisplayUtils.isRtl() ? MenuContentMagicFinger.this.pageViews.size() - 1 - position : position;
                View view = (View) MenuContentMagicFinger.this.pageViews.get(page);
                container.addView(view);
                return view;
            } else {
                return null;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This removes the same page that instantiateItem added for this position, reversed
            // under RTL in the same way.
            if (position >= 0 && position < MenuContentMagicFinger.this.pageViews.size()) {
                int page = DisplayUtils.isRtl() ? MenuContentMagicFinger.this.pageViews.size() - 1 - position : position;
                container.removeView((View) MenuContentMagicFinger.this.pageViews.get(page));
            }

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed after a data-set
            // change, so it instantiates all pages again.
            return POSITION_NONE;
        }
    }

    /**
     * snapOpen clears closed, and snapClosed clears opened, each only while no drag is in
     * progress.
     */
    static class ResettableState extends VisibilityState {
        private ResettableState() {
        }

        @Override
        void snapOpen() {
            if (!this.dragging && this.closed) {
                this.closed = false;
            }

        }

        @Override
        void snapClosed() {
            if (!this.dragging && this.opened) {
                this.opened = false;
            }

        }
    }
}
