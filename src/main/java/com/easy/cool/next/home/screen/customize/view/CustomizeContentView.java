/*
 * Shows one customize page at a time, chosen by index, and forwards the customize service to it.
 * setChildSelected clears the frame and has the nested PageHolder inflate the page for that index
 * from a fixed table of four layouts, set it up, and give it the service the hosting context
 * already holds. PageHolder remembers the last page it made, so later service updates and
 * getLocalCustomizePage act on that page only. The context must be a CustomizeHost, and the pages
 * that need setup also cast it to CustomizeActivity.
 */
package com.easy.cool.next.home.screen.customize.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.CustomizeHost;
import com.easy.cool.next.home.screen.CustomizeServiceReceiver;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.themelab.launcher.ICustomizeService;

public class CustomizeContentView extends FrameLayout implements CustomizeServiceReceiver {

    private PageHolder holder;

    public CustomizeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = new PageHolder(this);
    }

    public LocalCustomizePage getLocalCustomizePage() {
        return holder.getLocalCustomizePage();
    }

    @Override
    public void setCustomizeService(ICustomizeService service) {
        holder.setCustomizeService(service);
    }

    public void setChildSelected(int childIndex) {
        // The old page is removed first, so after this call the frame holds just the new page.
        removeAllViews();
        View page = holder.createPage(childIndex);
        addView(page);
    }

    static class PageHolder implements CustomizeServiceReceiver {

        private Context context;
        private LayoutInflater inflater;
        private CustomizeContentView contentView;
        private CustomizeHost host;

        private View page;

        private int[] layoutIds = new int[] {
                R.layout.my,
                R.layout.n2,
                R.layout.iz,
                R.layout.jt
        };

        PageHolder(CustomizeContentView parent) {
            this.contentView = parent;
            this.context = parent.getContext();
            this.host = (CustomizeHost) parent.getContext();
            this.inflater = LayoutInflater.from(context);
        }

        public LocalCustomizePage getLocalCustomizePage() {
            // Null before any page has been created, or when the current page is of another type.
            return page instanceof LocalCustomizePage ? (LocalCustomizePage) page : null;
        }

        @Override
        public void setCustomizeService(ICustomizeService service) {
            if (page instanceof CustomizeServiceReceiver) {
                ((CustomizeServiceReceiver) page).setCustomizeService(service);
            }
        }

        View createPage(int pagePosition) {
            // pagePosition must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
            int layoutId = layoutIds[pagePosition];
            // Inflated against the frame to get its layout params, but not attached;
            // setChildSelected adds it.
            View v = inflater.inflate(layoutId, contentView, false);
            setupPage(layoutId, v);
            ICustomizeService customizeService = host.getCustomizeService();
            // Skipped while the host has no service; a later setCustomizeService call delivers it
            // to the stored page.
            if (v instanceof CustomizeServiceReceiver && customizeService != null) {
                ((CustomizeServiceReceiver) v).setCustomizeService(customizeService);
            }
            page = v;
            return v;
        }

        private void setupPage(int layoutId, View page) {
            if (layoutId == R.layout.my) {
                ((OnlineThemePage) page).setup(((CustomizeActivity) context).stateListener);
            } else if (layoutId == R.layout.n2) {
                final CustomizeActivity activity = (CustomizeActivity) context;
                int picPosition = activity.selectedPage;
                // A negative selectedPage skips all setup, including any pending carousel.
                if (picPosition >= 0) {
                    OnlineWallpaperPage wallpaperPage = (OnlineWallpaperPage) page;
                    wallpaperPage.setup(picPosition);

                    String carouselId = activity.pendingCarousel;
                    if (!TextUtils.isEmpty(carouselId)) {
                        wallpaperPage.applyCarousel(picPosition, carouselId);
                        // Cleared after use so the carousel is applied once, not again the next
                        // time this page is created.
                        activity.pendingCarousel = "";
                    }
                }
            }
        }
    }
}
