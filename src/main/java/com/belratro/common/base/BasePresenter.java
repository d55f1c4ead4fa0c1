/*
 * Base MVP presenter. attachView stores the view, creates the Retrofit service interface S and
 * starts a list of callbacks. addSubscription ties each request to the view's lifecycle when it
 * can, runs it on the IO scheduler, delivers results on the main thread and records its callback.
 * detachView cancels every recorded callback and drops the view and service. Static checkResponse
 * helpers turn a response into an exception, or into null on success.
 */
package com.belratro.common.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.belratro.common.utils.SystemUtil;
import com.trello.rxlifecycle3.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * V is the view and S is the Retrofit service interface. getClz reads S by reflection, so
 * subclasses must extend this class directly with concrete types.
 */
public class BasePresenter<V extends BaseView, S> {
    protected V mvpView;
    protected S appStores;
    /**
     * Created in attachView and set to null by onUnSubscription, so addSubscription needs
     * attachView first and throws NullPointerException after a detach.
     */
    private List<ApiCallback> calls;

    /**
     * ★★★★★ 检查 response.code() != 200 或者 response.body().isSuccess() 是否为true
     * @param response
     * @return
     */
    public static Exception checkResponse(Response response) {

        // Checked in order: HTTP status, then a null body, then the body's success flag. The body
        // must be a BaseModel, or the casts throw.
        if (response.code() != HttpURLConnection.HTTP_OK) {
            return new BaseException("服务异常");
        }

        if (response.body() == null) {
            return new BaseException("数据加载失败");
        } else if (!((BaseModel) response.body()).isSuccess()) {
            BaseException baseException;
            // A business code of 401 gives an AuthException instead of a plain message error.
            if (((BaseModel) response.body()).getCode() == 401) {
                baseException = new AuthException();
            } else {
                baseException = new BaseException(((BaseModel) response.body()).getMessage());
            }
            return baseException;
        }
        return null;
    }

    public static Exception checkResponse(BaseModel body) {
        return checkResponse(body, false);
    }

    public static Exception checkResponse(BaseModel body, boolean messageIsInvalid) {
        if (body == null) {
            return new BaseException("数据加载失败");
        } else if (!body.isSuccess() || body.getCode() != 10000) {
            BaseException baseException;
            if (body.getCode() == 401) {
                baseException = new AuthException();
            } else {
                // With messageIsInvalid and no data, a blank message is replaced by the default
                // text; otherwise the message is passed through even when null.
                if (messageIsInvalid && body.getData() == null) {
                    baseException = new BaseException(!StringUtils.isTrimEmpty(body.getMessage()) ? body.getMessage() : "数据加载失败");
                } else {
                    baseException = new BaseException(body.getMessage());
                }
            }

            return baseException;
        }

        return null;
    }

    public void attachView(V baseView) {
        this.mvpView = baseView;
        // The service type comes from the second generic argument via getClz.
        this.appStores = AppClient.getAppRetrofit().create(this.getClz());
        this.calls = new ArrayList();
    }


    public Class<S> getClz() {
        ParameterizedType parameterized = (ParameterizedType) this.getClass().getGenericSuperclass();
        // Index 1 is S; this only works when the subclass extends BasePresenter directly with
        // concrete types.
        Class<S> clz = (Class) parameterized.getActualTypeArguments()[1];
        return clz;
    }

    public V getMvpView() {
        return this.mvpView;
    }

    public S getAppStores() {
        return this.appStores;
    }

    public void detachView() {
        this.onUnSubscription();
        this.mvpView = null;
        this.appStores = null;
    }

    /**
     * Unlike cleanAllRequest, this also sets the list to null, so the presenter needs attachView
     * again before it can take new requests.
     */
    public void onUnSubscription() {
        if (this.calls != null && this.calls.size() > 0) {

            for(int i = 0; i < this.calls.size(); ++i) {
                this.calls.get(i).cancelRequest();
            }

            this.calls.clear();
        }

        this.calls = null;
    }

    public void addSubscription(Observable observable, ApiCallback apiCallback) {
        // Only BaseActivity and BaseFragment views get a lifecycle binding; other views rely on
        // the explicit cancel in detachView.
        LifecycleTransformer transformer = this.bindUntilEvent();
        if (transformer!=null) {
            observable = observable.compose(transformer);
        }
        // The callback is recorded before subscribing, so a detach can cancel a request that is
        // still in flight.
        this.calls.add(apiCallback);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiCallback);
    }

    /**
     * Each call returns a new mutable map with the device fields, which callers extend with
     * request-specific parameters.
     */
    public Map<String, Object> generateParams() {
        Map<String, Object> params = new HashMap();
        params.put("device_model", SystemUtil.getSystemModel());
        params.put("device_brand", SystemUtil.getDeviceBrand());
        return params;
    }

    /**
     * ★★★★★加好Rxlifecyle之后 网络请求与生命周期绑定
     *
     * @return
     */
    public LifecycleTransformer bindUntilEvent() {
        // Binds the stream to the view's lifecycle so it ends when the matching opposite lifecycle
        // event arrives.
        if(this.mvpView instanceof BaseActivity){
            return ((BaseActivity)mvpView).bindToLifecycle();
        }else if(this.mvpView instanceof BaseFragment){
            return ((BaseFragment)mvpView).bindToLifecycle();
        }else{
            return null;
        }
    }

    /**
     * Returns null when there is no view or it is none of the three types; a fragment view's
     * activity can also be null when it is detached.
     */
    public Context getContext(){
        Context context = null;
        if(this.mvpView !=null){
            if(this.mvpView instanceof Activity){
                context = (Activity)this.mvpView;
            }else if(this.mvpView instanceof Fragment){
                context = ((Fragment) this.mvpView).getActivity();
            }else if(this.mvpView instanceof android.app.Fragment ){
                context = ((android.app.Fragment) this.mvpView).getActivity();
            }
        }
        return context;
    }

    /**
     * Errors are caught and printed, including the NullPointerException raised once the list has
     * been nulled.
     */
    public void removeCallBack(ApiCallback callback){
        try {
            LogUtils.e("presenter-removeCallBack,取消请求");
            calls.remove(callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels and empties the list but keeps it, so new requests can still be added afterwards.
     */
    public void cleanAllRequest(){
        try {
            LogUtils.e("presenter-cleanAllRequest,清空请求");
            if (calls!=null&&calls.size()>0){
                for(int i = 0; i < this.calls.size(); ++i) {
                    this.calls.get(i).cancelRequest();
                }
                calls.clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
