// Stand-in for the MoPub SDK's NativeImageHelper: loads an image URL into an ImageView on a worker
// thread.
package com.mopub.nativeads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public final class NativeImageHelper {

    public static void loadImageView(final String url, final ImageView imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w("MoPub", "Could not load " + url, e);
                }
            }
        }).start();
    }
}
