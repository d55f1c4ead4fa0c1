/*
 * Builds a request signature by joining body JSON, timestamp and nonce in that exact order,
 * logging the joined text and returning MD5Encrypt.encryptStr of it.
 */
package com.belratro.common.utils;

import com.blankj.utilcode.util.LogUtils;

public class Converter {

    /**
     * 转换签名
     *
     * @param bodyJson
     * @param ts
     * @param nonce
     * @return
     */
    public static String convertSign(String bodyJson, String ts, String nonce) {
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append(bodyJson).append(ts).append(nonce);

        String signString = signBuilder.toString();
        LogUtils.d("signString", signString);
        return MD5Encrypt.encryptStr(signString);
    }
}
