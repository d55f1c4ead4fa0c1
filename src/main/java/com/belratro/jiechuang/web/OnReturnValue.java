/*
 * Callback whose declared type argument decides how DWebView parses a page's return value.
 */
package com.belratro.jiechuang.web;

/**
 * 调用页面方法（DWebView.callHandler）的返回值回调，在主线程收到
 */
public interface OnReturnValue<T> {
    void onValue(T value);
}
