/*
 * Gives AgentWeb a layout pair: a SmartRefreshLayout with refresh and load-more turned off,
 * holding one DWebView that fills it. Both views are built once in the constructor, and the
 * getters return those same instances every time.
 */
package com.belratro.jiechuang.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.belratro.jiechuang.web.DWebView;
import com.just.agentweb.IWebLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * AgentWeb 的网页布局：SmartRefreshLayout 包着 DWebView（下拉刷新、上拉加载均关闭）
 */
public class SmartRefreshWebLayout implements IWebLayout<DWebView, SmartRefreshLayout> {

    private final SmartRefreshLayout mSmartRefreshLayout;
    private final DWebView mWebView;

    public SmartRefreshWebLayout(Activity activity) {
        mSmartRefreshLayout = new SmartRefreshLayout(activity);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mWebView = new DWebView(activity);
        // The web view is set as the refresh content and matches the parent in both directions.
        mSmartRefreshLayout.setRefreshContent(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public SmartRefreshLayout getLayout() {
        return mSmartRefreshLayout;
    }

    @Override
    public DWebView getWebView() {
        return mWebView;
    }
}
