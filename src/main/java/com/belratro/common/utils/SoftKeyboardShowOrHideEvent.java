/*
 * Immutable event holding a taskid and the keyboard state, posted when the keyboard shows or
 * hides.
 */
package com.belratro.common.utils;

/**
 * 软键盘弹出/收起事件（EventBus），state：1 弹出，0 收起
 */
public class SoftKeyboardShowOrHideEvent {
    public final String taskid;
    public final int state;

    public SoftKeyboardShowOrHideEvent(String taskid, int state) {
        this.taskid = taskid;
        this.state = state;
    }
}
