/*
 * Turns the RxJava events of one request into onSuccess or onFailure calls for a page that is held
 * only weakly. onError maps the exception type to a numeric code and message, onNext checks the
 * returned BaseModel, and onStart fails at once when the device is offline. Every path that
 * reports first checks that the page still exists and is not finishing. It then calls
 * removeCallBack on the page and drops the reference, so at most one result is reported for each
 * subscription.
 */
package com.belratro.common.base;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.JsonSyntaxException;

import io.reactivex.observers.DefaultObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 请求反馈处理
 *
 * @param <M> 数据model
 */

public class ApiCallback<M> extends DefaultObserver<M> {
    /**
     * Activity page回调
     */
    protected WeakReference<BaseView> backView = null;

    public ApiCallback(BaseView baseView) {
        // A weak reference stops a pending request from keeping a closed page alive, so every
        // callback must check get() before using it.
        backView = new WeakReference<>(baseView);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String error = "解析错误";
        // These defaults are for the parse-error case, and every branch below overwrites both
        // values.
        int code = 806;
        if (e instanceof AuthException) {
            code = BaseConstants.AUTH_FAILURE_CODE;
            // The login screen is opened through an implicit intent built from the package name:
            // for package a.b the action is a.b.action.LOGIN and the category is
            // a.b.category.AUTH_FAILURE.
            String ACTION = AppUtils.getAppPackageName() + ".action.LOGIN";
            Intent mainIntent = new Intent(ACTION);
            mainIntent.addCategory(AppUtils.getAppPackageName() + ".category.AUTH_FAILURE");
            ActivityUtils.startActivity(mainIntent);
            error = "登录失效";
        }else if (e instanceof BaseException) {
            code = ((BaseException)e).code;
            error = e.getMessage();
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // Status ranges: 503 gives 801 with the server-error message, 404 gives 801 with the
            // cannot-reach-server message, and anything else (for example 302) gives 803.
            if (httpException.code() >= 500
                    && httpException.code() < 600) {
                code = 801;
                error = "服务器异常";
            } else if (httpException.code() >= 400
                    && httpException.code() < 500) {
                code = 801;
                error = "无法连接到服务器";
            } else  {
                code = 803;
                error = "网络不给力";
            }
        } else if (e instanceof UnknownHostException) {
            code = 803;
            error = "网络不给力";
        } else if (e instanceof SocketTimeoutException) {
            code = 804;
            error = "连接超时";
        } else if (e instanceof ConnectException) {
            /**
             * 连接错误
             */
            code = 805;
            error = "连接服务器失败";
        } else if (e instanceof IllegalStateException || e instanceof JsonSyntaxException) {
            /**
             * 解析错误
             */
            code = 806;
            error = "解析错误";
        } else if (e instanceof IOException) {
            // This test comes after UnknownHostException, SocketTimeoutException and
            // ConnectException, which are all IOException subclasses, so each of those keeps its
            // own code.
            code = 807;
            error = "无法连接到网络";
        } else {
            code = 888;
            error = "连接失败";
        }

        // This runs after the mapping, so when the device is offline it replaces whatever code and
        // message the exception produced.
        if (!NetworkUtils.isConnected()) {
            error = "无法连接到网络";
            code = 801;
        }

        // After it reports, the page is told to forget this callback and the reference is cleared,
        // so any later event for this subscription reports nothing.
        if (null != backView && null != backView.get() && !backView.get().isFinish()) {
            onFailure(code, error);
            backView.get().removeCallBack(this);
            backView.clear();
            backView = null;
        }
    }

    @Override
    public void onNext(M data) {
        if (backView != null && null != backView.get() && !backView.get().isFinish()) {
            // The cast is unconditional, so M must be a BaseModel type, or this line throws
            // ClassCastException.
            BaseModel baseModel = (BaseModel) data;
            int code = baseModel.getCode();
            // Success needs both isSuccess() and code 10000. A 401 is mapped to AUTH_FAILURE_CODE
            // and reported before the login screen opens.
            if (baseModel.isSuccess() && code==10000) {
                onSuccess(data);
            } else if (code==401) {
                String error = "登录失效";
                code = BaseConstants.AUTH_FAILURE_CODE;
                onFailure(code,error);
                String ACTION = AppUtils.getAppPackageName() + ".action.LOGIN";
                Intent mainIntent = new Intent(ACTION);
                mainIntent.addCategory(AppUtils.getAppPackageName() + ".category.AUTH_FAILURE");
                ActivityUtils.startActivity(mainIntent);
            } else {
                // Any other case, for example code 10000 with isSuccess() false, or code 500,
                // passes the model's own code and message through.
                onFailure(baseModel.getCode(), baseModel.getMessage());
            }
            backView.get().removeCallBack(this);
            backView.clear();
            backView = null;
        }
    }


    @Override
    protected void onStart() {
        // This runs on subscribe, before any data arrives. When offline and the page is alive,
        // cancel() disposes the upstream so that no onNext or onError follows the reported
        // failure.
        if (!NetworkUtils.isConnected()) {
            if (backView != null && null != backView.get() && !backView.get().isFinish()) {
                String error = "无法连接到网络";
                int code = 801;
                onFailure(code, error);
                cancel();
                backView.get().removeCallBack(this);
                backView.clear();
                backView = null;
            }
        }
    }

    @Override
    public void onComplete() {
        // This releases the page when the stream ends without having reported. If onNext or
        // onError already cleared backView, it does nothing.
        if (null != backView && null != backView.get() && !backView.get().isFinish()) {
            backView.get().removeCallBack(this);
            backView.clear();
            backView = null;
        }
    }

    /**
     * 请求成功
     *
     * @param data
     */
    public void onSuccess(M data) {

    }

    /**
     * 请求失败
     *
     * @param code
     * @param mag  message
     */
    public void onFailure(int code, String mag) {

    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        // This only disposes the upstream. backView stays set, and the page is not asked to remove
        // this callback.
        cancel();
    }

}
