package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The pages of the welcome guide: one text page per entry. With a single page the welcome shows
 * getImageResId() as a still image instead of the animated guide.
 */
public class WelcomePagerAdapter extends PagerAdapter {

    private static final int[] PAGE_TEXTS = {R.string.welcome_page_text};

    private final Context context;

    public WelcomePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_TEXTS.length;
    }

    public int getImageResId() {
        return R.drawable.welcome_guide_image;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setText(PAGE_TEXTS[position]);
        page.setTextSize(18);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
