package com.belratro.jiechuang.jiguang;

/**
 * 极光推送自定义消息事件
 */
public class JPushMsgEvent {
    public String msg;

    /**
     * Stores the custom message text exactly as given, null included.
     */
    public JPushMsgEvent(String msg) {
        this.msg = msg;
    }
}
