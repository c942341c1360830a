/*
 * Declares no members; it carries only what BaseEventData defines and serves as the payload type
 * for KeyedEventBus.
 */
package com.easy.cool.next.home.screen;

public class EventData extends BaseEventData {
}
