/*
 * Pager adapter over a list of prebuilt views, where each page's view is its own key object.
 * instantiateItem adds a view to the container and destroyItem removes it by position. setViews
 * swaps the contents and notifies the pager.
 */
package com.easy.cool.next.home.screen;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends BasePagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {

        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    public void setViews(List<View> views) {
        // The held list is refilled in place. Passing that same list in empties it, because clear
        // runs before addAll.
        this.views.clear();
        this.views.addAll(views);
        notifyDataSetChanged();
    }
}
