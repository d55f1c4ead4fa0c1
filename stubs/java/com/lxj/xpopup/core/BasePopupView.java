// Stand-in for XPopup's BasePopupView (written from this app's callers), not the library's code:
// the popup is this view, shown inside a plain android.app.Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    /** Set by XPopup.Builder before show(). */
    public boolean dismissOnBackPressed = true, dismissOnTouchOutside = true, hasShadowBg = true;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Layout inflated into the popup; 0 = the subclass adds its views in onCreate. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Width of the popup in px; 0 = the dialog's own width. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Called once, after the layout is inflated and before the popup first shows. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
            dialog.setContentView(this);
        }
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        if (!hasShadowBg) dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();
        if (getMaxWidth() > 0) dialog.getWindow().setLayout(getMaxWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Dismisses, then runs the action. */
    public void dismissWith(Runnable after) {
        dismiss();
        if (after != null) after.run();
    }

    public void delayDismiss(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, delay);
    }
}
