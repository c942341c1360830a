package com.easy.cool.next.home.screen;

/**
 * Options of one drag: a listener told when the drag starts and ends (the action sheet closes
 * itself once the item moves).
 */
public class DragOptions {
    public DragController.DragListener dragListener;
}
