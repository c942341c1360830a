package com.easy.cool.next.home.screen;

/**
 * Declares no members; implementing it only adds this type.
 */
public interface WallpaperMarker {
}
