/*
 * Predicate that decides whether a URL matches.
 */
package com.easy.cool.next.home.screen;

public interface UrlMatcher {
    boolean matches(final String url);
}
