package com.easy.cool.next.home.screen;

import com.themelab.launcher.ICustomizeService;

/**
 * A screen that holds the customize service for the pages and lists it shows.
 */
public interface CustomizeHost {

    /**
     * Null until the service is bound.
     */
    ICustomizeService getCustomizeService();
}
