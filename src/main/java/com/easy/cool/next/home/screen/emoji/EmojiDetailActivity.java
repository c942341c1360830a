/*
 * Shows one emoji collection, chosen by the "index" extra, as a full-screen grid. Position 0 is a
 * header with the banner, the name and a collect button. Every later position is one frame bound
 * through BaseEmojiAdapter.bindEmoji. Collecting marks the name added and posts "add_collection",
 * which EmojiStoreActivity listens for to refresh its list. The index must refer to the same
 * ordering that EmojiCollections.getVisible() returned to the launching list.
 */
package com.easy.cool.next.home.screen.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.BaseEmojiAdapter;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.EmojiCategory;
import com.easy.cool.next.home.screen.EmojiCollections;
import com.easy.cool.next.home.screen.EmojiInfo;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.GridSpacingDecoration;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.view.RecyclerViewWidthSlideListener;
import com.tormerio.chargingreport.views.TypefacedTextView;

public class EmojiDetailActivity extends AttachNotifyingWidget {

    /**
     * Taken when the activity object is built, before onCreate. The index from the intent is
     * resolved against this list.
     */
    private EmojiCollections collections = EmojiCollections.getVisible();
    private int index = 0;
    private String emojiName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);
        setContentView(R.layout.br);

        // The store passes its adapter position here. If the key is missing, getInt returns 0.
        index = getIntent().getExtras().getInt("index");
        emojiName = collections.getName(index);

        setupGrid(collections, index);
        // The back control finishes first and then logs the event.
        findViewById(R.id.pg).setOnClickListener(v -> {
            finish();
            Analytics.logEvent("Emoji_Store_Detail_Back");
        });
    }

    private void setupGrid(EmojiCollections collections, int index) {
        RecyclerViewWidthSlideListener collectionGridView =
                findViewById(R.id.pf);
        int spacing =
                getResources().getDimensionPixelSize(R.dimen.ip);
        // A null click listener is passed to the base adapter, so no frame click handler comes
        // from this screen.
        EmojiGridAdapter adapter = new EmojiGridAdapter(this,
                collections.getItem(index), null);
        collectionGridView.setAdapter(adapter);
        // Both the decoration and the layout manager use 4 columns and must stay equal, or the
        // spacing will be computed for the wrong column count.
        collectionGridView.addItemDecoration(
                new GridSpacingDecoration(4, spacing, true, true));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        collectionGridView.setLayoutManager(layoutManager);
        // The header spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, position 0 gets 4 spans and fills the row, while position 5 gets 1
                // span.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        collectionGridView.setOnSlideListener(new RecyclerViewWidthSlideListener.SlideCallback() {
            @Override
            public void onSlideStart() {
                // Logs the collection name. onSlideEnd below is deliberately a no-op.
                Analytics.logEvent("Emoji_Store_Detail_Slide",
                        new String[]{"type", emojiName});
            }

            @Override
            public void onSlideEnd() {

            }
        });
    }

    private void bindHeader(ImageView icon, TypefacedTextView title) {
        // The same flat grey drawable serves as both placeholder and error image, so a failed
        // banner load looks like an unloaded one.
        Glide.with(this)
                .asDrawable()
                .load(collections
                        .getItem(index)
                        .bannerUrl)
                .error(DrawableFactory.create(0xFFEAEAEA, 0, false))
                .placeholder(DrawableFactory.create(0xFFEAEAEA, 0, false))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(icon);
        title.setText(emojiName);
    }

    private void setupCollectButton(TypefacedTextView button) {
        Resources resources = getResources();
        // An added collection shows the "added" text and background and gets no click listener.
        if (collections.isAdded(index)) {
            button.setText(resources.getString(R.string.lm));
            button.setBackground(resources.getDrawable(R.drawable.gn));
        } else {
            button.setOnClickListener((view) -> {
                // The listener removes itself first, so repeated taps cannot mark the collection
                // or post the event twice.
                button.setOnClickListener(null);
                button.setText(resources.getString(R.string.lm));
                button.setBackground(resources.getDrawable(R.drawable.gn));
                EmojiCollections.markAdded(emojiName);

                // EmojiStoreActivity handles this by reloading its visible collections and
                // rebinding its cards.
                EventBus.post("add_collection");
                Analytics.logEvent("Emoji_Store_Detail_Get",
                        new String[]{"type", emojiName});
            });
        }
    }

    /**
     * Adapter positions are offset by one from frame indices because the header occupies position
     * 0.
     */
    public class EmojiGridAdapter extends BaseEmojiAdapter {
        private EmojiCollections.CollectionInfo list;

        EmojiGridAdapter(Activity activity, EmojiCollections.CollectionInfo list, View.OnClickListener listener) {
            super(activity, listener);
            this.list = list;
        }

        public boolean isHeader(int position) {
            return position == 0;
        }

        @Override
        public int getItemCount() {
            // The extra 1 is the header. A collection with 8 frames gives 9 rows.
            return list.frameCount() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            RecyclerView.ViewHolder holder;
            // The view type is 0 for the header and 2 for every frame, matching getItemViewType
            // below.
            switch (viewType) {
                case 0:
                    View headerView = LayoutInflater.from(context)
                            .inflate(R.layout.gr, parent, false);
                    holder = new HeaderViewHolder(headerView);
                    break;
                case 2:
                    View itemView = LayoutInflater.from(context)
                            .inflate(R.layout.gs, parent, false);
                    holder = new ItemViewHolder(itemView);
                    break;
                default:
                    holder = new HeaderViewHolder(null);
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder class, and HeaderViewHolder is created only for view type
            // 0.
            if (holder instanceof HeaderViewHolder) {
                bindHeader(((HeaderViewHolder) holder).icon,
                        ((HeaderViewHolder) holder).title);
                setupCollectButton(((HeaderViewHolder) holder).subtitle);
            } else {
                // Converts to a frame index, so position 1 reads frame 0. All six values below are
                // read from that same frame index.
                String name = list.getImageUrl(position - 1);
                String categoryName = list.name;
                EmojiCategory category = list.getCategory(position - 1);
                boolean collected = list.isFrameMagic(position - 1);
                String thumbUrl = list.getPreviewUrl(position - 1);
                String soundUrl = list.getSoundUrl(position - 1);

                bindEmoji((ItemViewHolder) holder, new EmojiInfo(
                        name, categoryName, category, collected, soundUrl, thumbUrl));
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TypefacedTextView title;
            /**
             * Despite its name, this view is the collect button that setupCollectButton wires up.
             */
            TypefacedTextView subtitle;

            HeaderViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.a88);
                title = itemView.findViewById(R.id.a89);
                subtitle = itemView.findViewById(R.id.a8_);
            }
        }
    }
}
