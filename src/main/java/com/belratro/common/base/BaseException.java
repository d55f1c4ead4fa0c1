package com.belratro.common.base;

/**
 * 业务异常，code 由 ApiCallback 交给 onFailure
 */
public class BaseException extends Exception {
    public int code;

    public BaseException(String message) {
        super(message);
    }
}
