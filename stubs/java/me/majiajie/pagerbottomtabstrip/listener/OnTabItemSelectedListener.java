// Stand-in for PagerBottomTabStrip's OnTabItemSelectedListener (written from this app's callers),
// not the library's code.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    /** A new tab was selected. */
    void onSelected(int index, int old);

    /** The selected tab was tapped again. */
    void onRepeat(int index);
}
