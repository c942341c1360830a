/*
 * Contract for a search engine: name, search URL, icon resource and element ids to hide.
 */
package com.easy.cool.next.home.screen;

public interface SearchEngine {

    String getName();

    String getSearchUrl();

    int getIconResId();

    String[] getHideDomIds();

}
