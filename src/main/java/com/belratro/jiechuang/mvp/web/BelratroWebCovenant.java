/*
 * Defines the contract for binding the device's push registration ID: the presenter's bindJpush,
 * and a Retrofit POST whose Domain-Name header sends it to the address registered as LocalUrl.
 */
package com.belratro.jiechuang.mvp.web;

import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BelratroWebCovenant {
    interface MvpView extends BaseView {
    }

    interface Presenter {
        void bindJpush();
    }

    interface MvpStores {

        @POST("/api/sys/JPush/bind")
        @Headers({"Domain-Name: LocalUrl"})
        Observable<BaseModel<String>> bindJpush(@Body Map<String, Object> paramsMap);
    }
}
