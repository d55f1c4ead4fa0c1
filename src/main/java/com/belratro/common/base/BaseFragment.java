/*
 * Base fragment that inflates its layout through data binding, finding the layout by name from the
 * Binding type given as its generic argument. After inflation the hooks run in this order:
 * beforeSetView, setTitleBar, initView, afterSetView. EventBus registration is optional. Login
 * state, toasts and navigation are handed to the host BaseActivity held in mContext. It also owns
 * at most one loading popup at a time, which back presses, hide and onDestroy dismiss.
 */
package com.belratro.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.belratro.common.R;
import com.belratro.common.utils.RUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<VB extends ViewDataBinding> extends RxFragment {

    protected BaseActivity mContext;

    private View mRootView;

    protected LoadingPopupView mSVProgressHUD;

    protected VB viewBinding;

    /**
     * 根据泛型中的Binding类名找到布局并创建View
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mContext =(BaseActivity)getActivity();
        beforeSetView(savedInstanceState);
        // A root kept from an earlier onCreateView is taken out of its old parent; a new binding
        // and root are still inflated below on every call.
        if(mRootView!=null){
            final ViewGroup parent = (ViewGroup) mRootView.getParent();
            if(parent!=null){
                parent.removeView(mRootView);
            }
        }
        // The subclass must extend BaseFragment directly with a concrete Binding type; otherwise
        // the superclass is not parameterized and the cast fails.
        Type genericSuperclass = getClass().getGenericSuperclass();
        ParameterizedType parameterized = (ParameterizedType) genericSuperclass;
        Type[] actualTypeArguments = parameterized.getActualTypeArguments();
        String layoutName =  ((Class) actualTypeArguments[0]).getSimpleName();
        // Data binding names the class for fragment_home as FragmentHomeBinding, so the trailing
        // "Binding" is cut off here, leaving FragmentHome, and the result is converted from camel
        // case and looked up as a layout resource name.
        if(layoutName.endsWith("Binding")){
            layoutName = layoutName.substring(0,layoutName.lastIndexOf("Binding"));
        }
        layoutName = RUtils.camelToUnderline(layoutName);
        int id = RUtils.getLayoutId(mContext,layoutName);
        // Inflated with no parent; the view is attached by the fragment framework after it is
        // returned.
        viewBinding = DataBindingUtil.inflate(getLayoutInflater(),id,null,false);
        mRootView = viewBinding.getRoot();
        return mRootView;
    }

    /**
     * Reads the activity at call time, unlike mContext, which onDestroy sets to null.
     */
    public BaseActivity getMyActivity(){
        return (BaseActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order: title bar, then views, then after-setup, and EventBus registers last, once the
        // views exist. A view made again (back from the back stack) finds it registered already.
        setTitleBar(savedInstanceState);
        initView(savedInstanceState);
        afterSetView(savedInstanceState);
        //注册eventbus
        if(isRegisterEventBus()&&!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    protected void beforeSetView(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void afterSetView(Bundle savedInstanceState) {
    }

    protected void setTitleBar(Bundle savedInstanceState) {
    }

    /**
     * 获取View
     * @return
     */
    protected View getRootView(){
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The popup is dismissed and EventBus unregistered before super.onDestroy; the host and
        // view references are dropped last.
        if(mSVProgressHUD!=null){
            if(mSVProgressHUD.isShow())
                mSVProgressHUD.dismiss();
            mSVProgressHUD = null;
        }
        if (isRegisterEventBus()&&EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        mContext = null;
        mRootView = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * This method, getUserToken and getUserId use mContext without a null check, so they only work
     * between onCreateView and onDestroy.
     */
    public boolean isLogin(){
        return mContext.isLogin();
    }

    public String getUserToken(){
        return mContext.getUserToken();
    }

    public String getUserId(){
        return mContext.getLoginUserId();
    }

    /**
     * True when there is no host or it is finishing. From API 17 on, it is also true when the host
     * or its framework FragmentManager is destroyed; isDestroyed does not exist below that level.
     */
    public boolean isFinish(){
        boolean isFinish = mContext==null||mContext.isFinishing();
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1){
            return isFinish;
        }else{
            return isFinish||mContext.isDestroyed()||mContext.getFragmentManager().isDestroyed();
        }
    }

    /**
     * Override to return true for EventBus registration; EventBus then expects the subclass to
     * declare at least one subscriber method.
     */
    protected boolean isRegisterEventBus(){
        return false;
    }

    public String getStringSource(int stringId){
        return getString(stringId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * One switch for three cases: the loading popup closes on back press, on an outside touch, and
     * in onKeyDown.
     */
    public boolean isCancelRequestOnClickBack(){
        return true;
    }

    /**
     * 展示提示信息
     * @param stringId
     */
    public void showToast(int stringId){
        String string = getResources().getString(stringId);
        showToast(string);
    }

    public void showToast(String string){
        if (mContext==null)
            return;
        mContext.showToast(string);
    }

    public void showLoading(){
        String string = getStringSource(R.string.string_loading);
        showLoading(string);
    }

    public void showLoading(int stringId){
        String text = getStringSource(stringId);
        showLoading(text);
    }

    /**
     * 展示加载框
     * @param text
     */
    public void showLoading(String text){
        // Any existing popup is dismissed and replaced, so only one loading popup is tracked;
        // blank or null text falls back to the default message.
        if (mSVProgressHUD != null) {
            if (mSVProgressHUD.isShow()) {
                mSVProgressHUD.dismiss();
            }
            mSVProgressHUD = null;
        }
        mSVProgressHUD = new XPopup.Builder(mContext)
                .dismissOnBackPressed(isCancelRequestOnClickBack())
                .dismissOnTouchOutside(isCancelRequestOnClickBack())
                .isDestroyOnDismiss(true)
                .hasShadowBg(false)
                .asLoading(StringUtils.isTrimEmpty(text)?"正在加载中":text);
        mSVProgressHUD.show();
    }

    public void hide(){
        if(mSVProgressHUD!=null){
            if(mSVProgressHUD.isShow()){
                // The popup closes after a 300 ms delay, but the field is cleared at once, so a
                // showLoading right after creates a fresh popup.
                mSVProgressHUD.delayDismiss(300);
            }
            mSVProgressHUD = null;
        }
    }

    public Context getMContext(){
        return mContext;
    }

    public void removeCallBack(ApiCallback callback){

    }

    public void gotoLogin(){
        if(getMyActivity()!=null){
            getMyActivity().gotoLogin();
        }
    }

    public void startActivity(Class<? extends Activity> c){
        if(mContext!=null){
            mContext.startActivity(c,null);
        }
    }

    public void startActivity(Class<? extends Activity> c, Bundle bundle){
        if(mContext!=null){
            mContext.startActivity(c,bundle);
        }
    }

    public void startActivityAnimBottom(Class<? extends Activity> c){
        if(mContext!=null){
            mContext.startActivityAnimBottom(c);
        }
    }

    public void startActivityAnimBottom(Class<? extends Activity> c, Bundle bundle){
        if(mContext!=null){
            mContext.startActivityAnimBottom(c,bundle);
        }
    }

    /**
     * Fragment has no key callback of its own, so this runs only when something calls it. It
     * returns true only for a back key-down that dismisses a showing popup, which lets the caller
     * consume the event.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isEvent =false;
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
            if(isCancelRequestOnClickBack()){
                if(mSVProgressHUD!=null&&mSVProgressHUD.isShow()){
                    mSVProgressHUD.dismiss();
                    mSVProgressHUD = null;
                    isEvent = true;
                }
            }
        }
        return isEvent;
    }

}
