/*
 * Lists every visible emoji collection as cards in a two-column grid. Each card shows a banner, a
 * name and a get/added button. Tapping get marks the collection added and posts "add_collection".
 * Tapping the banner opens EmojiDetailActivity at that position. The activity listens for
 * "add_collection", whether posted here or from the detail screen, reloads the visible collections
 * and rebinds every card, so button states follow isAdded.
 */
package com.easy.cool.next.home.screen.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.EmojiCollections;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.ScaleTouchListener;
import com.easy.cool.next.home.screen.view.RecyclerViewWidthSlideListener;
import com.tormerio.chargingreport.views.TypefacedTextView;
import com.daltator.color.phone.views.RoundCornerImageView;

public class EmojiStoreActivity extends AttachNotifyingWidget implements EventListener {

    /**
     * Replaced on every "add_collection" event. The adapter reads this outer field on every call,
     * so it always sees the latest list.
     */
    private EmojiCollections collections;
    private EmojiAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt);
        setupToolbar();

        collections = EmojiCollections.getVisible();
        RecyclerViewWidthSlideListener recyclerView =
                findViewById(R.id.pm);

        // Both the start and the end of a slide log the same event name.
        recyclerView.setOnSlideListener(new RecyclerViewWidthSlideListener.SlideCallback() {
            @Override
            public void onSlideStart() {
                Analytics.logEvent("Emoji_Store_List_Slide");
            }

            @Override
            public void onSlideEnd() {
                Analytics.logEvent("Emoji_Store_List_Slide");
            }
        });

        adapter = new EmojiAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        findViewById(R.id.pl).setOnClickListener(v -> {
            finish();
        });

        // Registered after the adapter exists, because onEvent calls notifyDataSetChanged on it.
        // It is unregistered in onDestroy.
        EventBus.register("add_collection", this);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.pk);
        // On KitKat and later, the toolbar grows by the status bar height and is padded by the
        // same amount, so its content sits below the status bar. For example, a 72px status bar
        // turns a 168px toolbar into 240px with 72px of top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Used only when the system "status_bar_height" dimension cannot be found.
            int statusHeight = DisplayUtils.dpToPx(25);
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // Requires the toolbar's parent to be a LinearLayout, or the cast fails.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            layoutParams.height += statusHeight;
            toolbar.setPadding(0, statusHeight, 0, 0);
        }
        toolbar.setTitle("");
        // Passes the configured toolbar to the inherited one-argument setupToolbar.
        setupToolbar(toolbar);
    }

    @Override
    public void onEvent(String name, EventData data) {
        collections = EmojiCollections.getVisible();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    public class EmojiAdapter extends RecyclerView.Adapter {
        private Context context;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindView((EmojiViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        EmojiAdapter(Context context) {
            this.context = context;
        }

        public EmojiViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.gv, parent, false));
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }

        @SuppressLint("ClickableViewAccessibility")
        public void bindView(EmojiViewHolder holder, int position) {
            String name = collections.getName(position);
            holder.title.setText(name);
            holder.title.setText(collections.getName(position));
            Resources resources = getResources();
            if (collections.isAdded(position)) {
                // Holders are recycled, so an added card must drop any get listener left from an
                // earlier binding.
                holder.actionButton.setOnClickListener(null);
                holder.actionButton.setText(resources.getString(R.string.lm));
                holder.actionButton.setTextColor(resources.getColor(R.color.fq));
                holder.actionButton.setBackground(resources.getDrawable(R.drawable.go));
            } else {
                holder.actionButton.setText(resources.getString(R.string.ln));
                holder.actionButton.setTextColor(resources.getColor(R.color.fo));
                holder.actionButton.setBackground(resources.getDrawable(R.drawable.gl));
                holder.actionButton.setOnClickListener((v -> {
                    // The listener removes itself before doing anything else, so a double tap
                    // cannot mark the collection or post the event twice.
                    holder.actionButton.setOnClickListener(null);
                    holder.actionButton.setText(resources.getString(R.string.lm));
                    holder.actionButton.setTextColor(resources.getColor(R.color.fq));
                    holder.actionButton.setBackground(resources.getDrawable(R.drawable.go));
                    EmojiCollections.markAdded(name);

                    // This triggers onEvent here, which rebinds every card from a fresh
                    // getVisible() list.
                    EventBus.post("add_collection");
                    Analytics.logEvent("Emoji_Store_List_Get", new String[]{"type", name});
                    Analytics.logEvent("Emoji_Function",
                            "Launcher_Emoji_Analysis",
                            "Emoji_Store_List_Get");
                }));
            }
            holder.cover.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(context, EmojiDetailActivity.class);
                // The detail screen resolves this index against its own getVisible() list, so both
                // screens must see the same ordering. The position is captured at bind time and
                // refreshed on every rebind.
                intent.putExtra("index", position);
                EmojiStoreActivity.this.startActivity(intent);
                Analytics.logEvent("Emoji_Store_List_Click", new String[]{"type", name});
            });
            holder.cover.setOnTouchListener(new ScaleTouchListener(holder.cover));
            // Only the two top corners are rounded, by 7 each, and the bottom corners stay square.
            holder.cover.setCornerRadii(7.0F, 7.0F, 0.0F, 0.0F);
            // The banner is cached as the original downloaded data, and no placeholder is set
            // while it loads.
            Glide.with(context)
                    .asDrawable()
                    .load(collections
                            .getItem(position)
                            .bannerUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.cover);
        }
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        RoundCornerImageView cover;
        TypefacedTextView title;
        TypefacedTextView actionButton;

        EmojiViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.a8f);
            cover = itemView.findViewById(R.id.a8g);
            title = itemView.findViewById(R.id.a8h);
            actionButton = itemView.findViewById(R.id.a8i);
        }
    }
}
