/*
 * Lazily builds one shared Retrofit instance: an OkHttp client passed through RetrofitUrlManager
 * so requests can switch host by domain name, Gson for bodies and RxJava2 adapters for call
 * results.
 */
package com.belratro.common.base;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 单例，带 Domain-Name 动态域名（RetrofitUrlManager）
 */
public class AppClient {
    private static Retrofit retrofit;

    /**
     * synchronized keeps two first callers from building two instances; the base URL is fixed by
     * whichever call builds it.
     */
    public static synchronized Retrofit getAppRetrofit() {
        if (retrofit == null) {
            // The builder goes through RetrofitUrlManager.with before build, so domains registered
            // later, such as LocalUrl, still apply.
            OkHttpClient client = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build();
            retrofit = new Retrofit.Builder()
                    // belratro.server.url: the one setting that points the app at the local server stand-in
                    .baseUrl(System.getProperty("belratro.server.url", BaseConstants.getAppServerUrl()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(client)
                    .build();
        }
        return retrofit;
    }
}
