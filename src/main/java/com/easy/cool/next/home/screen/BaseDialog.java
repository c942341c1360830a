package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Styled alert dialog: an optional top image with a close icon, a title and a message (or a list),
 * an optional extra text and up to two buttons. Subclasses give the texts, buttons and drawables.
 */
public abstract class BaseDialog {

    /** Content type that shows a list (R.id.a7o, a7p, a7q) under the title instead of a message. */
    private static final int CONTENT_LIST = 4;
    /** Image type that shows getImage() at the top; the other types show none. */
    private static final int IMAGE_TOP = 0;

    protected Context context;
    protected Activity activity;
    protected Dialog dialog;
    /** The whole dialog view, card (R.id.i0) included. */
    protected View rootView;
    /** The part that holds the title and message, or the list. */
    protected View contentView;
    /** For subclasses that load their image once. */
    protected Drawable image;

    private boolean bound;
    /** The tip whose provider made this dialog, if any: closing the dialog ends the tip. */
    private final TipManager.TipInfo tip = TipManager.getInstance().getShowingTip();

    public BaseDialog(Context context) {
        this.context = context;
        this.activity = WindowStyler.getActivity(context);
    }

    /**
     * Content type: 4 shows the list content, any other value the title and message.
     */
    protected abstract int getButtonCount();

    protected abstract int getImageType();

    protected abstract TextStyle getTitleStyle();

    protected abstract TextStyle getMessageStyle();

    protected abstract ButtonInfo getPositiveButton();

    /**
     * The close icon; null shows none.
     */
    protected abstract Drawable getIcon();

    protected ButtonInfo getNegativeButton() {
        return null;
    }

    protected TextStyle getExtraButton() {
        return null;
    }

    protected Drawable getImage() {
        return null;
    }

    protected Context getContext() {
        return context;
    }

    protected Resources getResources() {
        return context.getResources();
    }

    protected void create() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.base_dialog, null);
        ViewGroup content = rootView.findViewById(R.id.base_dialog_content);
        contentView = inflater.inflate(getButtonCount() == CONTENT_LIST ? R.layout.base_dialog_list : R.layout.base_dialog_text, content, false);
        content.addView(contentView);
        rootView.findViewById(R.id.i0).setBackground(DrawableFactory.create(Color.WHITE, getResources().getDimensionPixelSize(R.dimen.hx), false));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnCancelListener(d -> onCancel());
        dialog.setOnDismissListener(d -> {
            onDismissed();
            TipManager.getInstance().onTipClosed(tip);
        });
    }

    private void bind() {
        bindText((TextView) contentView.findViewById(R.id.base_dialog_title), getTitleStyle());
        bindText((TextView) contentView.findViewById(R.id.v9), getMessageStyle());
        bindExtraViews(rootView.findViewById(R.id.base_dialog_extra));

        ImageView imageView = rootView.findViewById(R.id.base_dialog_image);
        if (getImageType() == IMAGE_TOP) {
            adjustImage(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        ImageView close = rootView.findViewById(R.id.qe);
        Drawable icon = getIcon();
        if (icon == null) {
            close.setVisibility(View.GONE);
        } else {
            close.setImageDrawable(icon);
            close.setOnClickListener(v -> dialog.cancel());
        }

        bindButton((TextView) rootView.findViewById(R.id.qd), getPositiveButton(), v -> onClick(v));
        bindButton((TextView) rootView.findViewById(R.id.base_dialog_negative), getNegativeButton(), v -> onNegativeClick(v));
        onContentCreated(rootView);
    }

    private void bindText(TextView textView, TextStyle style) {
        if (textView == null) {
            return;
        }
        if (style == null) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setText(style.text);
        textView.setTextColor(style.color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * style.scale);
    }

    private void bindButton(TextView button, ButtonInfo info, View.OnClickListener listener) {
        if (info == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(info.text);
        button.setTextColor(info.textColor);
        button.setBackground(DrawableFactory.create(info.backgroundColor, getResources().getDimensionPixelSize(R.dimen.hx), true));
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.height = info.height;
        button.setLayoutParams(lp);
        button.setOnClickListener(listener);
    }

    /**
     * Shows the extra text under the content when getExtraButton() gives one.
     */
    protected void bindExtraViews(View view) {
        TextStyle extra = getExtraButton();
        if (extra != null) {
            view.setVisibility(View.VISIBLE);
            bindText((TextView) view, extra);
        }
    }

    protected void adjustImage(ImageView imageView) {
        imageView.setImageDrawable(getImage());
    }

    /**
     * Called once the views are bound, with the whole dialog view (card and content).
     */
    protected void onContentCreated(View contentView) {
    }

    protected void onShown() {
    }

    protected void onCancel() {
    }

    protected void onDismissed() {
    }

    /**
     * The positive button.
     */
    protected void onClick(View view) {
        dismiss();
    }

    protected void onNegativeClick(View view) {
        dismiss();
    }

    /**
     * Returns false without showing while the activity behind is missing, finishing or destroyed.
     */
    public boolean show() {
        if (WindowStyler.isActivityInvalid(activity)) {
            return false;
        }
        if (dialog == null) {
            create();
        }
        if (!bound) {
            bound = true;
            bind();
        }
        dialog.show();
        onShown();
        return true;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Binds a dialog card that is not built by a BaseDialog (an overlay or alert view that uses the
     * same ids): card color, top image (shown only for image type 0), title, message and extra
     * text, and the button color. A null text style falls back to the style's text resource.
     */
    public static void setup(View root, Context context, ContentStyle style, TextStyle title,
                             TextStyle message, TextStyle extra, int imageType) {
        Resources res = context.getResources();
        View card = root.findViewById(R.id.i0);
        if (card != null && style.backgroundColorRes != 0) {
            card.setBackground(DrawableFactory.create(res.getColor(style.backgroundColorRes),
                    res.getDimensionPixelSize(R.dimen.hx), false));
        }
        ImageView image = root.findViewById(R.id.base_dialog_image);
        if (image != null) {
            boolean imageEnabled = style.imageEnabledRes == 0 || res.getBoolean(style.imageEnabledRes);
            if (imageType == IMAGE_TOP && imageEnabled && style.imageRes != 0) {
                image.setImageResource(style.imageRes);
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        }
        bindStyledText((TextView) root.findViewById(R.id.base_dialog_title), title, res, style.titleRes);
        bindStyledText((TextView) root.findViewById(R.id.v9), message, res, style.messageRes);
        bindStyledText((TextView) root.findViewById(R.id.base_dialog_extra), extra, res, 0);
        View button = root.findViewById(R.id.qd);
        if (button != null && style.buttonColorRes != 0) {
            button.setBackground(DrawableFactory.create(res.getColor(style.buttonColorRes),
                    res.getDimensionPixelSize(R.dimen.hx), true));
        }
    }

    /**
     * As setup, and sets the button text.
     */
    public static void setup(View root, Context context, ContentStyle style, TextStyle title,
                             TextStyle message, TextStyle extra, int imageType, String buttonText) {
        setup(root, context, style, title, message, extra, imageType);
        TextView button = root.findViewById(R.id.qd);
        if (button != null) {
            button.setText(buttonText);
        }
    }

    private static void bindStyledText(TextView view, TextStyle style, Resources res, int fallbackRes) {
        if (view == null) {
            return;
        }
        if (style != null) {
            view.setVisibility(View.VISIBLE);
            view.setText(style.text);
            view.setTextColor(style.color);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * style.scale);
        } else if (fallbackRes != 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(res.getString(fallbackRes));
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
