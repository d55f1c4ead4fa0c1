// Stand-in for AgentWeb (X5 edition), written from this project's callers; not the library's code.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

/** The X5 web client; shows AgentWeb's error view on a main-frame error and hands other apps' links out. */
public class WebViewClient extends com.tencent.smtt.sdk.WebViewClient {
    AgentWeb agentWeb;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return openOtherApp(view, request.getUrl()) || super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return openOtherApp(view, Uri.parse(url)) || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (agentWeb != null && request != null && request.isForMainFrame()) {
            agentWeb.showErrorView();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (agentWeb != null) {
            agentWeb.showErrorView();
        }
    }

    /** Links that are not web pages go to another app: asked first; unknown ones are dropped. */
    private boolean openOtherApp(WebView view, Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (agentWeb == null || scheme == null || scheme.matches("https?|file|about|javascript|data|blob")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(view.getContext().getPackageManager()) == null) {
            return agentWeb.interceptUnknownUrl;
        }
        new AlertDialog.Builder(agentWeb.activity)
                .setMessage("是否允许页面打开其他应用？")
                .setNegativeButton("取消", null)
                .setPositiveButton("前往", (d, w) -> agentWeb.activity.startActivity(intent))
                .show();
        return true;
    }
}
