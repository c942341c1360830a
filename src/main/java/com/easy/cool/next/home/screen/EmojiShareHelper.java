package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shares one emoji as an image file through the system chooser. The file is copied into
 * files/emoji_share and handed out by emoji.EmojiShareProvider (authority
 * {@code <package>.emoji.share}). A magic emoji is taken from EmojiCache, others from Glide's
 * cache or the network.
 */
public class EmojiShareHelper {

    public static final String AUTHORITY_SUFFIX = ".emoji.share";

    public interface ShareCallback {
        /** The chooser opened with the emoji. */
        void onShared(EmojiInfo info);

        /** The share flow is over, shared or not. */
        void onDismiss();
    }

    public static void share(final Activity activity, final EmojiInfo info, final ShareCallback callback) {
        final Context context = activity.getApplicationContext();
        ThreadUtils.runInBackground(() -> {
            File shareFile = null;
            try {
                File source = info.isMagic
                        ? new File(EmojiCache.getInstance().getImagePath(info.imageUrl))
                        : Glide.with(context).asFile().load(info.imageUrl).submit().get();
                shareFile = copyToShareFolder(context, source, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final File file = shareFile;
            ThreadUtils.runOnMainThread(() -> {
                if (file == null || WindowStyler.isActivityInvalid(activity)) {
                    ToastUtil.show(R.string.a2c);
                } else {
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType(info.type == EmojiCategory.GIF ? "image/gif" : "image/" + info.type.getKey());
                    send.putExtra(Intent.EXTRA_STREAM, uri);
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (ActivityLauncher.startActivitySafely(activity, Intent.createChooser(send, null)) && callback != null) {
                        callback.onShared(info);
                    }
                }
                if (callback != null) {
                    callback.onDismiss();
                }
            });
        });
    }

    private static File copyToShareFolder(Context context, File source, EmojiInfo info) throws IOException {
        if (source == null || !source.exists() || source.length() == 0) {
            return null;
        }
        File folder = new File(context.getFilesDir(), "emoji_share");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File target = new File(folder, CacheUtils.md5(info.imageUrl) + "." + info.type.getKey());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return target;
    }
}
