/*
 * Draws folder titles as a horizontal strip of pre-rendered text bitmaps that scale and fade as
 * the host reports scroll progress, and turns taps, long presses and flings on the strip into tab
 * callbacks. setTabTitle renders each title once into a bitmap. The bitmap and a reusable Rect are
 * kept per tab in a map keyed by tab index. onDraw sizes and places those rects each frame, and
 * the gesture listener hit-tests against them. setScroll supplies the selected index and offset
 * that drawing and touch gating both read, and a settings change re-renders every titled bitmap in
 * the current readable color.
 */
package com.easy.cool.next.home.screen.desktop.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FontManager;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.IconSettings;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ChangeListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A view that shows folder title like tabs, and is used for folder tab scrolling.
 */
public class TextTabLayout extends View implements View.OnTouchListener, ChangeListener {

    // view size
    private int width, height;
    // context from which a not-null launcher ref can be got
    private LauncherActivity launcher;
    private GestureDetector gestureDetector;
    /**
     * Holds one entry per tab index. Entries can also be created just by asking for a tab's rect,
     * so its size is the number of indices touched, not only titled tabs.
     */
    TabCache tabCache = new TabCache();
    /**
     * Called from gesture callbacks without a null check, so it must be set before the user can
     * touch the view.
     */
    TabListener tabListener;
    private Paint paint;
    /**
     * Static and assigned in the constructor; createTitleBitmap and TabEntry.rescale read it, so
     * an instance must be constructed before any title bitmap is made.
     */
    private static float tabTextSize;

    public interface TabListener {
        void onTabSelected(int index);
        void onTabLongPressed(int index);
    }
    /** layout direction */
    private boolean isRtl;
    /** horizontal distance in pixels between adjacent tabs */
    private int tabSpacing;
    /** scroll progress from the selected tab towards the next one */
    private float scrollOffset = 0f;
    /**
     * Index of the tab the host reports as current; together with scrollOffset it drives layout,
     * alpha and touch gating.
     */
    private int selectedIndex = 0;
    /** layout edge padding on both sides */
    private int edgeInset;
    /** fraction by which non-active tabs are shrunk */
    private float minScale;
    /** inset applied to each tab rect when hit-testing touches, in px */
    int touchInset;

    @Override
    public void onChanged() {
        // tab title's bitmap should be flushed when settings are changed
        tabCache.rescaleAll(IconSettings.getReadableFontColor());
        invalidate();
    }

    public TextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof LauncherActivity) {
            launcher = LauncherActivity.getLauncher(context);
        } else {
            throw new IllegalArgumentException("The context used to initiate a TextTabLayout must be the Launcher activity.");
        }
        isRtl = DisplayUtils.isRtl();
        setOnTouchListener(this);
        gestureDetector = new GestureDetector(context, new GestureListener());
        Resources res = launcher.getResources();
        float tabNonselectTextSize = res.getDimensionPixelSize(R.dimen.j9);
        tabTextSize = res.getDimensionPixelSize(R.dimen.j8);
        // fixed distance between tabs, in constant orientation
        tabSpacing = res.getDimensionPixelSize(R.dimen.j_);
        // external space added to the tab title view's left/right sides
        edgeInset = res.getDimensionPixelSize(R.dimen.j7);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);

        // Example: if the selected size is 20px and the non-selected size is 14px, minScale is 1 -
        // 14/20 = 0.3, so inactive tabs are drawn at 70% of their bitmap size.
        minScale = 1f - tabNonselectTextSize * 1f / tabTextSize;
        // Applied on all four sides of each tab rect in getTabIndexAt.
        touchInset = context.getResources().getDimensionPixelSize(R.dimen.ja);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldw == w && oldh == h) return;
        this.width = w;
        this.height = h;
        invalidate();
    }

    public void setTextTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    public void setTabTitle(int index, CharSequence title) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Folder title cannot be empty.");
        }
        String titleStr = title.toString();
        int subjectColor = IconSettings.getReadableFontColor();
        // True when no entry exists, or when its title or stored color differs. TabEntry.equals
        // compares only title and scaleLevel, so an unchanged title in the same color skips
        // re-rendering.
        boolean colorChanged = !new TabEntry(titleStr, subjectColor).equals(tabCache.getEntry(index));
        if (colorChanged) {
            Bitmap bitmap = createTitleBitmap(titleStr, subjectColor);
            // putBitmap runs first and creates the entry if needed, so putTitle then only fills in
            // the title on that entry.
            tabCache.putBitmap(index, bitmap, subjectColor);
            tabCache.putTitle(index, titleStr, subjectColor);
            invalidate();
        }
    }

    public void refreshTab(int index) {
        // Drops the whole entry, including its bitmap and rect. A later setTabTitle for this index
        // therefore always re-renders.
        if (null != tabCache.removeTitle(index)) {
            invalidate();
        }
    }

    public String getCurrentFolderTitle() {
        return tabCache.getTitle(selectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getTabCount() == 0) {
            return;
        }

        float factor = isRtl ? -1.0f : 1.0f; // whether layout is LtoR or RtoL

        paint.setAlpha(0x66);

        // selected tab
        resizeActiveTab(selectedIndex);
        // The first tab starts at half the edge inset; any other selected tab starts at the full
        // inset.
        int startX = selectedIndex == 0 ? (int)(edgeInset * 0.5f) : edgeInset;
        // difference from the full edge inset, non-zero only for the first tab
        int rightGap = edgeInset - startX;
        // Shifts the strip against the layout direction by one selected-tab width plus spacing,
        // scaled by scrollOffset. Example LTR, selectedIndex 0, edgeInset 20, width 100,
        // tabSpacing 30, offset 0.5: startX 10, rightGap 10, x = 10 - (100 + 30 - 10) * 0.5 = -50.
        int x = (int) ((isRtl ? (width - startX) : startX) - (getTabRect(selectedIndex).width() + tabSpacing - rightGap) * factor * scrollOffset);

        // previous tab
        if (selectedIndex != 0) {
            int prevIndex = selectedIndex - 1;
            resizeInactiveTab(prevIndex);
            // Drawn with the 0x66 alpha set above. In LTR it sits one tab width plus spacing left
            // of x; in RTL it is drawn at x, since the selected tab will be placed to its left.
            drawTab(canvas, prevIndex, !isRtl ? x - (getTabRect(prevIndex).width() + tabSpacing) : x);

            for (int i = 0; i < prevIndex; i++) {
                // Tabs before the previous one are not drawn; emptying their rects keeps them from
                // matching any touch.
                getTabRect(i).setEmpty();
            }
        }

        // selected and next tabs
        for (int i = selectedIndex; i < getTabCount(); i++) {
            if (i == selectedIndex) {
                // selected tab
                paint.setAlpha((int) (0x66 * scrollOffset + 0xff * (1 - scrollOffset)));
                resizeActiveTab(i);
            } else if (i == selectedIndex + 1) {
                // next tab alpha/size changes with scroll
                paint.setAlpha((int) (0x66 * (1-scrollOffset) + 0xff * scrollOffset));
                resizeAdjacentTab(i);
            } else {
                // further tabs
                paint.setAlpha(0x66);
                resizeInactiveTab(i);
            }
            if (isRtl) {
                // In RTL, x moves left by the tab's width before drawing, so x is always the tab's
                // left edge.
                x -= getTabRect(i).width() + tabSpacing;
                if (x < -getTabRect(i).width()) {
                    // outside of visible area; clear the rects of the remaining tabs
                    for (i++ ; i < getTabCount(); i++) {
                        getTabRect(i).setEmpty();
                    }
                    break;
                }
            }
            // drawTab offsets the rect that the resize call just reset to the origin. Each rect
            // must therefore be resized before it is drawn, or offsets would build up across
            // frames.
            drawTab(canvas, i, x);
            if (!isRtl) {
                x += getTabRect(i).width() + tabSpacing;
                // Once x passes the right edge, the remaining tabs are off screen and their rects
                // are emptied so they cannot be tapped.
                if (x > width) {
                    // outside of visible area; clear the remaining tabs
                    for (i++ ; i < getTabCount(); i++) {
                        getTabRect(i).setEmpty();
                    }
                    break;
                }
            }
        }
    }

    /** Resize the selected tab rect, shrinking it as the scroll progresses */
    private void resizeActiveTab(int index) {
        Rect rect = getTabRect(index);
        Bitmap bitmap = tabCache.getBitmap(index);
        int height = bitmap == null ? 0 : bitmap.getHeight();
        int width = bitmap == null ? 0 : bitmap.getWidth();
        // Shrinks linearly from the full bitmap size at offset 0 to (1 - minScale) of it at offset
        // 1. A missing bitmap gives an empty rect.
        int scaledHeight = (int)(height - height * minScale * scrollOffset);
        int scaledWidth = (int)(width - width * minScale * scrollOffset);
        rect.set(0, 0, scaledWidth, scaledHeight);
    }

    /** Resize the next tab rect, growing it as the scroll progresses */
    private void resizeAdjacentTab(int index) {
        Rect rect = getTabRect(index);
        Bitmap bitmap = tabCache.getBitmap(index);
        int height = bitmap == null ? 0 : bitmap.getHeight();
        int width = bitmap == null ? 0 : bitmap.getWidth();
        // Mirror of the active tab: grows from (1 - minScale) of the bitmap at offset 0 to full
        // size at offset 1. Example with minScale 0.3 and height 40 at offset 0.5: 28 + 6 = 34.
        int scaledHeight = (int)(height * (1 - minScale) + height * minScale * scrollOffset);
        int scaledWidth = (int)(width * (1 - minScale) + width * minScale * scrollOffset);
        rect.set(0, 0, scaledWidth, scaledHeight);
    }

    /** Resize the rect of a tab that is neither selected nor next */
    private void resizeInactiveTab(int index) {
        Rect rect = getTabRect(index);
        Bitmap bitmap = tabCache.getBitmap(index);
        int height = bitmap == null ? 0 : bitmap.getHeight();
        int width = bitmap == null ? 0 : bitmap.getWidth();
        int scaledHeight = (int) (height * (1 - minScale));
        int scaledWidth = (int) (width * (1 - minScale));
        rect.set(0, 0, scaledWidth, scaledHeight);
    }

    private void drawTab(Canvas canvas, int tabIndex, float offsetX) {
        Bitmap tab = tabCache.getBitmap(tabIndex);
        if (null != tab) {
            Rect rect = getTabRect(tabIndex);
            // Moves the rect so that the point 80% down the tab lines up with 80% of the view
            // height. Tabs of different scale therefore share a common lower line instead of a
            // common top.
            int offsetY = (int) (rect.height() * 0.8f);
            // The rect is changed in place and stays in view coordinates until the next resize,
            // which is what getTabIndexAt hit-tests against.
            rect.offset((int) offsetX, (int) (height * 0.8f - offsetY));
            canvas.drawBitmap(tab, null, rect, paint);
        }
    }

    static Bitmap createTitleBitmap(String text, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(tabTextSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
        // paint.ascent() is negative, so this is the distance from the top to the baseline.
        float ascent = -paint.ascent();

        int width = (int) paint.measureText(text);
        // The bitmap height is the full ascent-plus-descent span, so the text drawn at baseline
        // ascent fits vertically.
        int height = (int) (paint.descent() + ascent);

        // Text with no measurable width or height cannot back a bitmap, so the error is raised
        // here with the measured values.
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Folder title drawing buffer size error: " +
                    "width " + width + ", height " + height +
                    ", text " + text +
                    ", paint a/s " + paint.ascent() + "/" + paint.descent());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Drawn at the baseline, moved down by a language-dependent amount; the bitmap height does
        // not grow to match.
        canvas.drawText(text, 0, ascent + getTextClippedFixPx(), paint);
        return bitmap;
    }

    private static int getTextClippedFixPx() {
        String language = DisplayUtils.getLocale(HomeApplication.getAppContext()).getLanguage();
        // Languages whose code contains "zh", or that are exactly "ja" or "ko", get a 1.7dp
        // downward shift; all others get none.
        if (language.contains("zh") || language.equals("ja") || language.equals("ko")) {
            return DisplayUtils.dpToPx(1.7f);
        }
        return 0;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // implements custom scrolling effect with host UI's orientation & animation status //
    //////////////////////////////////////////////////////////////////////////////////////

    void setScroll(int screenId, float offset) {
        // The host supplies both values. Drawing and isScrolling read them, so any non-zero offset
        // also blocks touch handling.
        this.selectedIndex = screenId;
        this.scrollOffset = offset;
        invalidate();
    }

    //////////////////////////////////////////////////////////////////
    // implements touch listeners to support manual tab navigation //
    /////////////////////////////////////////////////////////////////

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture from its first event, so the later tap, long-press
            // and fling callbacks can follow.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            Logger.debug("TextTabLayout", String.format(Locale.US, "onSingleTap: %.0f, %.0f", ev.getX(), ev.getY()));
            int tabIndex = getTabIndexAt(ev.getX(), ev.getY());
            if (tabIndex >= 0) {
                tabListener.onTabSelected(tabIndex);
            }
            return true;
        }

        private int getTabIndexAt(float tapX, float tapY) {
            for (int i=0; i<getTabCount(); i++) {
                // Works on a copy so the inset does not change the rect that onDraw placed.
                // Emptied rects match no point, and the first matching index in ascending order
                // wins.
                Rect rect = new Rect(getTabRect(i));
                rect.inset(touchInset, touchInset);
                if (rect.contains((int)tapX, (int)tapY)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public void onLongPress(MotionEvent ev) {
            Logger.debug("TextTabLayout", String.format(Locale.US, "onLongPress: %.0f, %.0f", ev.getX(), ev.getY()));
            int tabIndex = getTabIndexAt(ev.getX(), ev.getY());
            if (tabIndex >= 0) {
                tabListener.onTabLongPressed(tabIndex);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A positive X velocity means a left-to-right fling and selects the previous tab.
            // Otherwise the next tab is chosen, with both clamped to the valid index range.
            if (velocityX > 0) {
                // fling from left to right.
                // scroll target screen to left/previous one
                tabListener.onTabSelected(Math.max(selectedIndex - 1, 0));
            } else {
                // fling from right to left.
                // scroll target screen to right/next one
                tabListener.onTabSelected(Math.min(selectedIndex + 1, getTabCount() - 1));
            }
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.debug("TextTabLayout", "onTouch");
        // Returning false while an offset is in flight leaves the event unconsumed and keeps the
        // detector from seeing it.
        if (isScrolling()) {
            Logger.debug("TextTabLayout", "isScrolling, touch event dismissed");
            return false;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private boolean isScrolling() {
        // Compares through a float-equality helper instead of ==, so an offset close to zero
        // counts as settled.
        return !DefaultLauncherChecker.isFloatEqual(scrollOffset, 0);
    }

    private int getTabCount() {
        return tabCache.size();
    }

    /**
     * scaleLevel holds the color the bitmap was rendered with; rescale and equals both compare
     * against it.
     */
    static class TabEntry {
        String title;
        Bitmap bitmap;
        int scaleLevel;
        Rect rect;

        TabEntry() {
            this(null, 0);
        }

        TabEntry(String title, int color) {
            this.title = title;
            this.scaleLevel = color;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TabEntry) {
                return TextUtils.equals(this.title, ((TabEntry) obj).title)
                        && this.scaleLevel == ((TabEntry) obj).scaleLevel;
            }
            // For objects that are not a TabEntry, this falls back to identity equality, which is
            // false for them.
            return super.equals(obj);
        }

        void rescale(int color) {
            // title is null for entries created without one
            if (this.title != null && color != this.scaleLevel) {
                this.bitmap = createTitleBitmap(this.title, color);
                this.scaleLevel = color;
            }
        }
    }

    static class TabCache {
        @SuppressLint("UseSparseArrays")
        private Map<Integer, TabEntry> tabs = new HashMap<>(16);

        int size() {
            return tabs.size();
        }

        TabEntry getEntry(int index) {
            return tabs.get(index);
        }

        /**
         * Removes the whole entry for the index and returns its former title, or null if there was
         * none.
         */
        String removeTitle(int index) {
            TabEntry entry = this.tabs.remove(index);
            return entry != null ? entry.title : null;
        }

        /**
         * On an existing entry only the title changes; the color is used only when a new entry is
         * created.
         */
        void putTitle(int index, String title, int color) {
            TabEntry entry = tabs.get(index);
            if (null != entry) {
                entry.title = title;
            } else {
                entry = new TabEntry(title, color);
                tabs.put(index, entry);
            }
        }

        String getTitle(int index) {
            TabEntry entry = tabs.get(index);
            return entry != null ? entry.title : null;
        }

        void rescaleAll(int scaleLevel) {
            for (TabEntry entry : this.tabs.values()) {
                entry.rescale(scaleLevel);
            }
        }

        /**
         * Creates a title-less entry when none exists. This is how getTabRect can add to the tab
         * count.
         */
        void putRect(int index, Rect rect) {
            TabEntry entry = tabs.get(index);
            if (null != entry) {
                entry.rect = rect;
            } else {
                entry = new TabEntry();
                entry.rect = rect;
                tabs.put(index, entry);
            }
        }

        Rect getRect(int index) {
            TabEntry entry = tabs.get(index);
            return entry != null ? entry.rect : null;
        }

        void putBitmap(int index, Bitmap bitmap, int color) {
            TabEntry entry = tabs.get(index);
            if (null != entry) {
                entry.bitmap = bitmap;
                entry.scaleLevel = color;
            } else {
                entry = new TabEntry();
                entry.bitmap = bitmap;
                entry.scaleLevel = color;
                tabs.put(index, entry);
            }
        }

        Bitmap getBitmap(int index) {
            TabEntry entry = tabs.get(index);
            return entry != null ? entry.bitmap : null;
        }
    }

    private Rect getTabRect(int index) {
        // Lazily gives every index its own Rect, which is stored and reused. The draw and hit-test
        // code can therefore change it in place and see the same object later.
        Rect rect = this.tabCache.getRect(index);
        if (rect == null) {
            rect = new Rect();
            this.tabCache.putRect(index, rect);
        }
        return rect;
    }

}
