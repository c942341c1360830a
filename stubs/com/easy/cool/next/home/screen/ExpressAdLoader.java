// Stand-in for the ad framework's express ad manager (the framework names it in the app's package):
// no ad service answers here, so a load for a placement brings nothing and its pool stays empty.
package com.easy.cool.next.home.screen;

public class ExpressAdLoader {
    private static final ExpressAdLoader INSTANCE = new ExpressAdLoader();

    public static ExpressAdLoader getInstance() {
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
