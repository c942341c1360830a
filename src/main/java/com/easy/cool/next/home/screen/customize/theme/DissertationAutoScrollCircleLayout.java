/*
 * Turns a list of ThemeInfo entries into clickable image pages for the auto-scrolling circular
 * layout it extends. createItemViews builds one ImageView per theme, loads that theme's first
 * image URL into it through Glide, and stores the theme as the view's tag. A click reads the tag
 * back and passes it to whichever listener setOnItemClickListener last stored.
 */
package com.easy.cool.next.home.screen.customize.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.easy.cool.next.home.screen.R;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.ThemeInfo;
import com.easy.cool.next.home.screen.view.AutoScrollCircleLayout;

import java.util.ArrayList;
import java.util.List;

public class DissertationAutoScrollCircleLayout extends AutoScrollCircleLayout<ThemeInfo> {

    private OnItemClickListener itemClickListener;

    public DissertationAutoScrollCircleLayout(Context context) {
        this(context, null);
    }

    public DissertationAutoScrollCircleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DissertationAutoScrollCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public List<View> createItemViews(List<ThemeInfo> themes) {
        List<View> imageViews = new ArrayList<>();
        for (ThemeInfo theme : themes) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the first URL of each theme is shown, so imageUrls needs at least one entry for
            // get(0) to succeed.
            Glide.with(getContext())
                    .load(theme.imageUrls.get(0))
                    .placeholder(R.drawable.a13)
                    .error(R.drawable.a14)
                    .into(imageView);
            imageView.setTag(theme);
            // The listener field is read at click time rather than captured here, so a listener
            // set after the views are built still gets clicks; while none is set, clicks do
            // nothing.
            imageView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    ThemeInfo themeInfo = (ThemeInfo) v.getTag();
                    itemClickListener.onItemClick(themeInfo);
                }
            });

            imageViews.add(imageView);
        }

        return imageViews;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(ThemeInfo themeInfo);
    }
}
