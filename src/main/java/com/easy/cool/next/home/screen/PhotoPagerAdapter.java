/*
 * Pages through a list of image URLs, giving each page a zoomable PhotoView that Glide fills. The
 * adapter keeps the caller's own list object, so removeAt also changes the caller's list.
 * getItemPosition makes the pager rebuild every page once notifyDataSetChanged is called after
 * such a change.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends BasePagerAdapter {

    private List<String> items;
    private Context context;
    private ImageView.ScaleType scaleType;

    public PhotoPagerAdapter(Context context, List<String> items, ImageView.ScaleType scaleType) {
        this.items = items;
        this.context = context;
        this.scaleType = scaleType;
    }

    public int size(){
        return items.size();
    }

    public String get(int index){
        return items.get(index);
    }

    /**
     * Doesn't notify the pager; the caller must call notifyDataSetChanged so that getCount and the
     * shown pages agree again.
     */
    public void removeAt(int index){
        items.remove(index);
    }

    public boolean isEmpty(){
        return items.isEmpty();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createView(container, position);
    }
    /**
     * Returns null and adds nothing for a position outside the list. A null or empty URL still
     * adds a blank PhotoView, and a null scaleType leaves the PhotoView's default.
     */
    public View createView(ViewGroup container, int position) {
        View layout = null;
        if (position >= 0 && position < items.size()) {
            String url = items.get(position);

            PhotoView photoView = new PhotoView(container.getContext());
            if (scaleType != null) {
                photoView.setScaleType(scaleType);
            }
            layout = photoView;
            if (!TextUtils.isEmpty(url)) {

                // Memory caching stays on, and the decoded resource is cached on disk.
                Glide.with(context).load(url).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(photoView);
            }
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
