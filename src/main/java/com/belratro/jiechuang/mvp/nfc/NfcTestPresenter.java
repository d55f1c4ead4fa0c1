/*
 * A presenter that only attaches the given view in its constructor and adds no behaviour of its
 * own.
 */
package com.belratro.jiechuang.mvp.nfc;

import com.belratro.common.base.BasePresenter;

public class NfcTestPresenter extends BasePresenter<NfcTestCovenant.MvpView, NfcTestCovenant.MvpStores> implements NfcTestCovenant.Presenter {

    public NfcTestPresenter(NfcTestCovenant.MvpView mvpView) {
        attachView(mvpView);
    }

}
