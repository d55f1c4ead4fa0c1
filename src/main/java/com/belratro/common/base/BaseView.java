/*
 * Contract that views offer presenters and callbacks: toasts, loading popup, login state, strings,
 * context, callback removal, and checks for back-press cancelling and finishing.
 */
package com.belratro.common.base;

import android.content.Context;

public interface BaseView {

    void showToast(String msg);

    void showToast(int stringId);

    void showLoading();

    void showLoading(int stringId);

    void showLoading(String string);

    void hide();

    boolean isLogin();

    String getStringSource(int stringId);

    String getLoginUserId();

    String getUserToken();

    void gotoLogin();

    Context getMContext();

    void removeCallBack(ApiCallback callback);

    boolean isFinish();

    boolean isCancelRequestOnClickBack();

}
