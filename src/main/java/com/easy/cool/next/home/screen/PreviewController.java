package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravoria.libchargingshow.activity.ChargingShowPreviewActivity;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.bravoria.libchargingshow.view.SlideViewPager;
import com.bumptech.glide.Glide;

/**
 * One page of the charging-show preview: the style's image full screen. The page on screen is the
 * preview's controller; apply() makes its style the current one.
 */
public class PreviewController extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final ChargingShowImageBean item;
    private final ImageView image;
    private final int position;

    public PreviewController(Context context, SlideViewPager pager, ChargingShowImageBean item, int position) {
        super(context);
        this.item = item;
        this.position = position;
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Glide.with(context).load(item.previewImage).into(image);
        if (position == pager.getCurrentItem()) {
            onPageSelected(position);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void apply() {
        PreferenceStore.getInstance().putBoolean("charging_show_preview_apply_button_clicked", true);
        ChargingShowManager.getInstance().setCurrent(item.name);
    }

    public void release() {
        Glide.with(getContext()).clear(image);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The page on screen takes the preview's pause, resume, stop and apply.
        if (position == this.position && getContext() instanceof ChargingShowPreviewActivity) {
            ((ChargingShowPreviewActivity) getContext()).setController(this);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
