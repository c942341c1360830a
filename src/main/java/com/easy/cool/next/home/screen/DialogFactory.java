package com.easy.cool.next.home.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's alert dialog. DialogBuilder collects the title, content, buttons and listeners and
 * builds one; subclasses may set their own content in onCreate.
 */
public class DialogFactory extends AlertDialog {

    public DialogFactory(Context context) {
        super(context);
    }

    public DialogFactory(Context context, int theme) {
        super(context, theme);
    }

    public void setCustomView(View view) {
        setView(view);
    }

    public static class DialogBuilder {
        private final Context context;
        private final int theme;
        private int titleId;
        private View view;
        private CharSequence[] items;
        private int checkedItem = -1;
        private DialogInterface.OnClickListener itemListener;
        private int negativeTextId;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        /**
         * A theme of 0 takes the alert dialog theme of the context.
         */
        public DialogBuilder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public DialogBuilder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public DialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * A click on an item checks it and hands its index to the listener; the dialog stays open.
         */
        public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        /**
         * The button dismisses the dialog after the listener, which may be null.
         */
        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeTextId = textId;
            this.negativeListener = listener;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogFactory build() {
            final DialogFactory dialog = new DialogFactory(context, theme);
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            if (items != null) {
                ListView list = new ListView(context);
                list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                if (checkedItem >= 0) {
                    list.setItemChecked(checkedItem, true);
                }
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        if (itemListener != null) {
                            itemListener.onClick(dialog, position);
                        }
                    }
                });
                dialog.setView(list);
            } else if (view != null) {
                dialog.setView(view);
            }
            if (negativeTextId != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getText(negativeTextId), negativeListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        public DialogFactory show() {
            DialogFactory dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
