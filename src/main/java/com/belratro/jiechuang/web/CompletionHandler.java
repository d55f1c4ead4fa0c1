/*
 * Callback given to asynchronous bridge methods; each complete call delivers one value to the
 * page.
 */
package com.belratro.jiechuang.web;

/**
 * 异步桥方法的回调：complete(value) 把结果送回页面
 */
public interface CompletionHandler<T> {
    void complete(T value);
}
