/*
 * Adds no members to ScreenBase and inherits all its behavior.
 */
package com.easy.cool.next.home.screen;

public class ScreenStub extends ScreenBase {
}
