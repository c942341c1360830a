// Stand-in for the custom-view library's DebuggableTextView: the TextView base of the drop-target buttons.
package com.superapps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DebuggableTextView extends TextView {
    public DebuggableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
