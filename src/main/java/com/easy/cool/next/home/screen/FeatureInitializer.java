package com.easy.cool.next.home.screen;

/**
 * Counts the launcher's creations, so features can tell a first start from later ones.
 */
public class FeatureInitializer {

    public static void init() {
        PreferenceStore.getInstance().increment("launcher_create_count");
    }
}
