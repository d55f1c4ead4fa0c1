package com.belratro.jiechuang.jiguang;

/**
 * 极光推送通知实体类
 */
public class JPushMsgEvent {
    public String msg;

    /**
     * Stores the push notification text exactly as given, null included.
     */
    public JPushMsgEvent(String msg) {
        this.msg = msg;
    }
}
