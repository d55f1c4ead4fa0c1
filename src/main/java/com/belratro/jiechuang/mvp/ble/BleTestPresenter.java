/*
 * Presenter for the empty BleTestCovenant contract. Its constructor only attaches the given view.
 */
package com.belratro.jiechuang.mvp.ble;

import com.belratro.common.base.BasePresenter;

public class BleTestPresenter extends BasePresenter<BleTestCovenant.MvpView, BleTestCovenant.MvpStores> implements BleTestCovenant.Presenter {

    public BleTestPresenter(BleTestCovenant.MvpView mvpView) {
        attachView(mvpView);
    }
}
