package com.easy.cool.next.home.screen;

/**
 * Names of the preference files kept apart from the default one.
 */
public class PrefNames {
    public static final String SEARCH_PREFS = ".search.prefs";
    public static final String ENGINE_PREFS = ".search.engine.prefs";
    public static final String MOMENT = ".moment.prefs";
}
