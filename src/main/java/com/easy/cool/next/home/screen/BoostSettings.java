package com.easy.cool.next.home.screen;

/**
 * Settings handed with a boost tip to BoostTipGuideView. No file reads a member of it.
 */
public class BoostSettings {
}
