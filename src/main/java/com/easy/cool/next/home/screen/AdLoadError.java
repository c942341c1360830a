package com.easy.cool.next.home.screen;

/**
 * Why an ad failed to load or show.
 */
public class AdLoadError {
}
