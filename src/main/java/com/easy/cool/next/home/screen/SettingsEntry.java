/*
 * Declares a subclass of GlideImageLoader that adds no members.
 */
package com.easy.cool.next.home.screen;

public class SettingsEntry extends GlideImageLoader {
}
