/*
 * Declares no members, so every call made through it, such as getMap, reaches ConfigPathResolver.
 */
package com.easy.cool.next.home.screen;

public class DataUtils extends ConfigPathResolver {
}
