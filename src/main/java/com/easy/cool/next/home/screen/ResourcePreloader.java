package com.easy.cool.next.home.screen;

/**
 * Loads the app's fonts in the background at process start, so the first screen that sets one
 * does not read it from the resources on the main thread.
 */
public class ResourcePreloader {

    public static void preload() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                for (FontManager.FontType type : FontManager.FontType.values()) {
                    try {
                        FontManager.getTypeface(type);
                    } catch (RuntimeException e) {
                        Logger.d("ResourcePreloader", "Font not loaded: " + type);
                    }
                }
            }
        });
    }
}
