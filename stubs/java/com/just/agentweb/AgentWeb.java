// Stand-in for AgentWeb (X5 edition): builder, url loader, life cycle, back key and error view, written from
// this project's callers (BelratroWebActivity); not the library's code.
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

/** Puts a web layout (with progress bar and error view) into a parent and drives its web view. */
public class AgentWeb {
    public enum SecurityType {
        STRICT_CHECK
    }

    final Activity activity;
    boolean interceptUnknownUrl;
    private final WebView webView;
    private final FrameLayout frame;
    private final ProgressBar indicator;
    private final int errorLayout;
    private final int errorClickId;
    private View errorView;

    private AgentWeb(Builder b) {
        activity = b.activity;
        interceptUnknownUrl = b.interceptUnknownUrl;
        webView = b.webLayout.getWebView();
        errorLayout = b.errorLayout;
        errorClickId = b.errorClickId;
        frame = new FrameLayout(activity);
        frame.addView(b.webLayout.getLayout(), new FrameLayout.LayoutParams(-1, -1));
        if (b.indicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        } else {
            indicator = null;
        }
        b.parent.addView(frame, b.params);
        if (b.chromeClient != null) {
            b.chromeClient.agentWeb = this;
        }
        if (b.viewClient != null) {
            b.viewClient.agentWeb = this;
        }
        webView.setWebChromeClient(b.chromeClient);
        webView.setWebViewClient(b.viewClient);
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public AgentWeb ready() {
        // Nothing is set up here. In AgentWeb, ready() applies the web view's settings before the
        // first page loads.
        return this;
    }

    public AgentWeb go(String url) {
        getUrlLoader().loadUrl(url);
        return this;
    }

    public IUrlLoader getUrlLoader() {
        return url -> {
            hideErrorView();
            webView.loadUrl(url);
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                if (frame.getParent() != null) {
                    ((ViewGroup) frame.getParent()).removeView(frame);
                }
                webView.destroy();
            }
        };
    }

    /** Back key: steps back in the page when it can; true when handled. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Only the page history is stepped back here. AgentWeb's handleKeyEvent first leaves a
        // full-screen video, if one is showing, before it goes back in the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    void setProgress(int progress) {
        if (indicator != null) {
            indicator.setProgress(progress);
            indicator.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows the error layout over the page; a click on it (or on its view errorClickId) reloads. */
    void showErrorView() {
        if (errorLayout == 0) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, frame, false);
            View click = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            click.setOnClickListener(v -> {
                hideErrorView();
                webView.reload();
            });
            frame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    private void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams params;
        private boolean indicator;
        private WebChromeClient chromeClient;
        private WebViewClient viewClient;
        private int errorLayout;
        private int errorClickId = -1;
        private IWebLayout<?, ?> webLayout;
        private boolean interceptUnknownUrl;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            viewClient = client;
            return this;
        }

        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder setWebLayout(IWebLayout<?, ?> layout) {
            webLayout = layout;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            return this;
        }

        public Builder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
