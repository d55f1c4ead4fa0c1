/*
 * Empty contract whose store, view and presenter interfaces declare no members.
 */
package com.belratro.jiechuang.mvp.ble;

import com.belratro.common.base.BaseView;

public interface BleTestCovenant {

    interface MvpStores {

    }

    interface MvpView extends BaseView {

    }

    interface Presenter {

    }

}
