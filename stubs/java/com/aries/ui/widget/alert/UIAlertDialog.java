// Stand-in for UIWidget's UIAlertDialog (written from this app's callers), not the library's code:
// title, message and negative / positive buttons; a button closes the dialog and calls its listener.
package com.aries.ui.widget.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.aries.ui.widget.BasisDialog;

public class UIAlertDialog extends BasisDialog {

    public UIAlertDialog(Context context) {
        super(context);
    }

    /**
     * A null text adds no button; tapping a button closes the dialog before its listener gets
     * BUTTON_NEGATIVE or BUTTON_POSITIVE.
     */
    private void addButton(LinearLayout row, CharSequence text, DialogInterface.OnClickListener listener, int which) {
        if (text == null) return;
        addText(row, text, 16).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onClick(this, which);
        });
    }

    public static class DividerIOSBuilder {
        private final Context context;
        private CharSequence title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positive, negative;
        private boolean cancelable = true, canceledOnTouchOutside = true;

        public DividerIOSBuilder(Context context) {
            this.context = context;
        }

        public DividerIOSBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DividerIOSBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DividerIOSBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positive = listener;
            return this;
        }

        public DividerIOSBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negative = listener;
            return this;
        }

        public DividerIOSBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DividerIOSBuilder setCanceledOnTouchOutside(boolean value) {
            canceledOnTouchOutside = value;
            return this;
        }

        public UIAlertDialog create() {
            UIAlertDialog dialog = new UIAlertDialog(context);
            if (title != null) dialog.addText(null, title, 18);
            if (message != null) dialog.addText(null, message, 15);
            // The buttons sit in one plain row at the end, negative before positive.
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.END);
            dialog.addButton(row, negativeText, negative, DialogInterface.BUTTON_NEGATIVE);
            dialog.addButton(row, positiveText, positive, DialogInterface.BUTTON_POSITIVE);
            dialog.box.addView(row);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
