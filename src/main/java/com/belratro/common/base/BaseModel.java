package com.belratro.common.base;

/**
 * 服务端统一返回结构 {code, success, message, data}
 *
 * @param <T> data 的类型
 */
public class BaseModel<T> {
    private int code;
    private boolean success;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
