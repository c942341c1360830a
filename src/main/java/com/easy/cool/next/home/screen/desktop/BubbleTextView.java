package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.widget.TextView;

public class BubbleTextView extends TextView {
    public BubbleTextView(Context context) {
        super(context);
    }
}
