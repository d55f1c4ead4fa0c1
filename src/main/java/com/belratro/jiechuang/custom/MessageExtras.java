/*
 * Holds the page path read from a push message's extras.
 */
package com.belratro.jiechuang.custom;

/**
 * 推送附加字段（JSON），path 为点击通知后要打开的页面路径。
 */
public class MessageExtras {

    private String path;

    public String getPath() {
        return path;
    }
}
