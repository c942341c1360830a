// Stand-in for the app framework's preloader run at application start: the framework's own
// classes and data it warms up are not here, so it only records that it ran.
package com.easy.cool.next.home.screen;

public class Preloader {
    private static volatile boolean preloaded;

    public static void preload() {
        preloaded = true;
    }
}
