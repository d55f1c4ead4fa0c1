// Stand-in for UIWidget's radius delegate (written from this app's callers), not the library's code.
package com.aries.ui.view.radius.delegate;

import android.view.View;

public class RadiusTextDelegate {
    private final View view;

    public RadiusTextDelegate(View view) {
        this.view = view;
    }

    /** Sets the view's selected state (its selected look). */
    public RadiusTextDelegate setSelected(boolean selected) {
        view.setSelected(selected);
        return this;
    }
}
