package com.easy.cool.next.home.screen.applock.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number pad: 1 to 9, then 0 and a delete key. A digit key reports its digit, the delete key -1.
 */
public class PINKeyboardView extends LinearLayout {

    private static final int KEY_DELETE = -1;

    private KeyboardClickListener keyboardClickListener;
    private boolean touchable = true;

    public interface KeyboardClickListener {
        void onKeyClicked(int keyCode);
    }

    public PINKeyboardView(Context context) {
        this(context, null);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int[] keys = {1, 2, 3, 4, 5, 6, 7, 8, 9, Integer.MIN_VALUE, 0, KEY_DELETE};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            final int key = keys[i];
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics())));
            }
            TextView keyView = new TextView(context);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextColor(Color.WHITE);
            keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
            row.addView(keyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            if (key == Integer.MIN_VALUE) {
                continue;
            }
            keyView.setText(key == KEY_DELETE ? "\u232B" : String.valueOf(key));
            keyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyboardClickListener != null && touchable) {
                        keyboardClickListener.onKeyClicked(key);
                    }
                }
            });
        }
    }

    public void setOnKeyboardClickListener(KeyboardClickListener listener) {
        keyboardClickListener = listener;
    }

    /**
     * While not touchable the keys report nothing.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
