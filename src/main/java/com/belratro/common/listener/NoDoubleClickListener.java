/*
 * Click listener that asks NoDoubleClickUtils, keyed by the clicked view's id, whether this click
 * may pass, and only then calls onNoDoubleClick.
 */
package com.belratro.common.listener;

import android.view.View;

import com.belratro.common.utils.NoDoubleClickUtils;

/**
 * 防重复点击：同一控件 500ms 内的重复点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        if (NoDoubleClickUtils.isClickAllowed(v.getId())) {
            onNoDoubleClick(v);
        }
    }
}
