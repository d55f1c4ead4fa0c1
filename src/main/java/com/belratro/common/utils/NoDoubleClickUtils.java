package com.belratro.common.utils;

public class NoDoubleClickUtils {
    // 两次点击按钮之间的点击间隔不能少于500毫秒
    private static final int SPACE_TIME = 500;
    private static long lastClickTime;
    private static int lastButtonId = -1;

    public NoDoubleClickUtils() {
    }

    /**
     * Shares lastClickTime with isClickAllowed. It returns true when the gap is 500 ms or less,
     * and always records the new time, so steady fast tapping keeps every tap a double click.
     */
    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        boolean isDBClick;
        if (timeInterval <= SPACE_TIME) {
            isDBClick = true;
        } else {
            isDBClick = false;
        }

        lastClickTime = currentTime;
        return isDBClick;
    }

    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒
     */
    public static synchronized boolean isClickAllowed() {
        return isClickAllowed(-1, SPACE_TIME);
    }

    /**
     * 两次点击按钮之间的点击间隔不能少于500毫秒
     *
     * @param buttonId 按钮唯一id
     */
    public static synchronized boolean isClickAllowed(int buttonId) {
        return isClickAllowed(buttonId, SPACE_TIME);
    }

    /**
     * 判断两次点击的间隔，过滤掉重复点击
     *
     * @param buttonId 按钮唯一id
     * @param limitTime 两次点击按钮之间的点击间隔不能少于多少毫秒
     * @return 重复的快速点击时为 false，否则为 true
     */
    public static synchronized boolean isClickAllowed(int buttonId, long limitTime) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // Only a repeat of the same buttonId within limitTime is rejected. The time is not updated
        // then. Example: taps at 1000, 1300 and 1550 ms with limit 500 return true, false, true.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeInterval < limitTime) {
            return false;
        }
        lastClickTime = currentTime;
        lastButtonId = buttonId;
        return true;
    }
}
