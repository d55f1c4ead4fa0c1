// Stand-in for UIWidget's StatusBarUtil (written from this app's callers), not the library's code.
package com.aries.ui.util;

import android.content.res.Resources;

public class StatusBarUtil {

    /** The platform's status bar height in px. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
