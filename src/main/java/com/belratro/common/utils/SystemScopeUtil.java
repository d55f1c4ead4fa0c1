/*
 * Stores app-wide settings in a single MMKV instance with the ID "SYS_SCOPE", through typed put
 * and get wrappers. init must run before any other call, because every method goes through the
 * static instance, which stays null until then. The named accessors cover the local path, protocol
 * agreement, screen rotation flags kept as "1" or "0" strings, fingerprint login, device id, and
 * the host and H5 URLs with built-in defaults.
 */
package com.belratro.common.utils;

import android.content.Context;
import android.os.Parcelable;

import com.belratro.common.base.BaseConstants;
import com.blankj.utilcode.util.StringUtils;
import com.tencent.mmkv.MMKV;

public class SystemScopeUtil {
    private static MMKV instance;
    private static String ID = "SYS_SCOPE";

    private static String IS_FINGER_LOGIN = "IS_FINGER_LOGIN";
    private static String FINGER_PARAMS = "FINGER_PARAMS";

    public static void init(Context context) {
        // The null check makes repeat calls harmless: MMKV is initialized and the instance opened
        // only once.
        if (instance == null) {
            MMKV.initialize(context);
            instance = MMKV.mmkvWithID(ID);
        }
    }

    //本地路径
    public static void setLocalUrl(String localUrl) {
        putString(BaseConstants.LOCAL_URL, localUrl);
    }

    public static String getLocalUrl() {
        String localUrl = getString(BaseConstants.LOCAL_URL);
        // A missing, empty or whitespace-only value all come back as an empty string.
        if (StringUtils.isTrimEmpty(localUrl)) {
            return "";
        } else {
            return localUrl;
        }
    }

    //是否同意协议
    public static boolean isProtocolAgree() {
        return getBoolean("ProtocolAgree", false);
    }

    public static void setProtocolAgree(boolean isAgree) {
        putBoolean("ProtocolAgree", isAgree);
    }

    //是否允许自动切换角度
    public static boolean isScreenRotateOpen() {
        // Rotation defaults to "1", so it counts as open until set otherwise, while the force flag
        // defaults to "0".
        return getScreenRotateStatus().equals("1");
    }

    public static boolean isScreenRotateForce() {
        return getScreenRotateForce().equals("1");
    }

    public static String getScreenRotateStatus() {
        return getString("ScreenRotateStatus", "1");
    }

    public static void setScreenRotateStatus(String value) {
        putString("ScreenRotateStatus", value);
    }

    public static String getScreenRotateForce() {
        return getString("ScreenRotateForce", "0");
    }

    public static void setScreenRotateForce(String value) {
        putString("ScreenRotateForce", value);
    }

    public static void setFingerLogin(boolean value) {
        putBoolean(IS_FINGER_LOGIN, value);
    }

    public static boolean isFingerLogin() {
        return getBoolean(IS_FINGER_LOGIN, false);
    }

    public static void setFingerParams(String value) {
        putString(FINGER_PARAMS, value);
    }

    public static String getFingerParams() {
        // Unlike getDeviceId, this read passes no default, so a missing key returns whatever
        // MMKV's no-default decode gives.
        return getString(FINGER_PARAMS);
    }

    public static String getDeviceId() {
        return getString("DeviceId", "");
    }

    public static void setDeviceId(String value) {
        putString("DeviceId", value);
    }

    public static String getHost() {
        // The built-in address is returned until setHost stores a value under "host".
        return getString("host", "https://app.example:30008");
    }

    public static void setHost(String value) {
        putString("host", value);
    }

    public static String getH5Url() {
        return getString("url", "https://app.example:30009");
    }

    public static void setH5Url(String value) {
        putString("url", value);
    }

    //存一个字符串
    public static void putString(String key, String value) {
        instance.encode(key, value);
    }

    //取一个字符串
    public static String getString(String key) {
        return instance.decodeString(key);
    }

    //取一个字符串
    public static String getString(String key, String defaultValue) {
        return instance.decodeString(key, defaultValue);
    }

    //存一个长整数
    public static void putLong(String key, long value) {
        instance.encode(key, value);
    }

    //取一个长整数
    public static long getLong(String key) {
        return instance.decodeLong(key);
    }

    //取一个长整数
    public static long getLong(String key, long defaultValue) {
        return instance.decodeLong(key, defaultValue);
    }

    //存一个整数
    public static void putInt(String key, int value) {
        instance.encode(key, value);
    }

    //取一个整数
    public static int getInt(String key) {
        return instance.decodeInt(key);
    }

    //取一个整数
    public static int getInt(String key, int defaultValue) {
        return instance.decodeInt(key, defaultValue);
    }

    //存一个布尔值
    public static void putBoolean(String key, boolean value) {
        instance.encode(key, value);
    }

    //取一个布尔值
    public static boolean getBoolean(String key) {
        return instance.decodeBool(key);
    }

    //取一个布尔值
    public static boolean getBoolean(String key, boolean defaultValue) {
        return instance.decodeBool(key, defaultValue);
    }

    //存一个对象
    public static <T extends Parcelable> void putObject(String key, T value) {
        instance.encode(key, value);
    }

    //取一个对象
    public static <T extends Parcelable> T getObject(String key, Class<T> clz) {
        // The class is needed so MMKV can rebuild the stored Parcelable.
        return instance.decodeParcelable(key, clz);
    }

    //取一个对象
    public static <T extends Parcelable> T getObject(String key, Class<T> clz, T defaultValue) {
        return instance.decodeParcelable(key, clz, defaultValue);
    }

    public static void clearScope() {
        // This removes every key in this store, so host, URL, rotation and login settings fall
        // back to their defaults afterward.
        instance.clearAll();
    }

    /**
     * This one is an instance method, unlike the rest, so it needs an object even though it reads
     * the shared static store.
     */
    public boolean containKey(String key) {
        return instance.containsKey(key);
    }

}
