/*
 * Image view that behaves as a two-state switch. Each click flips the checked flag, swaps between
 * the open and close icons, and then tells the listener if one is set. setChecked changes the flag
 * and icon without calling the listener, so setting state from code does not trigger change
 * callbacks.
 */
package com.bravoria.libchargingshow.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.R;

public class ChargingShowSwitchView extends AppCompatImageView implements View.OnClickListener {

    private boolean checked;
    private OnCheckedChangeListener listener;

    public ChargingShowSwitchView(Context context) {
        this(context, null);
    }

    public ChargingShowSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargingShowSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own clicks; calling setOnClickListener from outside would
        // replace this and stop the toggling.
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateIcon();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        checked = !checked;
        updateIcon();
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    /**
     * Until setChecked or the first click runs, no icon is set here, even though checked starts
     * false.
     */
    private void updateIcon() {
        if (checked == true) {
            setImageResource(R.drawable.acb_charging_show_switch_open_icon);
        } else {
            setImageResource(R.drawable.acb_charging_show_switch_close_icon);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
