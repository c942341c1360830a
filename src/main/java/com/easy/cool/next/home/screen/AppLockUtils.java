/*
 * Static helpers for the app lock. They read the suggested and avoided package lists from local
 * config, pick an icon's dominant color, and render a vector drawable resource into a bitmap.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App锁辅助工具类
 */
public class AppLockUtils {

    /**
     * 获取建议锁定应用列表
     * @return 有效的包名列表
     */
    public static List<String> getSuggestLockList() {
        // Each config entry is a map. Entries whose PackageName is missing or empty are skipped,
        // and the rest are trimmed in list order.
        List<String> result = new ArrayList<>();
        List<Map> suggestList = (List<Map>) (List) LocalConfig.getList("Application",
                "AppLock", "SuggestLockList");
        int len = 0;
        while (len < suggestList.size()) {
            String pkg = DataUtils.getString(suggestList.get(len), "",
                    new String[]{"PackageName"});
            if (!TextUtils.isEmpty(pkg)) {
                result.add(pkg.trim());
            }
            len++;
        }
        return result;
    }

    /**
     * 获取避免锁定应用列表
     * @return 包名集合
     */
    public static Set<String> getAvoidLockList() {
        // Collecting into a set collapses duplicate entries in the config list.
        Set result = new HashSet<>();
        result.addAll(LocalConfig.getList("Application", "AppLock",
                "AvoidLockList"));
        return result;
    }

    /**
     * 从Bitmap中提取主色调
     * @param bitmap 源Bitmap
     * @return 主色调颜色值（ARGB格式），失败返回 0
     */
    public static int extractDominantColor(Bitmap bitmap) {
        int color = 0;
        try {
            if (!bitmap.isRecycled()) {
                Palette.Builder generator = new Palette.Builder(bitmap);
                // Limiting the palette to a single color makes the first swatch the dominant one.
                generator.maximumColorCount(1);
                List<Palette.Swatch> samples = generator.generate().getSwatches();
                if (!samples.isEmpty()) {
                    // Keeps the swatch's 24 RGB bits and sets the alpha byte to fully opaque. A
                    // found color is therefore never 0, and 0 signals only failure.
                    color = -16777216 | (samples.get(0).getRgb() & 16777215);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return color;
    }

    /**
     * 将矢量图资源转换为 Bitmap
     * @param resId 矢量图资源ID
     * @return 转换后的 Bitmap，失败返回 null
     */
    public static Bitmap drawableToBitmap(int resId) {
        VectorDrawableCompat icon = VectorDrawableCompat.create(
                HomeApplication.getAppContext().getResources(), resId, null);
        if (icon == null) {
            return null;
        }
        // The bitmap is sized to the drawable's intrinsic dimensions, and the drawable's bounds
        // are set to match before drawing.
        int width = icon.getIntrinsicWidth();
        int height = icon.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
