// Stand-in for XPopup's CenterPopupView (written from this app's callers), not the library's code:
// a BasePopupView shown in the middle of the screen (the Dialog's default place), 85% of the screen wide.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.85f);
    }
}
