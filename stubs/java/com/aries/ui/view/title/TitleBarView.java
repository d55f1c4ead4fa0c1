// Stand-in for UIWidget's TitleBarView (written from this app's callers), not the library's code:
// a row with a back view on the left (a "<" until a drawable is set) and the title in the middle.
package com.aries.ui.view.title;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarView extends LinearLayout {
    private final TextView leftText, mainText;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        leftText = new TextView(context);
        leftText.setText("<");
        leftText.setTextSize(18);
        leftText.setPadding(pad, pad, pad, pad);
        mainText = new TextView(context);
        mainText.setTextSize(18);
        mainText.setGravity(Gravity.CENTER);
        addView(leftText);
        addView(mainText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // keeps the title centred: a blank as wide as the back view on the right
        View right = new View(context);
        addView(right, new LayoutParams(pad * 3, 1));
    }

    public TitleBarView setTitleMainText(CharSequence text) {
        mainText.setText(text);
        return this;
    }

    public TitleBarView setOnLeftTextClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
        return this;
    }

    public TitleBarView setOnCenterClickListener(OnClickListener listener) {
        mainText.setOnClickListener(listener);
        return this;
    }

    /** Shows the drawable as the back view (0 = none, the back view is then empty). */
    public TitleBarView setLeftTextDrawable(int resId) {
        leftText.setText("");
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    /** Dark status bar icons (light mode) or light ones, on the hosting activity's window. */
    public TitleBarView setStatusBarLightMode(boolean light) {
        if (getContext() instanceof Activity) {
            View decor = ((Activity) getContext()).getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return this;
    }
}
