// Stand-in for the ad framework's native-ad manager (the framework names it in the app's
// package): hands out loaders for a placement; its pools stay empty because no ad ever fills.
package com.easy.cool.next.home.screen;

public class NativeAdLoader2 {
    private static final NativeAdLoader2 INSTANCE = new NativeAdLoader2();

    public static NativeAdLoader2 getInstance() {
        return INSTANCE;
    }

    public NativeAdLoader createLoader(String placement) {
        return new NativeAdLoader(placement);
    }

    public void preload(String... placements) {
    }

    public void load(int count, String placement) {
    }

    public int getCount(String placement) {
        return 0;
    }
}
