/*
 * Contract whose store, view and presenter interfaces are all empty. MainPresenter is built on it.
 */
package com.belratro.jiechuang.mvp.home;

import com.belratro.common.base.BaseView;

public interface MainCovenant {

    interface MvpStores {

    }

    interface MvpView extends BaseView {

    }

    interface Presenter {

    }

}
