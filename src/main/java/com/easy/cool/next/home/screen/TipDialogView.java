package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

/**
 * Permission guide shown as a card: a title, an optional content line and a description, with a
 * skip button. A click on the card is the positive action; skip removes the guide without the
 * monitor that would show it again.
 */
public abstract class TipDialogView extends BaseTipView {

    public enum AnimationType {
        /** The card fades in as one layer. */
        SingleLayer
    }

    private final View card;

    public TipDialogView(Context context) {
        super(context);
        View.inflate(context, R.layout.tip_dialog_view, this);
        card = findViewById(R.id.tip_dialog_card);
        ((TextView) findViewById(R.id.tip_dialog_title)).setText(getTitle());
        TextView content = findViewById(R.id.tip_dialog_content);
        String contentText = getContent();
        if (TextUtils.isEmpty(contentText)) {
            content.setVisibility(GONE);
        } else {
            content.setText(contentText);
        }
        ((TextView) findViewById(R.id.tip_dialog_description)).setText(getDescription());
        View skip = findViewById(R.id.any);
        skip.setVisibility(isSkippable() ? VISIBLE : GONE);
        skip.setOnClickListener(v -> LauncherFloatWindowManager.getInstance().removePermissionGuide(false));
        card.setOnClickListener(this::onClick);
        onContentCreated(card);
    }

    protected abstract String getTitle();

    protected abstract String getContent();

    protected abstract String getDescription();

    protected abstract AnimationType getAnimationType();

    protected void onContentCreated(View contentView) {
    }

    /**
     * A click on the card.
     */
    protected void onClick(View v) {
        onPositiveClick();
    }

    protected void onPositiveClick() {
    }

    /**
     * Called when the guide leaves its window.
     */
    protected void onHide() {
    }

    /**
     * True when a guide lets touches outside its card reach the screen below.
     */
    protected boolean isNonModal() {
        return false;
    }

    protected boolean isSkippable() {
        return true;
    }

    @Override
    public void onShow(FloatWindowState state) {
        super.onShow(state);
        if (getAnimationType() == AnimationType.SingleLayer) {
            card.setAlpha(0f);
            card.animate().alpha(1f).setDuration(300).start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isNonModal()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onHide();
    }
}
