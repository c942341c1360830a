package com.easy.cool.next.home.screen;

/**
 * One item handed to a game-center view: its view type and what the view shows (a Game or a list
 * of games).
 */
public class ViewEvent {
    private final int type;
    private final Object content;

    public ViewEvent(int type, Object content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public Object getContent() {
        return content;
    }
}
