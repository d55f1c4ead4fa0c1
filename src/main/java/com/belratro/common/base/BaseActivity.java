/*
 * Base activity that inflates its layout from the binding type argument and wires an optional
 * title bar. It also provides animated navigation, a single loading popup, toasts, back-key
 * handling and keyboard hiding on outside taps. onCreate runs beforeSetView, which can stop setup,
 * then content binding, initTitle, initView and afterSetView, and finally optional EventBus
 * registration; onDestroy reverses the registration and clears held references. Registered
 * fragments see the back key before the activity does. ApiCallback calls isFinish and
 * removeCallBack on pages like this one.
 */
package com.belratro.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aries.ui.view.title.TitleBarView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.belratro.common.R;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.RUtils;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 1.一些基本控件的初始化
 * 2.管理fragment
 * 3.隐藏软键盘
 */
public abstract class BaseActivity<VB extends ViewDataBinding> extends RxActivity {
    /**
     * This is set in onCreate and nulled in onDestroy. isFinish and the toast methods treat null
     * as a closed page.
     */
    protected BaseActivity mContext;
    /**
     * Only one loading popup exists at a time. showLoading replaces it, and hide, the back key and
     * onDestroy drop it.
     */
    protected LoadingPopupView mSVProgressHUD;
    /**
     * True until the first onResume, which clears it before calling super.onResume.
     */
    protected boolean mIsFirstShow = true;
    /**
     * fragment列表
     */
    private List<BaseFragment> registFragmentList;

    /**
     * This is null when beforeSetView returned false, and again after onDestroy.
     */
    protected VB viewBinding;

    //=============== Line ===============

    /**
     * 子类初始化View
     */
    protected abstract void initView(Bundle bundle);

    /**
     * 在setContentView之前调用
     *
     * @return 返回false则不再继续初始化页面
     */
    protected boolean beforeSetView(Bundle bundle) {
        // Returning false leaves the activity with no content view, no title bar wiring and no
        // EventBus registration.
        return true;
    }

    /**
     * 在setContentView.initView 之后调用
     */
    protected void afterSetView(Bundle bundle) {
    }

    //=============== Line ===============

    public boolean isLogin() {
        return false;
    }

    public void gotoLogin() {
    }

    //=============== Line ===============

    /**
     * 后退 或返回键的时候  是否取消请求(默认true)
     *
     * @return
     */
    public boolean isCancelRequestOnClickBack() {
        // This also sets whether the loading popup closes on back press or an outside touch (see
        // showLoading), and whether the back key dismisses a visible popup first.
        return true;
    }


    /**
     * 退出程序 是否提示
     *
     * @return
     */
    public boolean isActivityExitAppTips() {
        // When true, the back key must be pressed twice within 2000 ms to exit the app.
        return false;
    }

    //=============== Line ===============

    protected boolean isRegisterEventBus() {
        // onCreate and onDestroy both read this, so it must return the same value each time, or
        // registration and unregistration fall out of step.
        return false;
    }

    /**
     * 页面返回的时候直接到底部，而不是到左右
     *
     * @return true 表示到底部，false:表示到左右
     */
    protected boolean isFinishToBottom() {
        // onBackPressed uses this to pick between the two exit animations.
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is assigned before beforeSetView, so that hook can already use mContext.
        mContext = this;
        if (!beforeSetView(savedInstanceState)) return;
        // The direct superclass must take the binding as its first type argument
        // (BaseActivity<SomeBinding> or BaseMvpActivity<SomeBinding, P>). A non-generic
        // intermediate class yields a plain Class here and the cast fails.
        Type superclass = getClass().getGenericSuperclass();
        Class<VB> bindingClass = (Class<VB>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
        //获取DataBinding中的布局文件名称 如：ActivityNoteBinding
        String bindingName = bindingClass.getSimpleName();
        //去掉Binding字符串
        String layoutName = bindingName.endsWith("Binding") ? bindingName.substring(0, bindingName.lastIndexOf("Binding")) : bindingName;
        //把驼峰命名的名称改为下划线命名 如：ActivityNote -->activity_note
        String layoutStr = RUtils.camelToUnderline(layoutName);
        // Example: ActivityNoteBinding loses its Binding suffix to become ActivityNote,
        // camelToUnderline turns that into activity_note, and the layout id is looked up by that
        // name.
        int id = RUtils.getLayoutId(BaseActivity.this, layoutStr);
        // This must come before initTitle, because findViewById needs the inflated layout.
        viewBinding = DataBindingUtil.setContentView(this, id);
        initTitle(savedInstanceState);
        initView(savedInstanceState);
        afterSetView(savedInstanceState);
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    private void initTitle(Bundle savedInstanceState) {
        // The title bar is optional. Layouts with no view of id titleBar skip both the click
        // listener and setTitleBar.
        this.titleBar = this.findViewById(R.id.titleBar);
        if (null == this.titleBar) return;
        this.titleBar.setOnLeftTextClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A tap on the left text goes through onBackPressed, so it gets the same finish
                // and exit animation as the back button.
                onBackPressed();
            }
        });
        setTitleBar(savedInstanceState);
    }

    protected void setTitleBar(Bundle savedInstanceState) {

    }
    public TitleBarView titleBar;
    //=============== Line ===============

    @Override
    public void startActivity(Intent intent) {
        // Every plain startActivity call, including those from code that only knows Activity, is
        // routed through ActivityUtils with a right-to-left slide.
        startActivity(intent,R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    public void startActivity(Intent intent, int in, int out) {
        ActivityUtils.startActivity(intent,in,out);
    }

    public void startActivity(Context fromActivity, Class<? extends Activity> toActivity, Bundle bundle, int in, int out) {
        Intent intent = new Intent(fromActivity, toActivity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        ActivityUtils.startActivity(intent, in, out);
    }

    public void startActivity(Class<? extends Activity> toActivity, Bundle bundle) {
        startActivity(mContext, toActivity, bundle, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    public void startActivityForResult(Intent intent, int requestCode, Bundle bundle, int in, int out) {
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        // startActivityForResult has no animation arguments, so the enter and exit animations
        // travel in an options bundle instead.
        ActivityOptionsCompat activityOpt = ActivityOptionsCompat.makeCustomAnimation(mContext,
                in, out);
        Bundle bundleAnim = activityOpt.toBundle();
        // This calls the platform's three-argument overload, which is not overridden here, so the
        // override below ends here with no loop.
        startActivityForResult(intent, requestCode, bundleAnim);
    }

    public void startActivityForResult(Class<? extends Activity> toActivity, int requestCode, Bundle bundle, int in, int out) {
        Intent intent = new Intent(mContext, toActivity);
        startActivityForResult(intent, requestCode, bundle, in, out);
    }

    public void startActivityForResult(Class<? extends Activity> toActivity, int requestCode, Bundle bundle) {
        startActivityForResult(toActivity, requestCode, bundle, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }


    public void startActivityForResult(Class<? extends Activity> toActivity, int requestCode) {
        startActivityForResult(toActivity, requestCode, null, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The two-argument form gets the default slide by going through the animated overload
        // above.
        startActivityForResult(intent, requestCode, null, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    public void startActivityNoAnim(Class<? extends Activity> toActivity, Bundle bundle) {
        // Passing 0 for both animations means no animation resource is used.
        startActivity(mContext, toActivity, bundle, 0,0);
    }

    public void startActivity(Class<? extends Activity> toActivity) {
        startActivity(mContext, toActivity, null, R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }


    public void startActivityAnimBottom(Class<? extends Activity> toActivity) {
        startActivity(mContext, toActivity, null, R.anim.bottom_in, R.anim.bottom_silent);
    }

    public void startActivityAnimBottom(Class<? extends Activity> toActivity, Bundle bundle) {
        startActivity(mContext, toActivity, bundle, R.anim.bottom_in, R.anim.bottom_silent);
    }


    public void startActivityAnimBottomForResult(Class<? extends Activity> toActivity, int requestCode) {
        startActivityForResult(toActivity, requestCode, null, R.anim.bottom_in, R.anim.bottom_silent);
    }

    public void startActivityAnimBottomForResult(Class<? extends Activity> toActivity, int requestCode, Bundle bundle) {
        startActivityForResult(toActivity, requestCode, bundle, R.anim.bottom_in, R.anim.bottom_silent);

    }

    public View getRootView() {
        // Returns the first child of the content frame, which is the root of the inflated layout.
        return ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
    }

    //=============== Line ===============

    public void registFragment(BaseFragment fragment) {
        if (null == registFragmentList) registFragmentList = new ArrayList<>();
        // The list is created on first use and cleared in onDestroy. There is no duplicate check,
        // so a fragment registered twice sees each back key twice.
        registFragmentList.add(fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Order of handling: every registered fragment is asked, and the loop does not stop at the
        // first one that handles it. Then a visible loading popup is dismissed and consumes the
        // key. Then handling by any fragment consumes it, then comes the double-press exit, and
        // otherwise the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handledByFragment = false;
            if (null != registFragmentList && registFragmentList.size() > 0) {
                for (int i = 0; i < registFragmentList.size(); i++) {
                    boolean handled = registFragmentList.get(i).onKeyDown(keyCode, event);
                    if (handled) {
                        handledByFragment = true;
                    }
                }
            }
            if (isCancelRequestOnClickBack()) {
                if (null != mSVProgressHUD && mSVProgressHUD.isShow()) {
                    mSVProgressHUD.dismiss();
                    mSVProgressHUD = null;
                    return true;
                }
            }
            if (handledByFragment) {
                return true;
            }
            //App页面退出，则退出程序
            if (isActivityExitAppTips()) {
                // exitTime starts at 0, so the first press always shows the toast. Example:
                // presses at t and t+1500 ms exit the app; presses at t and t+2500 ms show the
                // toast again and restart the window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    showToast("再按一次将退出");
                    exitTime = System.currentTimeMillis();
                } else {
                    AppUtils.exitApp();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    private long exitTime = 0;


    @Override
    protected void onDestroy() {
        // The popup is dismissed and EventBus is unregistered before super.onDestroy; the
        // remaining references are cleared after it.
        if (null != mSVProgressHUD) {
            if (mSVProgressHUD.isShow()) mSVProgressHUD.dismiss();
            mSVProgressHUD = null;
        }
        if (isRegisterEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        super.onDestroy();
        if (null != registFragmentList) {
            registFragmentList.clear();
            registFragmentList = null;
        }
        this.titleBar = null;
        // From here on isFinish returns true and the toast methods do nothing.
        mContext = null;
        viewBinding = null;
    }

    //=============== Line ===============


    /**
     * 获取已注册的fragment列表
     *
     * @return
     */
    public List<BaseFragment> getRegisterFragmentList() {
        return registFragmentList;
    }

    @Override
    protected void onResume() {
        if (mIsFirstShow) {
            mIsFirstShow = false;
        }
        super.onResume();
    }

    //=============== Line ===============

    protected boolean isShowLine() {
        return false;
    }

    @Override
    public Resources getResources() {
        if (Looper.myLooper() == Looper.getMainLooper()
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            getRequestedOrientation();
        return super.getResources();
    }

    @Override
    public void onBackPressed() {
        // finish() is called first, and the following overridePendingTransition sets the animation
        // for that finish.
        finish();
        if (!isFinishToBottom()) {
            overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
        } else {
            overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
        }
    }



    //=============== Line ===============

    public void showToast(int data) {
        // The resource id is resolved to its string first, then shown like any text toast.
        showToast(getResources().getString(data));
    }

    public void showToast(String data) {
        if (mContext != null) {
            Toasty.normal(mContext,data).show();
        }
    }

    public void showLongToast(String data) {
        if (mContext != null) {
            Toasty.normal(mContext,data,Toast.LENGTH_LONG).show();
        }
    }
    public void showLoading() {
        String message = getStringSource(R.string.string_loading);
        showLoading(message);
    }

    public void showLoading(int message) {
        showLoading(getStringSource(message));
    }

    public void showLoading(String message) {
        // Any existing popup is dismissed and replaced. A blank or whitespace-only message falls
        // back to the default loading text. The builder uses mContext, so this only works between
        // onCreate and onDestroy.
        if (null != mSVProgressHUD) {
            if (mSVProgressHUD.isShow()) mSVProgressHUD.dismiss();
            mSVProgressHUD = null;
        }
        mSVProgressHUD = new XPopup.Builder(mContext)
                .dismissOnBackPressed(isCancelRequestOnClickBack()) //按返回键是否关闭弹窗
                .dismissOnTouchOutside(isCancelRequestOnClickBack()) //点击外部是否关闭弹窗
                .hasShadowBg(false) // 不显示半透明灰色背景
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .asLoading(StringUtils.isTrimEmpty(message)?"正在加载中":message);
        mSVProgressHUD.show();

    }

    public  void hide(){
        if (null != mSVProgressHUD) {
            // The popup closes after 300 ms, but the field is cleared at once. A showLoading call
            // inside that window therefore builds a new popup while the old one is still closing.
            if (mSVProgressHUD.isShow()) mSVProgressHUD.delayDismiss(300);
            mSVProgressHUD=null;
        }
    }
    //=============== Line ===============


    public Context getMContext() {
        return mContext;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, a tap outside a focused EditText hides the keyboard and clears its
        // focus, and the event is then dispatched normally through super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isDispatchTouchHideSoftInput()) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputMethodManager) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // This is reached for every event other than ACTION_DOWN, and for any event when hiding is
        // turned off, and only when the window's view tree did not consume the event.
        return onTouchEvent(ev);
    }

    protected boolean isDispatchTouchHideSoftInput() {
        return true;
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            // The event coordinates are compared with the view's bounds in window coordinates,
            // using strict comparisons. Example: an EditText at left 100 and width 200 keeps the
            // keyboard for x 150, but hides it for x 100 or x 300.
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // When there is no focused view, or the focused view is not an EditText, the keyboard is
        // never hidden.
        return false;
    }
    public String getStringSource(int resId){
        return getString(resId);
    }


    public String getUserToken(){
        return MmkvLoginScopeUtil.getToken();
    }
    public String getLoginUserId(){
        return String.valueOf(MmkvLoginScopeUtil.getUserInfo().getId());
    }

    /**
     * 封装isFinishing报空异常
     *
     * @return true:页面已关闭
     */
    public boolean isFinish() {
        // A null mContext, as after onDestroy, counts as finished. On API 17 and above, a
        // destroyed activity or a destroyed fragment manager also counts.
        boolean isFinishOrDestroyed = (mContext == null || mContext.isFinishing());
        // 4.2 以后还需判断isDestroyed()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isFinishOrDestroyed = isFinishOrDestroyed || mContext.isDestroyed() || mContext.getFragmentManager().isDestroyed();
        }
        return isFinishOrDestroyed;
    }

    // 延迟后返回上一页
    public void onBackPressedDelayed(long delayed,Object object){
        // The emitted object is ignored. After the delay, onBackPressed runs in onComplete on the
        // main thread, and errors are swallowed.
        Observable.just(object)
                .delay(delayed,TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Object>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                    }
                    @Override
                    public void onNext(Object value) {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onComplete() {
                        onBackPressed();
                    }
                });
    }


    /**
     * 页面请求回调 处理类
     *
     * @param callback
     */
    public void removeCallBack(ApiCallback callback) {

    }


}
