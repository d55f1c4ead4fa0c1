/*
 * Fixed app configuration: the environment flag, server base URLs, numeric codes and the string
 * keys for stored scopes and values. AUTH_FAILURE_CODE is the code ApiCallback reports both for an
 * AuthException and for a response code of 401.
 */
package com.belratro.common.base;

/**
 * 常量类
 */
public class BaseConstants {
    public final static String WX_APPID = "WX_APP_ID_PLACEHOLDER";
    public static final String ENVIRONMENT = "prod";

    public static boolean isTestEnv(){
        // Returns false unconditionally; it does not read ENVIRONMENT.
        return false;
    }

    public static String getAppServerUrl(){
        // The app server and H5 getters return the same fixed base URL.
        return "https://app-server.example";
    }

    public static String getH5Url(){
        return "https://app-server.example";
    }


    /**
     * 鉴权失败错误码
     **/
    public static final int AUTH_FAILURE_CODE = -8;

    /**
     * 分页没有数据 code
     **/
    public static final int PAGE_DATA_EMPTY = -800;

    /**
     * The string constants from here down serve as storage scope names and keys; LOGIN_SCOPE and
     * APP_SCOPE name separate scopes, as their notes describe.
     */
    public static final String LOCAL_URL = "com.gzbl.wujiangenergy.local_url";

    /**
     * app 作用域(存储用户登录后的基本信息等)
     **/
    public static final String LOGIN_SCOPE = "com.gzbl.wujiangenergy.login_scope";

    /**
     * app 作用域(整个周期)
     **/
    public static final String APP_SCOPE = "com.gzbl.wujiangenergy.app_scope";

    public static final String IS_LOGIN = "com.gzbl.wujiangenergy.is_login";

    public static final String IS_XY_LOGIN = "com.gzbl.wujiangenergy.is_xy_login";


    public static final String AUTH_TOKEN = "com.gzbl.wujiangenergy.auth_token";

    public static final String AUTH_INFO = "com.gzbl.wujiangenergy.auth_info";

    public static final String AUTH_UID = "com.gzbl.wujiangenergy.auth_uid";

    /**
     * 用户信息
     **/
    public static final String USER_INFO = "com.gzbl.wujiangenergy.user_info";

    public static final String XY_LOGIN_INFO = "com.gzbl.wujiangenergy.xy_login_info";



}
