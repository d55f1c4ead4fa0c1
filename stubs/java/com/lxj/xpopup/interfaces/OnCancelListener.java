// Stand-in for XPopup's OnCancelListener (written from this app's callers), not the library's code.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
