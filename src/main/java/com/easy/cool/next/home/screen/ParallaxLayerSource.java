/*
 * Supplies a parallax wallpaper's shader text, layer bitmaps and layer metadata. When its
 * ShaderConfig is enabled, everything comes from that config. Otherwise the shader comes from a
 * bundled asset, bitmaps come from numbered app drawables, and the metadata and layer lists are
 * empty. The shader is loaded once and cached. Layers are built through a Pipeline that turns
 * config items into ParallaxLayers.Layer objects collected by ListCollector. Every method reads
 * only the config given at construction and ignores its sourceKey argument.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ParallaxLayerSource extends LayerSourceBase {
    private ShaderConfig sourceConfig;
    /**
     * An empty value means nothing is cached yet. A failed load stores "", so the next call tries
     * to load again.
     */
    private String cachedShader;

    public ParallaxLayerSource(String sourceKey) {
        sourceConfig = new ShaderConfig(sourceKey, "");
    }

    @Override
    public boolean isStatic(String sourceKey) {
        // Static only when the config says so and declares no depth.
        return sourceConfig.isStaticOnly() && !sourceConfig.hasDepth();
    }

    @Override
    public boolean isAnimated(String sourceKey) {
        return sourceConfig.hasDepth() || sourceConfig.hasAnimation();
    }

    @Override
    protected String loadShaderSource(String sourceKey) {
        if (!TextUtils.isEmpty(cachedShader)) {
            return cachedShader;
        }
        try {
            if (isConfigured()) {
                cachedShader = sourceConfig.shaderSource;
            } else {
                Context ctx = HomeApplication.getAppContext();
                // The name resolves to the constant asset parallax_3d_3.glsl.
                cachedShader = AssetReader.readString(ctx, "parallax_3d_" + 3 + ".glsl");
            }
        } catch (IOException ex) {
            Logger.warn(tag, "Shader not loaded: " + "parallax_3d_" + 3 + ".glsl");
            cachedShader = "";
        }
        return cachedShader;
    }

    @Override
    protected Bitmap loadBitmap(String sourceKey, String key) {
        if (isConfigured()) {
            return WallpaperBitmaps.loadLayerBitmap(key, sourceConfig);
        }
        // Without an enabled config, the digits in key choose a numbered drawable from the app's
        // own resources.
        return WallpaperBitmaps.loadLayerBitmap(key);
    }

    @Override
    protected Uri getUri(String sourceKey) {
        // This source has no URI.
        return null;
    }

    @Override
    protected int getLayerCount(String sourceKey) {
        // Reports no layers by count.
        return 0;
    }

    @Override
    public ArrayList<HashMap<String, Object>> getLayerData(String sourceKey, long type) {
        if (isConfigured()) {
            if (16L == type) {
                return sourceConfig.layersType16;
            } else if (256L == type) {
                return sourceConfig.layersType256;
            } else if (1L == type) {
                return sourceConfig.layersType1;
            }
        }
        return new ArrayList<>();
    }

    @Override
    public ArrayList<ParallaxLayers.Layer> loadLayers(String sourceKey) {
        final ArrayList<ParallaxLayers.Layer> list = new ArrayList<>();
        if (isConfigured()) {
            // Items with an empty path are dropped before loading. Items whose bitmap fails to
            // decode are mapped to null rather than to a Layer.
            Pipeline.of(sourceConfig.layerItems)
                    .prepare()
                    .filter(item -> !TextUtils.isEmpty(item.getPath()))
                    .map(item -> {
                        Bitmap bitmap = WallpaperBitmaps.loadDrawable(item.getPath());
                        if (bitmap == null) {
                            return null;
                        }
                        return new ParallaxLayers.Layer(bitmap, item.getOffsetX(), item.getOffsetY(), item.getDepth());
                    })
                    .prepare()
                    .subscribe(ListCollector.create(list));
        }
        return list;
    }

    /**
     * Also guards against a null config, though the constructor always sets one.
     */
    private boolean isConfigured() {
        return sourceConfig != null && sourceConfig.isEnabled();
    }
}
