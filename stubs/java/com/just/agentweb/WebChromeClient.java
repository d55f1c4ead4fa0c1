// Stand-in for AgentWeb (X5 edition), written from this project's callers; not the library's code.
package com.just.agentweb;

import com.tencent.smtt.sdk.WebView;

/** The X5 chrome client; moves AgentWeb's progress indicator. */
public class WebChromeClient extends com.tencent.smtt.sdk.WebChromeClient {
    AgentWeb agentWeb;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (agentWeb != null) {
            agentWeb.setProgress(newProgress);
        }
    }
}
