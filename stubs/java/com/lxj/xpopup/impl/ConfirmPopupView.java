// Stand-in for XPopup's ConfirmPopupView (written from this app's callers), not the library's code:
// title, content, and cancel / confirm buttons that close the popup and call the listeners.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private final CharSequence title, content, cancelText, confirmText;
    private final OnConfirmListener confirmListener;
    private final OnCancelListener cancelListener;
    private final boolean isHideCancel;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelText,
                            CharSequence confirmText, OnConfirmListener confirmListener,
                            OnCancelListener cancelListener, boolean isHideCancel) {
        super(context);
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.isHideCancel = isHideCancel;
    }

    @Override
    protected void onCreate() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(text(title, 18));
        box.addView(text(content, 15));
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        TextView cancel = text(cancelText, 16);
        cancel.setPadding(pad, pad, pad, 0);
        cancel.setVisibility(isHideCancel ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismissWith(() -> {
            if (cancelListener != null) cancelListener.onCancel();
        }));
        TextView confirm = text(confirmText, 16);
        confirm.setPadding(pad, pad, 0, 0);
        confirm.setOnClickListener(v -> dismissWith(() -> {
            if (confirmListener != null) confirmListener.onConfirm();
        }));
        buttons.addView(cancel);
        buttons.addView(confirm);
        box.addView(buttons);
        addView(box);
    }

    private TextView text(CharSequence s, int sp) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(sp);
        return t;
    }
}
