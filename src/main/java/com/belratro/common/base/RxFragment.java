package com.belratro.common.base;

/**
 * Base of BaseFragment: an androidx Fragment whose lifecycle binds Rx requests.
 */
public abstract class RxFragment extends com.trello.rxlifecycle3.components.support.RxFragment {
}
