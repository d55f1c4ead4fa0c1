/*
 * Activity base that ties a presenter to the page lifecycle: the presenter is created before the
 * superclass onCreate runs and detached before the superclass onDestroy, so it exists for the
 * page's whole lifespan.
 */
package com.belratro.common.base;

import android.os.Bundle;

import androidx.databinding.ViewDataBinding;

/**
 * MVP 页面基类：VB 必须保持为第一个类型参数，BaseActivity 通过反射读取它来找布局。
 */
public abstract class BaseMvpActivity<VB extends ViewDataBinding, P extends BasePresenter> extends BaseActivity<VB> implements BaseView {

    protected P mvpPresenter;

    /**
     * 创建 Presenter（Presenter 的构造方法里已 attachView）
     */
    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 在 BaseActivity.onCreate 之前创建，beforeSetView、initView 里即可使用 mvpPresenter
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void removeCallBack(ApiCallback callback) {
        // Nothing happens when createPresenter returned null; otherwise the presenter stops
        // tracking this callback.
        if (mvpPresenter != null) {
            mvpPresenter.removeCallBack(callback);
        }
    }

    @Override
    protected void onDestroy() {
        // 取消未完成的请求并解除页面引用
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
        super.onDestroy();
    }
}
