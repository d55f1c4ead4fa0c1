/*
 * Keeps the login-scoped token, login flag and user info in one named MMKV store, with typed put
 * and get wrappers over it. init must run before any other call, because until then the static
 * instance is null and every wrapper throws NullPointerException. The token, flag and user-info
 * helpers only fix the key from BaseConstants and the default value.
 */
package com.belratro.common.utils;

import android.content.Context;
import android.os.Parcelable;

import com.belratro.common.base.BaseConstants;
import com.belratro.common.entity.UserInfo;
import com.tencent.mmkv.MMKV;

/**
 * 登陆域内token信息、用户信息 MMKV 缓存
 */
public class MmkvLoginScopeUtil {
    /**
     * Store id; everything written here lives in this separate MMKV store, apart from the default
     * one.
     */
    private static String ID = "LOGIN_SCOPE";
    private static MMKV instance;

    /**
     * 初始化数据
     * @param context
     */
    public static void init(Context context) {
        // Runs once; later calls, even with another context, leave the existing store in place.
        if (instance == null) {
            MMKV.initialize(context);
            instance = MMKV.mmkvWithID(ID);
        }
    }

    public static void setUserInfo(UserInfo userInfo) {
        putObject(BaseConstants.USER_INFO, userInfo);
    }

    public static UserInfo getUserInfo() {
        // Falls back to a new empty UserInfo instead of null when nothing is stored.
        return getObject(BaseConstants.USER_INFO, UserInfo.class, new UserInfo());
    }

    public static void setToken(String token) {
        putString(BaseConstants.AUTH_TOKEN, token);
    }

    public static String getToken() {
        // No default is given, so MMKV returns null when no token was saved.
        return getString(BaseConstants.AUTH_TOKEN);
    }

    public static void setIsLogin(boolean isLogin) {
        putBoolean(BaseConstants.IS_LOGIN, isLogin);
    }

    public static boolean isLogin() {
        return getBoolean(BaseConstants.IS_LOGIN, false);
    }

    /**
     存String类型的键值对
     */
    public static void putString(String key, String value){
        instance.encode(key,value);
    }
    /**
     获取存储的String类型的值
     */
    public static String getString(String key){
        // Getters without a default use MMKV's own: 0 for numbers, false for booleans, null for
        // strings and objects.
        return instance.decodeString(key);
    }
    /**
     获取存储的String类型的值
     如果没有就取默认值
     */
    public static String getString(String key, String defaultValue){
        return instance.decodeString(key, defaultValue);
    }

    /**
     存Long类型的键值对
     */
    public static void putLong(String key, long value){
        instance.encode(key,value);
    }
    /**
     获取存储的Long类型的值
     */
    public static long getLong(String key){
        return instance.decodeLong(key);
    }
    /**
     获取存储的Long类型的值
     如果没有就取默认值
     */
    public static long getLong(String key, long defaultValue){
        return instance.decodeLong(key, defaultValue);
    }

    /**
     存Integer类型的键值对
     */
    public static void putInt(String key, int value){
        instance.encode(key,value);
    }
    /**
     获取存储的Integer类型的值
     */
    public static int getInt(String key){
        return instance.decodeInt(key);
    }

    /**
     获取存储的Integer类型的值
     如果没有就取默认值
     */
    public static int getInt(String key, int defaultValue) {
        return instance.decodeInt(key, defaultValue);
    }

    /**
     存Boolean类型的键值对
     */
    public static void putBoolean(String key, boolean value){
        instance.encode(key,value);
    }
    /**
     获取存储的Boolean类型的值
     */
    public static boolean getBoolean(String key){
        return instance.decodeBool(key);
    }

    /**
     获取存储的Boolean类型的值
     如果没有就取默认值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return instance.decodeBool(key, defaultValue);
    }

    public  static <T extends Parcelable> void putObject(String key,T t){
        // Stored through Parcelable marshalling; reading needs the same class so that its creator
        // can rebuild the object.
        instance.encode(key,t);
    }

    public static <T extends Parcelable> T getObject(String key, Class<T> tClass) {
        return instance.decodeParcelable(key, tClass);
    }

    public static <T extends Parcelable> T getObject(String key, Class<T> tClass, T defaultValue) {
        return instance.decodeParcelable(key, tClass, defaultValue);
    }

    public static void clearScope() {
        // Removes every key in this store only, that is the token, login flag and user info,
        // leaving other MMKV stores untouched.
        instance.clearAll();
    }

    /**
     * 是否包含key
     *
     * @param key
     * @return
     */
    public boolean containKey(String key){
        // Unlike the other members, this is an instance method.
        return instance.containsKey(key);
    }
}
