package com.easy.cool.next.home.screen.emoji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.EmojiInfo;
import com.easy.cool.next.home.screen.EmojiShareHelper;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;

import java.util.List;

/**
 * Shown instead of the direct share when the EmojiShare ad switch is on: the emoji, the ad slot
 * for the "EmojiShare" express ad that EmojiActivity preloads (the express ad loader hands out
 * none yet, so it stays empty), and a Share button that shares the emoji.
 */
public class EmojiToShareAdActivity extends AttachNotifyingWidget implements View.OnClickListener {

    private EmojiInfo emojiInfo;
    private String type;

    public static void start(Activity activity, EmojiInfo info, String type) {
        Intent intent = new Intent(activity, EmojiToShareAdActivity.class);
        intent.putExtra("emoji_info", info);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiInfo = (EmojiInfo) getIntent().getSerializableExtra("emoji_info");
        if (emojiInfo == null) {
            finish();
            return;
        }
        type = getIntent().getStringExtra("type");
        setContentView(R.layout.emoji_to_share_ad);
        findViewById(R.id.emoji_to_share_close).setOnClickListener(this);
        findViewById(R.id.emoji_to_share_button).setOnClickListener(this);
        Glide.with(this).load(emojiInfo.imageUrl).into((ImageView) findViewById(R.id.emoji_to_share_image));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emoji_to_share_button) {
            EmojiShareHelper.share(this, emojiInfo, new EmojiShareHelper.ShareCallback() {
                @Override
                public void onShared(EmojiInfo info) {
                    // Recents is most-recent-first with no duplicates, as in EmojiShowActivity.
                    PreferenceStore prefs = PreferenceStore.getInstance();
                    List<String> recents = prefs.getStringList("recents");
                    String item = info.toString();
                    recents.remove(item);
                    recents.add(0, item);
                    prefs.putStringList("recents", recents);
                    EventBus.post("update_recents");
                    Analytics.logEvent("Emoji_Tab_Send", true, new String[]{"type", type, "name", info.imageUrl});
                }

                @Override
                public void onDismiss() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
