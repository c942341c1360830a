/*
 * Loads wallpaper layer bitmaps from a key by using the first run of digits in it as a 1-based
 * layer number. Without a config, the number picks the app drawable wallpaper_3d_layer_N, if N
 * does not exceed the integer resource wallpaper_3d_layer_count. With a config, it indexes
 * imagePaths. loadDrawable resolves a drawable name in the app package and decodes it. Each method
 * returns null when a number, resource or decode is missing.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WallpaperBitmaps {
    public static Bitmap loadLayerBitmap(String key) {
        Context ctx = HomeApplication.getAppContext();
        String pkgName = ctx.getPackageName();
        ThemeResources helper = ThemeResources.create(ctx, pkgName);

        int layers;
        try {
            // Without the count resource, no layer can be loaded.
            layers = helper.getInt("wallpaper_3d_layer_count");
        } catch (Resources.NotFoundException e) {
            return null;
        }

        // Only the first digit run counts: "layer12b3" gives 12. Keys with no digits yield null,
        // and a digit run too large for an int throws NumberFormatException.
        Matcher m = Pattern.compile("[0-9]+").matcher(key);

        if (m.find()) {
            int layerNumber = Integer.valueOf(m.group());
            // The loop only checks that the number lies in 1..layers. With 3 layers, the key
            // "layer5" returns null.
            for (int i = 0; i < layers; i++) {
                if (layerNumber == i + 1) {
                    int res = helper.getResourceId("wallpaper_3d_layer_" + Integer.toString(i + 1), "drawable");

                    if (res != 0) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        try {
                            return BitmapFactory.decodeResource(ctx.getResources(), res);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                        // A decode that threw falls through to return null.
                        break;
                    }
                }
            }
        }
        return null;
    }

    public static Bitmap loadLayerBitmap(String key, ShaderConfig config) {
        Bitmap bitmap = null;
        Matcher m = Pattern.compile("[0-9]+").matcher(key);
        if (m.find()) {
            int id = Integer.valueOf(m.group());
            // For the key "img2" and 3 paths, this loads imagePaths.get(1). Zero or out-of-range
            // numbers return null.
            if (id >= 1 && id <= config.imagePaths.size()) {
                String path = config.imagePaths.get(id - 1);
                bitmap = loadDrawable(path);
            }
        }
        return bitmap;
    }

    public static Bitmap loadDrawable(String resName) {
        Context ctx = HomeApplication.getAppContext();
        String pkgName = ctx.getPackageName();
        ThemeResources helper = ThemeResources.create(ctx, pkgName);
        Bitmap draw = null;
        int res = helper.getResourceId(resName, "drawable");
        // A zero id means the name was not found, and the method returns null.
        if (res != 0) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try {
                draw = BitmapFactory.decodeResource(HomeApplication.getAppContext().getResources(), res);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return draw;
    }
}
