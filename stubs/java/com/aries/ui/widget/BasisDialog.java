// Stand-in for UIWidget's BasisDialog (written from this app's callers), not the library's code:
// a plain Dialog whose content is a vertical list of views.
package com.aries.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BasisDialog extends Dialog {
    protected final LinearLayout box;
    protected final int pad;

    public BasisDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        setContentView(box);
    }

    /** Adds a text line to the given parent (the dialog's list when null). */
    protected TextView addText(LinearLayout parent, CharSequence text, float sp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sp);
        view.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        (parent == null ? box : parent).addView(view);
        return view;
    }
}
