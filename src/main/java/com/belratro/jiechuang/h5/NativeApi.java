/*
 * Bridges JavaScript in a DWebView to native features. It offers app and device getters, page
 * navigation, title-bar control, phone calls, QR scanning, NFC and BLE detection, media picking
 * and capture, screen rotation, link sharing, and printing through PrintUtil's built-in printer or
 * a BLE TSPLPrinter. Async methods answer through a CompletionHandler with a Gson-serialized map
 * of "code", "msg" and sometimes "data". Methods that open another screen park their handler in a
 * field and launch for a result with a fixed request code. onActivityResult, which the host
 * activity has to call, matches that code, completes the parked handler and clears it. onDestroy
 * nulls mContext and mWebView, and most entry points check both before use.
 */
package com.belratro.jiechuang.h5;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.aries.ui.util.StatusBarUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.lc_print_sdk.PrintUtil;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.belratro.common.base.BaseActivity;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.customer.ParamsMap;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.App;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.custom.ShareParams;
import com.belratro.jiechuang.custom.pdaprinter.PdaPrinterOne;
import com.belratro.jiechuang.ui.activity.ble.BleConnectActivity;
import com.belratro.jiechuang.ui.activity.ble.BleTestActivity;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.belratro.jiechuang.ui.activity.nfc.NfcTestActivity;
import com.belratro.jiechuang.utils.BitmapUtils;
import com.belratro.jiechuang.utils.HttpUtils;
import com.belratro.jiechuang.utils.LocalMediaUtil;
import com.belratro.jiechuang.utils.PictureSelectUtil;
import com.belratro.jiechuang.utils.QrcodeScanUtils;
import com.belratro.jiechuang.utils.WxShareUtils;
import com.belratro.jiechuang.web.CompletionHandler;
import com.belratro.jiechuang.web.DWebView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.posprinter.TSPLPrinter;
import net.posprinter.posprinterface.IStatusCallback;

/**
 * Java 本地 API
 */
public class NativeApi implements PrintUtil.PrinterBinderListener {
    /**
     * Log tag for most calls here; the constructor, onDestroy and onActivityResult pass literal
     * tags instead.
     */
    static String TAG = NativeApi.class.getSimpleName();
    /**
     * WebView whose history backPageAsync and navigateToPageAsync drive; nulled by onDestroy,
     * after which those methods report failure instead of touching it.
     */
    private DWebView mWebView;
    /**
     * Host activity used to launch screens for results, show dialogs and the loading indicator,
     * and reach titleBar; nulled by onDestroy and checked by most entry points before use.
     */
    BaseActivity mContext;
    private ServiceConnection mServiceConnection;
    private PrintUtil printUtil = null;//一体机打印机对象

    /**
     * Registers this object as PrintUtil's print event listener so onPrintCallback receives job
     * states. If PrintUtil.getInstance throws, for example where no built-in printer exists, the
     * error is only logged and printUtil stays null. The other bridge methods still work, but
     * printPicture then throws at its final step and pdaPrinterPrintPicture reports -2.
     */
    public NativeApi(BaseActivity context, DWebView dWebView) {
        this.mContext = context;
        this.mWebView = dWebView;
        try {
            printUtil = PrintUtil.getInstance(context);
            PrintUtil.setPrintEventListener(this);
            LogUtils.i("TAG", "onCreate: getsupportprint" + PrintUtil.getsupportprint());
        } catch (Exception e) {
            LogUtils.e("TAG", "onCreate: PrintUtil " + e.getMessage());
        }
    }

    /**
     * Tear-down order matters: disconnectService runs first because it unbinds through mContext,
     * which is cleared on the next step. The WebView is detached from its parent, stripped of
     * listeners and clients, pointed at about:blank, paused and only then destroyed. That block
     * has its own catch, so a WebView failure does not skip removing the print listener below.
     */
    public void onDestroy() {
        try {
            disconnectService();
            mContext = null;
            try {
                if (mWebView != null) {
                    ViewGroup parent = (ViewGroup) mWebView.getParent();
                    if (parent != null) {
                        parent.removeView(mWebView);
                    }
                    mWebView.setOnTouchListener(null);
                    mWebView.setOnKeyListener(null);
                    mWebView.setOnFocusChangeListener(null);
                    mWebView.setWebChromeClient(null);
                    mWebView.setWebViewClient(null);
                    mWebView.loadUrl("about:blank");
                    mWebView.onPause();
                    mWebView.removeAllViews();
                    mWebView.destroyDrawingCache();
                    mWebView.destroy();
                    mWebView = null;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // The listener is removed only when the constructor obtained a printer instance; the
            // field is cleared either way.
            if (null != printUtil) {
                PrintUtil.removePrintListener(this);
            }
            printUtil = null;
        } catch (Exception e) {
            LogUtils.e("TAG", "onDestroy: " + e.getMessage());
        }
    }

    /**
     * Synchronous getter: its return value goes straight back to the JavaScript caller. The
     * argument is ignored and the name is fixed to "prod".
     */
    @JavascriptInterface
    public String getEnvironmentName(Object arg) {
        LogUtils.e(TAG, "getEnvironmentName");
        return "prod";
    }

    /**
     * Returns the base server address from BaseConstants; the argument is ignored.
     */
    @JavascriptInterface
    public String getServerUrl(Object arg) {
        LogUtils.e(TAG, "getServerUrl");
        return BaseConstants.getAppServerUrl();
    }

    /**
     * Returns the installed app's version name as reported by AppUtils.
     */
    @JavascriptInterface
    public String getVersionName(Object arg) {
        LogUtils.e(TAG, "getVersionName");
        return AppUtils.getAppVersionName();
    }

    /**
     * The numeric version code is turned into text with String.valueOf, so a code of 42 reaches
     * JavaScript as "42" rather than a number.
     */
    @JavascriptInterface
    public String getVersionCode(Object arg) {
        LogUtils.e(TAG, "getVersionCode");
        return String.valueOf(AppUtils.getAppVersionCode());
    }

    /**
     * Device id as provided by SystemScopeUtil; the argument is ignored.
     */
    @JavascriptInterface
    public String getDeviceId(Object arg) {
        return SystemScopeUtil.getDeviceId();
    }

    @JavascriptInterface
    public String getRegistrationID(Object arg) {
        // Reads the JPush registration ID through the application context, so it needs mContext;
        // after onDestroy this call throws instead of returning.
        return JPushInterface.getRegistrationID(mContext.getApplicationContext());
    }

    /**
     * Returns the login token kept in the MMKV login scope.
     */
    @JavascriptInterface
    public String getUserToken(Object arg) {
        return MmkvLoginScopeUtil.getToken();
    }

    @JavascriptInterface
    public Integer getStatusBarHeight(Object arg) {
        // The height is read in pixels and returned in dp; for example 72 px on a screen of
        // density 3.0 gives 24. Only the raw pixel value is logged.
        LogUtils.e(TAG, "getStatusBarHeight", StatusBarUtil.getStatusBarHeight());
        return SizeUtils.px2dp(StatusBarUtil.getStatusBarHeight());
    }

    @JavascriptInterface
    public String getDeviceRotateStatus(Object arg) {
        // Returns the rotate-status flag that setDeviceRotateAsync writes, "0" or "1" when it was
        // set from here.
        return SystemScopeUtil.getScreenRotateStatus();
    }

    //region 页面功能模块

    @JavascriptInterface
    public void jumpToPageAsync(Object siteUrl, CompletionHandler<String> handler) {
        // Opens the URL in a new BelratroWebActivity, passed as the "url" extra, and leaves this
        // page where it is. Null or blank input returns -1 without starting anything. Code 0 only
        // means startActivity returned, not that the new page loaded.
        LogUtils.e(TAG, "jumpToPageAsync", siteUrl);
        if (siteUrl == null || StringUtils.isTrimEmpty(siteUrl.toString())) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "请携带跳转参数url")));
        } else {
            try {
                ActivityUtils.startActivity(new Intent(mContext, BelratroWebActivity.class).putExtra("url", siteUrl.toString()));
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开页面成功：" + siteUrl)));
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "打开页面错误")));
            }
        }
    }

    @JavascriptInterface
    public void backPageAsync(Object obj, CompletionHandler<String> handler) {
        // Steps back in WebView history when there is any and reports 0. With no history it
        // finishes the host activity and reports 1, so the page can tell the two outcomes apart. A
        // torn-down bridge or an exception gives -1.
        if (mContext != null && mWebView != null) {
            try {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "backPage success 返回上一页面")));
                } else {
                    mContext.finish();
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("msg", "backPage success 控制器关闭")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "backPage错误")));
            }
        } else {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "backPage失败")));
        }
    }

    @JavascriptInterface
    public void navigateToPageAsync(Object siteUrl, CompletionHandler<String> handler) {
        // Unlike jumpToPageAsync, this loads the URL into the same WebView, so the current page
        // stays in its history for backPageAsync to return to.
        LogUtils.e(TAG, "navigateToPageAsync", siteUrl);
        if (siteUrl == null || StringUtils.isTrimEmpty(siteUrl.toString())) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "navigateToPage 请携带跳转参数url")));
        } else {
            if (mContext == null || mWebView == null) {
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "backPage失败")));
            } else {
                try {
                    mWebView.loadUrl(siteUrl.toString());
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "navigateToPage成功")));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "navigateToPage错误")));
                }
            }
        }
    }

    @JavascriptInterface
    public void setPageTitleAsync(Object pageTitle, CompletionHandler<String> handler) {
        // The parameter is checked before the title bar, so a blank title is reported as -1 even
        // after teardown. Otherwise the text becomes the main title of the host's titleBar.
        LogUtils.e(TAG, "setPageTitleAsync", pageTitle);
        if (pageTitle == null || StringUtils.isTrimEmpty(pageTitle.toString())) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "setPageTitle 请携带跳转参数title")));
        } else {
            if (mContext == null || mContext.titleBar == null) {
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "setPageTitle失败")));
            } else {
                try {
                    mContext.titleBar.setTitleMainText(pageTitle.toString());
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "setPageTitle成功")));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "setPageTitle错误")));
                }
            }
        }
    }

    @JavascriptInterface
    public void showOrHideTitleBarAsync(Object state, CompletionHandler<String> handler) {
        // Here the title bar is checked before the parameter, the reverse of setPageTitleAsync.
        // Any integer above zero shows the bar and zero or below hides it with GONE, so it takes
        // no layout space: "1" shows, "0" or "-2" hides. Text such as "on" fails parseInt and
        // returns -1.
        LogUtils.e(TAG, "showOrHideTitleBar", state);
        if (mContext == null || mContext.titleBar == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "showOrHideTitleBar失败")));
            return;
        }
        if (state == null || StringUtils.isTrimEmpty(state.toString())) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "showOrHideTitleBar失败, 请携带参数state")));
            return;
        }
        try {
            int setState = Integer.parseInt(state.toString());
            mContext.titleBar.setVisibility(setState > 0 ? View.VISIBLE : View.GONE);
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "showOrHideTitleBar成功")));
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "showOrHideTitleBar失败, 参数state异常非数字")));
        }
    }

    @JavascriptInterface
    public void setStatusBarModelAsync(Object model, CompletionHandler<String> handler) {
        // Only model "0" turns light status-bar mode on; any other integer, such as "1" or "5",
        // turns it off. Non-numeric text fails parseInt and returns -1 without changing anything.
        LogUtils.e(TAG, "setStatusBarModel", model);
        if (mContext == null || mContext.titleBar == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "setStatusBarModel 失败")));
            return;
        }
        if (model == null || StringUtils.isTrimEmpty(model.toString())) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "setStatusBarModel失败, 请携带参数model")));
            return;
        }
        try {
            int setModel = Integer.parseInt(model.toString());
            mContext.titleBar.setStatusBarLightMode(setModel == 0 ? true : false);
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "setStatusBarModel 成功")));
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "setStatusBarModel 失败, 参数model异常非数字")));
        }
    }

    @JavascriptInterface
    public void hideTitleBackIconAsync(Object options, CompletionHandler<String> handler) {
        // Passes 0 in place of a drawable resource for the title bar's left text; the options
        // argument is ignored.
        LogUtils.e(TAG, "hideTitleBackIcon");
        if (mContext == null || mContext.titleBar == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "hideTitleBackIcon 失败")));
        } else {
            try {
                mContext.titleBar.setLeftTextDrawable(0);
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "hideTitleBackIcon 成功")));
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "hideTitleBackIcon 异常")));
            }
        }
    }

    @JavascriptInterface
    public void showTitleBackIconAsync(Object model, CompletionHandler<String> handler) {
        // One integer drives both settings so they stay matched. 0 selects light status-bar mode
        // with the black back icon. Any other integer turns light mode off and uses the white
        // icon. Non-numeric text fails parseInt before either setter runs and returns -1.
        LogUtils.e(TAG, "showTitleBackIcon");
        if (mContext == null || mContext.titleBar == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "showTitleBackIcon 失败")));
            return;
        }
        if (model == null || StringUtils.isTrimEmpty(model.toString())) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "showTitleBackIcon 失败, 请携带参数model")));
            return;
        }
        try {
            int setModel = Integer.parseInt(model.toString());
            mContext.titleBar.setStatusBarLightMode(setModel == 0 ? true : false);
            mContext.titleBar.setLeftTextDrawable(setModel == 0 ? R.mipmap.ic_title_back_black : R.mipmap.ic_title_back_white);
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "showTitleBackIcon 成功")));
        } catch (Exception e) {
            e.printStackTrace();
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "showTitleBackIcon 失败, 参数model异常非数字")));
        }
    }

    @JavascriptInterface
    public void loginOutAsync(Object obj, CompletionHandler<String> handler) {
        // The handler is completed only after the user answers the dialog. Confirm reports 0 and
        // then starts LoginActivity; cancel reports -2. A torn-down bridge or a failure while
        // building the dialog reports -1 at once.
        LogUtils.e(TAG, "loginOut");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "退出登录失败")));
        } else {
            try {
                new XPopup.Builder(mContext)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .isDestroyOnDismiss(true)
                        .asConfirm("系统提示", "确定要退出登陆吗",
                                "取消", "确定",
                                () -> {
                                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "退出登录确定")));
                                    ActivityUtils.startActivity(new Intent(mContext, LoginActivity.class));
                                }, () -> {
                                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "退出登录取消")));
                                }, false)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "退出登录错误")));
            }
        }
    }

    @JavascriptInterface
    public void openLoginPageAsync(Object options, CompletionHandler<String> handler) {
        // Starts LoginActivity directly, without the confirmation dialog that loginOutAsync shows.
        LogUtils.e(TAG, "openLoginPage");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "打开登录页面失败")));
        } else {
            try {
                ActivityUtils.startActivity(new Intent(mContext, LoginActivity.class));
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开登录页面成功")));
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "打开登录页面错误")));
            }
        }
    }

    /**
     * Handler of the call in progress, kept in a field because the permission and dialog callbacks
     * complete it later. Every path that completes it also sets it to null, so one request is
     * answered at most once through this field.
     */
    private CompletionHandler<String> callPhoneAsyncHandler;

    @JavascriptInterface
    public void callPhoneAsync(Object paramsObj, CompletionHandler<String> dialHandler) {
        // Cleared first so a request rejected by the checks below leaves no earlier handler for
        // the permission or dialog callbacks to find.
        callPhoneAsyncHandler = null;
        LogUtils.e(TAG, "callPhoneAsync", paramsObj);
        try {
            if (paramsObj == null || StringUtils.isTrimEmpty(paramsObj.toString())) {
                dialHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "电话号码不能为空")));
                return;
            }
            // RegexUtils.isMobileSimple checks the number's format; input that fails reports -2
            // before any permission is requested.
            if (!RegexUtils.isMobileSimple(paramsObj.toString())) {
                dialHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "手机号有误")));
                return;
            }
            // Stored before makeCall because the permission and confirm callbacks reach the
            // handler only through this field.
            callPhoneAsyncHandler = dialHandler;
            makeCall(paramsObj.toString());
        } catch (Exception e) {
            callPhoneAsyncHandler = null;
            e.printStackTrace();
            dialHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "呼叫异常")));
        }
    }

    private void makeCall(String mobile) {
        // With CALL_PHONE already granted, the confirm dialog shows at once. Otherwise
        // XXPermissions asks first, and doCall runs only from onGranted.
        if (XXPermissions.isGranted(mContext, Permission.CALL_PHONE)) {
            doCall(mobile);
        } else {
            XXPermissions.with(mContext)
                    .permission(Permission.CALL_PHONE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            doCall(mobile);
                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                            // never is true when the user chose not to be asked again. The
                            // permission settings screen is then opened, but JavaScript still
                            // receives -2 right away rather than after the user returns from
                            // settings.
                            if (never) {
                                mContext.showToast("请授予电话权限");
                                XXPermissions.startPermissionActivity(mContext, Permission.CALL_PHONE);
                            }
                            if (null != callPhoneAsyncHandler) {
                                callPhoneAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "获取权限失败")));
                            }
                            callPhoneAsyncHandler = null;
                        }
                    });
        }
    }

    private void doCall(String mobile) {
        // Nothing is dialed until the user confirms the number shown in the dialog. Confirm calls
        // PhoneUtils.call and reports 0; cancel reports -2. Both clear the parked handler.
        new XPopup.Builder(mContext)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asConfirm("系统提示", "确定要呼叫电话\n" + mobile,
                        "取消", "确定",
                        () -> {
                            PhoneUtils.call(mobile);
                            if (null != callPhoneAsyncHandler) {
                                callPhoneAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "呼叫成功")));
                            }
                            callPhoneAsyncHandler = null;
                        }, () -> {
                            if (null != callPhoneAsyncHandler) {
                                callPhoneAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "呼叫取消")));
                            }
                            callPhoneAsyncHandler = null;
                        }, false)
                .show();
    }

    /**
     * Pending NFC handler; the requestCode 1002 branch of onActivityResult completes it and clears
     * it.
     */
    private CompletionHandler<String> openNfcDiscoverAsyncHandler;

    @JavascriptInterface
    public void openNfcDiscoverAsync(Object optionsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "openNfcDiscoverAsync");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "打开探测nfc失败")));
        } else {
            try {
                // Parked before the launch so the result branch can find it. If the launch throws,
                // it is cleared again and -2 is returned at once. A second call before the result
                // arrives replaces it, so only the latest caller gets the tag text.
                openNfcDiscoverAsyncHandler = handler;
                ActivityUtils.startActivityForResult(mContext, new Intent(mContext, NfcTestActivity.class), 1002);
            } catch (Exception e) {
                openNfcDiscoverAsyncHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "打开探测nfc异常")));
            }
        }
    }

    /**
     * Pending scan handler, answered by the requestCode 1001 branch with the scanned text.
     */
    private CompletionHandler<String> openScannerAsyncHandler;

    @JavascriptInterface
    public void openScannerAsync(Object scanOptions, CompletionHandler<String> handler) {
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "扫一扫失败")));
        } else {
            try {
                openScannerAsyncHandler = handler;
                // Launches the scanner with request code 1001, which has to match the scanner
                // branch in onActivityResult.
                QrcodeScanUtils.start(mContext, 1001);
            } catch (Exception e) {
                openScannerAsyncHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "扫一扫异常")));
            }
        }
    }

    /**
     * Pending BLE detection handler, answered by the requestCode 1003 branch.
     */
    private CompletionHandler<String> openBleScannerAsyncHandler;

    @JavascriptInterface
    public void openBleScannerAsync(Object scanBleOptions, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "openBleScannerAsync");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "打开蓝牙检测失败")));
        } else {
            try {
                openBleScannerAsyncHandler = handler;
                // Request code 1003 ties BleTestActivity's result to this handler in
                // onActivityResult.
                ActivityUtils.startActivityForResult(mContext, new Intent(mContext, BleTestActivity.class), 1003);
            } catch (Exception e) {
                openBleScannerAsyncHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "打开蓝牙检测异常")));
            }
        }
    }

    /**
     * Pending single-image pick, answered by the requestCode 910 branch.
     */
    private CompletionHandler<String> chooseImageHandler;

    @JavascriptInterface
    public void chooseImage(Object paramsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "chooseImage");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择图片失败")));
        } else {
            try {
                chooseImageHandler = handler;
                // Request code 910 has to match the image branch in onActivityResult; the other
                // arguments go to PictureSelectUtil as they are.
                PictureSelectUtil.chooseImage(mContext, SelectModeConfig.SINGLE, true, 1, false, null, null, 910);
            } catch (Exception e) {
                chooseImageHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择图片异常")));
            }
        }
    }

    /**
     * Pending video pick, answered by the requestCode 911 branch.
     */
    private CompletionHandler<String> chooseVideoHandler;

    @JavascriptInterface
    public void chooseVideo(Object paramsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "chooseVideo");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择视频失败")));
        } else {
            try {
                chooseVideoHandler = handler;
                // Request code 911 links this picker to the video branch of onActivityResult.
                PictureSelectUtil.chooseVideo(mContext, SelectModeConfig.SINGLE, true, 1, null, null, 911);
            } catch (Exception e) {
                chooseVideoHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择视频异常")));
            }
        }
    }

    /**
     * Pending mixed image-and-video pick, answered by the requestCode 912 branch.
     */
    private CompletionHandler<String> chooseImageAndVideoHandler;

    @JavascriptInterface
    public void chooseImageAndVideo(Object paramsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "chooseImageAndVideo");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择图片和视频失败")));
        } else {
            try {
                chooseImageAndVideoHandler = handler;
                // The only picker here opened with SelectModeConfig.MULTIPLE, so its result can
                // list several paths; request code 912.
                PictureSelectUtil.chooseImageAndVideo(mContext, SelectModeConfig.MULTIPLE, true, true, 9, 1, false, null, null, 912);
            } catch (Exception e) {
                chooseImageAndVideoHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择图片和视频异常")));
            }
        }
    }

    /**
     * Pending audio pick, answered by the requestCode 913 branch.
     */
    private CompletionHandler<String> chooseAuditHandler;

    @JavascriptInterface
    public void chooseAudit(Object paramsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "chooseAudit");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择录音失败")));
        } else {
            try {
                chooseAuditHandler = handler;
                // Request code 913 links the audio picker to its branch in onActivityResult.
                PictureSelectUtil.chooseAudio(mContext, SelectModeConfig.SINGLE, true, 1, null, null, 913);
            } catch (Exception e) {
                chooseAuditHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "选择录音异常")));
            }
        }
    }

    /**
     * Pending photo capture, answered by the requestCode 914 branch.
     */
    private CompletionHandler<String> openCameraImageHandler;

    //拍照
    @JavascriptInterface
    public void openCameraImage(Object paramsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "openCameraImage");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "拍照失败")));
        } else {
            try {
                openCameraImageHandler = handler;
                // Request code 914 links the camera capture to its branch in onActivityResult.
                PictureSelectUtil.openCameraImage(mContext, 914);
            } catch (Exception e) {
                openCameraImageHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "拍照异常")));
            }
        }
    }

    //设置设备是否随重力感应左右变化。
    @JavascriptInterface
    public void setDeviceRotateAsync(Object value, CompletionHandler<String> handler) {
        // Only "0" or "1" is accepted. The value is stored as the rotate-status flag, and the
        // force flag that setDeviceRotateForceAsync sets to "1" is written back to "0". Any other
        // value, such as "2", returns -1 and stores nothing. The activity's orientation is not
        // changed here.
        LogUtils.e(TAG, "setDeviceRotateAsync");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "开启或关闭屏幕旋转失败")));
        } else {
            try {
                if (value == null || StringUtils.isTrimEmpty(value.toString())) {
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "参数异常")));
                } else {
                    if (value.toString().equals("0") || value.toString().equals("1")) {
                        SystemScopeUtil.setScreenRotateStatus(value.toString());
                        SystemScopeUtil.setScreenRotateForce("0");
                        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "开启或关闭屏幕旋转成功")));
                    } else {
                        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "参数只能0或1")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "开启或关闭屏幕旋转异常")));
            }
        }
    }

    @JavascriptInterface
    public void setDeviceRotateForceAsync(Object value, CompletionHandler<String> handler) {
        // Sets the force flag to "1" and locks the activity: "0" gives portrait and "1" landscape.
        // The orientation change is posted to the main thread, so the handler reports 0 before the
        // orientation actually changes.
        LogUtils.e(TAG, "setDeviceRotateForceAsync");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "开启或关闭屏幕旋转失败")));
        } else {
            try {
                if (value == null || StringUtils.isTrimEmpty(value.toString())) {
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "参数异常")));
                } else {
                    if (value.toString().equals("0") || value.toString().equals("1")) {
                        SystemScopeUtil.setScreenRotateForce("1");
                        ThreadUtils.getMainHandler().post(() -> {
                            mContext.setRequestedOrientation(value.toString().equals("0") ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        });
                        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "开启或关闭屏幕旋转成功")));
                    } else {
                        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "参数只能0或1")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "开启或关闭屏幕旋转异常")));
            }
        }
    }

    /**
     * Pending video capture, answered by the requestCode 915 branch.
     */
    private CompletionHandler<String> openCameraVideoHandler;

    @JavascriptInterface
    public void openCameraVideo(Object paramsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "openCameraVideo");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "拍视频失败")));
        } else {
            try {
                openCameraVideoHandler = handler;
                // Request code 915 links the video capture to its branch in onActivityResult.
                PictureSelectUtil.openCameraVideo(mContext, 915);
            } catch (Exception e) {
                openCameraVideoHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "拍视频异常")));
            }
        }
    }

    /**
     * Pending audio recording, answered by the requestCode 916 branch.
     */
    private CompletionHandler<String> openAudioHandler;

    @JavascriptInterface
    public void openAudio(Object paramsObj, CompletionHandler<String> handler) {
        LogUtils.e(TAG, "openAudio");
        if (mWebView == null || mContext == null) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "录音失败")));
        } else {
            try {
                openAudioHandler = handler;
                // Request code 916 links the recording screen to its branch in onActivityResult.
                PictureSelectUtil.openAudio(mContext, 916);
            } catch (Exception e) {
                openAudioHandler = null;
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "录音异常")));
            }
        }
    }

    //endregion

    //region 蓝牙打印机功能模块

    //region 一体机

    @JavascriptInterface
    public void pdaPrinterCheckSelf(Object paramsObj, CompletionHandler<String> handler) {
        // Prints a self-test slip with mark detection off. The slip holds the PrintUtil SDK
        // version text followed by printLine(10), and start() sends it. Code 0 only means start()
        // returned without throwing; the printer's real outcome arrives later in onPrintCallback,
        // which only logs it.
        try {
            LogUtils.i(TAG, "pdaPrinterCheckSelf", paramsObj);
            String version = PrintUtil.getVersion();
            PrintUtil.printEnableMark(false);
            PrintUtil.printText(1, 5, true, false, "\nSDK Version: " + version + "\n");
            PrintUtil.printLine(10);
            PrintUtil.start();
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "一体机自检成功")));
        } catch (Exception e) {
            LogUtils.e(TAG, "pdaPrinterCheckSelf", e.toString());
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "一体机自检错误")));
        }
    }

    @JavascriptInterface
    public void pdaPrinterPrintPicture(Object paramsObj, CompletionHandler<String> handler) {
        // Expects a JSON string for PdaPrinterOne with at least picUrl. A blank or missing picUrl
        // gives -1. A null argument, bad JSON, a failed download or a printer exception all land
        // in the catch and give -2.
        LogUtils.i(TAG, "pdaPrinterPrintPicture", paramsObj);
        try {
            PdaPrinterOne pdaPrinterOne = GsonUtils.fromJson(paramsObj.toString(), PdaPrinterOne.class);
            if (null == pdaPrinterOne || StringUtils.isTrimEmpty(pdaPrinterOne.picUrl)) {
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "打印调用参数错误")));
                return;
            }
            printPicture(pdaPrinterOne.picUrl, pdaPrinterOne.feedPaperSpace, pdaPrinterOne.unwindPaperLen);
        } catch (Exception e) {
            LogUtils.e(TAG, "pdaPrinterPrintPicture", e.toString());
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "一体机打印错误")));
            return;
        }
        // Reached only when printPicture returned normally; the early returns above keep the
        // handler from being completed twice.
        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "一体机打印成功")));
    }

    /**
     * 下载图片后用一体机打印，走纸间距默认 1000，退纸长度默认 200。
     *
     * @param picUrl 图片地址
     */
    public void printPicture(@NonNull String picUrl, Integer feedPaperSpace, Integer unwindPaperLen) {
        // Every call writes the download to this one fixed path under external storage and then
        // reads it back from there.
        String picPath = Environment.getExternalStorageDirectory() + "/Download/printer.png";
        try {
            if (null == feedPaperSpace) {
                feedPaperSpace = 1000;
            }
            if (null == unwindPaperLen) {
                unwindPaperLen = 200;
            }
            //下载
            HttpUtils.downloadImage(picUrl, picPath);
        } catch (Exception e) {
            LogUtils.e(TAG, "printPicture-pic-download", e.toString());
            // Download errors are rethrown as IllegalStateException so pdaPrinterPrintPicture's
            // catch turns them into -2.
            throw new IllegalStateException("图片下载失败", e);
        }
        // Loaded from the path right after downloadImage returns, so that call has to finish
        // writing the file before it returns.
        Bitmap bitmap = BitmapUtils.loadBitmapFromPath(picPath);
        // Values from the page override the defaults above: feedPaperSpace 800 with unwindPaperLen
        // absent prints with 800 and 200. Both are set before the bitmap is sent.
        PrintUtil.setFeedPaperSpace(feedPaperSpace);
        PrintUtil.setUnwindPaperLen(unwindPaperLen);
        PrintUtil.printBitmap(2, bitmap);
        // The only call made through the instance field rather than PrintUtil's static methods, so
        // it depends on the constructor having obtained printUtil.
        printUtil.printGoToNextMark();
    }

    @Override
    public void onPrintCallback(int state) {
        // State 0 is logged as success and any other value as an error carrying the number;
        // nothing is sent back to JavaScript.
        if (state == 0) {
            showToast("Printer success. state= " + state);
        } else {
            showToast("Printer error. state= " + state);
        }
    }

    /**
     * The version callback is ignored; pdaPrinterCheckSelf reads the version directly with
     * PrintUtil.getVersion.
     */
    @Override
    public void onVersion(String version) {
    }

    public void showToast(final String msg) {
        // Despite its name, this only writes the message to the log; no toast is shown.
        LogUtils.i(TAG, "PDA_Printer", msg);
    }
//endregion

    //endregion

    private void disconnectService() {
        // Unbinds only while a connection is held and then clears it, so a repeated call does
        // nothing. It needs mContext, which is why onDestroy calls it before nulling that field.
        if (null != this.mServiceConnection) {
            mContext.unbindService(this.mServiceConnection);
            this.mServiceConnection = null;
        }
    }

    @JavascriptInterface
    public void shareToWx(Object paramsObj, CompletionHandler<String> handler) {
        // Needs JSON for ShareParams with non-blank title, description and path; imgUrl is
        // optional, and any missing required field gives -1. Code 0 is sent once sharing has been
        // started, before any thumbnail download ends, so it does not confirm the share itself.
        LogUtils.e(TAG, "shareWeb", paramsObj);
        if (paramsObj == null || StringUtils.isTrimEmpty(paramsObj.toString())) {
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "请携带分享参数")));
        } else {
            try {
                ShareParams shareParams = GsonUtils.fromJson(paramsObj.toString(), ShareParams.class);
                if (null == shareParams) {
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "分享调用参数错误")));
                } else if (StringUtils.isTrimEmpty(shareParams.title) || StringUtils.isTrimEmpty(shareParams.description) || StringUtils.isTrimEmpty(shareParams.path)) {
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "分享调用参数错误")));
                } else {
                    if (StringUtils.isTrimEmpty(shareParams.imgUrl)) {
                        // Without an image URL the link is shared at once with a null thumbnail.
                        WxShareUtils.shareWeb(mContext.getApplicationContext(), "YOUR_WX_APP_ID", shareParams.path, shareParams.title, shareParams.description, null);
                    } else {
                        // The loading indicator covers the thumbnail download and is hidden in
                        // both the ready and the failed callback.
                        mContext.showLoading("加载中");
                        Glide.with(mContext)
                                .asBitmap()
                                .load(shareParams.imgUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        mContext.hide();

                                        //压缩到32k
                                        byte[] bytes = ImageUtils.compressByQuality(resource, 32 * 1024L);
                                        // compressByQuality targets 32 * 1024 = 32768 bytes, and
                                        // the result is decoded back into a Bitmap because
                                        // shareWeb takes a Bitmap thumbnail.
                                        Bitmap newBitmap = ImageUtils.bytes2Bitmap(bytes);

                                        WxShareUtils.shareWeb(mContext.getApplicationContext(), "YOUR_WX_APP_ID", shareParams.path, shareParams.title, shareParams.description, newBitmap);
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        // A failed image load still shares the link, only without
                                        // a thumbnail.
                                        super.onLoadFailed(errorDrawable);
                                        mContext.hide();

                                        WxShareUtils.shareWeb(mContext.getApplicationContext(), "YOUR_WX_APP_ID", shareParams.path, shareParams.title, shareParams.description, null);
                                    }
                                });
                    }
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "分享调用成功")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "分享调用错误")));
            }
        }
    }

    // 蓝牙未连接时暂存的回调与打印数据，连接页返回后再发送
    CompletionHandler<String> startBleWriteHandler;
    /**
     * Raw JSON of a BLE print waiting for a connection. It is kept as text and parsed again in the
     * requestCode 3000 branch of onActivityResult.
     */
    String tempBleWriteData;

    @JavascriptInterface
    public void sendBleData(Object params, CompletionHandler<String> handler) {
        // params is a JSON array of byte values; for example "[27,64,10]" becomes three bytes. An
        // empty array gives -4, and a null argument fails at toString and gets -2 from the outer
        // catch. The printer work is posted to the main thread, so its result arrives
        // asynchronously.
        LogUtils.i(TAG, "sendBleData", params);
        try {
            if (mWebView == null || mContext == null) {
                LogUtils.e(TAG, "sendBleData---error :", "蓝牙打印失败");
                handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "蓝牙打印失败")));
            } else {
                if (StringUtils.isTrimEmpty(params.toString())) {
                    LogUtils.e(TAG, "sendBleData---error :", "参数不能为空");
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -4).putParam("msg", "参数不能为空")));
                    return;
                }
                byte[] bs = GsonUtils.fromJson(params.toString(), new TypeToken<byte[]>() {
                }.getType());
                if (bs == null || bs.length <= 0) {
                    LogUtils.e(TAG, "sendBleData---error :", "参数解析为空");
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -4).putParam("msg", "参数解析为空")));
                    return;
                }
                LogUtils.i(TAG, "sendBleData---really", bs);
                // On the main thread, the printer is asked for its status only when enable()
                // returns true and the App holds a connection. Otherwise the handler and data are
                // parked and BleConnectActivity is opened with request code 3000, whose result
                // branch sends the data once a connection exists.
                ThreadUtils.getMainHandler().post(() -> {
                    try {
                        if (BluetoothAdapter.getDefaultAdapter().enable() && null != App.getInstance().getCurConnect()) {
                            TSPLPrinter printer = new TSPLPrinter(App.getInstance().getCurConnect());
                            printer.isConnect(new IStatusCallback() {
                                @Override
                                public void receive(int status) {
                                    // Only status 1 counts as connected. Any other status takes
                                    // the same park-and-connect path as a missing connection.
                                    if (status == 1) {
                                        try {
                                            printer.sendData(bs);
                                            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "蓝牙打印成功")));
                                        } catch (Exception e) {
                                            startBleWriteHandler = null;
                                            LogUtils.e(TAG, "sendBleData---send data exception:", e.toString());
                                            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "蓝牙打印异常")));
                                        }
                                    } else {
                                        LogUtils.e(TAG, "sendBleData---error :", "蓝牙未连接，状态码：" + status);
                                        startBleWriteHandler = handler;
                                        tempBleWriteData = params.toString();
                                        mContext.startActivityForResult(new Intent(mContext, BleConnectActivity.class), 3000);
                                    }
                                }
                            });
                        } else {
                            startBleWriteHandler = handler;
                            tempBleWriteData = params.toString();
                            mContext.startActivityForResult(new Intent(mContext, BleConnectActivity.class), 3000);
                        }
                    } catch (Exception e) {
                        startBleWriteHandler = null;
                        LogUtils.e(TAG, "sendBleData---inner exception:", e.toString());
                        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "蓝牙打印异常")));
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendBleData---error :", e.toString());
            handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "蓝牙打印失败")));
        }
    }

    @JavascriptInterface
    public void disconnectBle(Object params, CompletionHandler<String> handler) {
        // Runs entirely on the main thread. It closes and forgets the App-wide connection only
        // when the adapter exists, enable() returns true and a connection is held. It reports 0
        // whenever no exception occurs, including when nothing was connected.
        LogUtils.e(TAG, "sendBleData", params);
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mWebView == null || mContext == null) {
                    handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "蓝牙断开失败")));
                } else {
                    try {
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (null != bluetoothAdapter && bluetoothAdapter.enable() && null != App.getInstance().getCurConnect()) {
                            App.getInstance().getCurConnect().close();
                            // The connection, isBleConnect and bleConnectMac are cleared together
                            // because sendBleData reads getCurConnect and the 3000 result branch
                            // reads isBleConnect.
                            App.getInstance().setCurConnect(null);
                            App.getInstance().isBleConnect = false;
                            App.getInstance().bleConnectMac = "";
                        }
                        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "蓝牙已断开")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "蓝牙断开异常")));
                    }
                }
            }
        });
    }

    private byte[] strTobytes(String message) {
        byte[] sendlist = null;
        try {
            byte[] msgs = message.getBytes("utf-8");
            String a = new String(msgs, "utf-8");   //新建字符串a，编码为utf-8
            sendlist = a.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendlist;
    }

    /**
     * Dispatches each result by request code to the handler parked by the method that launched it.
     * A result whose handler is already null is ignored, so a repeated result changes nothing.
     * Each branch completes its handler at most once and then sets it to null. Code 1 with "data"
     * means success, and -100 covers cancel and failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("NativeApi", "onActivityResult", requestCode, resultCode);
        if (requestCode == 1001) {
            if (null != openScannerAsyncHandler) {
                // Success needs RESULT_OK, an Intent, an HmsScan and non-blank originalValue. A
                // missing Intent, a missing HmsScan or blank text all report -100, the same as a
                // cancel.
                if (resultCode == Activity.RESULT_OK && null != data) {
                    HmsScan hmsScan = data.getParcelableExtra(ScanUtil.RESULT);
                    if (hmsScan != null) {
                        LogUtils.e("onActivityResult:requestCode=1001", hmsScan.originalValue);
                        if (!StringUtils.isTrimEmpty(hmsScan.originalValue)) {
                            openScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", hmsScan.originalValue).putParam("msg", "扫一扫成功")));
                        } else {
                            openScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "扫码取消")));
                        }
                    } else {
                        openScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "扫码取消")));
                    }
                } else {
                    openScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "扫码取消")));
                }
                openScannerAsyncHandler = null;
            }
        } else if (requestCode == 1002) {
            if (null != openNfcDiscoverAsyncHandler) {
                // RESULT_OK without an Intent reports failure and RESULT_CANCELED reports cancel.
                // Any other result code gets the no-NFC message. On success "data" is the "result"
                // extra, which can be null.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String tagText = data.getStringExtra("result");
                        LogUtils.e("onActivityResult:requestCode=1002", tagText);
                        openNfcDiscoverAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", tagText).putParam("msg", "打开探测nfc成功")));
                    } else {
                        openNfcDiscoverAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "探测nfc失败")));
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    openNfcDiscoverAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "探测nfc取消")));
                } else {
                    openNfcDiscoverAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "设备不支持NFC")));
                }
                openNfcDiscoverAsyncHandler = null;
            }
        } else if (requestCode == 1003) {
            if (null != openBleScannerAsyncHandler) {
                // Same shape as the NFC branch: RESULT_OK sends the "result" extra, a missing
                // Intent reports failure, cancel reports cancel, and any other code reports an
                // error.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        LogUtils.e("onActivityResult:requestCode=1003", result);
                        openBleScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", result).putParam("msg", "打开蓝牙探测成功")));
                    } else {
                        openBleScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "蓝牙探测失败")));
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    openBleScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "蓝牙探测取消")));
                } else {
                    openBleScannerAsyncHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "蓝牙探测错误")));
                }
                openBleScannerAsyncHandler = null;
            }
        } else if (requestCode == 910) {
            if (null != chooseImageHandler) {
                // The media branches 910 to 916 share one shape. RESULT_OK with an Intent sends
                // the file paths from LocalMediaUtil.getReallyPaths as "data" with code 1.
                // RESULT_OK without an Intent reports failure, and any other result code reports
                // cancel, both as -100.
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        ArrayList<LocalMedia> localList = PictureSelector.obtainSelectorList(data);
                        LogUtils.e("onActivityResult:requestCode=1003", localList);
                        chooseImageHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(localList)).putParam("msg", "选择图片成功")));
                    } else {
                        chooseImageHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择图片失败")));
                    }
                } else {
                    chooseImageHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择图片取消")));
                }
                chooseImageHandler = null;
            }
        } else if (requestCode == 911) {
            if (null != chooseVideoHandler) {
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        ArrayList<LocalMedia> localList = PictureSelector.obtainSelectorList(data);
                        LogUtils.e("onActivityResult:requestCode=1004", localList);
                        chooseVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(localList)).putParam("msg", "选择视频成功")));
                    } else {
                        chooseVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择视频失败")));
                    }
                } else {
                    chooseVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择视频取消")));
                }
                chooseVideoHandler = null;
            }
        } else if (requestCode == 912) {
            if (null != chooseImageAndVideoHandler) {
                // Result of the multi-select picker from chooseImageAndVideo, so "data" may hold
                // several paths.
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        ArrayList<LocalMedia> localList = PictureSelector.obtainSelectorList(data);
                        LogUtils.e("onActivityResult:requestCode=1005", localList);
                        chooseImageAndVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(localList)).putParam("msg", "选择图片和视频成功")));
                    } else {
                        chooseImageAndVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择图片和视频失败")));
                    }
                } else {
                    chooseImageAndVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择图片和视频取消")));
                }
                chooseImageAndVideoHandler = null;
            }
        } else if (requestCode == 913) {
            if (null != chooseAuditHandler) {
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        ArrayList<LocalMedia> localList = PictureSelector.obtainSelectorList(data);
                        LogUtils.e("onActivityResult:requestCode=1006", localList);
                        chooseAuditHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(localList)).putParam("msg", "选择录音成功")));
                    } else {
                        chooseAuditHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择录音失败")));
                    }
                } else {
                    chooseAuditHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择录音取消")));
                }
                chooseAuditHandler = null;
            }
        } else if (requestCode == 914) {
            if (null != openCameraImageHandler) {
                // Photo capture from openCameraImage comes back through the same selector list as
                // the pickers.
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        ArrayList<LocalMedia> localList = PictureSelector.obtainSelectorList(data);
                        LogUtils.e("onActivityResult:requestCode=1007", localList);
                        openCameraImageHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(localList)).putParam("msg", "拍照成功")));
                    } else {
                        openCameraImageHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "拍照失败")));
                    }
                } else {
                    openCameraImageHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "拍照取消")));
                }
                openCameraImageHandler = null;
            }
        } else if (requestCode == 915) {
            if (null != openCameraVideoHandler) {
                // Video capture from openCameraVideo is read the same way as the photo branch.
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        ArrayList<LocalMedia> localList = PictureSelector.obtainSelectorList(data);
                        LogUtils.e("onActivityResult:requestCode=1008", localList);
                        openCameraVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(localList)).putParam("msg", "拍视频成功")));
                    } else {
                        openCameraVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "拍视频失败")));
                    }
                } else {
                    openCameraVideoHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "拍视频取消")));
                }
                openCameraVideoHandler = null;
            }
        } else if (requestCode == 916) {
            if (null != openAudioHandler) {
                // The recording from openAudio comes back as a selector list and is reported as
                // paths like the pickers.
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        ArrayList<LocalMedia> localList = PictureSelector.obtainSelectorList(data);
                        LogUtils.e("onActivityResult:requestCode=1009", localList);
                        openAudioHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(localList)).putParam("msg", "录音成功")));
                    } else {
                        openAudioHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "录音失败")));
                    }
                } else {
                    openAudioHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "录音取消")));
                }
                openAudioHandler = null;
            }
        } else if (requestCode == 3000) {
            // BLE print after the connection screen. With RESULT_OK and App.isBleConnect true, the
            // parked JSON is parsed again and sent through a new TSPLPrinter on the current
            // connection, then reported as 0. Any other outcome reports -100 and clears the parked
            // handler and data.
            if (null != startBleWriteHandler) {
                if (resultCode == Activity.RESULT_OK) {
                    if (App.getInstance().isBleConnect) {
                        if (StringUtils.isTrimEmpty(tempBleWriteData)) {
                            startBleWriteHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -4).putParam("msg", "参数不能为空")));
                            return;
                        }
                        byte[] bs = GsonUtils.fromJson(tempBleWriteData, new TypeToken<byte[]>() {
                        }.getType());
                        if (bs == null || bs.length <= 0) {
                            startBleWriteHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -4).putParam("msg", "参数解析为空")));
                            return;
                        }
                        // Built on whatever connection BleConnectActivity left in the App, which
                        // isBleConnect just reported as connected.
                        TSPLPrinter printer = new TSPLPrinter(App.getInstance().getCurConnect());
                        printer.sendData(bs);
                        if (null != startBleWriteHandler) {
                            startBleWriteHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "蓝牙打印成功")));
                            startBleWriteHandler = null;
                            tempBleWriteData = null;
                        }
                    } else {
                        if (null != startBleWriteHandler) {
                            startBleWriteHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "设备未连接")));
                            startBleWriteHandler = null;
                            tempBleWriteData = null;
                        }
                    }
                } else {
                    if (null != startBleWriteHandler) {
                        startBleWriteHandler.complete(GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "设备未连接")));
                        startBleWriteHandler = null;
                        tempBleWriteData = null;
                    }
                }
            }
        }
    }
}
