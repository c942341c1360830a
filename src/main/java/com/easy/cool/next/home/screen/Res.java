package com.easy.cool.next.home.screen;

/**
 * Names of the config files the app ships in its assets.
 */
public class Res {
    public static class Config {
        public static final String splash = "splash.la";
    }
}
