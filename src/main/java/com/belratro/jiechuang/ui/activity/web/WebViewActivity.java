/*
 * Hosts a Tencent X5 WebView that opens the page passed in the "url" extra and gives page
 * JavaScript a native bridge named "androidNative". beforeSetView stores that URL as rootUrl.
 * initView then applies the settings and the token cookie, installs the page and chrome clients,
 * registers the bridge, and only then loads rootUrl, so the first request already carries the
 * cookie and can reach the bridge. Bridge methods run off the UI thread and post view work to
 * mainHandler. Pickers, scanner and NFC screens report back through onActivityResult, keyed by
 * request codes 1001, 1002 and 189 to 195, which call a page function such as chooseImageResult
 * with a JSON string. onKeyDown and shouldOverrideUrlLoading share isGoBack and goBackTime, while
 * onPageStarted writes currentPageUrl for the host check that guards the token and user-info
 * calls.
 */
package com.belratro.jiechuang.ui.activity.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.aries.ui.util.StatusBarUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.belratro.common.base.BaseActivity;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.customer.ParamsMap;
import com.belratro.common.entity.UserInfo;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.ActivityWebViewBinding;
import com.belratro.jiechuang.ui.activity.ble.BleTestActivity;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.belratro.jiechuang.ui.activity.nfc.NfcTestActivity;
import com.belratro.jiechuang.ui.activity.qr.QrCodeScannerActivity;
import com.belratro.jiechuang.utils.LocalMediaUtil;
import com.belratro.jiechuang.utils.PictureSelectUtil;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BaseActivity<ActivityWebViewBinding> {
    /**
     * Page shown in place of a failed load: onReceivedError pushes it into the view with loadData.
     */
    private String errorHtml = "<html><body><h3><br><br><br><br><br> <div align='center'> page not found !</div><h3></body></html>";
    /**
     * Set true in onPause and cleared again in onResume.
     */
    private boolean isPause;
    /**
     * Entry page from the "url" extra, and null if the extra is missing. The cookie setup, the
     * first load, the redirect check and isAppHost all read it, so it must be set before initView
     * runs.
     */
    private String rootUrl;
    /**
     * Set by onKeyDown when the back key steps through history, together with goBackTime.
     * shouldOverrideUrlLoading uses both to spot a redirect that the back step itself set off,
     * then clears the flag on any navigation it handles.
     */
    private boolean isGoBack = false;
    private long goBackTime = 0;
    /**
     * Written on the UI thread in onPageStarted and read on the bridge thread by getToken and
     * getUserInfo. volatile makes the latest page URL visible to that other thread.
     */
    private volatile String currentPageUrl;
    /**
     * Bound to the main looper so bridge methods, which the WebView calls on its own thread, can
     * safely touch views. Only post() is used, and onDestroy drops whatever is still queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * File-chooser callback held from onShowFileChooser. A new chooser request first answers any
     * older one with null, so the page is not left waiting on it; onDestroy clears it.
     */
    private ValueCallback<Uri[]> mValueCallbackUris;

    @Override
    protected boolean beforeSetView(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent; later steps test it with
        // isTrimEmpty before they use it.
        rootUrl = getIntent().getStringExtra("url");
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Applies the keyboard utility's window fixes before any content is laid out, so page
        // inputs near the bottom are not hidden behind the soft keyboard.
        KeyboardUtils.fixAndroidBug5497(getWindow());
        KeyboardUtils.fixSoftInputLeaks(getWindow());
        // Settings come first because initWebViewSettings also plants the token cookie for
        // rootUrl's host, which has to exist before the loadUrl at the end of this method.
        initWebViewSettings();
        viewBinding.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Lets desktop developer tools attach to the page.
        viewBinding.webView.setWebContentsDebuggingEnabled(true);
        viewBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 返回键触发的跳转在短时间内再次退回
                if (!TextUtils.isEmpty(rootUrl) && !rootUrl.equals(url)) {
                    // The back key stepped back fewer than 600 ms ago and the target is not the
                    // entry page, so this navigation is taken as a redirect fired by the back
                    // step. Going back once more skips it. Example: back at t=1000 ms and a
                    // redirect at t=1400 ms gives 400 < 600, so it steps back again, or finishes
                    // when no history is left. A redirect at t=1700 ms gives 700, which loads
                    // normally.
                    if (isGoBack && (System.currentTimeMillis() - goBackTime) < 600) {
                        isGoBack = false;
                        if (viewBinding.webView.canGoBack()) {
                            viewBinding.webView.goBack();
                        } else {
                            finish();
                        }
                        return true;
                    }
                }
                // Every other URL loads in this same view, and returning true marks it handled by
                // the app. Clearing isGoBack keeps a later, unrelated navigation from being read
                // as a back redirect.
                webView.loadUrl(url);
                isGoBack = false;
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // Records the page URL as soon as loading starts, so the bridge's host check
                // judges the page now being loaded rather than the one before it.
                currentPageUrl = url;
                viewBinding.progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                viewBinding.progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, url);
            }

            @Override//加载资源时回调的方法
            public void onLoadResource(WebView webView, String url) {
                super.onLoadResource(webView, url);
            }

            @Override/////webView中html加载异常时
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Swaps the failed page for errorHtml before calling the base handler.
                webView.loadData(errorHtml, "text/html", "UTF-8");
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        });
        viewBinding.webView.setWebChromeClient(new WebChromeClient() {
            // Callback received in onShowCustomView.
            IX5WebChromeClient.CustomViewCallback mCallback;

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
                return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // The progress bar receives the 0 to 100 progress value as it is; onPageStarted
                // shows the bar and onPageFinished hides it.
                viewBinding.progressBar.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // titleBar comes from BaseActivity and may be null. A null page title becomes an
                // empty string.
                if (null != titleBar) {
                    titleBar.setTitleMainText(null == title ? "" : title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier chooser that is still pending gets null, meaning nothing chosen,
                // before the new callback replaces it.
                if (mValueCallbackUris != null) {
                    mValueCallbackUris.onReceiveValue(null);
                    mValueCallbackUris = null;
                }
                mValueCallbackUris = filePathCallback;
                chooseFile(fileChooserParams);
                // Returning true takes charge of the callback, so the WebView waits for it to be
                // answered.
                return true;
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // fullScreen flips the requested orientation from whatever it is now, then the
                // WebView is hidden and the custom view, such as a fullscreen video, goes into
                // flVideoContainer. Example: in portrait it requests landscape here, and
                // onHideCustomView flips it back to portrait.
                fullScreen();
                viewBinding.webView.setVisibility(View.GONE);
                viewBinding.flVideoContainer.setVisibility(View.VISIBLE);
                viewBinding.flVideoContainer.addView(view);
                mCallback = customViewCallback;
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                // A second flip undoes the one in onShowCustomView, then the container is emptied
                // and the WebView shown again.
                fullScreen();
                viewBinding.webView.setVisibility(View.VISIBLE);
                viewBinding.flVideoContainer.setVisibility(View.GONE);
                viewBinding.flVideoContainer.removeAllViews();
                super.onHideCustomView();
            }
        });
        // Pages reach these methods as window.androidNative.<method>. Registering before the first
        // loadUrl makes the bridge visible to the entry page.
        viewBinding.webView.addJavascriptInterface(new H5JavascriptInterface(), "androidNative");
        // With a blank entry URL the view is configured but left empty.
        if (!StringUtils.isTrimEmpty(rootUrl)) {
            viewBinding.webView.loadUrl(rootUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the back key steps back in the page and stamps the time for the redirect
        // check. Without history it falls through, and the activity handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewBinding.webView.canGoBack()) {
            // 返回键退回 不退出webView
            isGoBack = true;
            goBackTime = System.currentTimeMillis();
            viewBinding.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 只有入口页与服务器的主机算应用自己的页面，才交出 token 与用户信息 */
    private boolean isAppHost(String url) {
        String host = StringUtils.isTrimEmpty(url) ? null : Uri.parse(url.trim()).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(rootUrl.trim()).getHost())
                || host.equalsIgnoreCase(Uri.parse(BaseConstants.getAppServerUrl().trim()).getHost()));
    }

    /**
     * Requests the opposite of the current orientation: landscape from portrait, portrait from
     * anything else.
     */
    private void fullScreen() { //横屏竖屏切换
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //切换横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //切换竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) { //配置变化
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    //选择文件
    private void chooseFile(WebChromeClient.FileChooserParams fileChooserParams) {
        if (null == fileChooserParams) {
            showToast("选择文件失败");
        }
    }

    private void initWebViewSettings() {
        // Configures JavaScript, caching, layout, fonts, file access and the user agent, and for a
        // non-blank rootUrl it plants the login token as a cookie on rootUrl's host.
        WebSettings webSetting = viewBinding.webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(false);

        //根据网络情况来决定是否使用缓存
        if (NetworkUtils.isConnected()) {
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Hardware layers from KitKat up, software layers below it. Lollipop and later also refuse
        // mixed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //不允许 https 页面加载 http 内容
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            viewBinding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewBinding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            viewBinding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //依次进行设置
        webSetting.setTextZoom(100);            //WebView文本缩放
        webSetting.setDatabaseEnabled(true);    //数据库
        webSetting.setAppCacheEnabled(true);    //缓存数据
        webSetting.setLoadsImagesAutomatically(true);   //自动加载图片
        webSetting.setSupportMultipleWindows(false);    //多窗口
        webSetting.setBlockNetworkImage(false);         //阻止网络图片
        webSetting.setAllowFileAccess(true);            //允许访问文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            //禁止 file 协议跨域访问
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webSetting.setLoadWithOverviewMode(false);
        webSetting.setUseWideViewPort(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDefaultFontSize(16);
        webSetting.setMinimumFontSize(12);
        webSetting.setGeolocationEnabled(true);                                  //允许地理位置

        // One folder, <app cache dir>/cache, serves the geolocation database, web databases and
        // the app cache.
        String cacheDirPath = mContext.getCacheDir().getAbsolutePath() + File.separator + "cache";
        webSetting.setGeolocationDatabasePath(cacheDirPath);                     //设置定位的数据库路径
        webSetting.setDatabasePath(cacheDirPath);                                //数据库路径
        webSetting.setAppCachePath(cacheDirPath);                                //缓存路径
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);                           //缓存大小
        //设置自定义UA
        final String ua = webSetting.getUserAgentString();
        // The stock user agent stays inside the new one, wrapped with a fixed prefix and suffix
        // and an added browser token. Servers that inspect the UA see this combined string.
        final String myUA = "suijishu" + '#' + ua.concat(" UCBrowser/11.6.4.950 ") + "01234560";
        webSetting.setUserAgentString(myUA);
        // The token is taken from storage once, when the view is built, and stored under rootUrl's
        // host. sync() flushes it to the cookie store before initView issues the first load.
        if (!StringUtils.isTrimEmpty(rootUrl)) {
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            //创建Cookie并且将值传递
            cookieManager.setCookie(Uri.parse(rootUrl).getHost(), "Jetron-Admin-Token=" + MmkvLoginScopeUtil.getToken());
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onPause() {
        // Pausing the WebView with the activity pauses its page timers and media while the screen
        // is hidden.
        super.onPause();
        isPause = true;
        viewBinding.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewBinding.webView.onResume();
        if (isPause) {
            isPause = false;
        }
    }

    @Override
    public void onDestroy() {
        // The bridge is removed first so the page cannot call in during teardown. The view is then
        // detached from its parent, its cache cleared, its listeners and clients dropped and
        // about:blank loaded before destroy. Exceptions are printed, so the rest of onDestroy
        // still runs.
        viewBinding.webView.removeJavascriptInterface("androidNative");
        try {
            ViewGroup parent = (ViewGroup) viewBinding.webView.getParent();
            if (parent != null) {
                parent.removeView(viewBinding.webView);
            }
            viewBinding.webView.clearCache(true);
            viewBinding.webView.setOnTouchListener(null);
            viewBinding.webView.setOnKeyListener(null);
            viewBinding.webView.setOnFocusChangeListener(null);
            viewBinding.webView.setWebChromeClient(null);
            viewBinding.webView.setWebViewClient(null);
            viewBinding.webView.loadUrl("about:blank");
            viewBinding.webView.onPause();
            viewBinding.webView.removeAllViews();
            viewBinding.webView.destroyDrawingCache();
            viewBinding.webView.destroy();
            viewBinding.webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mValueCallbackUris = null;
        super.onDestroy();
        // Drops queued bridge tasks, so none of them runs against the destroyed view.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    //js调用的方法
    private class H5JavascriptInterface {
        @JavascriptInterface
        public void jumpToPage(String url) {//调用下一页面
            LogUtils.e("WebViewActivity", "jumpToPage", url);
            if (!StringUtils.isTrimEmpty(url)) {
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", url));
            }
        }

        @JavascriptInterface
        public void backPage() {//返回上一页
            LogUtils.e("WebViewActivity", "backPage");
            mainHandler.post(() -> {
                if (viewBinding.webView.canGoBack()) {
                    // 返回键退回 不退出webView
                    viewBinding.webView.goBack();
                } else {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void navigateToPage(String url) {//在本页跳转
            LogUtils.e("WebViewActivity", "navigateToPage", url);
            if (!StringUtils.isTrimEmpty(url)) {
                mainHandler.post(() -> viewBinding.webView.loadUrl(url));
            }
        }

        @JavascriptInterface
        public void setPageTitle(String title) {//设置标题
            LogUtils.e("WebViewActivity", "setPageTitle", title);
            if (!StringUtils.isTrimEmpty(title)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        viewBinding.titleBar.setTitleMainText(title);
                    }
                });
            }
        }

        @JavascriptInterface
        public String getStatusBarHeight() {//获取状态栏高度，返回值单位为dp
            LogUtils.e("WebViewActivity", "getStatusBarHeight", StatusBarUtil.getStatusBarHeight(), viewBinding.titleBar.getHeight());
            return String.valueOf(SizeUtils.px2dp(StatusBarUtil.getStatusBarHeight()));
        }

        @JavascriptInterface
        public void showOrHideTitleBar(int state) {//显示或隐藏应用标题栏
            LogUtils.e("WebViewActivity", "showOrHideTitleBar", state);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    viewBinding.titleBar.setVisibility(state > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void setStatusBarModel(int model) {//设置状态栏模式
            LogUtils.e("WebViewActivity", "setStatusBarModel", model);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContext.titleBar.setStatusBarLightMode(model == 0);
                }
            });
        }

        @JavascriptInterface
        public void hideTitleBackIcon() {//隐藏标题栏返回按钮
            LogUtils.e("WebViewActivity", "hideTitleBackIcon");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    mContext.titleBar.setLeftTextDrawable(0);
                }
            });
        }

        @JavascriptInterface
        public void showTitleBackIcon(int model) {//显示标题栏返回按钮
            LogUtils.e("WebViewActivity", "showTitleBackIcon");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mContext.titleBar.setStatusBarLightMode(model == 0);
                    mContext.titleBar.setLeftTextDrawable(model == 0 ? R.mipmap.ic_title_back_black : R.mipmap.ic_title_back_white);
                }
            });
        }

        @JavascriptInterface
        public String getToken() {//获取token
            LogUtils.e("WebViewActivity", "getToken");
            if (!isAppHost(currentPageUrl)) {
                return "";
            }
            return MmkvLoginScopeUtil.getToken();
        }

        @JavascriptInterface
        public String getUserInfo() {//获取用户信息
            LogUtils.e("WebViewActivity", "getUserInfo");
            if (!isAppHost(currentPageUrl)) {
                return "";
            }
            return GsonUtils.toJson(MmkvLoginScopeUtil.getUserInfo(), UserInfo.class);
        }

        @JavascriptInterface
        public void loginOut() {//退出登录
            LogUtils.e("WebViewActivity", "loginOut");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "退出登录成功"));
                    viewBinding.webView.loadUrl("javascript:loginOutResult(" + "'" + jsStr + "'" + ")");
                    ActivityUtils.startActivity(new Intent(mContext, LoginActivity.class));
                }
            });
        }

        @JavascriptInterface
        public void openLoginPage() {//打开登录页面
            LogUtils.e("WebViewActivity", "openLoginPage");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开登录页面成功"));
                    viewBinding.webView.loadUrl("javascript:openLoginPageResult(" + "'" + jsStr + "'" + ")");
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            });
        }

        @JavascriptInterface
        public String getEnvironmentName() {//获取环境名称
            LogUtils.e("WebViewActivity", "getEnvironmentName");
            return "prod";
        }

        @JavascriptInterface
        public String getServerUrl() {//获取服务器地址
            LogUtils.e("WebViewActivity", "getServerUrl");
            return BaseConstants.getAppServerUrl();
        }

        @JavascriptInterface
        public void showNavigateMsgDot(String index, String num) {//显示底部红点角标
            LogUtils.e("WebViewActivity", "showNavigateMsgDot", index, num);
            if (!StringUtils.isTrimEmpty(index) && !StringUtils.isTrimEmpty(num)) {
                try {
                    int tagIndex = Integer.parseInt(index);
                    int msgNum = Integer.parseInt(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public String getVersionName() {//获取版本名称
            LogUtils.e("WebViewActivity", "getVersionName");
            return AppUtils.getAppVersionName();
        }

        @JavascriptInterface
        public String getVersionCode() {//获取版本号
            LogUtils.e("WebViewActivity", "getVersionCode");
            return String.valueOf(AppUtils.getAppVersionCode());
        }

        @JavascriptInterface
        public void callPhone(String mobile) {//打电话
            LogUtils.e("WebViewActivity", "callPhone", mobile);
            try {
                mainHandler.post(() -> {
                    if (StringUtils.isTrimEmpty(mobile)) {
                        String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "电话号码不能为空"));
                        viewBinding.webView.loadUrl("javascript:callPhoneResult(" + "'" + jsStr + "'" + ")");
                    } else {
                        makeCall(mobile);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "呼叫异常"));
                viewBinding.webView.loadUrl("javascript:callPhoneResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public String getDeviceId() {//获取设备id
            LogUtils.e("WebViewActivity", "getDeviceId");
            return SystemScopeUtil.getDeviceId();
        }

        @JavascriptInterface
        public void openBleTest() {//打开蓝牙测试页面
            LogUtils.e("WebViewActivity", "openBleTest");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开蓝牙测试成功"));
                    viewBinding.webView.loadUrl("javascript:openBleTestResult(" + "'" + jsStr + "'" + ")");
                    startActivity(new Intent(mContext, BleTestActivity.class));
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "打开蓝牙测试异常"));
                viewBinding.webView.loadUrl("javascript:openBleTestResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void chooseImage() {//选择图片---1张
            LogUtils.e("WebViewActivity", "chooseImage");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开选择图片成功"));
                    viewBinding.webView.loadUrl("javascript:chooseImageResult(" + "'" + jsStr + "'" + ")");
                    PictureSelectUtil.chooseImage(mContext, SelectModeConfig.SINGLE, true, 1, false, null, null, 189);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择图片异常"));
                viewBinding.webView.loadUrl("javascript:chooseImageResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void chooseVideo() {//视频选择--1个视频
            LogUtils.e("WebViewActivity", "chooseVideo");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开选择视频成功"));
                    viewBinding.webView.loadUrl("javascript:chooseVideoResult(" + "'" + jsStr + "'" + ")");
                    PictureSelectUtil.chooseVideo(mContext, SelectModeConfig.SINGLE, true, 1, null, null, 190);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择视频异常"));
                viewBinding.webView.loadUrl("javascript:chooseVideoResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void chooseImageAndVideo() {//选择图片和视频--9个图片和视频
            LogUtils.e("WebViewActivity", "chooseImageAndVideo");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "选择图片和视频成功"));
                    viewBinding.webView.loadUrl("javascript:chooseImageAndVideoResult(" + "'" + jsStr + "'" + ")");
                    PictureSelectUtil.chooseImageAndVideo(mContext, SelectModeConfig.MULTIPLE, true, true, 9, 1,false,null, null, 191);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择图片和视频异常"));
                viewBinding.webView.loadUrl("javascript:chooseImageAndVideoResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void chooseAudit() {//录音选择---1个录音文件
            LogUtils.e("WebViewActivity", "chooseAudit");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "选择录音成功"));
                    viewBinding.webView.loadUrl("javascript:chooseAuditResult(" + "'" + jsStr + "'" + ")");
                    PictureSelectUtil.chooseAudio(mContext, SelectModeConfig.SINGLE, true, 1, null, null, 192);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "选择录音异常"));
                viewBinding.webView.loadUrl("javascript:chooseAuditResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void openCameraImage() {//打开图片拍照
            LogUtils.e("WebViewActivity", "openCameraImage");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开拍照成功"));
                    viewBinding.webView.loadUrl("javascript:openCameraImageResult(" + "'" + jsStr + "'" + ")");
                    PictureSelectUtil.openCameraImage(mContext, 193);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "打开拍照异常"));
                viewBinding.webView.loadUrl("javascript:openCameraImageResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void openCameraVideo() {//打开视频拍摄
            LogUtils.e("WebViewActivity", "openCameraVideo");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开拍视频成功"));
                    viewBinding.webView.loadUrl("javascript:openCameraVideoResult(" + "'" + jsStr + "'" + ")");
                    PictureSelectUtil.openCameraVideo(mContext, 194);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "打开拍视频异常"));
                viewBinding.webView.loadUrl("javascript:openCameraVideoResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void openAudio() {//打开录音
            LogUtils.e("WebViewActivity", "openAudio");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开录音成功"));
                    viewBinding.webView.loadUrl("javascript:openAudioResult(" + "'" + jsStr + "'" + ")");
                    PictureSelectUtil.openAudio(mContext, 195);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "打开录音异常"));
                viewBinding.webView.loadUrl("javascript:openAudioResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void openNfcDiscover() {//打开NFC探测
            LogUtils.e("WebViewActivity", "openNfcDiscover");
            try {
                mainHandler.post(() -> {
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "打开探测nfc成功"));
                    viewBinding.webView.loadUrl("javascript:openNfcDiscoverResult(" + "'" + jsStr + "'" + ")");
                    ActivityUtils.startActivityForResult(mContext, new Intent(mContext, NfcTestActivity.class), 1002);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "打开探测nfc异常"));
                viewBinding.webView.loadUrl("javascript:openNfcDiscoverResult(" + "'" + jsStr + "'" + ")");
            }
        }

        @JavascriptInterface
        public void openScanner() {//扫一扫
            try {
                mainHandler.post(() -> {
                    QrCodeScannerActivity.start(mContext, 1001);
                });
            } catch (Exception e) {
                e.printStackTrace();
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "打开扫一扫异常"));
                viewBinding.webView.loadUrl("javascript:openScannerResult(" + "'" + jsStr + "'" + ")");
            }
        }
    }

    /**
     * With CALL_PHONE already granted it goes straight to the confirm dialog. Otherwise it asks
     * first: granting continues to the dialog. Refusing reports code -2, and a permanent refusal
     * (never) also opens the app's permission settings.
     */
    private void makeCall(String mobile) {
        if (XXPermissions.isGranted(mContext, Permission.CALL_PHONE)) {
            doCall(mobile);
        } else {
            XXPermissions.with(mContext)
                    .permission(Permission.CALL_PHONE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            doCall(mobile);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                showToast("请授予电话权限");
                                XXPermissions.startPermissionActivity(mContext, Permission.CALL_PHONE);
                            }
                            String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -2).putParam("msg", "获取权限失败"));
                            viewBinding.webView.loadUrl("javascript:callPhoneResult(" + "'" + jsStr + "'" + ")");
                        }
                    });

        }

    }

    private void doCall(String mobile) {
        // The call starts only after the user confirms, so the page cannot dial without a tap.
        // Confirm dials and reports 0; the cancel button reports -3.
        new XPopup.Builder(mContext)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asConfirm("系统提示", "确定要呼叫电话" + "\n" + mobile, "取消", "确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Dials directly through the system call intent, which is why
                                // CALL_PHONE was checked first.
                                PhoneUtils.call(mobile);
                                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 0).putParam("msg", "呼叫成功"));
                                viewBinding.webView.loadUrl("javascript:callPhoneResult(" + "'" + jsStr + "'" + ")");
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -3).putParam("msg", "呼叫取消"));
                                viewBinding.webView.loadUrl("javascript:callPhoneResult(" + "'" + jsStr + "'" + ")");
                            }
                        }, false)
                .show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    String result = data.getStringExtra("result");
                    LogUtils.e("onActivityResult:requestCode=1001", result);
                    // 扫码内容作为转义后的字符串字面量传入js
                    viewBinding.webView.loadUrl("javascript:openScannerData(" + GsonUtils.toJson(String.valueOf(result)) + ")");
                } else {
                    // An OK result without an Intent is reported as a scan failure with code -100.
                    String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -100).putParam("msg", "扫码失败"));
                    viewBinding.webView.loadUrl("javascript:openScannerResult(" + "'" + jsStr + "'" + ")");
                }
            } else {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "扫码取消"));
                viewBinding.webView.loadUrl("javascript:openScannerResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                // The "result" extra from NfcTestActivity goes into the data field of the JSON.
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", data.getStringExtra("result")).putParam("msg", "探测nfc返回"));
                viewBinding.webView.loadUrl("javascript:openNfcDiscoverResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "探测nfc取消"));
                viewBinding.webView.loadUrl("javascript:openNfcDiscoverResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 189) {//选择图片 --1张
            if (resultCode == RESULT_OK) {
                // The picker's selection is read back from the Intent and turned into paths by
                // LocalMediaUtil, which become the data field. The same pattern repeats for
                // request codes 190 to 195.
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(result)).putParam("msg", "图片选择成功返回"));
                viewBinding.webView.loadUrl("javascript:chooseImageResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "图片选择取消"));
                viewBinding.webView.loadUrl("javascript:chooseImageResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 190) {//视频选择 --1个
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(result)).putParam("msg", "视频选择成功返回"));
                viewBinding.webView.loadUrl("javascript:chooseVideoResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "视频选择取消"));
                viewBinding.webView.loadUrl("javascript:chooseVideoResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 191) {//选择图片和视频 --9个
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(result)).putParam("msg", "选择图片和视频成功返回"));
                viewBinding.webView.loadUrl("javascript:chooseImageAndVideoResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "选择图片和视频取消"));
                viewBinding.webView.loadUrl("javascript:chooseImageAndVideoResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 192) {//选择录音--1个
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(result)).putParam("msg", "选择录音成功返回"));
                viewBinding.webView.loadUrl("javascript:chooseAuditResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "选择录音取消"));
                viewBinding.webView.loadUrl("javascript:chooseAuditResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 193) {//拍图片--1张
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(result)).putParam("msg", "拍照成功返回"));
                viewBinding.webView.loadUrl("javascript:openCameraImageResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "拍照取消"));
                viewBinding.webView.loadUrl("javascript:openCameraImageResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 194) {//拍视频--1个
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(result)).putParam("msg", "拍视频成功返回"));
                viewBinding.webView.loadUrl("javascript:openCameraVideoResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "拍视频取消"));
                viewBinding.webView.loadUrl("javascript:openCameraVideoResult(" + "'" + jsStr + "'" + ")");
            }
        } else if (requestCode == 195) {//录音--1个
            if (resultCode == RESULT_OK) {
                ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(data);
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", 1).putParam("data", LocalMediaUtil.getReallyPaths(result)).putParam("msg", "录音返回"));
                viewBinding.webView.loadUrl("javascript:openAudioResult(" + "'" + jsStr + "'" + ")");
            } else if (resultCode == RESULT_CANCELED) {
                String jsStr = GsonUtils.toJson(ParamsMap.create().putParam("code", -1).putParam("msg", "录音取消"));
                viewBinding.webView.loadUrl("javascript:openAudioResult(" + "'" + jsStr + "'" + ")");
            }
        }

    }

    /**
     * 替换字符串中的空格
     */
    public String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
