// Stand-in for AgentWeb (X5 edition): the web layout type, written from this project's callers; not the library's code.
package com.just.agentweb;

/** A layout that holds the web view AgentWeb shows. */
public interface IWebLayout<T extends com.tencent.smtt.sdk.WebView, V extends android.view.ViewGroup> {
    V getLayout();

    T getWebView();
}
