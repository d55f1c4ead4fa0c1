// Stand-in for PagerBottomTabStrip's BaseTabItem (written from this app's callers), not the library's code.
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {
    public BaseTabItem(Context context) {
        super(context);
    }

    /** Shows the item as selected or not. */
    public abstract void setChecked(boolean checked);
}
