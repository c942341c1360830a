/*
 * Builds preview pages for a SlideViewPager, one PreviewController per style. Each page is added
 * to the container and registered as a page-change listener on the pager. destroyItem unregisters
 * and releases it, so listeners exist only for pages the pager currently holds.
 */
package com.easy.cool.next.home.screen;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.bravoria.libchargingshow.view.SlideViewPager;

import java.util.List;

public class ChargingShowPagerAdapter extends BasePagerAdapter {

    private SlideViewPager pager;
    private List<ChargingShowImageBean> images;

    public ChargingShowPagerAdapter(SlideViewPager pager, List<ChargingShowImageBean> images) {
        this.pager = pager;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ChargingShowImageBean item = images.get(position);
        PreviewController controller = new PreviewController(container.getContext(), pager, item, position);
        container.addView(controller);
        pager.addOnPageChangeListener(controller);
        return controller;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof PreviewController) {
            // Undoes the listener registration made in instantiateItem before the controller is
            // released.
            pager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) object);
            ((PreviewController) object).release();
        }
        container.removeView((View) object);
    }
}
