/*
 * Two-button dialog whose tip line uses two custom typefaces: regular before the first '1' in the
 * tip text and bold from there on. Title and message sizes come from float dimension resources,
 * both buttons share one height dimension, and no icon or extra button is set. The handled button
 * runs the confirm callback before the base click handling. Once shown, FeatureFlags2 window flags
 * are applied to the host activity's window.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.superapps.view.CustomTypefaceSpan;

public class CustomFontTipDialog extends BaseDialog {

    private Runnable onConfirm;

    public CustomFontTipDialog(Context context, Runnable onConfirm) {
        super(context);
        this.onConfirm = onConfirm;
    }

    @Override
    protected int getButtonCount() {
        return 2;
    }

    @Override
    protected int getImageType() {
        return 3;
    }

    @Override
    protected TextStyle getTitleStyle() {
        TypedValue outValue = new TypedValue();
        // The title scale is read as a raw float from the ht resource, following references
        // because resolveRefs is true.
        getResources().getValue(R.dimen.ht, outValue, true);
        float scale = outValue.getFloat();
        return new TextStyle(getResources().getString(R.string.yi),
                getResources().getColor(R.color.ff), scale);
    }

    @Override
    protected TextStyle getMessageStyle() {
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.hp, outValue, true);
        float scale = outValue.getFloat();
        return new TextStyle("test",
                getResources().getColor(R.color.ff), scale);
    }

    @Override
    protected void onContentCreated(View contentView) {
        super.onContentCreated(contentView);
        TextView myTip = contentView.findViewById(R.id.v9);
        String tipStr = getResources().getString(R.string.yh);
        // fromHtml strips the markup and toString drops its spans, so only the plain characters
        // are restyled below.
        String tipText = Html.fromHtml(tipStr).toString();
        // The split needs a '1' in the text: e.g. "Tap 1 time" gives index 4, so regular covers 0
        // to 4 and bold covers 4 to 10.
        int spliteIndex = tipText.indexOf("1");
        Typeface regularFace = FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR);
        Typeface boldFace = FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_BOLD);
        SpannableStringBuilder spanText = new SpannableStringBuilder(tipText);
        spanText.setSpan(new CustomTypefaceSpan("", regularFace), 0, spliteIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spanText.setSpan(new CustomTypefaceSpan("", boldFace), spliteIndex, tipText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        myTip.setText(spanText);
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        return new ButtonInfo(
            getResources().getColor(R.color.lf),
            Color.WHITE,
            getResources().getString(R.string.ys),
            (int) getResources().getDimension(R.dimen.h6)
        );
    }

    @Override
    protected ButtonInfo getNegativeButton() {
        return new ButtonInfo(
                getResources().getColor(R.color.fh),
                getResources().getColor(R.color.fi),
                getResources().getString(R.string.iv),
                (int) getResources().getDimension(R.dimen.h6)
        );
    }

    @Override
    protected TextStyle getExtraButton() {
        return null;
    }

    @Override
    protected Drawable getIcon() {
        return null;
    }

    @Override
    protected void onClick(View v) {
        // The callback runs before the base click handling.
        onConfirm.run();
        super.onClick(v);
    }

    /**
     * Returns whatever BaseDialog.show reports for the new dialog.
     */
    public static boolean show(Context context, Runnable onOk) {
        CustomFontTipDialog dialog = new CustomFontTipDialog(context, onOk);
        return dialog.show();
    }

    @Override
    protected void onShown() {
        super.onShown();
        FeatureFlags2.applyWindowFlags(activity.getWindow());
    }
}
