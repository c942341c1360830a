/*
 * Shows the frames of one collection as emoji rows. The item count is the collection's frame
 * count, and each bind builds an EmojiInfo from that frame's URLs, category and magic flag and
 * passes it to bindEmoji.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CollectionAdapter extends BaseEmojiAdapter {

    private EmojiCollections.CollectionInfo collection;

    public CollectionAdapter(Activity act, EmojiCollections.CollectionInfo collection, View.OnClickListener listener) {
        super(act, listener);
        this.collection = collection;
    }

    @Override
    public int getItemCount() {
        return collection.frameCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String imageUrl = collection.getImageUrl(position);
        final String collectionName = collection.name;
        final EmojiCategory category = collection.getCategory(position);
        final boolean magic = collection.isFrameMagic(position);
        String soundUrl = collection.getSoundUrl(position);
        String previewUrl = collection.getPreviewUrl(position);
        // Because each bind creates a new EmojiInfo, flags from an earlier bind don't carry over;
        // bindEmoji recomputes them.
        EmojiInfo info = new EmojiInfo(imageUrl, collectionName, category,
                magic, soundUrl, previewUrl);
        bindEmoji((ItemViewHolder) holder, info);
    }
}
