/*
 * Business exception for an expired login, with code set to AUTH_FAILURE_CODE.
 */
package com.belratro.common.base;

/**
 * 登录失效（401）
 */
public class AuthException extends BaseException {

    public AuthException() {
        super("登录失效");
        code = BaseConstants.AUTH_FAILURE_CODE;
    }
}
