/*
 * Sends the device's JPush registration ID, read through the application context, to the server's
 * bind endpoint. The request is subscribed through the base presenter's addSubscription, using the
 * store interface declared in the web contract.
 */
package com.belratro.jiechuang.mvp.web;

import cn.jpush.android.api.JPushInterface;

import com.belratro.common.base.ApiCallback;
import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BasePresenter;
import com.belratro.common.customer.ParamsMap;

public class BelratroWebPresenter extends BasePresenter<BelratroWebCovenant.MvpView, BelratroWebCovenant.MvpStores> implements BelratroWebCovenant.Presenter {
    private static String TAG = "MainPresenter";

    public BelratroWebPresenter(BelratroWebCovenant.MvpView mvpView) {
        attachView(mvpView);
    }

    @Override
    public void bindJpush() {
        //向服务端绑定极光推送的注册ID
        addSubscription(appStores.bindJpush(ParamsMap.create()
                .putParam("registrationId", JPushInterface.getRegistrationID(mvpView.getMContext().getApplicationContext()))), new ApiCallback<BaseModel<String>>(mvpView) {
            @Override
            public void onSuccess(BaseModel<String> model) {

            }

            @Override
            public void onFailure(int reCode, String msg) {

            }
        });

    }
}
