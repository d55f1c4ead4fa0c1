/*
 * Hosts web pages in an AgentWeb container built on a DWebView inside a SmartRefreshWebLayout,
 * starting from the URL passed in the launching intent. A native object is exposed to page script.
 * EventBus push messages are forwarded into the page, and notification taps load a page path. When
 * a page asks for files, its ValueCallback is kept in a field and answered with media picked
 * through PictureSelector, either by a camera callback or by onActivityResult for request codes
 * 199 to 217; any other result goes to the native object. Lifecycle and key events are relayed to
 * AgentWeb, and sensor rotation is followed when settings allow it.
 */
package com.belratro.jiechuang.h5;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.belratro.common.base.BaseMvpActivity;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.custom.MessageExtras;
import com.belratro.jiechuang.databinding.ActivityBelratroWebBinding;
import com.belratro.jiechuang.event.NotificationMessageClickOpenPageEvent;
import com.belratro.jiechuang.jiguang.JPushMsgEvent;
import com.belratro.jiechuang.mvp.web.BelratroWebCovenant;
import com.belratro.jiechuang.mvp.web.BelratroWebPresenter;
import com.belratro.jiechuang.utils.LocalMediaUtil;
import com.belratro.jiechuang.utils.PictureSelectUtil;
import com.belratro.jiechuang.utils.ScreenSwitchManager;
import com.belratro.jiechuang.web.DWebView;
import com.belratro.jiechuang.web.OnReturnValue;
import com.belratro.jiechuang.widget.SmartRefreshWebLayout;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class BelratroWebActivity extends BaseMvpActivity<ActivityBelratroWebBinding, BelratroWebPresenter> implements BelratroWebCovenant.MvpView {

    /**
     * Start URL read from the "url" intent extra; it may be null, which skips the cookie setup.
     */
    private String rootUrl;
    protected AgentWeb mAgentWeb;
    /**
     * The page's pending file-chooser callback. Every path answers it exactly once and then resets
     * it to null, so a later chooser request starts clean.
     */
    private ValueCallback<Uri[]> mValueCallbackUris;
    private ScreenSwitchManager screenSwitchManager;
    /**
     * Registered under the script name "android" and removed under the same name in onDestroy; it
     * also receives activity results outside the file-picker range.
     */
    private NativeApi nativeApi;

    @Override
    protected boolean beforeSetView(Bundle savedInstanceState) {
        // Read before the view is set, so initView and getUrl can already use it.
        rootUrl = getIntent().getStringExtra("url");
        return true;
    }
    private SmartRefreshWebLayout smartRefreshWebLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {




        // Works around the window resize problem with the soft keyboard for this web content, and
        // releases input-method references on the window.
        KeyboardUtils.fixAndroidBug5497(getWindow());
        KeyboardUtils.fixSoftInputLeaks(getWindow());;
        DWebView.setWebContentsDebuggingEnabled(true);
        mvpPresenter.bindJpush();



        smartRefreshWebLayout = new SmartRefreshWebLayout(this);
        // The native object and AgentWeb share this one layout, so script calls and pages use the
        // same WebView.
        nativeApi = new NativeApi(mContext, smartRefreshWebLayout.getWebView());
        smartRefreshWebLayout.getWebView().addJavascriptObject(nativeApi, "android");

        // The token cookie is set only for the host of rootUrl, and before go() loads that URL, so
        // the first request can already carry it.
        if(!StringUtils.isTrimEmpty(rootUrl)) {
            //初始化WebView的cookie
            CookieSyncManager.createInstance(mContext);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(Uri.parse(rootUrl).getHost() , "Jetron-Admin-Token=" + MmkvLoginScopeUtil.getToken());
            CookieSyncManager.getInstance().sync();
        }

        // STRICT_CHECK and ASK mean a link leaving the app first shows a prompt, and
        // interceptUnkownUrl stops schemes that nothing can open.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewBinding.container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(smartRefreshWebLayout)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(getUrl());

        // Resolves to "<cacheDir>/cache", shared by the geolocation database, the web database and
        // the app cache.
        String fileStoragePath = mContext.getCacheDir().getAbsolutePath() + File.separator + "cache";

        WebSettings settings = smartRefreshWebLayout.getWebView().getSettings();

        // settings 的设置
        settings.setGeolocationDatabasePath(fileStoragePath);
        settings.setDatabasePath(fileStoragePath);
        settings.setAppCachePath(fileStoragePath);
        // Long.MAX_VALUE removes any app cache size limit set from this side.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Wraps the default user agent with fixed text before and after it, so the server can
        // recognise this container.
        settings.setUserAgentString("suijishu#" + settings.getUserAgentString().concat(" UCBrowser/11.6.4.950 ") + "01234560");


        // 初始化屏幕旋转监听
        screenSwitchManager = new ScreenSwitchManager(this);
        screenSwitchManager.open();
        // 设置屏幕旋转监听事件
        screenSwitchManager.setOnOrientationChangedListener(new ScreenSwitchManager.OnOrientationChangedListener() {
            @Override
            public void onOrientationChanged(int screenOri, int preScreenOri) {
                // 如果允许旋转，则设置屏幕旋转
                if (SystemScopeUtil.isScreenRotateOpen() && !SystemScopeUtil.isScreenRotateForce()) {
                    setRequestedOrientation(screenOri);
                }
            }
        });
        screenSwitchManager.enable();

    }

    public String getUrl() {
        return rootUrl;
    }

    /** 交给能打开它的应用；没有这样的应用时提示，不退出 */
    private void startViewer(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast("没有可以打开此文件的应用");
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            if ((request != null) && (request.getUrl() != null)) {
                String url = request.getUrl().toString();
                LogUtils.e("shouldOverrideUrlLoading---url",url);
                // Matching is case-sensitive and checks the end of the whole URL. For example,
                // ".../a.docx" opens in an external viewer, while ".../a.docx?x=1" falls through
                // to the default handling.
                if (url.endsWith(".pdf") || url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls") || url.endsWith(".xlsx")) {
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startViewer(i);
                    return true;
                }
                // Blob URLs are also handed to ACTION_VIEW, and returning true keeps the WebView
                // from loading them itself.
                if (url.startsWith("blob:")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startViewer(i);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(webView, request);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Log.i("onPageStarted", url);
        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // Mirrors each page title into the title bar.
            viewBinding.titleBar.setTitleMainText(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Grants geolocation to every origin and asks for the grant to be retained, so the
            // page never sees a prompt.
            callback.invoke(origin, true, true);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams
                fileChooserParams) {
            // A chooser that is still open is answered with null first, so the page's earlier
            // request does not stay pending forever.
            if (mValueCallbackUris != null) {
                mValueCallbackUris.onReceiveValue(null);
                mValueCallbackUris = null;
            }
            mValueCallbackUris = filePathCallback;
            chooseFile(fileChooserParams);
            // Returning true tells the WebView the callback will be answered later, from take or
            // onActivityResult.
            return true;
        }
    };

    @Subscribe
    public void onJPushMsgEvent(JPushMsgEvent messageEvent) {
        LogUtils.e("onJPushMsgEvent",messageEvent.msg);
        // Passes the raw push message to the page handler "onNotifyMessageArrived"; the Boolean it
        // returns is only logged.
        smartRefreshWebLayout.getWebView().callHandler("onNotifyMessageArrived", new Object[]{(messageEvent.msg)}, new OnReturnValue<Boolean>() {
            @Override
            public void onValue(Boolean retValue) {
                Log.d("jsbridge", "call succeed,return value is " + retValue);
            }
        });
    }


    @Subscribe
    public void onNotificationMessageClickOpenPageEvent(NotificationMessageClickOpenPageEvent messageEvent) {
        LogUtils.e("onNotificationMessageClickOpenPageEvent",messageEvent.path);
        // Always prefixes the local base URL, unlike onNewIntent, which keeps absolute http paths
        // unchanged.
        mAgentWeb.getUrlLoader().loadUrl(SystemScopeUtil.getLocalUrl() + messageEvent.path);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("onNewIntent");
        // Only intents flagged "openMessage" are used. Their "msg" JSON path, for example
        // "/notice/1", becomes local base URL plus path, while a path starting with "http" is
        // loaded as it is.
        boolean isOpenMessage = intent.getBooleanExtra("openMessage", false);
        if (isOpenMessage) {
            MessageExtras messageExtras = GsonUtils.fromJson(intent.getStringExtra("msg"), MessageExtras.class);
            if (messageExtras != null && (!StringUtils.isTrimEmpty(messageExtras.getPath()))) {
                mAgentWeb.getUrlLoader().loadUrl(String.format("%s%s", messageExtras.getPath().startsWith("http") ? "" : SystemScopeUtil.getLocalUrl(), messageExtras.getPath()));
            }
        }

    }

    @Override
    protected void onDestroy() {

        // Script access is removed and the native object is torn down before the AgentWeb WebView
        // is destroyed.
        smartRefreshWebLayout.getWebView().removeJavascriptObject("android");
        if (nativeApi != null) {
            nativeApi.onDestroy();
        }
        if (screenSwitchManager != null) {
            screenSwitchManager.release();
            screenSwitchManager = null;
        }
        super.onDestroy();
        nativeApi = null;
        mAgentWeb.getWebLifeCycle().onDestroy();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the status bar again and landscape hides it, so rotating into landscape
        // gives the page the full screen.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//退出全屏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//显示状态栏
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);//取消强制显示状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //全屏显示，隐藏状态栏
                break;
            default:
                break;
        }
    }



    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected BelratroWebPresenter createPresenter() {
        return new BelratroWebPresenter(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example back navigation through page history; only keys
        // it declines reach the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web content is paused before the activity's own pause and resumed before its own
        // resume.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }










    /**
     * Picks a picker from the page's accept types and fixes the request code that onActivityResult
     * will see.
     */
    private void chooseFile(com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {

        // Missing parameters fall back to the combined multi picker with request code 200, while
        // an empty accept list uses 199; both codes land in the range handled in onActivityResult.
        if (fileChooserParams == null) {
            showToast("无AcceptType参数");
            PictureSelectUtil.chooseImageAndVideo(mContext, SelectModeConfig.MULTIPLE, true,true, 9, 1, false, null, null, 200);
            return;
        }
        String[] acceptType = fileChooserParams.getAcceptTypes();
        if (acceptType == null || acceptType.length == 0) {
            showToast("无AcceptType参数");
            PictureSelectUtil.chooseImageAndVideo(mContext, SelectModeConfig.MULTIPLE, true,true, 9, 1, false, null, null, 199);
            return;
        }
        // The tokens are compared as exact strings. Example: [".image", ".take"] opens the camera
        // for a photo, while [".image", ".video", ".take"] matches the first branch and opens the
        // combined picker, so ".take" is ignored there.
        List acceptTypes = new ArrayList(Arrays.asList(fileChooserParams.getAcceptTypes()));
        showToast("AcceptType参数：" + acceptTypes.toString());
        if (acceptTypes.contains(".image") && acceptTypes.contains(".video")) {
            PictureSelectUtil.chooseImageAndVideo(mContext, SelectModeConfig.MULTIPLE, true,true, 9, 1, false, null, null, 200);
        } else if (acceptTypes.contains(".image")) {
            if (acceptTypes.contains(".take")) {
                take(0);
            } else {
                PictureSelectUtil.chooseImage(mContext, SelectModeConfig.SINGLE, true, 1, false, null, null, 201);
            }
        } else if (acceptTypes.contains(".video")) {
            if (acceptTypes.contains(".take")) {
                take(1);
            } else {
                PictureSelectUtil.chooseVideo(mContext, SelectModeConfig.SINGLE, true, 1, null, null, 204);
            }
        } else if (acceptTypes.contains(".audit")) {
            PictureSelectUtil.chooseAudio(mContext, SelectModeConfig.SINGLE, true, 1, null, null, 205);
        } else {
            // Unknown accept types fall back to the combined picker with request code 200.
            PictureSelectUtil.chooseImageAndVideo(mContext, SelectModeConfig.MULTIPLE, true,true, 9, 1, false, null, null, 200);
        }
    }

    // 0. image 1. video
    private void take(int type) {
        // The camera result comes back through the listener below and not through
        // onActivityResult, so the chooser callback is answered here.
        PictureSelector.create(mContext)
                .openCamera(type == 0 ? SelectMimeType.ofImage() : SelectMimeType.ofVideo())
                .setRecordAudioInterceptListener(new PictureSelectUtil.MeOnRecordAudioInterceptListener())
                .setSandboxFileEngine(new PictureSelectUtil.MeSandboxFileEngine())
                .isOriginalControl(true)
                .setPermissionDescriptionListener(new PictureSelectUtil.MeOnPermissionDescriptionListener())
                .setOutputAudioDir(PictureSelectUtil.getSandboxAudioOutputPath(mContext))
                .forResultActivity(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        try {
                            // Each LocalMedia is turned into the URI that the page receives, in
                            // the order selected.
                            Uri uris[] = new Uri[result.size()];
                            for (int i = 0; i < result.size(); i++) {
                                uris[i] = LocalMediaUtil.getReallyUri(result.get(i));
                            }
                            mValueCallbackUris.onReceiveValue(uris);
                            mValueCallbackUris = null;
                        } catch (Exception e) {
                            showToast("失败");
                            mValueCallbackUris.onReceiveValue(null);
                            mValueCallbackUris = null;
                        }
                    }

                    @Override
                    public void onCancel() {
                        showToast("已取消");
                        mValueCallbackUris.onReceiveValue(null);
                        mValueCallbackUris = null;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LogUtils.e("onActivityResult",requestCode,resultCode);

        // Only codes 199 to 217 belong to the file picker. For example, 201 from single image
        // selection is handled here, while 300 would go to nativeApi.
        if (requestCode > 198 && requestCode < 218) {
            if (resultCode == RESULT_OK) {
                // A successful result with no data still answers the callback with null before
                // returning.
                if (intent == null) {
                    showToast("选择文件失败");
                    mValueCallbackUris.onReceiveValue(null);
                    mValueCallbackUris = null;
                    return;
                }
                try {
                    ArrayList<LocalMedia> result = PictureSelector.obtainSelectorList(intent);
                    Uri uris[] = new Uri[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        uris[i] = LocalMediaUtil.getReallyUri(result.get(i));
                    }
                    mValueCallbackUris.onReceiveValue(uris);
                    mValueCallbackUris = null;
                } catch (Exception e) {
                    showToast("选择文件失败");
                    mValueCallbackUris.onReceiveValue(null);
                    mValueCallbackUris = null;
                }
            } else {
                showToast("已取消");
                mValueCallbackUris.onReceiveValue(null);
                mValueCallbackUris = null;
            }
        } else {
            if (nativeApi != null){
                nativeApi.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }
}
