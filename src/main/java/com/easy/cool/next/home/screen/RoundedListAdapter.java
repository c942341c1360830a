/*
 * Grid adapter built on BaseGridAdapter that spaces items with fixed dp offsets and clips each
 * item view to a rounded rectangle. createItemDecoration supplies the spacing decoration, and
 * bindItem adds the rounded outline after the base class has bound the item.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundedListAdapter extends BaseGridAdapter {
    private ViewOutlineProvider outlineProvider;

    static class SpacingDecoration extends RecyclerView.ItemDecoration {
        SpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int margin = DisplayUtils.dpToPx(8.0f);
            int spacing = DisplayUtils.dpToPx(4.0f);
            // Positions 0 and 1 get an 8 dp top margin and every item an 8 dp bottom. Even
            // positions take 8 dp on the left and 4 dp on the right, odd ones the reverse; for
            // example, position 3 gets top 0, left 4 dp and right 8 dp.
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).S();
            if (position == 0 || position == 1) {
                outRect.top = margin;
            } else {
                outRect.top = 0;
            }
            outRect.bottom = margin;
            if (position % 2 == 0) {
                outRect.left = margin;
                outRect.right = spacing;
                return;
            }
            outRect.right = margin;
            outRect.left = spacing;
        }
    }

    public RoundedListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new SpacingDecoration();
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        super.bindItem(holder, position);
        // Outline clipping needs API 21, so on older devices items keep square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            holder.itemView.setClipToOutline(true);
            // One provider is created on first bind and shared by every item; it reads each view's
            // width and height when asked, so one instance serves views of any size.
            if (this.outlineProvider == null) {
                this.outlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dpToPx(8.0f));
                    }
                };
            }
            holder.itemView.setOutlineProvider(this.outlineProvider);
        }
    }
}
