/*
 * Declares empty view, presenter and store contracts; the view adds nothing to BaseView.
 */
package com.belratro.jiechuang.mvp.nfc;

import com.belratro.common.base.BaseView;

public interface NfcTestCovenant {
    interface MvpView extends BaseView {
    }

    interface Presenter {
    }

    interface MvpStores {
    }
}
