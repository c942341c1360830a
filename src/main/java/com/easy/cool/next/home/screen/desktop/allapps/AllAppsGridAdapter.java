/*
 * Feeds the all-apps drawer's RecyclerView: it maps each entry of an AlphabeticalAppsList to a
 * view type, inflates and binds a matching view, and sends clicks either to the launcher activity
 * or, for views wired to this adapter, to its own handler for promotion and game tags. The
 * constructor builds a grid layout manager with a span lookup that stretches drawer items over a
 * full row, and a section decoration that draws header text or icons over the rows. The lookup,
 * the decoration and the binding code all read state held by the adapter: appList, spanCount,
 * iconSize, the paints and the icon drawables. setSpanCount must be given a positive column count
 * before any headers are drawn, since a zero count makes onDrawOver return at once. The button
 * view created for one type is remembered so scheduleFlash and cancelFlash can queue and clear its
 * flash animation.
 */
package com.easy.cool.next.home.screen.desktop.allapps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import com.bravoria.gamecenter.Game;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.CrashReporter;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.BuildUtils;
import com.easy.cool.next.home.screen.AlphabeticalAppsList;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.PromotionItem;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.CampaignTracker;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ReportedException;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.NetworkUtils;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v7.widget.LinearSmoothScroller;
import com.easy.cool.next.home.screen.ActionDispatcher;
import com.easy.cool.next.home.screen.view.RevealFlashButton;

import java.util.HashMap;
import java.util.List;

/**
 * The item list, the item count and each view type all come from appList; getItemViewType returns
 * each item's type field, so every type must be one handled in createAppViewHolder or view
 * creation throws.
 */
public class AllAppsGridAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {

    /**
     * Keeps the root view so bindAppViewHolder can cast it to the concrete view class created for
     * the holder's type.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public AppViewHolder(View v) {
            super(v);
            view = v;
        }
    }

    /**
     * Posted to flashButton by scheduleFlash, so it runs only once the button exists; each run
     * plays one flash animation.
     */
    private Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            flashButton.startFlashAnimation();
        }
    };

    /**
     * Names of these constants serve as section keys: measureSection sizes a header whose key
     * matches one of them by an icon drawable instead of by text.
     */
    public enum AppsSectionType {
        SET_AS_DEFAULT(6),
        PROMOTION(5),
        PREDICTION(1),
        ;

        private int viewType;

        AppsSectionType(int viewType) {
            this.viewType = viewType;
        }

        /**
         * Compares against exact enum names, case-sensitively; a null key matches nothing and
         * returns false, because equals(null) is false.
         */
        public static boolean isSectionType(String key) {
            for (AppsSectionType type : values()) {
                if (type.name().equals(key)) {
                    return true;
                }
            }
            return false;
        }
    }

    // An inset to be applied on all the cards for the app list
    final Rect contentPadding = new Rect();

    // A section decoration to add section headers to the rows
    public class SectionDecoration extends RecyclerView.ItemDecoration {

        /**
         * Scratch rectangle reused by every text measurement, so no Rect is allocated per frame.
         */
        private Rect textBounds = new Rect();
        /**
         * Holds each section name's measured size, so each distinct name is measured once; a null
         * result is stored too and is simply measured again on the next lookup.
         */
        private HashMap<String, PointF> sizeCache = new HashMap<>();

        /**
         * Measures the bounds for a given section name.
         */
        private PointF measureSection(String sectionName) {
            PointF size = sizeCache.get(sectionName);
            if (size == null) {
                // SparseArray keeps its keys sorted, so valueAt(0) is the drawable with the lowest
                // key, the one stored under TYPE_APPDRAWER. An empty name matches neither branch,
                // which leaves size null; the caller then takes the onSectionMissing path.
                if (AppsSectionType.isSectionType(sectionName)) {
                    Drawable drawable = iconDrawables.valueAt(0);
                    size = new PointF(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                } else if (!sectionName.isEmpty()) {
                    // Width comes from measureText, the text's advance, while height comes from
                    // the tight glyph box filled by getTextBounds, so y is the ink height rather
                    // than the full line height.
                    textPaint.getTextBounds(sectionName, 0, sectionName.length(), textBounds);
                    size = new PointF(
                            textPaint.measureText(sectionName),
                            textBounds.height());
                }
                sizeCache.put(sectionName, size);
            }
            return size;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView rv, RecyclerView.State state) {
            if (appList.isFilterActive()) {
                // Hide the section headers if we are showing a flat list of filtered apps
                return;
            }

            // A zero column count would make the modulo in the lastRow check divide by zero, so
            // nothing is drawn until setSpanCount has run.
            if (spanCount == 0) {
                return;
            }

            List<AlphabeticalAppsList.AppListItem> items = appList.getItems();

            // A zero or negative icon size turns off header drawing through visible, but the
            // divider branch still runs.
            int iconSize = AllAppsGridAdapter.this.iconSize;
            boolean visible = iconSize > 0;
            int childCount = rv.getChildCount();

            // These carry the previous header's baseline and its height plus spacing from one
            // child to the next, so a later header can be pushed below an earlier one.
            int lastSectionY = 0;
            int minOffset = 0;
            boolean divideLineBeenDrawn = false;
            for (int i = 0; i < childCount; i++) {
                View child = rv.getChildAt(i);
                AppViewHolder holder = (AppViewHolder) rv.getChildViewHolder(child);
                if (isItemVisible(holder, child, items)) {
                    // isSectionStart returns false for every holder, so this branch is not taken;
                    // divideLineBeenDrawn would cap the divider at one line per frame.
                    if (isSectionStart(holder, items) && !divideLineBeenDrawn) {
                        int drawLineY =
                                child.getTop() + child.getHeight() + dividerOffset;
                        c.drawLine(contentPadding.left, drawLineY, rv.getWidth() -
                                contentPadding.right, drawLineY, dividerPaint);
                        divideLineBeenDrawn = true;
                    } else {
                        if (visible && isSectionHeader(holder, i, items)) {
                            // Draw the section headers
                            int headerItemPos = holder.getPosition();
                            AlphabeticalAppsList.AppListItem appItem = items.get(headerItemPos);
                            AlphabeticalAppsList.ItemGroup section = appItem.group;
                            String sectionName = appItem.sectionKey;

                            int headerStartPadding;
                            // Set-as-default and promotion sections take their top padding from a
                            // dimension resource; every other section uses twice the child's top
                            // padding.
                            if (AppsSectionType.SET_AS_DEFAULT.name().equals(sectionName)
                                    || AppsSectionType.PROMOTION.name().equals(sectionName)) {
                                int margin = launcher.getResources().getDimensionPixelOffset(
                                        R.dimen.di);
                                headerStartPadding = margin;
                            } else {
                                headerStartPadding = child.getPaddingTop() * 2;
                            }

                            // Walks the section's items from the header item up to the
                            // size of its group. headerItemPos advances in step with pos, and the
                            // loop stops at the first item of another group.
                            for (int pos = appItem.appIndex; pos < section.count; pos++) {
                                AlphabeticalAppsList.AppListItem item = items.get(headerItemPos);
                                String itemSectionName = item.sectionKey;
                                AlphabeticalAppsList.ItemGroup itemSection = item.group;
                                if (itemSection != section) {
                                    break;
                                }
                                // Only the first item and each change of section name get a header
                                if (pos <= appItem.appIndex || !itemSectionName.equals(sectionName)) {
                                    PointF sectionBounds = measureSection(itemSectionName);
                                    if (sectionBounds == null) {
                                        onSectionMissing(item, section, headerItemPos);
                                    } else {
                                        // Draw all the text sections
                                        int offsetX;
                                        // In right-to-left layouts the header column sits at the
                                        // right edge, inset by the left padding, so the icon-wide
                                        // column stays inside the content area.
                                        if (isRtl) {
                                            offsetX = rv.getWidth() - contentPadding.left
                                                    - iconSize;
                                        } else {
                                            offsetX = contentPadding.left;
                                        }
                                        // Centers the header in an icon-wide column: with iconSize
                                        // 48 and a header 20 pixels wide, startX is offsetX + 14.
                                        int startX = offsetX
                                                + (int) ((iconSize - sectionBounds.x) / 2.0f);
                                        // The baseline sits one header height below the top
                                        // padding: padding 16 and height 24 give a baseline 40
                                        // pixels below the child's top.
                                        int baseline = (int) (headerStartPadding + sectionBounds.y);
                                        int startY = child.getTop() + baseline;
                                        // appIndex is the item's place within its section, and the
                                        // modulo below turns it into a column.
                                        int itemPos = items.get(headerItemPos).appIndex;

                                        // Looks at the first item of the next row. With spanCount
                                        // 4 and itemPos 5 the column is 1, so it checks
                                        // headerItemPos + 3, clamped to the last item; a different
                                        // section key there means this is the section's last row.
                                        boolean lastRow = !itemSectionName.equals(items.get(
                                                Math.min(items.size() - 1,
                                                        headerItemPos + spanCount
                                                                - itemPos % spanCount)).sectionKey);
                                        // Update the start position to ensure there is a fixed top padding
                                        if (!lastRow) {
                                            // Keeps the header pinned while its section scrolls:
                                            // child top -30 with baseline 40 gives startY 10,
                                            // raised to 40. On the last row this clamp is skipped,
                                            // so the header scrolls away with its section.
                                            startY = Math.max(baseline, startY);
                                        }
                                        // Update the start position so that it doesn't overlap with the
                                        // previous text
                                        if (minOffset > 0 && startY <= lastSectionY + minOffset) {
                                            // Equals lastSectionY + minOffset: previous baseline
                                            // 100, minOffset 30 and startY 110 place this header
                                            // at 130, just below the last one.
                                            lastSectionY = startY + (lastSectionY - startY + minOffset);
                                        } else {
                                            lastSectionY = startY;
                                        }

                                        // The drawable is looked up by the header item's type;
                                        // types with no entry in iconDrawables get the section
                                        // name drawn as text.
                                        Drawable drawable =
                                                iconDrawables.get(appItem.type);
                                        if (drawable != null) {
                                            int drawableWidth = drawable.getIntrinsicWidth();
                                            int drawableHeight = drawable.getIntrinsicHeight();
                                            // The bottom edge sits on the computed baseline, so an
                                            // icon header lines up with where text would sit.
                                            drawable.setBounds(startX, lastSectionY - drawableHeight,
                                                    drawableWidth + startX,
                                                    lastSectionY);
                                            drawable.draw(c);
                                        } else {
                                            c.drawText(itemSectionName, startX, lastSectionY, textPaint);
                                        }
                                        // The next header must start at least this header's height
                                        // plus sectionSpacing below this one.
                                        minOffset = (int) (sectionBounds.y + sectionSpacing);
                                        sectionName = itemSectionName;
                                    }
                                }
                                headerItemPos++;
                            }
                            // Skips the children already covered by this section; with count 10
                            // and appIndex 0, the loop's own increment makes the next child index
                            // i + 11.
                            i += section.count - appItem.appIndex;
                        }
                    }
                }
            }
        }

        /**
         * Called when a header measures to null, as an empty section name does; with an empty
         * body, no header is drawn for that item.
         */
        private void onSectionMissing(AlphabeticalAppsList.AppListItem item,
                                      AlphabeticalAppsList.ItemGroup section, int headerItemPos) {

        }

        /**
         * Adds no spacing around any child, so the decoration only paints over the rows and never
         * shifts them.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
        }

        /**
         * Under the predicted layout no header is ever drawn; otherwise only default items
         * qualify.
         */
        private boolean isSectionHeader(AppViewHolder holder, int childIndex,
                List<AlphabeticalAppsList.AppListItem> items) {
            if (BuildUtils.usePredictedLayout()) {
                return false;
            }
            int childPos = holder.getPosition();
            AlphabeticalAppsList.AppListItem appListItem = items.get(childPos);
            if (appListItem.isDefault()) {
                // A default item starts a header when it is the first attached child or directly
                // follows a widget-divider item.
                return childIndex == 0 || items.get(childPos - 1).type == TYPE_WIDGET_DIVIDER;
            } else {
                return false;
            }
        }

        /**
         * Returns false for every holder, whatever its item.
         */
        private boolean isSectionStart(AppViewHolder holder,
                List<AlphabeticalAppsList.AppListItem> items) {
            return false;
        }

        private boolean isItemVisible(AppViewHolder holder, View child,
                List<AlphabeticalAppsList.AppListItem> items) {
            // The cast holds because this decoration is attached to views laid out by the
            // adapter's GridLayoutManager.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child
                    .getLayoutParams();
            // Children with no holder, or whose item is being removed, are skipped.
            if (lp.isItemRemoved() || holder == null) {
                return false;
            }
            int childPos = holder.getPosition();
            // A negative position, such as one with no adapter position, or one past the end of a
            // list that has since shrunk, would make items.get throw.
            if (childPos < 0 || childPos >= items.size()) {
                return false;
            }
            return true;
        }
    }

    // A size lookup that spans full-width for certain types
    public class AppsSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        /**
         * Cached span indices spare GridLayoutManager from recomputing every earlier item's span
         * on each lookup.
         */
        public AppsSpanSizeLookup() {
            super();
            setSpanIndexCacheEnabled(true);
        }

        @Override
        public int getSpanSize(int position) {
            // A position past the list's end can be asked for while the list is changing; it gets
            // one span instead of an out-of-bounds read.
            if (position >= appList.getItems().size()) {
                Logger.log("AppsGridAdapter",
                        "Keyboard event consumed asynchronously");
                return 1;
            }
            AlphabeticalAppsList.AppListItem item = appList.getItems().get(position);
            // Drawer items take the whole row; every other item takes one column.
            if (item.isInDrawer()) {
                return spanCount;
            }
            return 1;
        }
    }

    public class AppsGridLayoutManager extends GridLayoutManager {
        // Scroller used for smooth scrolling to a position
        private final LinearSmoothScroller smoothScroller;

        /**
         * Starts with one column until setSpanCount supplies the real count.
         */
        public AppsGridLayoutManager(Context context) {
            super(context, 1 /* initial span size */, VERTICAL, false /* reverseLayout */);
            // One scroller instance serves every smoothScrollToPosition call.
            smoothScroller = new LinearSmoothScroller(context) {
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Direction toward the target comes from the layout manager's own computation.
                    return AppsGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Returns milliseconds per pixel: at 440 dpi that is 0.25, so a 1000-pixel
                    // scroll takes about 250 ms.
                    return DURATION_DP_INCH / displayMetrics.densityDpi;
                }
            };
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            super.onInitializeAccessibilityEvent(event);
            // Accessibility reports appList's own item count rather than the size of its item
            // list.
            AccessibilityEventCompat.asRecord(event).setItemCount(appList.getItemCount());
        }

        @Override
        public int getRowCountForAccessibility(RecyclerView.Recycler recycler,
                                               RecyclerView.State state) {
            // Reports zero rows when the list holds an empty result, so accessibility services see
            // no grid.
            return appList.isEmptyResult() ? 0 : super.getRowCountForAccessibility(recycler, state);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // The target must be set before the scroller starts; it is reused for each call.
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

    }

    /**
     * Divided by the screen's dots per inch, it gives a scroll speed of 110 ms per inch on any
     * density.
     */
    private static final float DURATION_DP_INCH = 110f;

    /**
     * Item types double as RecyclerView view types and as keys into iconDrawables.
     */
    private final static int TYPE_WIDGET_DIVIDER = 0;

    /**
     * TYPE_ONETIME shares value 1 with TYPE_ICON, and TYPE_APPDRAWER shares 2 with TYPE_PREDICT,
     * so items of these types are created and bound by the same switch cases.
     */
    private final static int TYPE_ONETIME = 1;
    private final static int TYPE_ICON = 1;
    private final static int TYPE_PREDICT = 2;
    private final static int TYPE_APPDRAWER = 2;
    private final static int TYPE_SET_AS_DEFAULT = 3;
    private final static int TYPE_PROMOTION = 5;
    private final static int TYPE_BUTTON = 6;

    private LayoutInflater inflater;
    private View.OnTouchListener touchListener;

    private View.OnLongClickListener longClickListener;
    private LauncherActivity launcher;

    /**
     * Package-private so the inner decoration and lookup classes can read the same list the
     * adapter binds from.
     */
    AlphabeticalAppsList appList;
    private String searchQuery;

    private SectionDecoration decoration;
    private GridLayoutManager layoutManager;
    /**
     * Header drawables keyed by item type; the set built in the constructor has keys for three
     * types.
     */
    SparseArray<Drawable> iconDrawables;

    int iconSize;
    int sectionSpacing;
    int spanCount;
    int dividerOffset;
    /**
     * Read once at construction, so a later direction change is not picked up by this adapter.
     */
    boolean isRtl = DisplayUtils.isRtl();

    Paint dividerPaint;
    Paint textPaint;
    private RevealFlashButton flashButton;

    /**
     * The touch and long-click listeners are stored and attached to each icon view as it is
     * created.
     */
    public AllAppsGridAdapter(LauncherActivity launcher,
            AlphabeticalAppsList apps, View.OnTouchListener touchListener,
            View.OnLongClickListener longClickListener) {
        this.launcher = launcher;
        Resources res = launcher.getResources();
        appList = apps;
        AppsSpanSizeLookup spanSizeLookup = new AppsSpanSizeLookup();
        layoutManager = new AppsGridLayoutManager(launcher);

        layoutManager.setSpanSizeLookup(spanSizeLookup);
        decoration = new SectionDecoration();
        inflater = LayoutInflater.from(launcher);
        this.touchListener = touchListener;
        this.longClickListener = longClickListener;
        // Default icon size from resources, used until setIconSize replaces it.
        iconSize = res.getDimensionPixelSize(R.dimen.d_);
        sectionSpacing = res.getDimensionPixelSize(R.dimen.d9);
        // Initialize the static colors and paints
        textPaint = new Paint();
        textPaint.setTextSize(res.getDimensionPixelSize(R.dimen.d8));
        textPaint.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
        textPaint.setColor(0xF2FFFFFF);
        textPaint.setAntiAlias(true);
        // The initial capacity of 2 grows as the third drawable is appended.
        iconDrawables = new SparseArray<>(2);
        iconDrawables.append(TYPE_APPDRAWER, res.getDrawable(R.drawable.xk));
        iconDrawables.append(TYPE_BUTTON, res.getDrawable(R.drawable.a8c));
        iconDrawables.append(TYPE_PROMOTION, res.getDrawable(R.drawable.a8_));
        dividerPaint = new Paint();
        dividerPaint
                .setStrokeWidth(DefaultLauncherChecker.dpToPx(1f, res.getDisplayMetrics()));
        dividerPaint.setColor(0x1E000000);
        dividerPaint.setAntiAlias(true);
        // Half the difference of two dimensions, rounded toward zero by integer division: 10 and
        // 24 give (24 - 10) / 2 = 7 pixels below a child's bottom.
        dividerOffset = -res.getDimensionPixelSize(R.dimen.df) + res
                .getDimensionPixelSize(R.dimen.db);
        dividerOffset = dividerOffset / 2;
    }

    /**
     * Sets the number of columns in the grid.
     */
    public void setSpanCount(int spanCount) {
        // The field feeds the span lookup's full-row size and the decoration's row maths, so it
        // and the layout manager must change together.
        this.spanCount = spanCount;
        layoutManager.setSpanCount(spanCount);
    }

    /**
     * Sets the icon size used to place the section headers.
     */
    public void setIconSize(int iconSize) {
        // Nothing is redrawn here; the decoration reads the new size on its next draw.
        this.iconSize = iconSize;
    }

    /**
     * Sets the app search filter.
     */
    public void setSearchQuery(String query) {
        // Read only when a set-as-default item is bound, so views already bound keep their
        // visibility until rebound.
        this.searchQuery = query;
    }

    /**
     * Sets the insets of the app list content.
     */
    public void setContentPadding(Rect padding) {
        // Copies the values into the adapter's own Rect, so later changes to the caller's Rect do
        // not move the headers.
        contentPadding.set(padding);
    }

    /**
     * Returns the grid layout manager.
     */
    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Returns the item decoration to attach to the RecyclerView.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return decoration;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    /**
     * Creates the view holder for the given view type.
     */
    @SuppressLint("ClickableViewAccessibility")
    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // Each case wires listeners for its type; a type not listed falls through to the exception
        // below.
        switch (viewType) {
            case TYPE_ICON: {
                // Icons
                BubbleTextView icon = (BubbleTextView) inflater.inflate(
                        R.layout.all_apps_icon, parent, false);
                icon.setOnTouchListener(touchListener);
                // Plain icon clicks go to the launcher activity, not to this adapter's onClick.
                icon.setOnClickListener(launcher);
                icon.setOnLongClickListener(longClickListener);
                icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                icon.setFocusable(true);
                return new AppViewHolder(icon);
            }
            case TYPE_PROMOTION: {
                // Icons
                BubbleTextView icon = (BubbleTextView) inflater.inflate(
                        R.layout.all_apps_icon, parent, false);
                icon.setOnTouchListener(touchListener);
                // Promotion clicks are handled by this adapter's onClick, which reads the view's
                // tag.
                icon.setOnClickListener(AllAppsGridAdapter.this);
                icon.setFocusable(true);
                return new AppViewHolder(icon);
            }
            case TYPE_PREDICT: {
                // Predict icons
                if (BuildUtils.usePredictedLayout()) {
                    PredictedBubbleTextView predictedView =
                            (PredictedBubbleTextView) View.inflate(launcher,
                                    R.layout.de, null);
                    predictedView.setMarkerVisibility(View.VISIBLE);

                    BubbleTextView icon = predictedView.getIcon();
                    icon.setOnTouchListener(touchListener);
                    icon.setOnClickListener(launcher);
                    // Marks the icon with the app-drawer type under this id, apart from its main
                    // tag.
                    icon.setTag(R.id.a_, TYPE_APPDRAWER);
                    icon.setOnLongClickListener(longClickListener);
                    icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                    icon.setFocusable(true);

                    return new AppViewHolder(predictedView);
                } else {
                    BubbleTextView icon = (BubbleTextView) inflater.inflate(
                            R.layout.all_apps_icon, parent, false);
                    icon.setOnTouchListener(touchListener);
                    icon.setOnClickListener(launcher);
                    icon.setTag(R.id.a_, TYPE_APPDRAWER);
                    icon.setOnLongClickListener(longClickListener);
                    icon.setLongPressTimeout(ViewConfiguration.getLongPressTimeout());
                    icon.setFocusable(true);
                    return new AppViewHolder(icon);
                }
            }

            case TYPE_WIDGET_DIVIDER: {
                // Plain view, sized when it is bound
                View divider = new View(parent.getContext());
                return new AppViewHolder(divider);
            }
            case TYPE_SET_AS_DEFAULT: {
                View view = inflater.inflate(R.layout.h1,
                                parent, false);
                return new AppViewHolder(view);
            }
            case TYPE_BUTTON: {
                ViewGroup root = (ViewGroup) inflater.inflate(
                        R.layout.all_apps_set_as_default, parent, false);
                // Only the most recently created button is kept, and it is the one scheduleFlash
                // and cancelFlash act on.
                flashButton = root.findViewById(R.id.yi);
                flashButton.setClipRoundCorner(true);
                flashButton.setVisibility(View.VISIBLE);
                flashButton.setOnClickListener(launcher);
                root.setOnClickListener(launcher);
                return new AppViewHolder(root);
            }
        }

        // Reached by any item type with no case above.
        throw new RuntimeException("Unexpected view type");
    }

    /**
     * Handles the click events.
     */
    @Override
    public void onClick(View v) {
        // The tag decides the action; a view whose tag is neither a promotion nor a game does
        // nothing.
        Object tag = v.getTag();
        if (tag instanceof PromotionItem) {
            PromotionItem item = (PromotionItem) tag;
            // The promotion's package name is passed as the campaign id for click tracking.
            String campaignId = item.packageName;
            Analytics.logEvent("Theme_AppDrawer_Clicked");
            CampaignTracker.trackClick(campaignId, "AppDrawer");
        } else if (tag instanceof Game) {
            // Opens the game first, then logs the click together with whether the network is
            // connected.
            ActionDispatcher.getInstance().openGame((Game) tag, 2);
            Analytics.logEvent(
                    "Gamelist_Click_Inappdrawer",
                    new String[] {"game",
                            ((Game) tag).getName(), "network",
                            NetworkUtils.isConnected(-1) ? "withNetwork"
                                    : "noNetwork"});
            Analytics.log("GamesCenter_Analysis",
                    "User_Behavior",
                    "Gamelist_Click_Inappdrawer");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAppViewHolder((AppViewHolder) holder, position);
    }

    /**
     * Binds the views in the ViewHolder.
     */
    public void bindAppViewHolder(AppViewHolder holder, int position) {
        // The holder's view type matches the item type at creation, so each cast below relies on
        // that pairing.
        switch (holder.getItemViewType()) {
            case TYPE_ICON: {
                AppInfo info = appList.getItems().get(position).app;
                BubbleTextView icon = (BubbleTextView) holder.view;
                // An app with no icon is reported to the crash reporter and its view is not
                // updated by this bind.
                if (info.icon != null) {
                    icon.applyItemInfo(info);
                } else {
                    CrashReporter.getInstance().logException(
                            new ReportedException("Null iconBitmap on AppInfo: " + info));
                }
                break;
            }
            case TYPE_PROMOTION: {
                // A promotion item with no extra data leaves its view as it was.
                PromotionItem promotion = appList.getItems().get(position).extra;
                if (promotion != null) {
                    BubbleTextView icon = (BubbleTextView) holder.view;
                    icon.bindPromotion(promotion, true, true);
                }
                break;
            }
            case TYPE_PREDICT: {
                AppInfo info = appList.getItems().get(position).app;
                if (BuildUtils.usePredictedLayout()) {
                    PredictedBubbleTextView predictedView =
                            (PredictedBubbleTextView) holder.view;
                    BubbleTextView icon = predictedView.getIcon();
                    icon.applyItemInfo(info);
                } else {
                    BubbleTextView icon = (BubbleTextView) holder.view;
                    icon.applyItemInfo(info);
                }
                break;
            }
            case TYPE_SET_AS_DEFAULT: {
                // Both null and empty queries hide the view; INVISIBLE keeps its space in the
                // grid.
                if (TextUtils.isEmpty(searchQuery)) {
                    holder.view.setVisibility(View.INVISIBLE);
                } else {
                    holder.view.setVisibility(View.VISIBLE);
                }
                break;
            }
            case TYPE_WIDGET_DIVIDER: {
                if (BuildUtils.usePredictedLayout()) {
                    View view = holder.view;
                    // A divider shows as a 1 dp coloured line only when it is not first and the
                    // next item is TYPE_ONETIME; otherwise it gets zero height and no background.
                    if (position > 0 && position + 1 < appList.getItems().size()
                            && appList.getItems().get(position + 1).type == TYPE_ONETIME) {
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                DisplayUtils.dpToPx(1f)));
                        view.setBackgroundColor(holder.view.getResources()
                                .getColor(R.color.n_));
                    } else {
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 0));
                        view.setBackground(null);
                    }
                }
                break;
            }
            default: {
                // Do nothing
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return appList.getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the stored type directly, so the list's types must match the constants handled
        // when views are created.
        return appList.getItems().get(position).type;
    }

    public void scheduleFlash() {
        if(flashButton != null) {
            // Queues three flashes, at 1.5, 3 and 4.5 seconds; calling this again before they run
            // adds three more.
            flashButton.postDelayed(flashRunnable, 1500);
            flashButton.postDelayed(flashRunnable, 3000);
            flashButton.postDelayed(flashRunnable, 4500);
        }
    }

    public void cancelFlash() {
        if(flashButton != null) {
            // Removes every pending post of the runnable from the button's queue, including any
            // queued by repeated scheduleFlash calls.
            flashButton.removeCallbacks(flashRunnable);
        }
    }
}
