// Stand-in for the ad framework's rewarded-video ad manager (the framework names it in the app's package):
// no ad service answers here, so a load for a placement brings nothing and its pool stays empty.
package com.easy.cool.next.home.screen;

public class RewardAdPool {
    private static final RewardAdPool INSTANCE = new RewardAdPool();

    public static RewardAdPool getInstance() {
        return INSTANCE;
    }

    public void preload(String... placements) {
    }

    public void load(int count, String placement) {
    }

    public int getCount(String placement) {
        return 0;
    }
}
