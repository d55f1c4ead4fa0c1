package com.belratro.common.base;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of BaseActivity: an AppCompat (Fragment)Activity whose lifecycle binds Rx requests.
 */
public abstract class RxActivity extends RxAppCompatActivity {
}
