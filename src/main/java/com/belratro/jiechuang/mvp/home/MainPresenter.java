/*
 * Presenter for the empty MainCovenant contract. Its constructor only attaches the given view, and
 * it has no other behaviour.
 */
package com.belratro.jiechuang.mvp.home;

import com.belratro.common.base.BasePresenter;

public class MainPresenter extends BasePresenter<MainCovenant.MvpView, MainCovenant.MvpStores> implements MainCovenant.Presenter {

    private static String TAG = "MainPresenter";

    public MainPresenter(MainCovenant.MvpView mvpView) {
        attachView(mvpView);
    }

}
