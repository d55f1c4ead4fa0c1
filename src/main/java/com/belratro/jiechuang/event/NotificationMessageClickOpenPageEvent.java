/*
 * Plain holder for one page path; PushMessageReceiver posts it on EventBus after a notification
 * tap that names a path.
 */
package com.belratro.jiechuang.event;

/**
 * 点击推送通知后打开页面的事件，path 为页面路径。
 */
public class NotificationMessageClickOpenPageEvent {
    public String path;

    public NotificationMessageClickOpenPageEvent(String path) {
        this.path = path;
    }
}
