/*
 * Declares the requests, view hooks and presenter actions for username and password login, plus a
 * loginByFinger path that takes its credentials as arguments. login and loginRemote post to the
 * same path with a body map. They differ only in the Domain-Name header on login.
 * getLocalTenantInfo looks up by name.
 */
package com.belratro.jiechuang.mvp.login;

import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BaseView;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginCovenant {

    interface MvpStores {
        @Headers({"Domain-Name: LocalUrl"})
        @POST("/api/sys/empyes/appLogin")
        Observable<BaseModel<String>> login(@Body Map<String, Object> jsonBody);
        @POST("/api/sys/empyes/appLogin")
        Observable<BaseModel<String>> loginRemote(@Body Map<String, Object> jsonBody);
        @GET("/api/sys/console/getLocalTenantInfo")
        Observable<BaseModel<String>> getLocalTenantInfo(@Query("name") String name);
    }

    interface MvpView extends BaseView {
        String getUsernameText();
        String getPasswordText();
        String getCompanyText();
        boolean isReadScheme();

        void onLoginSuccess();
        /**
         * Having separate callbacks lets the view tell a plain login apart from a loginByFinger
         * success.
         */
        void onLoginByFingerSuccess();
    }

    interface Presenter {
        void login();
        void loginByFinger(String company, String username, String pwd);
    }

}
