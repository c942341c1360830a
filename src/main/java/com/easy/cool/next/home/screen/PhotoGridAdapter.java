/*
 * Lays out a RecyclerView grid of ToyMode images three per row under a header row. Row 0 is the
 * header, and each later row r shows images (r-1)*3+1 to (r-1)*3+3, loaded by URL with Glide.
 * Clicks on the header or an image go to the ItemClickListener if one is set. Row count and
 * contents read ToyMode.getTotalCount() at each call, so the adapter keeps no image list of its
 * own.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.superapps.view.ClickEffectLayout;

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * View type codes: row 0 is the header, row 1 special, the last row footer and all others
     * item.
     */
    private int typeHeader = 0;
    private int typeItem = 1;
    private int typeSpecial = 2;
    private int typeFooter = 3;

    private ItemClickListener listener;

    /**
     * When set, the next bind of row 1 leaves its first image transparent instead of loading it
     * and clears the flag, so only one bind is affected.
     */
    private boolean placeholderPending;

    public PhotoGridAdapter(Context context) {
        this.context = context;
    }

    public void setPlaceholderPending() {
        placeholderPending = true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Special, footer and item layouts all use TripleImageHolder, so onBindViewHolder can cast
        // any holder that is not a header.
        if(viewType == typeHeader) {
            View view = LayoutInflater.from(context).inflate(R.layout.ke, parent, false);
            holder = new HeaderHolder(view);
        } else if (viewType == typeSpecial) {
            View view = LayoutInflater.from(context).inflate(R.layout.kc,parent, false);
            holder = new TripleImageHolder(view);
        } else if (viewType == typeFooter) {
            View view = LayoutInflater.from(context).inflate(R.layout.kb,parent, false);
            holder = new TripleImageHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.kd, parent, false);
            holder = new TripleImageHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position)==typeHeader) {
            ((HeaderHolder) holder).clickLayout.setOnClickListener(view -> notifyHeaderClick());
        } else {
            // Row 2 gets a drawable background and later rows a solid color; row 1 keeps its
            // layout's background.
            if (position==2) {
                holder.itemView.setBackgroundDrawable(HomeApplication.getAppContext().getResources().getDrawable(R.drawable.a3m));
            } else if (position>2) {
                holder.itemView.setBackgroundColor(0xff1d102e);
            }
            int size = ToyMode.getTotalCount();
            // Image indexes are 1-based. For example, row 2 maps to images 4, 5 and 6. With 5
            // images, 4 and 5 are bound, and since 6 > 5 the right image gets no load or listener.
            // Each slot is checked only when the slot before it exists.
            int pos1 = (position-1)*3+1;
            if(pos1<=size) {
                if(placeholderPending && pos1==1) {
                    placeholderPending = false;
                    ((TripleImageHolder) holder).imageLeft.setImageResource(android.R.color.transparent);
                } else {
                    Glide.with(context).load(ToyMode.getImageUrl(pos1)).into(((TripleImageHolder) holder).imageLeft);
                }
                ((TripleImageHolder) holder).imageLeft.setTag(R.id.lucky_toy_index, pos1);
                ((TripleImageHolder) holder).imageLeft.setOnClickListener(view -> notifyItemClick(pos1));

                int pos2 = (position - 1) * 3 + 2;
                if (pos2 <= size) {
                    Glide.with(context).load(ToyMode.getImageUrl(pos2)).into(((TripleImageHolder) holder).imageMiddle);
                    ((TripleImageHolder) holder).imageMiddle.setTag(R.id.lucky_toy_index, pos2);
                    ((TripleImageHolder) holder).imageMiddle.setOnClickListener(view -> notifyItemClick(pos2));
                    int pos3 = (position - 1) * 3 + 3;
                    if (pos3 <= size) {
                        Glide.with(context).load(ToyMode.getImageUrl(pos3)).into(((TripleImageHolder) holder).imageRight);
                        ((TripleImageHolder) holder).imageRight.setTag(R.id.lucky_toy_index, pos3);
                        ((TripleImageHolder) holder).imageRight.setOnClickListener(view -> notifyItemClick(pos3));
                    }
                }
            }
        }
    }

    /**
     * Does nothing while no listener is set.
     */
    private void notifyHeaderClick() {
        if (listener!=null) {
            listener.onHeaderClick();
        }
    }

    private void notifyItemClick(int position) {
        if (listener!=null) {
            listener.onItemClick(position);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Types are checked in order: header, special, footer. With at most 3 images there are
        // at most 2 rows, so row 1 is both special and last and gets the special type. With 0
        // images only the header exists.
        return position==0 ? typeHeader : position==1 ? typeSpecial :
                position==getItemCount()-1 ? typeFooter : typeItem;
    }

    @Override
    public int getItemCount() {
        // One header row plus count/3 image rows, rounded up. For example, 7 images give
        // (7+2)/3+1 = 4 rows: the header and rows for images 1–3, 4–6 and 7.
        return (ToyMode.getTotalCount() + 2) / 3 + 1;
    }

    /**
     * Gives the header's click layout 20dp rounded corners and an effect color.
     */
    class HeaderHolder extends RecyclerView.ViewHolder {

        ClickEffectLayout clickLayout;

        public HeaderHolder(View itemView) {
            super(itemView);
            clickLayout = itemView.findViewById(R.id.a4k);
            clickLayout.setRoundCorner(DisplayUtils.dpToPx(20.0F));
            clickLayout.setEffectColor(R.color.c6);
        }
    }

    /**
     * Left, middle and right image slots, filled in that order for indexes 1, 2 and 3 of the row.
     */
    class TripleImageHolder extends RecyclerView.ViewHolder {

        ImageView imageLeft;
        ImageView imageMiddle;
        ImageView imageRight;

        public TripleImageHolder(View itemView) {
            super(itemView);
            imageLeft = itemView.findViewById(R.id.ahb);
            imageMiddle = itemView.findViewById(R.id.ahc);
            imageRight = itemView.findViewById(R.id.ahd);
        }
    }

    public interface ItemClickListener {
        public void onHeaderClick();
        public void onItemClick(int position);
    }

    /**
     * Replaces any previous listener. Passing null stops callbacks because both notify methods
     * check for null.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
