/*
 * Drives the password reset screen. getCode asks the server to send an SMS code to the phone the
 * view shows, and submit checks the form locally before posting it. Both requests show a loading
 * message and hand the observable and an ApiCallback to addSubscription. Whether the request
 * succeeds or fails, loading is hidden and a toast is shown.
 */
package com.belratro.jiechuang.mvp.login;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.belratro.common.base.ApiCallback;
import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BasePresenter;
import com.belratro.common.customer.ParamsMap;

/**
 * @Description: 找回密码
 */
public class FindPasswordPresenter extends BasePresenter<FindPasswordCovenant.MvpView, FindPasswordCovenant.MvpStores> implements FindPasswordCovenant.Presenter {

    public FindPasswordPresenter(FindPasswordCovenant.MvpView mvpView) {
        attachView(mvpView);
    }

    @Override
    public void getCode() {
        mvpView.showLoading("正在发送验证码");
        // The bizCode is RESET_PWD, while phone login uses LOGIN. The phone text is sent without
        // any local check.
        addSubscription(appStores.getCode(mvpView.getPhoneText(), "RESET_PWD", "Android"), new ApiCallback<BaseModel>(mvpView) {
            @Override
            public void onSuccess(BaseModel data) {
                mvpView.hide();
                mvpView.showToast("验证码发送成功");
                mvpView.onGetCodeSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.hide();
                mvpView.showToast(msg);
            }
        });
    }

    @Override
    public void submit() {
        // The checks run in order, and the first one that fails shows a toast and sends nothing.
        // The checks are: blank phone, phone not matching a simple mobile pattern, blank code,
        // code not exactly 6 characters, blank password, and passwords that differ.
        if (StringUtils.isTrimEmpty(mvpView.getPhoneText())) {
            mvpView.showToast("请输入手机号");
            return;
        }
        if (!RegexUtils.isMobileSimple(mvpView.getPhoneText())) {
            mvpView.showToast("请输入正确的手机号");
            return;
        }
        if (StringUtils.isTrimEmpty(mvpView.getCodeText())) {
            mvpView.showToast("请输入验证码");
            return;
        }
        // This is the length of the untrimmed text. For example, "12345" (5 characters) fails.
        if (mvpView.getCodeText().length() != 6) {
            mvpView.showToast("请输入6位验证码");
            return;
        }
        if (StringUtils.isTrimEmpty(mvpView.getPassword())) {
            mvpView.showToast("请输入字母数字组合密码");
            return;
        }
        // Apart from being non-blank, the password is only compared with the second entry. For
        // example, "abc1" against "abc2" stops here.
        if (!mvpView.getPassword().equals(mvpView.getPasswordAgain())) {
            mvpView.showToast("两次密码不一致");
            return;
        }

        ParamsMap params = ParamsMap.create()
                .putParam("phone", mvpView.getPhoneText())
                .putParam("verifyCode", mvpView.getCodeText())
                .putParam("password", mvpView.getPassword())
                .putParam("passwordConfirm", mvpView.getPasswordAgain());

        mvpView.showLoading("正在提交");
        addSubscription(appStores.submit(params), new ApiCallback<BaseModel>(mvpView) {
            @Override
            public void onSuccess(BaseModel data) {
                mvpView.hide();
                // Uses the server's message, or the fixed success text when that message is null
                // or blank.
                mvpView.showToast(!StringUtils.isTrimEmpty(data.getMessage()) ? data.getMessage() : "提交成功");
                mvpView.onSubmitSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.hide();
                mvpView.showToast(msg);
            }
        });
    }
}
