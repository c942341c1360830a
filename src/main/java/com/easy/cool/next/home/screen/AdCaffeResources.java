package com.easy.cool.next.home.screen;

/**
 * Int aliases of the generated R ids of the AdCaffe screens, under the names the AdCaffe code uses.
 */
public final class AdCaffeResources {

    public static final class layout {
        public static final int activity_interstitial = R.layout.activity_interstitial;
    }

    public static final class id {
        public static final int container = R.id.container;
    }
}
