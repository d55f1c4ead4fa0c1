/*
 * Returns the device model and brand directly from android.os.Build fields.
 */
package com.belratro.common.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class SystemUtil {

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
