package com.easy.cool.next.home.screen;

/**
 * Call handling a host may lend the call-flash library; a host that returns none leaves the
 * library's own in place.
 */
public interface CallHelper {
}
