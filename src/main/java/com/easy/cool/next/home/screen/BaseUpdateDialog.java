package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.dialog.FloatWindowDialog;

/**
 * Update dialog over the screen: the subclass's icon and content, a cancel button and a confirm
 * button with the subclass's text. Confirm starts the download of the new version's APK; either
 * button closes the dialog.
 */
@SuppressLint("ViewConstructor")
public abstract class BaseUpdateDialog extends FloatWindowDialog {

    protected final Context context;
    /** For subclasses that load their icon once. */
    protected Drawable icon;
    private boolean showing;

    public BaseUpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The context the dialog was made for.
     */
    protected Context getHostContext() {
        return context;
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * The confirm button's text.
     */
    protected abstract int getTextResId();

    /**
     * The icon at the top; null shows none.
     */
    protected abstract Drawable getIcon();

    /**
     * Builds the dialog and adds it over the screen. False when it did not appear, as when an
     * update dialog of this kind is already showing.
     */
    public boolean show() {
        View.inflate(context, R.layout.base_update_dialog, this);
        ImageView iconView = findViewById(R.id.base_update_dialog_icon);
        Drawable drawable = getIcon();
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        } else {
            iconView.setVisibility(GONE);
        }
        ViewGroup container = findViewById(R.id.base_update_dialog_content);
        container.addView(onCreateContentView(LayoutInflater.from(context), container));
        TextView confirm = findViewById(R.id.base_update_dialog_confirm);
        confirm.setText(getTextResId());
        confirm.setOnClickListener(this::onConfirmClick);
        findViewById(R.id.base_update_dialog_cancel).setOnClickListener(this::onCancelClick);
        FloatWindowManager.get().addDialog(this);
        return showing;
    }

    protected void onConfirmClick(View v) {
        ApkDownloadManager.getInstance().startDownload(DownloadRequest.getDefault());
        dismiss();
    }

    protected void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public void onStateChanged(FloatWindowState state) {
        showing = state == FloatWindowState.SHOWN;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes the dialog as cancel does, on key-up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onCancelClick(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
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
