/*
 * Feeds a RecyclerView grid of charging-show styles: an optional permission banner (view type 2)
 * spanning the full width, followed by image previews (view type 1) loaded with Glide. The banner
 * is added at construction when permission is missing. refreshPermissionItem can later insert or
 * remove it at index 0. Because positions then shift, getPermissionOffset maps adapter positions
 * to style indices for the hot badges and the preview launch. Tapping the banner opens the
 * permission screen; tapping a preview opens the preview screen with all image items.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bravoria.libchargingshow.activity.ChargingShowPermissionActivity;
import com.bravoria.libchargingshow.activity.ChargingShowPreviewActivity;
import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.bravoria.libchargingshow.adapter.ChargingShowPermissionBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class ChargingShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order; index 0 holds the permission banner when it is present.
     */
    private ArrayList<ChargingShowItem> items = new ArrayList<>();

    /**
     * The show event is logged under two event names, and only when the banner is added.
     */
    public ChargingShowAdapter() {
        if (!ChargingShowManager.getInstance().isPermissionGranted()) {
            ChargingShowManager.getInstance().logEvent("ChargingShow_HomePage_Permission_Show");
            ChargingShowManager.getInstance().logEvent(new String[]{"HomePage_Permission", "Show"});
            items.add(new ChargingShowPermissionBean());
        }
        items.addAll(ChargingShowConfig.loadStyles());
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 2 gets the permission layout; every other type gets the image layout.
        // Inflating with a null parent is why InflateParams is suppressed; the banner's layout
        // params are set at bind time instead.
        if (viewType == 2) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.charging_get_permission_request_layout, null);
            layout.setTag(2);
            return new PermissionViewHolder(layout);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.charging_show_item_layout, null);
        layout.setTag(1);
        return new ImageViewHolder(layout);
    }

    private ViewOutlineProvider outlineProvider;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The current adapter position is read from the holder and captured by the click lambdas
        // below.
        int adapterPos = holder.getAdapterPosition();
        if (getItemViewType(adapterPos) == 2) {
            // Full-span params make the banner take a whole row of the staggered grid.
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            lp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
            holder.itemView.setOnClickListener(v -> {
                ChargingShowManager.getInstance().logEvent("ChargingShow_HomePage_Permission_Click");
                ChargingShowManager.getInstance().logEvent(new String[]{"HomePage_Permission", "Click"});
                ChargingShowPermissionActivity.start(v.getContext(), "homepage");
            });
        } else {
            // Items that are not ChargingShowImageBean get no image, badge or click handling, only
            // the rounded corners below.
            ChargingShowItem rowItem = items.get(adapterPos);
            if (rowItem instanceof ChargingShowImageBean) {
                ChargingShowImageBean item = (ChargingShowImageBean) rowItem;

                // GIF previews load as animated GIFs; others load as bitmaps with automatic disk
                // caching. Both are center-cropped over a color placeholder.
                if (item.isPreviewGif()) {
                    Glide.with(holder.itemView.getContext()).asGif()
                            .apply(new RequestOptions().centerCrop()
                                    .placeholder(createPlaceholder(adapterPos)))
                            .load(item.previewImage).into(((ImageViewHolder) holder).image);
                } else {
                    Glide.with(holder.itemView.getContext()).asBitmap()
                            .apply(new RequestOptions().centerCrop()
                                    .placeholder(createPlaceholder(adapterPos))
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                            .load(item.previewImage).into(((ImageViewHolder) holder).image);
                }

                holder.itemView.setOnClickListener(view -> {
                    // Only view type 1 items are collected, so the banner is left out; subtracting
                    // the offset turns the adapter position into an index in that list. Example:
                    // with the banner at 0, the item at position 3 opens at index 2.
                    ArrayList<ChargingShowImageBean> chargingShowImageBeans = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        ChargingShowItem listItem = items.get(i);
                        if (listItem.viewType == 1) {
                            chargingShowImageBeans.add((ChargingShowImageBean) listItem);
                        }
                    }
                    ChargingShowPreviewActivity.start(view.getContext(), chargingShowImageBeans, adapterPos - getPermissionOffset());
                });
                ((ImageViewHolder) holder).setCurrentFlagVisible(ChargingShowManager.getInstance().isCurrent(item.name));
                // The first three styles after the banner get badges hot1 to hot3, and all others
                // hide the badge; this matters because holders are recycled.
                if (adapterPos == getPermissionOffset() + 0) {
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).hotFlag.setImageResource(R.drawable.acb_charging_show_hot1);
                } else if (adapterPos == getPermissionOffset() + 1) {
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).hotFlag.setImageResource(R.drawable.acb_charging_show_hot2);
                } else if (adapterPos == getPermissionOffset() + 2) {
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.VISIBLE);
                    ((ImageViewHolder) holder).hotFlag.setImageResource(R.drawable.acb_charging_show_hot3);
                } else {
                    ((ImageViewHolder) holder).hotFlag.setVisibility(View.GONE);
                }
            }
        }

        // Outline clipping exists from API 21. One provider is created on first use and shared by
        // all rows, because it reads each view's own size.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.itemView.setClipToOutline(true);

            if (outlineProvider == null) {
                outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dpToPx(8));
                    }
                };
            }
            holder.itemView.setOutlineProvider(outlineProvider);
        }
    }

    /**
     * Returns 1 when row 0 is the banner, else 0. It calls getItemViewType(0), so the list must
     * not be empty.
     */
    private int getPermissionOffset() {
        return getItemViewType(0) == 2 ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the item's own viewType field.
        return items.get(position).viewType;
    }

    /**
     * Brings the banner in line with the current permission state: it is removed once granted and
     * reinserted at the top when not granted. A list already in the right state is left alone.
     */
    public void refreshPermissionItem() {
        if (items.isEmpty()) {
            return;
        }
        boolean granted = ChargingShowManager.getInstance().isPermissionGranted();
        boolean b = items.get(0) instanceof ChargingShowPermissionBean;

        if (granted && b) {
            removeItem(0);
        } else if (!granted && !b) {
            addItem(0, new ChargingShowPermissionBean());
        }
    }

    public void addItem(int index, ChargingShowItem item) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void removeItem(int index) {
        items.remove(index);
        notifyItemRemoved(index);
        // Rows after the removed one are rebound too, since their badges, placeholders and preview
        // indices depend on position.
        notifyItemRangeChanged(index, items.size());
    }

    class PermissionViewHolder extends RecyclerView.ViewHolder {
        PermissionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the preview image, the two views of the current-style flag and the hot badge.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View currentFlagBg, currentFlagIcon;
        private ImageView hotFlag;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            currentFlagBg = itemView.findViewById(R.id.current_flag_bg);
            currentFlagIcon = itemView.findViewById(R.id.current_flag_icon);
            hotFlag = itemView.findViewById(R.id.hot_flag);
        }

        private void setCurrentFlagVisible(boolean visible) {
            if (visible) {
                currentFlagBg.setVisibility(View.VISIBLE);
                currentFlagIcon.setVisibility(View.VISIBLE);
            } else {
                currentFlagBg.setVisibility(View.GONE);
                currentFlagIcon.setVisibility(View.GONE);
            }
        }
    }

    // 图片加载时的占位颜色
    private static String COLORS[] = new String[]{"#ff9af6e1", "#fffae997",
            "#ffa4ffb1", "#ffffb7a4", "#ffa4efff", "#ffa4c0ff"};

    /**
     * Cycles the six placeholder colors by position; for example, position 7 uses the second
     * color.
     */
    private Drawable createPlaceholder(int position) {
        return new ColorDrawable(Color.parseColor(COLORS[position % COLORS.length]));
    }
}
