package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of a theme's preview pictures. A PreviewImageLoader puts each picture in its page; a tap
 * on a page is reported with its position.
 */
public class ThemeViewPager extends ViewPager {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    /**
     * Fills one page. The first page's bitmap goes to the listener.
     */
    public abstract static class PreviewImageLoader {
        public interface OnBitmapListener {
            void onBitmap(Bitmap bitmap);
        }

        protected OnBitmapListener listener = new OnBitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap) {
            }
        };

        public abstract void loadDrawable(ImageView view, int position, Drawable drawable);

        public abstract void loadUrl(ImageView view, int position, String url);
    }

    private PreviewImageLoader imageLoader;
    private OnPageClickListener pageClickListener;
    private List<Drawable> drawables = new ArrayList<>();
    private List<String> urls = new ArrayList<>();

    public ThemeViewPager(Context context) {
        super(context);
    }

    public ThemeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInstantiateItemStrategy(PreviewImageLoader loader) {
        imageLoader = loader;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
    }

    public void setLocalDrawable(List<Drawable> previews) {
        drawables = new ArrayList<>(previews);
        urls = new ArrayList<>();
        setAdapter(new PreviewAdapter());
    }

    public void setUrls(List<String> previewUrls) {
        urls = new ArrayList<>(previewUrls);
        drawables = new ArrayList<>();
        setAdapter(new PreviewAdapter());
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return drawables.size() + urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (urls.isEmpty()) {
                imageLoader.loadDrawable(view, position, drawables.get(position));
            } else {
                imageLoader.loadUrl(view, position, urls.get(position));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
