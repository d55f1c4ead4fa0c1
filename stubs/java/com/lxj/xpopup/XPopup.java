// Stand-in for XPopup (written from this app's callers), not the library's code: the Builder keeps
// the dismiss options and hands them to the popup it makes.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private boolean backPressed = true, touchOutside = true, shadowBg = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean value) {
            backPressed = value;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean value) {
            touchOutside = value;
            return this;
        }

        public Builder hasShadowBg(boolean value) {
            shadowBg = value;
            return this;
        }

        /** Popups here are always made anew, so there is nothing to keep or destroy. */
        public Builder isDestroyOnDismiss(boolean value) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.dismissOnBackPressed = backPressed;
            popup.dismissOnTouchOutside = touchOutside;
            popup.hasShadowBg = shadowBg;
            return popup;
        }

        public LoadingPopupView asLoading(CharSequence title) {
            return (LoadingPopupView) asCustom(new LoadingPopupView(context, title));
        }

        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText,
                                          CharSequence confirmText, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return (ConfirmPopupView) asCustom(new ConfirmPopupView(context, title, content, cancelText,
                    confirmText, confirmListener, cancelListener, isHideCancel));
        }
    }
}
