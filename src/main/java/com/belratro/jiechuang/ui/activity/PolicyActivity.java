/*
 * Shows a web page in a WebView, taking its URL and title from the Intent extras that start puts
 * in. beforeSetView reads the extras, setTitleBar shows the name, and initView configures the
 * WebView and loads either the URL or the inline error page. The WebViewClient keeps navigation
 * inside this view and shows the progress bar only while a page loads. It swaps in errorHtml
 * whenever a load fails.
 */
package com.belratro.jiechuang.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.belratro.common.base.BaseActivity;
import com.belratro.jiechuang.databinding.ActivityPolicyBinding;

public class PolicyActivity extends BaseActivity<ActivityPolicyBinding> {

    /**
     * Taken from the "url" extra and may be null; initView treats null, empty and whitespace-only
     * the same way.
     */
    private String url;
    private String name;

    /**
     * Inline page used in two cases: when the URL is blank and when the WebView reports a load
     * error. It is passed to loadData, so it has no base URL.
     */
    private String errorHtml = "<html><body><h3><br>" +
            "<br>" +
            "<br>" +
            "<br>" +
            "<br> <div align='center'> page not found !</div>" +
            "<h3></body></html>";

    @Override
    protected boolean beforeSetView(Bundle saveInstanceState) {
        // Read here, before the view is set, so that setTitleBar and initView already see both
        // values.
        url = getIntent().getStringExtra("url");
        name = getIntent().getStringExtra("name");
        // A missing name becomes "", so the title bar gets an empty title rather than null.
        name = name == null ? "" : name;
        return true;
    }

    @Override
    protected void setTitleBar(Bundle saveInstanceState) {
        titleBar.setTitleMainText(name);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        WebSettings webSettings = viewBinding.webView.getSettings();
        webSettings.setUseWideViewPort(true);//设置是否支持 viewport 属性，默认值 false
        webSettings.setLoadWithOverviewMode(true);//页面是否以概览模式加载，默认值 false
        webSettings.setBuiltInZoomControls(true);//设置是否使用内置的缩放机制
        webSettings.setJavaScriptEnabled(true);//设置是否允许执行 JavaScript 脚本，默认为 false
        webSettings.setSupportZoom(true);//是否支持缩放
        webSettings.setDisplayZoomControls(false);//隐藏缩放按钮
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setTextZoom(100);//文字缩放
        //设置默认缩放大小
        int mDensity = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        switch (mDensity) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        webSettings.setDefaultZoom(zoomDensity);
        viewBinding.webView.setWebViewClient(new WebViewClient() {
            // Loading every navigated URL in this same view and returning true keeps link taps
            // inside the activity instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // These two callbacks carry no @Override, but their signatures match WebViewClient, so
            // they still run: the bar shows at each page start and hides at each finish.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                viewBinding.progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                viewBinding.progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // On a load error the failing page is replaced with errorHtml, so the user sees the
            // fixed message instead of the WebView's own error page.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.loadData(errorHtml, "text/html", "UTF-8");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        // isTrimEmpty is true for null, "" and whitespace-only input, so a URL of "   " shows the
        // error page without any load attempt.
        if (StringUtils.isTrimEmpty(url)) {
            viewBinding.webView.loadData(errorHtml, "text/html", "UTF-8");
        } else {
            viewBinding.webView.loadUrl(url);
        }


    }

    /**
     * Puts the extras under the same keys that beforeSetView reads. The context only resolves the
     * component; ActivityUtils does the launch.
     */
    public static void start(Context context, String url, String name) {
        Intent intent = new Intent(context, PolicyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        ActivityUtils.startActivity(intent);
    }
}
