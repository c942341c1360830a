package com.easy.cool.next.home.screen;

/**
 * Options of one drag: a listener told when the finger starts moving the item and when the drag
 * ends (the action sheet closes itself then).
 */
public class DragOptions {
    public DragController.DragListener dragListener;
}
