/*
 * Declares the requests, view hooks and presenter actions for a two-step phone login. The store
 * sends an SMS code, then trades the phone and code for a login key and a tenant list. It then
 * logs in with that key and a chosen tenant, which returns a string map. Presenter calls must
 * follow this order, because login needs the key and tenant that getTenant returns.
 */
package com.belratro.jiechuang.mvp.login;

import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BaseView;
import com.belratro.jiechuang.model.CodeLoginModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginByPhoneCovenant {

    interface MvpStores {
        @Headers({"Domain-Name: LocalUrl"})
        @GET("/api/sys/sms/send")
        Observable<BaseModel> getCode(@Query("phone") String phone, @Query("bizCode") String bizCode, @Query("client") String client);
        @Headers({"Domain-Name: LocalUrl"})
        @POST("/api/sys/empyes/phoneLogin")
        Observable<BaseModel<CodeLoginModel>> getTenant(@Body Map<String, Object> jsonBody);
        @Headers({"Domain-Name: LocalUrl"})
        @POST("/api/sys/empyes/tenantLogin")
        Observable<BaseModel<Map<String, String>>> login(@Body Map<String, Object> jsonBody);
    }

    interface MvpView extends BaseView {
        String getPhoneText();
        String getCodeText();
        boolean isReadScheme();

        void onGetCodeSuccess();
        /**
         * Receives the loginKey and a non-empty tenant list, so a tenant can be picked and passed
         * to login.
         */
        void onGetTenantSuccess(String loginKey, List<String> data);
        void onLoginSuccess();

    }

    interface Presenter {
        void getCode();
        void getTenant();
        void login(String loginKey, String tenant);
    }

}
