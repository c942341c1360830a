package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.dialog.FloatWindowDialog;

/**
 * Overlay dialog card over a dimmed screen: an optional top image, a title, a description and a
 * negative and a positive button. Subclasses supply the texts and call initDialog once their own
 * fields are set; either button closes the dialog.
 */
public abstract class BaseDialog2 extends FloatWindowDialog {

    private final boolean cancelable;
    private boolean showing;

    public BaseDialog2(Context context, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
    }

    protected void initDialog(Context context) {
        View.inflate(context, R.layout.base_dialog2, this);
        ImageView image = findViewById(R.id.base_dialog2_image);
        Drawable top = getTopImageDrawable();
        if (top != null) {
            image.setImageDrawable(top);
        } else {
            image.setVisibility(GONE);
        }
        bindText((TextView) findViewById(R.id.base_dialog2_title), getDialogTitle());
        bindText((TextView) findViewById(R.id.base_dialog2_desc), getDialogDesc());
        TextView negative = findViewById(R.id.base_dialog2_negative);
        negative.setText(getNegativeButtonStringId());
        negative.setOnClickListener(this::onNegativeClick);
        TextView positive = findViewById(R.id.base_dialog2_positive);
        positive.setText(getPositiveButtonStringId());
        positive.setOnClickListener(this::onPositiveClick);
    }

    private static void bindText(TextView view, CharSequence text) {
        if (text == null) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
        }
    }

    protected CharSequence getDialogTitle() {
        return null;
    }

    protected CharSequence getDialogDesc() {
        return null;
    }

    protected int getNegativeButtonStringId() {
        return R.string.iv;
    }

    protected abstract int getPositiveButtonStringId();

    public Drawable getTopImageDrawable() {
        return null;
    }

    protected void onPositiveClick(View v) {
        dismiss();
    }

    protected void onNegativeClick(View v) {
        dismiss();
    }

    @Override
    public void onStateChanged(FloatWindowState state) {
        showing = state == FloatWindowState.SHOWN;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public boolean isBackKeyHandled() {
        return cancelable;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back, when handled, closes a cancelable dialog on key-up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && isBackKeyHandled()) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the card closes a cancelable dialog.
        if (cancelable && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    @Override
    public WindowManager.LayoutParams getLayoutParams() {
        return getDefaultWindowLayoutParams();
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isShowing() {
        return showing;
    }
}
