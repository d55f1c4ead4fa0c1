/*
 * Declares the Retrofit requests, view hooks and presenter actions for resetting a password with
 * an SMS code. The store sends the code with a GET and posts the reset form as a body map. The
 * view supplies the four form fields and gets one success callback for each request.
 */
package com.belratro.jiechuang.mvp.login;

import com.belratro.common.base.BaseModel;
import com.belratro.common.base.BaseView;
import com.belratro.jiechuang.model.CodeLoginModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FindPasswordCovenant {

    interface MvpStores {
        @Headers({"Domain-Name: LocalUrl"})
        @GET("/api/sys/sms/send")
        Observable<BaseModel> getCode(@Query("phone") String phone, @Query("bizCode") String bizCode, @Query("client") String client);
        /**
         * FindPasswordPresenter builds this map with the keys phone, verifyCode, password and
         * passwordConfirm.
         */
        @Headers({"Domain-Name: LocalUrl"})
        @POST("/api/sys/empyes/resetPwd")
        Observable<BaseModel<CodeLoginModel>> submit(@Body Map<String, Object> paramsMap);
    }

    interface MvpView extends BaseView {
        String getPhoneText();
        String getCodeText();
        String getPassword();
        String getPasswordAgain();

        void onGetCodeSuccess();
        void onSubmitSuccess();

    }

    interface Presenter {
        void getCode();
        void submit();
    }

}
