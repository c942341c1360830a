/*
 * Plays one emoji from the "emoji_info" extra, pairing its cached GIF with its cached sound when
 * the sound file exists. onStart prepares a looping MediaPlayer and loads the GIF only after the
 * player is prepared, so the image and sound start together in showGif. Without a sound file, the
 * GIF loads alone. onStop stops both, and the next onStart sets them up again. Sharing moves the
 * emoji to the front of the "recents" list and finishes the screen when the share UI is dismissed.
 */
package com.easy.cool.next.home.screen.emoji;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.EmojiCache;
import com.easy.cool.next.home.screen.EmojiGifDrawable;
import com.easy.cool.next.home.screen.EmojiInfo;
import com.easy.cool.next.home.screen.EmojiShareHelper;
import com.easy.cool.next.home.screen.EventBus;
import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class EmojiShowActivity extends AttachNotifyingWidget implements View.OnClickListener {

    private static final String TAG = EmojiShowActivity.class.getSimpleName();
    private String collectionName;
    private EmojiInfo emojiInfo;
    private MediaPlayer mediaPlayer;
    private GifImageView gifView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs);

        findViewById(R.id.ph).setOnClickListener(this);
        findViewById(R.id.pj).setOnClickListener(this);
        gifView = findViewById(R.id.pi);
        // Without this extra the activity finishes inside onCreate, so Android skips onStart and
        // emojiInfo is never used while null.
        emojiInfo = (EmojiInfo) getIntent().getSerializableExtra("emoji_info");
        if (emojiInfo == null) {
            finish();
        } else {
            // May be null. It is used only in the share analytics event.
            collectionName = getIntent().getStringExtra("collection_name");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ph:
                finish();
                break;
            case R.id.pj:
                Analytics.logEvent("Emoji_Magic_Share_Click", true);
                Analytics.logEvent("Emoji_Function",
                        "Launcher_Emoji_Analysis",
                        "Emoji_Magic_Share_Click");

                EmojiShareHelper.share(this, emojiInfo, new EmojiShareHelper.ShareCallback() {

                    @Override
                    public void onShared(EmojiInfo emoji) {
                        PreferenceStore prefs = PreferenceStore.getInstance();
                        List<String> list = prefs.getStringList("recents");
                        String item = emoji.toString();
                        // Removing first keeps each emoji at most once in the list. For example,
                        // sharing a with [b, a] gives [a, b], and sharing a new c then gives [c,
                        // a, b]. The list returned by getStringList must be mutable.
                        if (list.remove(item)) {
                            Logger.d(TAG, "Item " + item + " already in recents, moving to first");
                        } else {
                            Logger.d(TAG, "Adding item " + item + " into recents");
                        }
                        list.add(0, item);
                        prefs.putStringList("recents", list);
                        // Tells listeners to reload the recents list that was just saved.
                        EventBus.post("update_recents");
                        Analytics.logEvent("Emoji_Tab_Share_Show", new String[]{collectionName});
                    }

                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Show gif after sound prepared
        String soundPath = EmojiCache.getInstance().getSoundPath(emojiInfo.soundUrl);
        // The path comes from the sound URL. Only a file already on disk triggers playback.
        File soundFile = new File(soundPath);
        if (soundFile.exists()) {
            playSound(soundPath);
        } else {
            Logger.w(TAG, "Sound not found and play gif only.");
            loadGif();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here and rebuilding in onStart means a returning user hears the sound from the
        // beginning again.
        releaseResources();
    }

    private void loadGif() {
        File gifFile = new File(EmojiCache.getInstance().getImagePath(emojiInfo.imageUrl));
        // Without a cached GIF there is nothing to show, so the screen closes.
        if (!gifFile.exists()) {
            finish();
        } else {
            Glide.with(this)
                    .as(EmojiGifDrawable.class)
                    .load(gifFile)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new ViewTarget(gifView) {
                        @Override
                        public void onResourceReady(Object resource,
                                                    Transition transition) {
                            // The request was built with as(EmojiGifDrawable.class), so the
                            // resource is always that type here.
                            showGif((EmojiGifDrawable) resource, transition);
                        }

                        public void showGif(EmojiGifDrawable resource,
                                            Transition<? super EmojiGifDrawable> transition) {
                            // The player starts only once the drawable is on screen. In the
                            // GIF-only path mediaPlayer is null, so no sound starts.
                            resource.prepareToShow();
                            ((GifImageView) view).setImageDrawable(resource);
                            if (mediaPlayer != null) {
                                Logger.d(TAG, "GifDuration = " + resource.getDuration() +
                                        ", SoundDuration = " + mediaPlayer.getDuration());
                                mediaPlayer.start();
                            }
                        }
                    });
        }
    }

    private void releaseResources() {
        // The drawable is null if no GIF was ever delivered, for example when the screen stops
        // before the player is prepared.
        EmojiGifDrawable drawable = (EmojiGifDrawable) gifView.getDrawable();
        if (drawable != null) {
            drawable.stop();
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field keeps a later showGif callback or a second release from touching
            // the freed player.
            mediaPlayer = null;
        }
    }

    private void playSound(String soundPath) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(soundPath);
            // Preparation runs asynchronously. The prepared callback then loads the GIF, which
            // starts the player. Looping keeps the sound repeating until releaseResources.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(mp -> loadGif());
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            loadGif();
        }
    }
}
