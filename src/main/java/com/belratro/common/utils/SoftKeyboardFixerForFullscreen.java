/*
 * Resizes an activity's content view when the soft keyboard opens or closes in a full-screen
 * window, and posts a SoftKeyboardShowOrHideEvent tagged with the caller's task id. assistActivity
 * builds an instance whose only lasting reference is the global layout listener it registers. On
 * each layout pass the listener compares the content frame height with the visible window frame
 * height, then shrinks the first child's layout height or restores MATCH_PARENT. lastUsableHeight
 * holds the last visible height, so a pass with no change does nothing.
 */
package com.belratro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * 全屏不被遮挡（ 解函数组）
 */
public class SoftKeyboardFixerForFullscreen {
    private int lastUsableHeight = 0;
    private int lastUsableWidth = 0;
    private int barStatusHeight = 0;
    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";
    private static final String NAV_BAR_WIDTH_RES_NAME = "navigation_bar_width";

    private View mContentView;
    private FrameLayout.LayoutParams mFrameLayoutParams;

    public static void assistActivity(Activity activity) {
        new SoftKeyboardFixerForFullscreen(activity, null);
    }

    public static void assistActivity(Activity activity, String taskid) {
        new SoftKeyboardFixerForFullscreen(activity, taskid);
    }

    private SoftKeyboardFixerForFullscreen(final Activity activity, final String taskid) {
        // The status bar height is read once here and later added back when sizing the view for
        // the keyboard on KitKat and later.
        barStatusHeight = getStatusBarHeight(activity);
        final FrameLayout content = activity.findViewById(android.R.id.content);
        // Only the first child of the content frame is resized, and it must use
        // FrameLayout.LayoutParams or the cast fails.
        mContentView = content.getChildAt(0);
        mFrameLayoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();

        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = content.getHeight(); // 获取非状态栏高度
                int useableHeight = computeUsableHeight(); // 获取可用区域
                // Skipping unchanged heights keeps repeated layout passes from posting duplicate
                // show or hide events.
                if (useableHeight != lastUsableHeight) {
                    lastUsableHeight = useableHeight;
                    int heightDifference = height - useableHeight;
                    // In multi-window mode any positive gap counts as the keyboard being shown,
                    // with no threshold.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode()) {
                        if (heightDifference > 0) {
                            setHeight(height - heightDifference);
                            EventBus.getDefault().post(new SoftKeyboardShowOrHideEvent(taskid, 1));
                        } else {
                            EventBus.getDefault().post(new SoftKeyboardShowOrHideEvent(taskid, 0));
                            // MATCH_PARENT restores the full height. Events carry 1 for shown and 0
                            // for hidden.
                            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    } else { // 键盘弹出
                        // Outside multi-window mode the gap must exceed a quarter of the content
                        // height to count as a keyboard. For example, with height 2000 and usable
                        // 1200 the gap 800 exceeds 500, and on KitKat or later with a 60-pixel
                        // status bar the height becomes 2000 - 800 + 60 = 1260.
                        if (heightDifference > (height / 4)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                EventBus.getDefault().post(new SoftKeyboardShowOrHideEvent(taskid, 1));
                                setHeight(height - heightDifference + barStatusHeight);
                            } else {
                                EventBus.getDefault().post(new SoftKeyboardShowOrHideEvent(taskid, 1));
                                setHeight(height - heightDifference);
                            }
                        } else { // 键盘收起
                            EventBus.getDefault().post(new SoftKeyboardShowOrHideEvent(taskid, 0));
                            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                    }
                }
            }
        });
    }

    private void setHeight(int height) {
        // requestLayout runs only when the height really changes, so the layout pass it triggers
        // does not keep re-requesting layout.
        if (mFrameLayoutParams.height != height) {
            mFrameLayoutParams.height = height;
            mContentView.requestLayout();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    private int computeUsableWidth() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        return (r.right - r.left);
    }

    /**************************************************************************************
     *
     * 获取状态栏高度
     * @param activity
     */
    private static int getStatusBarHeight(Activity activity) {
        return getBarHeight(activity, STATUS_BAR_HEIGHT_RES_NAME);
    }

    /**
     * 获取底部虚拟按键栏的高度
     */
    private static int getNavigationBarHeight(Activity activity) {
        int navBarHeight = 0;
        if (hasNavBar(activity)) {
            navBarHeight = getBarHeight(activity, NAV_BAR_HEIGHT_RES_NAME);
        }
        return navBarHeight;
    }

    /**
     * 获取右侧虚拟按键栏宽度
     */
    private static int getNavigationBarWidth(Activity activity) {
        int navBarWidth = 0;
        if (hasNavBar(activity)) {
            navBarWidth = getBarHeight(activity, NAV_BAR_WIDTH_RES_NAME);
        }
        return navBarWidth;
    }

    private static int getBarHeight(Context context, String resName) {
        // The dimension is looked up by name in the framework's own "android" package rather than
        // the app's.
        int resourceId = context.getResources().getIdentifier(resName, "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 检测是否存在虚拟按键栏
     */
    private static boolean hasNavBar(Activity activity) {
        //比较屏幕真实尺寸与可用显示尺寸，存在差值则认为有navigation bar
        Display d = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            d.getRealMetrics(realDisplayMetrics);
        }

        int realHeight = realDisplayMetrics.heightPixels;

        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();

        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;

        int displayWidth = displayMetrics.widthPixels;

        // A larger real size than the app's display size is taken as a navigation bar; below
        // KitKat the real metrics stay zero, so this returns false.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }
}
