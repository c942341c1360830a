/*
 * Binds emoji items into RecyclerView rows and drives the download of magic emoji. Subclasses
 * supply the item count and call bindEmoji from onBindViewHolder. bindEmoji shows a placeholder,
 * then loads a PNG or JPG straight into the view, a plain GIF as an animated drawable, or a magic
 * item's preview bitmap; after the preview arrives, a click or the preload rule starts the
 * download. Callbacks for PNG and JPG loads and for downloads compare the URL tagged on the
 * holder's emojiView with their own item, because a recycled holder may already show another
 * emoji. Download state comes from EmojiCache, and one clickEnabled flag is shared by all rows of
 * the adapter.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import com.easy.cool.next.home.screen.ImageDownloader.ImageRequest;

import pl.droidsonroids.gif.GifImageView;

public abstract class BaseEmojiAdapter extends RecyclerView.Adapter {
    private static final String TAG = BaseEmojiAdapter.class.getSimpleName();

    /**
     * Rows whose adapter position is below this value start downloading as soon as their preview
     * loads; for example, 3 covers positions 0, 1 and 2.
     */
    private int preloadCount;
    /**
     * True only on API 19. It selects the alternate row layout and turns off progress bar updates.
     */
    private boolean isApi19;

    private Activity activity;
    private View.OnClickListener clickListener;

    /**
     * All rows of this adapter share this flag. A magic click clears it and a delayed task
     * restores it 200 ms later, so magic taps on any row in between are ignored.
     */
    private boolean clickEnabled = true;

    protected BaseEmojiAdapter(Activity act, View.OnClickListener listener) {
        activity = act;
        clickListener = listener;

        // Both values are read once here, so a config change reaches only adapters created
        // afterwards.
        preloadCount = DataUtils.getInt(EmojiConfig.getConfig(), 0, "MagicPreloadCount");
        isApi19 = Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        if (isApi19) {
            view = LayoutInflater.from(context).inflate(R.layout.gt, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.gs, parent, false);
        }
        return new ItemViewHolder(view);
    }

    /**
     * Resets and recomputes the row for info, picks the loader by info.type and installs the click
     * handler. A null info leaves the holder untouched, including whatever it showed before. Types
     * other than GIF, PNG and JPG get no image load, only the click handler.
     */
    protected void bindEmoji(ItemViewHolder holder, final EmojiInfo info) {
        if (info == null) return;

        // Holders are recycled, so the state icon, the loading view and both flags are reset on
        // every bind and then recomputed below. The loading view shows only while this emoji's own
        // download runs.
        holder.stateIcon.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(
                EmojiCache.getInstance().isDownloading(info.imageUrl) ? View.VISIBLE : View.GONE);
        info.downloaded = false;
        info.previewReady = false;

        // Tag a1 carries the bound URL that the PNG/JPG and download callbacks check before
        // touching this holder. Tag a0 puts the EmojiInfo on the view, which is all the outer
        // click listener receives.
        holder.emojiView.setTag(R.id.a1, info.imageUrl);
        holder.emojiView.setTag(R.id.a0, info);
        switch (info.type) {
            case GIF:
                holder.emojiView.setImageResource(R.drawable.yp);
                if (info.isMagic) {
                    // The item counts as downloaded only when both the image file and the sound
                    // file are on disk and non-empty, so a partial earlier download shows the
                    // not-downloaded icon.
                    info.downloaded = EmojiCache.getInstance().isFileReady(info.imageUrl, info.soundUrl);
                    if (info.downloaded) {
                        holder.stateIcon.setImageResource(R.drawable.ys);
                    } else {
                        holder.stateIcon.setImageResource(R.drawable.yn);
                    }
                }
                loadPreview(holder, info);
                break;
            case PNG:
            case JPG:
                holder.emojiView.setImageResource(R.drawable.yp);
                Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(info.imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                setBitmap(resource, transition);
                            }

                            public void setBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                // If the holder was rebound to another URL before Glide delivered,
                                // the bitmap is dropped instead of overwriting the newer row.
                                if (bitmap != null && info.imageUrl.equals(holder.emojiView.getTag(R.id.a1))) {
                                    holder.emojiView.setImageBitmap(bitmap);
                                }
                            }
                        });
                break;

            default:
                break;
        }
        // Plain items pass the click straight through. Magic items ignore clicks until the preview
        // has loaded. After that, an accepted click starts the download unless one for this URL is
        // already running, and a click reaches clickListener only after downloaded is set, either
        // by the disk check or by a finished download.
        holder.emojiView.setOnClickListener(v -> {
            if (info.isMagic) {
                if (clickEnabled) {
                    clickEnabled = false;
                    ThreadUtils.postDelayed(() -> clickEnabled = true, 200L);
                    if (info.previewReady) {
                        if (!info.downloaded) {
                            if (!EmojiCache.getInstance().isDownloading(info.imageUrl)) {

                                Analytics.logEvent("Emoji_Magic_Download_Click", true,
                                        "type", getEmojiName(info.imageUrl));
                                download(false, info, holder);
                            }
                        } else {
                            if (clickListener != null) {
                                clickListener.onClick(v);
                            }
                        }
                    }
                }
            } else {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Starts the image-and-sound download through EmojiCache and shows the loading state.
     * fromPreview is true for the automatic preload, which skips the success analytics event.
     * Without a connection, only a toast is shown.
     */
    private void download(final boolean fromPreview, final EmojiInfo info,
                          final ItemViewHolder holder) {
        if (NetworkUtils.isConnected(-1)) {
            EmojiCache.getInstance().startDownload(info.imageUrl, info.soundUrl, new DownloadListener() {
                @Override
                public void onProgress(float progress) {
                    if (!isApi19) {
                        if (holder.progressBar != null && info.imageUrl.equals(holder.emojiView.getTag(R.id.a1))) {
                            int max = holder.progressBar.getMax();
                            // Scales the fraction to the bar's range and truncates; for example,
                            // max 100 and 0.375 give 37.
                            int prog = (int) (max * progress);
                            Logger.d(TAG, "downloadMagicEmoji, onProgress: " + prog);
                            holder.progressBar.setProgress(prog);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    Logger.d(TAG, "downloadMagicEmoji, onComplete()");

                    if (!fromPreview) {
                        Analytics.logEvent("Emoji_Magic_Download_succeed", true,
                                "type", getEmojiName(info.imageUrl));
                    }

                    // The flag is set on the EmojiInfo captured when the download started, even if
                    // the row has since been rebound. The views change only while the holder still
                    // shows this URL.
                    info.downloaded = true;
                    if (info.imageUrl.equals(holder.emojiView.getTag(R.id.a1))) {
                        holder.stateIcon.setImageResource(R.drawable.ys);
                        holder.loadingView.setVisibility(View.GONE);
                        holder.stateIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancel(ImageRequest request, String reason) {
                    Logger.d(TAG, "downloadMagicEmoji, onCancel: " + reason);
                    resetUi();
                }

                @Override
                public void onFailed(ImageRequest request, String error) {
                    Logger.d(TAG, "downloadMagicEmoji, onFailed: " + error);
                    resetUi();
                }

                // Restores the state icon so the user can retry, but only if the row still shows
                // this URL; the toast appears either way.
                private void resetUi() {
                    if (info.imageUrl.equals(holder.emojiView.getTag(R.id.a1))) {
                        holder.loadingView.setVisibility(View.GONE);
                        holder.stateIcon.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.show(R.string.a2c);
                }
            });
            // The loading view replaces the icon until one of the callbacks above restores it.
            holder.loadingView.setVisibility(View.VISIBLE);
            holder.stateIcon.setVisibility(View.INVISIBLE);

            if (!isApi19) {
                if (holder.progressBar != null) {
                    // Setting the bar to 1 clears any progress this recycled holder may still show
                    // from a previous emoji.
                    holder.progressBar.setProgress(1);
                }
            }
        } else {
            ToastUtil.show(R.string.tq);
        }
    }

    // Last path segment up to its final dot, with any other dots dropped.
    private static String getEmojiName(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            char[] chars = imgUrl.toCharArray();
            StringBuilder builder = new StringBuilder();
            boolean collect = false;
            // Scans backwards up to the first '/', collecting characters only after a dot has been
            // seen. For example, "a/b/cat.v2.gif" gives "catv2", a name without a dot gives "",
            // and a null or empty URL also returns "".
            for (int i = chars.length - 1; i >= 0; i--) {
                if (chars[i] == '/') {
                    break;
                }
                if (chars[i] == '.') {
                    collect = true;
                    continue;
                }
                if (collect) {
                    builder.insert(0, chars[i]);
                }
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Does nothing while the activity is invalid. A magic item loads its preview image; on arrival
     * it shows the state icon, sets previewReady so clicks are accepted, and auto-downloads if the
     * row is within preloadCount. Other GIF items load the full animated file. Both paths cache
     * the fetched source data on disk.
     */
    private void loadPreview(final ItemViewHolder holder, final EmojiInfo info) {
        if (!WindowStyler.isActivityInvalid(activity)) {
            RequestManager builder = Glide.with(holder.itemView.getContext());
            if (info.isMagic) {
                // preview magic emoji.
                builder.asBitmap()
                        .load(info.previewUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(new ViewTarget<GifImageView, Bitmap>(holder.emojiView) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                setBitmap(resource, transition);
                            }

                            public void setBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                GifImageView emojiView = view;
                                emojiView.setImageBitmap(bitmap);
                                holder.stateIcon.setVisibility(View.VISIBLE);

                                info.previewReady = true;
                                // For example, with preloadCount 4, only rows at positions 0 to 3
                                // download without a click.
                                if (!info.downloaded && holder.getAdapterPosition() < preloadCount) {
                                    // download
                                    download(true, info, holder);
                                }
                            }
                        });
            } else {
                // preview gif emoji.
                builder.as(EmojiGifDrawable.class)
                        .load(info.imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(new ViewTarget<GifImageView, EmojiGifDrawable>(holder.emojiView) {
                            @Override
                            public void onResourceReady(EmojiGifDrawable resource, Transition<? super EmojiGifDrawable> transition) {
                                setDrawable(resource, transition);
                            }

                            public void setDrawable(EmojiGifDrawable drawable, Transition<? super EmojiGifDrawable> transition) {
                                GifImageView emojiView = view;
                                emojiView.setImageDrawable(drawable);
                            }
                        });
            }
        }
    }


    /**
     * Holds the four row views, found by id in either layout. Only progressBar is null-checked
     * where it is used.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        GifImageView emojiView;
        ImageView stateIcon;
        View loadingView;
        ProgressBar progressBar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            emojiView = itemView.findViewById(R.id.a8a);
            stateIcon = itemView.findViewById(R.id.a8b);
            loadingView = itemView.findViewById(R.id.a8c);
            progressBar = itemView.findViewById(R.id.a8d);
        }
    }
}
