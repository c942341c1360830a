package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A banner pager that loops round its items and turns to the next one by itself every few
 * seconds, with a row of dots for the selected item. Subclasses make one view per item.
 */
public abstract class AutoScrollCircleLayout<T> extends FrameLayout {

    private static final long SCROLL_INTERVAL = 5000;
    /**
     * Pages of the looping adapter; the pager starts in the middle so both directions loop.
     */
    private static final int LOOP_PAGES = 10000;

    public interface OnSelectItemListener {
        void onSelectItem(int index);
    }

    public interface OnSlideListener {
        void onRightSlide(int position);

        void onLeftSlide(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<View> itemViews = new ArrayList<>();
    private OnSelectItemListener selectListener;
    private OnSlideListener slideListener;
    private boolean dragging;
    private int lastPage;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (itemViews.size() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(isLooping() ? next : next % itemViews.size(), true);
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public AutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = DisplayUtils.dpToPx(8.0f);
        addView(indicator, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int index = toIndex(position);
                updateIndicator(index);
                if (dragging && slideListener != null) {
                    if (position > lastPage) {
                        slideListener.onLeftSlide(index);
                    } else if (position < lastPage) {
                        slideListener.onRightSlide(index);
                    }
                }
                lastPage = position;
                if (selectListener != null) {
                    selectListener.onSelectItem(index);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                    handler.removeCallbacks(autoScroll);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (dragging) {
                        dragging = false;
                        startAutoScroll();
                    }
                }
            }
        });
    }

    public abstract List<View> createItemViews(List<T> data);

    /**
     * Shows the items from the first one, which is reported selected at once.
     */
    public void setData(List<T> data) {
        itemViews = createItemViews(data);
        viewPager.setAdapter(new LoopAdapter());
        indicator.removeAllViews();
        int dot = DisplayUtils.dpToPx(6.0f);
        for (int i = 0; i < itemViews.size(); i++) {
            View view = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            view.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.leftMargin = lp.rightMargin = dot / 2;
            indicator.addView(view, lp);
        }
        int start = isLooping() ? LOOP_PAGES / 2 - (LOOP_PAGES / 2) % itemViews.size() : 0;
        lastPage = start;
        viewPager.setCurrentItem(start, false);
        updateIndicator(0);
        if (selectListener != null && !itemViews.isEmpty()) {
            selectListener.onSelectItem(0);
        }
        startAutoScroll();
    }

    public void setOnSelectItemListener(OnSelectItemListener listener) {
        selectListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public void setPageMargin(int margin) {
        viewPager.setPageMargin(margin);
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(false, transformer);
    }

    public void setIndicatorVisible(int visibility) {
        indicator.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoScroll);
    }

    private void startAutoScroll() {
        handler.removeCallbacks(autoScroll);
        if (itemViews.size() > 1 && isAttachedToWindow()) {
            handler.postDelayed(autoScroll, SCROLL_INTERVAL);
        }
    }

    /**
     * Three items or more loop; with fewer, one view would have to show on two pages at once.
     */
    private boolean isLooping() {
        return itemViews.size() >= 3;
    }

    private int toIndex(int position) {
        return itemViews.isEmpty() ? 0 : position % itemViews.size();
    }

    private void updateIndicator(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) indicator.getChildAt(i).getBackground();
            shape.setColor(i == index ? 0xFFFFFFFF : 0x66FFFFFF);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        private final Map<Object, Integer> shownAt = new HashMap<>();

        @Override
        public int getCount() {
            if (itemViews.isEmpty()) {
                return 0;
            }
            return isLooping() ? LOOP_PAGES : itemViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = itemViews.get(toIndex(position));
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            shownAt.put(view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A view that was moved on to another page meanwhile stays where it is.
            Integer shown = shownAt.get(object);
            if (shown != null && shown == position) {
                shownAt.remove(object);
                container.removeView((View) object);
            }
        }
    }
}
