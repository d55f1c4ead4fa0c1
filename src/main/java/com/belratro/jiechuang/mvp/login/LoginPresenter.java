/*
 * Signs a user in with company, username and password, either typed in or supplied for fingerprint
 * login, and then stores the returned token. Both entry points first need the tenant's direct API
 * address. If a non-blank address is cached, it is used at once. Otherwise the company name is
 * looked up, and the answer is cached and registered with RetrofitUrlManager before the login
 * request is sent. On success, the logged-in flag and token are saved through MmkvLoginScopeUtil
 * before the view is told, and each callback hides the loading indicator shown at the start.
 */
package com.belratro.jiechuang.mvp.login;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.StringUtils;
import com.belratro.common.base.ApiCallback;
import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BasePresenter;
import com.belratro.common.customer.ParamsMap;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import org.apache.shiro.crypto.hash.Md5Hash;

public class LoginPresenter extends BasePresenter<LoginCovenant.MvpView, LoginCovenant.MvpStores> implements LoginCovenant.Presenter {

    /**
     * The view must be attached before login or loginByFinger runs, since both read from it and
     * report through it.
     */
    public LoginPresenter(LoginCovenant.MvpView mvpView) {
        attachView(mvpView);
    }

    @Override
    public void login() {
        // Checks run in order and stop at the first failure, so only one toast appears: blank
        // company, blank username, blank password, then the unaccepted agreement. Whitespace-only
        // input counts as blank.
        if (StringUtils.isTrimEmpty(mvpView.getCompanyText())) {
            mvpView.showToast("请输入企业");
            return;
        }
        if (StringUtils.isTrimEmpty(mvpView.getUsernameText())) {
            mvpView.showToast("请输入用户名");
            return;
        }
        if (StringUtils.isTrimEmpty(mvpView.getPasswordText())) {
            mvpView.showToast("请输入密码");
            return;
        }
        if (!mvpView.isReadScheme()){
            mvpView.showToast("请您充分阅读并同意《用户协议》及《隐私政策》");
            return;
        }
        mvpView.showLoading("正在登录");
        // Once an address is cached, every later login reuses it and skips the tenant lookup, even
        // if the company text has changed.
        if (!StringUtils.isTrimEmpty(SystemScopeUtil.getLocalUrl())) {
            submitLogin(SystemScopeUtil.getLocalUrl());
        } else {
            //说明首次登录，需要先进行动态域名查询，获取直连接口地址
            addSubscription(appStores.getLocalTenantInfo(mvpView.getCompanyText()), new ApiCallback<BaseModel<String>>(mvpView) {
                @Override
                public void onSuccess(BaseModel<String> model) {
                    // The address is cached, and registered under "LocalUrl" so that requests with
                    // a matching Domain-Name header go to it, before the login is sent. It
                    // therefore stays cached even if this login fails.
                    SystemScopeUtil.setLocalUrl(model.getData());
                    //动态更新URL
                    RetrofitUrlManager.getInstance().putDomain("LocalUrl", model.getData());
                    submitLogin(model.getData());
                }

                @Override
                public void onFailure(int reCode, String msg) {
                    mvpView.hide();
                    mvpView.showToast(msg + " : " + "访问 '蜂巢' 出错， 请确保当前终端已接入互联网!");
                }
            });
        }
    }

    /**
     * Company, username and password are read from the view when the request is built, which on
     * the lookup path is after the asynchronous reply. localUrl only feeds the failure message.
     */
    private void submitLogin(String localUrl) {
        // The password goes out as Shiro's Md5Hash salted with the username and run for 3
        // iterations, so the same pair always yields the same hex digest, which is what
        // fingerprint login replays.
        addSubscription(appStores.login(ParamsMap.create()
                .putParam("companyName", mvpView.getCompanyText())
                .putParam("username", mvpView.getUsernameText())
                .putParam("registrationId", JPushInterface.getRegistrationID(mvpView.getMContext().getApplicationContext()))
                .putParam("password", new Md5Hash(mvpView.getPasswordText(), mvpView.getUsernameText(), 3).toString())), new ApiCallback<BaseModel<String>>(mvpView) {
            @Override
            public void onSuccess(BaseModel<String> model) {
                // The token is the response data, and it is stored before onLoginSuccess so the
                // view can rely on it there.
                MmkvLoginScopeUtil.setIsLogin(true);
                MmkvLoginScopeUtil.setToken(model.getData());
                mvpView.hide();
                mvpView.showToast("登录成功");
                mvpView.onLoginSuccess();
            }

            @Override
            public void onFailure(int reCode, String msg) {
                mvpView.hide();
                mvpView.showToast(msg + " : " + localUrl);
            }
        });
    }

    @Override
    public void loginByFinger(String company, String username, String pwd) {
        mvpView.showLoading("正在登录");
        if (!StringUtils.isTrimEmpty(SystemScopeUtil.getLocalUrl())) {
            submitLoginFinger(company, username, pwd);
        } else {
            //说明首次登录，需要先进行动态域名查询，获取直连接口地址
            addSubscription(appStores.getLocalTenantInfo(company), new ApiCallback<BaseModel<String>>(mvpView) {
                @Override
                public void onSuccess(BaseModel<String> model) {
                    SystemScopeUtil.setLocalUrl(model.getData());
                    //动态更新URL
                    RetrofitUrlManager.getInstance().putDomain("LocalUrl", model.getData());
                    submitLoginFinger(company, username, pwd);
                }

                @Override
                public void onFailure(int reCode, String msg) {
                    mvpView.hide();
                    mvpView.showToast(msg);
                }
            });
        }
    }

    /** pwd is the saved Md5Hash(password, username, 3), sent as the account login sends it. */
    private void submitLoginFinger(String company, String username, String pwd) {
        addSubscription(appStores.login(ParamsMap.create()
                .putParam("companyName", company)
                .putParam("username", username)
                .putParam("registrationId", JPushInterface.getRegistrationID(mvpView.getMContext().getApplicationContext()))
                .putParam("password", pwd)), new ApiCallback<BaseModel<String>>(mvpView) {
            @Override
            public void onSuccess(BaseModel<String> model) {
                MmkvLoginScopeUtil.setIsLogin(true);
                MmkvLoginScopeUtil.setToken(model.getData());
                mvpView.hide();
                mvpView.showToast("登录成功");
                mvpView.onLoginByFingerSuccess();
            }

            @Override
            public void onFailure(int reCode, String msg) {
                mvpView.hide();
                mvpView.showToast(msg);
            }
        });
    }

}
