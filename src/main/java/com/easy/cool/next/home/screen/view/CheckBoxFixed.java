package com.easy.cool.next.home.screen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * The welcome screen's check box; its button drawable is set from code.
 */
public class CheckBoxFixed extends AppCompatCheckBox {

    public CheckBoxFixed(Context context) {
        super(context);
    }

    public CheckBoxFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
