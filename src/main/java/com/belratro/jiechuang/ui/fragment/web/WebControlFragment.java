/*
 * Hosts a web page in a fragment and connects it to native features. getInstance stores the start
 * URL in the arguments, and beforeSetView reads it into rootUrl. initView applies the settings,
 * attaches the navigation and chrome clients, registers H5JavascriptInterface as androidNative,
 * and loads rootUrl with a bearer token header. Bridge methods that touch views post their work to
 * mainHandler, which also opens the login screen on message 100. isAppHost checks against rootUrl,
 * the server URL and currentPageUrl (kept current by onPageStarted) to decide where the token
 * goes, and onDestroy unhooks the bridge and clients before destroying the WebView.
 */
package com.belratro.jiechuang.ui.fragment.web;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.aries.ui.util.StatusBarUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.base.BaseFragment;
import com.belratro.common.entity.UserInfo;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.FragmentWebControlBinding;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.belratro.jiechuang.ui.activity.web.WebViewActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebControlFragment extends BaseFragment<FragmentWebControlBinding> {
    /**
     * Start URL taken from the arguments, or empty when none were passed. Its host counts as an
     * app host in isAppHost, and it is the host the token cookie is set for.
     */
    private String rootUrl;
    /**
     * File-chooser callback held after onShowFileChooser stores it. A newer request first
     * completes the older one with null, so at most one is held at a time.
     */
    private ValueCallback<Uri[]> mValueCallbackUris;
    /**
     * Written by onPageStarted and read by getToken and getUserInfo when page script calls them.
     * volatile makes the latest page URL visible to that reading thread. It stays null until the
     * first page starts, and isAppHost treats null as not an app host.
     */
    private volatile String currentPageUrl;
    /**
     * Fixed page that onReceivedError loads in place of content that failed to load.
     */
    private String errorHtml = "<html><body><h3><br><br><br><br><br> <div align='center'> page not found !</div><h3></body></html>";

    /**
     * The URL travels as the "url" extra of an Intent bundle used as the arguments, and
     * beforeSetView reads it back under the same key.
     */
    public static WebControlFragment getInstance(String url) {
        WebControlFragment webControlFragment = new WebControlFragment();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        webControlFragment.setArguments(intent.getExtras());
        return webControlFragment;
    }

    /**
     * Runs on the main looper. Bridge callbacks post their view work here, and what == 100 (sent
     * by loginOut) starts LoginActivity.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 100) {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        }
    };

    @Override
    protected void beforeSetView(Bundle savedInstanceState) {
        // Starts empty, so later isTrimEmpty checks skip the initial load and the cookie step when
        // no URL argument exists.
        rootUrl = "";
        if (getArguments() != null) {
            rootUrl = getArguments().getString("url");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Settings and the cookie are applied before the clients are attached and before the first
        // loadUrl, so the first request already uses them.
        initWebViewSettings();

        viewBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Anything that does not begin with http (which includes https) returns false and
                // is left to the WebView's own handling. For example, "tel:123" is not loaded
                // here.
                if (!url.startsWith("https") && !url.startsWith("http")) {
                    return false;
                }
                // The bearer header is added only when logged in and the target host is rootUrl's
                // or the server's. A link to another host loads without it. Returning true tells
                // the WebView this code has started the load itself.
                if (MmkvLoginScopeUtil.isLogin() && isAppHost(url)) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + MmkvLoginScopeUtil.getToken());
                    view.loadUrl(url, headers);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL at start means bridge host checks follow the page now loading,
                // even before it finishes.
                currentPageUrl = url;
                viewBinding.progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                viewBinding.progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Replaces the view's content with errorHtml as HTML in UTF-8 whenever this error
                // callback fires.
                view.loadData(errorHtml, "text/html", "UTF-8");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


            private WebResourceResponse getNewResponse(String url, Map<String, String> headers) {
                try {
                    OkHttpClient httpClient = new OkHttpClient();
                    Request.Builder builder = new Request.Builder().url(url.trim());
                    if (MmkvLoginScopeUtil.isLogin() && isAppHost(url)) {
                        builder.addHeader("Authorization", "Bearer " + MmkvLoginScopeUtil.getToken());
                    }
                    for (String key : headers.keySet()) {
                        builder.addHeader(key, headers.get(key));
                    }

                    Request request = builder.build();
                    Response response = httpClient.newCall(request).execute();
                    String type = response.header("Content-Type", response.body().contentType().type());
                    String encoding = response.header("Content-Encoding", "utf-8");
                    return new WebResourceResponse(type, encoding, response.body().byteStream());
                } catch (Exception e) {
                    return null;
                }
            }
        });
        viewBinding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(webView, url, message, result);
            }


            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
                return super.onJsConfirm(webView, url, message, result);
            }


            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(webView, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress arrives as 0 to 100 and drives the bar. onPageStarted and
                // onPageFinished show and hide it.
                viewBinding.progressBar.setProgress(newProgress);
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Completing the old callback with null tells the WebView that the earlier chooser
                // ended without a file. This clears it before the new callback is kept.
                if (mValueCallbackUris != null) {
                    mValueCallbackUris.onReceiveValue(null);
                    mValueCallbackUris = null;
                }
                mValueCallbackUris = filePathCallback;
                chooseFile(fileChooserParams);
                // Returning true claims the request, so the WebView waits for mValueCallbackUris
                // to be completed rather than showing its own chooser.
                return true;
            }
        });

        //js交互
        viewBinding.webView.addJavascriptInterface(new H5JavascriptInterface(), "androidNative");

        // The first load sends the Authorization header without the login and host checks that
        // shouldOverrideUrlLoading applies to later navigations.
        if (!StringUtils.isTrimEmpty(rootUrl)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "Bearer " + MmkvLoginScopeUtil.getToken());
            viewBinding.webView.loadUrl(rootUrl, headers);
        }
    }

    private boolean isAppHost(String url) {
        if (StringUtils.isTrimEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url.trim()).getHost();
        if (host == null) {
            return false;
        }
        String rootHost = StringUtils.isTrimEmpty(rootUrl) ? null : Uri.parse(rootUrl.trim()).getHost();
        String serverUrl = BaseConstants.getAppServerUrl();
        String serverHost = StringUtils.isTrimEmpty(serverUrl) ? null : Uri.parse(serverUrl.trim()).getHost();
        return host.equalsIgnoreCase(rootHost) || host.equalsIgnoreCase(serverHost);
    }

    private void chooseFile(WebChromeClient.FileChooserParams fileChooserParams) {
        if (fileChooserParams == null) {
            showToast("选择文件失败");
            return;
        }
        if (fileChooserParams.getAcceptTypes() != null) {
            int len = fileChooserParams.getAcceptTypes().length;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initWebViewSettings() {
        WebSettings webSettings = viewBinding.webView.getSettings();
        //允许使用js
        webSettings.setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        //设置是否启用密码
        webSettings.setSavePassword(false);

        //设置webview缓存模式
        if (NetworkUtils.isConnected()) {
            // When online, the default cache policy applies.
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // When offline, cached copies are used even if expired, with the network only as a
            // fallback. The choice is made once, when the settings are built.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //不允许https访问http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Pages over https may not load http subresources. The hardware layer is used on API
            // levels from KitKat up and the software layer below.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            viewBinding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            viewBinding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            viewBinding.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //设置默认字体大小
        webSettings.setTextZoom(100);

        // Database, app cache and image loading are switched on here. Their storage paths are set
        // further down.
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        //是否支持多窗口使用
        webSettings.setSupportMultipleWindows(false);
        //是否阻塞加载网络图片
        webSettings.setBlockNetworkImage(false);

        //是否允许本地文件读取js
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }


        //是否允许使用脚本打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置 WebView 布局模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Layout algorithm choice depends on the API level: SINGLE_COLUMN from KitKat up,
            // NORMAL below.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合WebView的大小

        //是否支持DomStorage
        webSettings.setDomStorageEnabled(true);
        //设置是否需要初始焦点
        webSettings.setNeedInitialFocus(true);
        //运行webview执行插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // Default font size 16 with a floor of 12, alongside the fixed 100 percent text zoom set
        // above.
        webSettings.setDefaultFontSize(16);
        webSettings.setMinimumFontSize(12);
        //是否开启地址定位
        webSettings.setGeolocationEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Geolocation, database and app cache data all share one "cache" directory under the app's
        // cache dir.
        webSettings.setGeolocationDatabasePath(mContext.getCacheDir().getAbsolutePath() + File.separator + "cache");
        webSettings.setDatabasePath(mContext.getCacheDir().getAbsolutePath() + File.separator + "cache");
        webSettings.setAppCachePath(mContext.getCacheDir().getAbsolutePath() + File.separator + "cache");
        // Long.MAX_VALUE sets no practical size cap on the app cache.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);

        String userAgent = webSettings.getUserAgentString();
        // Appends a browser token to the WebView's default user agent. The surrounding spaces keep
        // it apart from the existing text.
        String modifiedUserAgent = userAgent.concat(" UCBrowser/11.6.4.950 ");
        webSettings.setUserAgentString(modifiedUserAgent);

        // The cookie is set only when a root URL exists. It is keyed by rootUrl's host and carries
        // the current token under a fixed cookie name, and sync pushes it to storage before pages
        // read it.
        if (!StringUtils.isTrimEmpty(rootUrl)) {
            //存储 Cookie 信息
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(Uri.parse(rootUrl).getHost(), "Jetron-Admin-Token=" + MmkvLoginScopeUtil.getToken());
            CookieSyncManager.getInstance().sync();
        }
    }


    public void onActivityBackResume() {
    }


    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause and resume to the WebView so it pauses and resumes with
        // the screen.
        viewBinding.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewBinding.webView.onResume();
    }

    @Override
    public void onDestroy() {
        // Removing the bridge first stops page script from calling into the fragment while
        // teardown runs.
        viewBinding.webView.removeJavascriptInterface("androidNative");
        try {
            // The view is detached from its parent and its listeners and clients are cleared
            // before destroy, so no callback reaches viewBinding afterwards. Loading about:blank
            // drops the current page first. Any exception here is printed, and the rest of
            // onDestroy still runs.
            ViewGroup parent = (ViewGroup) viewBinding.webView.getParent();
            if (parent != null) {
                parent.removeView(viewBinding.webView);
            }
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Drops queued bridge runnables and any pending message 100, so none of them run against a
        // destroyed view.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 拨打电话
     */
    private void makeCall(String mobile) {
        // Shows a confirm dialog with the number. On confirm, it dials at once if CALL_PHONE is
        // already granted; otherwise it requests the permission, dials when it is granted, and
        // shows a toast when it is denied. Cancel does nothing.
        new XPopup.Builder(mContext).dismissOnBackPressed(true).dismissOnTouchOutside(true).isDestroyOnDismiss(true)
                .asConfirm("系统提示", "确定要呼叫电话\n" + mobile, "取消", "确定", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (XXPermissions.isGranted(mContext, Manifest.permission.CALL_PHONE)) {
                            PhoneUtils.call(mobile);
                        } else {
                            XXPermissions.with(mContext).permission(Manifest.permission.CALL_PHONE).request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    PhoneUtils.call(mobile);
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {
                                    showToast("权限为授予，呼叫失败");
                                }
                            });
                        }
                    }
                }, null, false).show();
    }

    /**
     * JS与Android的通信接口
     */
    private class H5JavascriptInterface {
        @JavascriptInterface
        public void jumpToPage(String url) {
            // Opens the URL in a new WebViewActivity instead of this view. Blank URLs are ignored.
            LogUtils.e("WebControlFragment", "jumpToPage", url);
            if (!StringUtils.isTrimEmpty(url)) {
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", url));
            }
        }

        @JavascriptInterface
        public void backPage() {
            LogUtils.e("WebControlFragment", "backPage");
            // The canGoBack check makes the call a no-op on the first page of the history.
            mainHandler.post(() -> {
                if (viewBinding.webView.canGoBack()) {
                    viewBinding.webView.goBack();
                }
            });
        }

        @JavascriptInterface
        public void navigateToPage(String url) {
            LogUtils.e("WebControlFragment", "navigateToPage", url);
            if (!StringUtils.isTrimEmpty(url)) {
                // Loads in this same WebView from the main thread. Unlike the first load, no
                // Authorization header is passed here.
                mainHandler.post(() -> viewBinding.webView.loadUrl(url));
            }
        }

        @JavascriptInterface
        public void setPageTitle(String pageTitle) {
            LogUtils.e("WebControlFragment", "setPageTitle", pageTitle);
            if (!StringUtils.isTrimEmpty(pageTitle)) {
                // A blank title is ignored. Otherwise the title bar text is updated on the main
                // thread.
                mainHandler.post(() -> {
                    if (mContext.titleBar != null) {
                        viewBinding.titleBar.setTitleMainText(pageTitle);
                    }
                });
            }
        }

        @JavascriptInterface
        public String getStatusBarHeight() {
            LogUtils.e("WebViewActivity", "getStatusBarHeight", StatusBarUtil.getStatusBarHeight(), viewBinding.titleBar.getHeight());
            // Returns the status bar height converted from px to dp, as a string. For example,
            // 72px at density 3 gives "24".
            return String.valueOf(SizeUtils.px2dp(StatusBarUtil.getStatusBarHeight()));
        }

        @JavascriptInterface
        public void showOrHideTitleBar(int type) {
            LogUtils.e("WebControlFragment", "showOrHideTitleBar", type);
            mainHandler.post(() -> {
                if (mContext.titleBar != null) {
                    // Any positive type shows the title bar, and zero or a negative value hides
                    // it.
                    viewBinding.titleBar.setVisibility(type > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void setStatusBarModel(int model) {
            LogUtils.e("WebControlFragment", "setStatusBarModel", model);
            mainHandler.post(() -> {
                if (mContext.titleBar != null) {
                    // model 0 turns on light status bar mode, and any other value turns it off.
                    mContext.titleBar.setStatusBarLightMode(model == 0);
                }
            });
        }

        @JavascriptInterface
        public void hideTitleBackIcon() {
            LogUtils.e("WebControlFragment", "hideTitleBackIcon");
            mainHandler.post(() -> {
                if (mContext.titleBar != null) {
                    // Passing 0 as the drawable clears the back icon.
                    mContext.titleBar.setLeftTextDrawable(0);
                }
            });
        }

        @JavascriptInterface
        public void showTitleBackIcon(int type) {
            LogUtils.e("WebControlFragment", "showTitleBackIcon");
            mainHandler.post(() -> {
                if (mContext.titleBar != null) {
                    mContext.titleBar.setStatusBarLightMode(type == 0);
                    // type 0 gives light status bar mode with the black back icon, and any other
                    // value gives the white icon with light mode off.
                    mContext.titleBar.setLeftTextDrawable(type == 0 ? R.mipmap.ic_title_back_black : R.mipmap.ic_title_back_white);
                }
            });
        }

        @JavascriptInterface
        public String getToken() {
            LogUtils.e("WebControlFragment", "getToken");
            // The token is handed only to pages whose current URL is on an app host. Any other
            // page, or a call made before the first page starts, gets an empty string.
            if (!isAppHost(currentPageUrl)) {
                return "";
            }
            return MmkvLoginScopeUtil.getToken();
        }

        @JavascriptInterface
        public String getUserInfo() {
            LogUtils.e("WebControlFragment", "getUserInfo");
            if (!isAppHost(currentPageUrl)) {
                return "";
            }
            // The stored user is serialized to JSON as UserInfo, under the same host check as
            // getToken.
            return GsonUtils.toJson(MmkvLoginScopeUtil.getUserInfo(), UserInfo.class);
        }

        @JavascriptInterface
        public void loginOut() {
            LogUtils.e("WebControlFragment", "loginOut");
            // Sends message 100 so the handler starts LoginActivity on the main thread. Pending
            // messages are cleared in onDestroy.
            mainHandler.sendEmptyMessage(100);
        }

        @JavascriptInterface
        public void openRoomSetting() {
            LogUtils.e("WebControlFragment", "openRoomSetting");
        }

        @JavascriptInterface
        public void openSetting() {
            LogUtils.e("WebControlFragment", "openSetting");
        }

        @JavascriptInterface
        public void openLoginPage() {
            LogUtils.e("WebControlFragment", "openLoginPage");
            // Starts LoginActivity directly from the bridge call, without going through
            // mainHandler.
            startActivity(new Intent(mContext, LoginActivity.class));
        }

        @JavascriptInterface
        public void openMeetingDetailsPage(String meetingId) {
            LogUtils.e("WebControlFragment", "openMeetingDetailsPage");
        }

        @JavascriptInterface
        public String getEnvironmentName() {
            LogUtils.e("WebControlFragment", "getEnvironmentName");
            // Always reports the fixed name "prod", whatever server is configured.
            return "prod";
        }

        @JavascriptInterface
        public String getServerUrl() {
            LogUtils.e("WebControlFragment", "getServerUrl");
            // Returns the configured server URL, the same value isAppHost uses for its second
            // allowed host.
            return BaseConstants.getAppServerUrl();
        }

        @JavascriptInterface
        public void showNavigateMsgDot(String index, String num) {
            LogUtils.e("WebControlFragment", "showNavigateMsgDot", index, num);
            if (!StringUtils.isTrimEmpty(index) && !StringUtils.isTrimEmpty(num)) {
                try {
                    int indexPos = Integer.parseInt(index);
                    int addCount = Integer.parseInt(num);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public String getVersionName() {
            LogUtils.e("WebControlFragment", "getVersionName");
            // Version name of the installed app, as reported by AppUtils.
            return AppUtils.getAppVersionName();
        }

        @JavascriptInterface
        public String getVersionCode() {
            LogUtils.e("WebControlFragment", "getVersionCode");
            // The numeric version code is returned as a string so the page gets text back.
            return String.valueOf(AppUtils.getAppVersionCode());
        }

        @JavascriptInterface
        public void callPhone(String mobile) {
            LogUtils.e("WebControlFragment", "callPhone", mobile);
            try {
                // Both the blank-number toast and the confirm dialog run on the main thread. The
                // try only covers posting the work, not the work itself.
                mainHandler.post(() -> {
                    if (StringUtils.isTrimEmpty(mobile)) {
                        showToast("电话号码不能为空");
                        return;
                    }
                    makeCall(mobile);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
