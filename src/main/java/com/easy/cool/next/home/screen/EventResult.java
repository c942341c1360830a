/*
 * Declares no members; all of its behaviour comes from BaseEventResult.
 */
package com.easy.cool.next.home.screen;

public class EventResult extends BaseEventResult {
}
