package com.easy.cool.next.home.screen.customize.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.DataUtils;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.easy.cool.next.home.screen.customize.activity.WallpaperPreviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The config's wallpapers in two tabs: the pictures, and the live ones (type 4). A caller opens the page on a tab by putting the tab's id into the "wallpaper_tab" extra; a tap
 * opens the wallpaper's preview.
 */
public class OnlineWallpaperPage extends LinearLayout {

    public static final int TAB_LIVE = 1;
    private static final int TYPE_LIVE = 4;

    /** The live wallpapers tab. */
    public static class LiveWallpaperTab {
        public final int tabId = TAB_LIVE;
    }

    private TabLayout tabs;
    private RecyclerView list;
    private final List<WallpaperInfo> wallpapers = new ArrayList<>();

    public OnlineWallpaperPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int position) {
        tabs = findViewById(R.id.wallpaper_page_tabs);
        list = findViewById(R.id.wallpaper_page_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list.setAdapter(new WallpaperAdapter());
        tabs.addTab(tabs.newTab().setText(R.string.kp));
        tabs.addTab(tabs.newTab().setText(R.string.rf));
        tabs.getTabAt(position).select();
        showTab(position);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Opens the tab and scrolls to the first wallpaper of the carousel's category.
     */
    public void applyCarousel(int position, String carouselId) {
        tabs.getTabAt(position).select();
        for (int i = 0; i < wallpapers.size(); i++) {
            WallpaperInfo.Category category = wallpapers.get(i).getCategory();
            if (category != null && carouselId.equals(category.name)) {
                list.scrollToPosition(i);
                return;
            }
        }
    }

    private void showTab(int position) {
        wallpapers.clear();
        for (Map<String, ?> config : LocalConfig.<Map<String, ?>>getList("Wallpapers")) {
            WallpaperInfo wallpaper = WallpaperInfo.findByName(DataUtils.getString(config, "", new String[] {"Name"}));
            if ((wallpaper.getType() == TYPE_LIVE) == (position == TAB_LIVE)) {
                wallpapers.add(wallpaper);
            }
        }
        list.getAdapter().notifyDataSetChanged();
    }

    private class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.customize_wallpaper_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final WallpaperInfo wallpaper = wallpapers.get(position);
            ((TextView) holder.itemView.findViewById(R.id.wallpaper_item_name)).setText(wallpaper.getName());
            Glide.with(getContext()).load(wallpaper.getImageUrl()).placeholder(R.drawable.a9n)
                    .error(R.drawable.a9m)
                    .into((ImageView) holder.itemView.findViewById(R.id.wallpaper_item_image));
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContext().startActivity(WallpaperPreviewActivity.newIntent(getContext(), wallpaper));
                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpapers.size();
        }
    }
}
