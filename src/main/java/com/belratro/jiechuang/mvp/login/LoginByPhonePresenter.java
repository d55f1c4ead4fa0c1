/*
 * Runs phone login in three requests. getCode sends an SMS code with bizCode LOGIN. getTenant
 * checks the form and trades the phone and code for a login key and tenant names. login trades the
 * key and one chosen tenant for a session. Each request shows loading, hands the call to
 * addSubscription, and hides loading in both callbacks. On login success, the login flag and token
 * are stored in MmkvLoginScopeUtil before the view is told.
 */
package com.belratro.jiechuang.mvp.login;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.belratro.common.base.ApiCallback;
import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BasePresenter;
import com.belratro.common.customer.ParamsMap;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.jiechuang.model.CodeLoginModel;

import java.util.Map;

/**
 * @Description: 手机号验证码登录
 */
public class LoginByPhonePresenter extends BasePresenter<LoginByPhoneCovenant.MvpView, LoginByPhoneCovenant.MvpStores> implements LoginByPhoneCovenant.Presenter {

    public LoginByPhonePresenter(LoginByPhoneCovenant.MvpView mvpView) {
        attachView(mvpView);
    }

    @Override
    public void getCode() {
        mvpView.showLoading("正在发送验证码");
        addSubscription(appStores.getCode(mvpView.getPhoneText(), "LOGIN", "Android"), new ApiCallback<BaseModel>(mvpView) {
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
    public void getTenant() {
        // These are the same ordered checks as the reset form, with the agreement flag checked
        // last. Any failure shows a toast and sends nothing.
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
        if (mvpView.getCodeText().length() != 6) {
            mvpView.showToast("请输入6位验证码");
            return;
        }
        if (!mvpView.isReadScheme()) {
            mvpView.showToast("请您充分阅读并同意《用户协议》及《隐私政策》");
            return;
        }

        // The JPush registration ID, read from the application context, is sent with this request
        // and also with login.
        ParamsMap params = ParamsMap.create()
                .putParam("phone", mvpView.getPhoneText())
                .putParam("verifyCode", mvpView.getCodeText())
                .putParam("registrationId",JPushInterface.getRegistrationID(mvpView.getMContext().getApplicationContext()));

        mvpView.showLoading("正在登录");
        addSubscription(appStores.getTenant(params), new ApiCallback<BaseModel<CodeLoginModel>>(mvpView) {
            @Override
            public void onSuccess(BaseModel<CodeLoginModel> data) {
                // A missing body, a blank loginKey, or a null or empty tenant list counts as
                // failure. Calling this callback's own onFailure hides loading and shows a toast,
                // and the -100 code is ignored there.
                if (data.getData() == null ||StringUtils.isTrimEmpty(data.getData().getLoginKey())) {
                    onFailure(-100, "暂无租户信息");
                    return;
                }
                if (data.getData().getTenant() == null || data.getData().getTenant().size() <= 0) {
                    onFailure(-100, "暂无租户信息");
                    return;
                }

                mvpView.hide();
                mvpView.onGetTenantSuccess(data.getData().getLoginKey(), data.getData().getTenant());
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.hide();
                mvpView.showToast(msg);
            }
        });
    }

    @Override
    public void login(String loginKey, String tenant) {
        // Sends the loginKey and one tenant name as they were given to onGetTenantSuccess. The
        // tenant goes under the companyName key.
        ParamsMap params = ParamsMap.create()
                .putParam("loginKey", loginKey)
                .putParam("companyName", tenant)
                .putParam("registrationId",JPushInterface.getRegistrationID(mvpView.getMContext().getApplicationContext()));

        mvpView.showLoading("正在登录");
        addSubscription(appStores.login(params), new ApiCallback<BaseModel<Map<String, String>>>(mvpView) {
            @Override
            public void onSuccess(BaseModel<Map<String, String>> data) {
                // Only a null map fails. If the map has no sessionId key, get returns null and
                // that null is passed to setToken.
                if (data.getData() == null) {
                    onFailure(-100, "登录失败");
                    return;
                }
                // The login flag is set before the token, and both are set before the view is told
                // of success.
                MmkvLoginScopeUtil.setIsLogin(true);
                MmkvLoginScopeUtil.setToken(data.getData().get("sessionId"));

                mvpView.hide();
                mvpView.showToast("登录成功");
                mvpView.onLoginSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                mvpView.hide();
                mvpView.showToast(msg);
            }
        });
    }
}
