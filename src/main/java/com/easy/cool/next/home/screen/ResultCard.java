package com.easy.cool.next.home.screen;

import android.content.Intent;

/**
 * One card in the result page's list: a title, a line of text and what its button opens.
 */
public class ResultCard {
    public final CharSequence title;
    public final CharSequence text;
    public final Intent action;

    public ResultCard(CharSequence title, CharSequence text, Intent action) {
        this.title = title;
        this.text = text;
        this.action = action;
    }
}
