/*
 * Extends the web view with a JSON bridge: Java objects registered by namespace become callable
 * from pages, and Java can call page functions back. Every page call enters through Bridge.call,
 * which moves to the main thread, finds the object by the text before the last dot and the method
 * by the rest, and answers with a JSON envelope. The prelude script is rebuilt from the objects
 * map on each injection and defines the page-side wrappers, and InjectingClient and the injector
 * runnable push it in while each page loads. Objects registered after a page has loaded appear
 * there only with the next injection.
 */
package com.belratro.jiechuang.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带 JS 桥的 X5 WebView。
 * <p>
 * 协议：页面里只有一个真正的 JavascriptInterface 对象 {@code _bridge}，
 * {@code _bridge.call("命名空间.方法", JSON.stringify(参数))} 返回 JSON 字符串：
 * 同步方法 {@code {code:0,data:结果}}；异步方法 {@code {code:0,id:回调号}}，
 * 之后每次 complete(value) 都在页面里执行 {@code window.__bridgeCallback(回调号, value)}，回调可多次收到结果；
 * 出错 {@code {code:-1,msg:原因}}。
 * 前置脚本把它包成 {@code window.android.方法(参数, 回调)}：每个页面（含页面自己的跳转、刷新、前进后退）开始加载时注入，
 * 加载中每 200ms 重注，加载完成再注一次；每个页面第一次注入后在 window 上派发 {@code bridgeready} 事件。
 * 页面加载中运行的脚本若还没有 {@code window.android}，就等 {@code bridgeready} 事件再调用。
 * Java 方法须带 @JavascriptInterface：(Object) 为同步，(Object, CompletionHandler) 为异步；
 * 都在主线程执行，页面线程等它返回。
 * 参数：JS 字符串按原样传入，对象、数组、数字等传入其 JSON 文本，undefined/null 传 null。
 */
public class DWebView extends WebView {
    /** 页面里桥对象的名字 */
    public static final String BRIDGE_NAME = "_bridge";

    /**
     * One Gson is shared by all instances and encodes names, arguments, results and envelopes.
     */
    private static final Gson GSON = new Gson();
    /**
     * A concurrent map, so registering or removing from another thread while prelude iterates it
     * does not throw ConcurrentModificationException; keys must not be null.
     */
    private final Map<String, Object> objects = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and keep rising for the life of the view, so async calls never share a page
     * callback slot.
     */
    private final AtomicInteger callbackId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Counts injector runs for the current load and is reset by startInject.
     */
    private int injectTries;

    /** 页面加载期间反复注入前置脚本（脚本自带判重），直到加载完成 */
    private final Runnable injector = new Runnable() {
        @Override
        public void run() {
            evaluateJavascript(prelude(), null);
            // Stops once progress reaches 100 or after 30 runs, which span about 5.8 s: one
            // immediate run plus 29 repeats at 200 ms.
            if (getProgress() < 100 && ++injectTries < 30) {
                postDelayed(this, 200);
            }
        }
    };

    public DWebView(Context context) {
        super(context);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** 包一层转发给 client 的 WebViewClient，以便每个页面开始、结束加载时注入前置脚本 */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // A null client is replaced with a default one so InjectingClient can forward every
        // callback without null checks.
        super.setWebViewClient(new InjectingClient(client == null ? new WebViewClient() : client));
    }

    /** 以 namespace 注册 Java 对象，页面以 namespace.方法 调用（namespace 为 "" 时直接用方法名） */
    public void addJavascriptObject(Object object, String namespace) {
        // Registering a namespace again replaces its object; page wrappers change only with the
        // next prelude injection.
        objects.put(namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace);
    }

    /** 调用页面的 window[name](...args)，返回值按 handler 的泛型解析后在主线程交给 handler */
    public <T> void callHandler(String name, Object[] args, OnReturnValue<T> handler) {
        // The name and args are JSON-encoded, so name "sum" with args {1, 2} applies window["sum"]
        // to [1,2], and a missing or non-function name gives null.
        String js = "(function(f,a){return typeof f==='function'?f.apply(window,a):null})(window["
                + GSON.toJson(name) + "]," + GSON.toJson(args == null ? new Object[0] : args) + ")";
        // Without a handler the script still runs, but its result is discarded.
        evaluate(js, handler == null ? null : value -> handler.onValue(parse(value, handler)));
    }

    @Override
    public void destroy() {
        // Cancels a queued injector so it does not run on a destroyed view.
        removeCallbacks(injector);
        super.destroy();
    }

    private void startInject(String url) {
        // A new load cancels the retries of the previous load before starting its own.
        removeCallbacks(injector);
        // javascript: and about: loads get no injection, so about:blank only cancels the retries.
        if (url != null && !url.startsWith("javascript:") && !url.startsWith("about:")) {
            injectTries = 0;
            // post makes the first injection run on a later main-loop turn, after onPageStarted
            // has forwarded to the client.
            post(injector);
        }
    }

    /** 在主线程执行 JS（已在主线程则直接执行） */
    private void evaluate(String js, ValueCallback<String> callback) {
        // evaluateJavascript has to run on the main thread, so calls from other threads, such as
        // async completions, are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, callback);
        } else {
            mainHandler.post(() -> evaluateJavascript(js, callback));
        }
    }

    /** 页面端的包装：__bridgeCall / __bridgeCallback，及每个命名空间的方法 */
    private String prelude() {
        // first is true only while __bridgeCall is absent, so the callback table, the call
        // function and the bridgeready event are set up once per page, while the namespace
        // wrappers below are reassigned on every injection. In the page, a non-zero code throws
        // msg; an answer with an id stores cb under that id and returns undefined; otherwise data
        // is passed to cb and also returned.
        StringBuilder js = new StringBuilder("(function(){var first=!window.__bridgeCall;if(first){var cbs={};"
                + "window.__bridgeCallback=function(id,v){var f=cbs[id];if(f)f(v);};"
                + "window.__bridgeCall=function(m,a,cb){"
                + "var r=JSON.parse(" + BRIDGE_NAME + ".call(m,a===undefined?null:JSON.stringify(a)));"
                + "if(r.code!==0)throw new Error(r.msg);"
                + "if('id' in r){if(cb)cbs[r.id]=cb;return;}"
                + "if(cb)cb(r.data);return r.data;};}");
        for (Map.Entry<String, Object> e : objects.entrySet()) {
            String ns = e.getKey();
            String q = GSON.toJson(ns);
            // An empty namespace puts wrappers straight on window; any other one reuses or creates
            // window[ns]. For example, namespace "user" with method login yields
            // window.user.login, which calls "user.login".
            js.append("var o=").append(ns.isEmpty() ? "window" : "window[" + q + "]=window[" + q + "]||{}").append(";");
            for (String name : methodNames(e.getValue())) {
                js.append("o.").append(name).append("=function(a,cb){return __bridgeCall(")
                        .append(GSON.toJson(ns.isEmpty() ? name : ns + "." + name)).append(",a,cb);};");
            }
        }
        return js.append("if(first)window.dispatchEvent(new Event('bridgeready'));})();").toString();
    }

    private static Set<String> methodNames(Object object) {
        // The set merges overloads into one wrapper name and keeps getMethods order.
        Set<String> names = new LinkedHashSet<>();
        // getMethods lists public methods, inherited ones included, so only public annotated
        // methods get wrappers.
        for (Method m : object.getClass().getMethods()) {
            if (isBridgeMethod(m)) {
                names.add(m.getName());
            }
        }
        return names;
    }

    /** 带 @JavascriptInterface 的 (Object) 或 (Object, CompletionHandler) 方法 */
    private static boolean isBridgeMethod(Method m) {
        Class<?>[] p = m.getParameterTypes();
        // Only the annotation, the parameter count and the second parameter's type are checked;
        // login(Object) and login(Object, CompletionHandler) both qualify.
        return m.isAnnotationPresent(JavascriptInterface.class)
                && (p.length == 1 || (p.length == 2 && p[1] == CompletionHandler.class));
    }

    private static Method findMethod(Object object, String name) {
        for (Method m : object.getClass().getMethods()) {
            // The first qualifying method with the name wins, so when both forms exist the choice
            // follows getMethods order.
            if (m.getName().equals(name) && isBridgeMethod(m)) {
                return m;
            }
        }
        return null;
    }

    /** 页面参数：JS 字符串 → String，null → null，其余 → JSON 文本 */
    private static Object toArg(String json) {
        // For example, "abc" gives abc, 42 gives the text 42, {"a":1} keeps its JSON text, and
        // null or a missing argument gives null; malformed JSON throws, and call turns that into
        // an error envelope.
        if (json == null) {
            return null;
        }
        JsonElement e = JsonParser.parseString(json);
        if (e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : e.toString();
    }

    /** 把 evaluateJavascript 的 JSON 结果按 OnReturnValue<T> 的 T 解析 */
    @SuppressWarnings("unchecked")
    private static <T> T parse(String json, OnReturnValue<T> handler) {
        Type type = Object.class;
        // Only interfaces declared directly on the handler's class are read; if OnReturnValue is
        // not declared there with a class or parameterized argument, the type stays Object.
        for (Type t : handler.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnReturnValue.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    type = arg;
                }
            }
        }
        try {
            // With Object, Gson turns JSON numbers into Double, so a page returning 3 yields 3.0;
            // any parse failure gives null instead of throwing.
            return (T) GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String error(String msg) {
        // Produces the shape the prelude checks, where a non-zero code makes the page throw msg.
        JsonObject ret = new JsonObject();
        ret.addProperty("code", -1);
        ret.addProperty("msg", msg);
        return ret.toString();
    }

    /** 页面调用的唯一入口（window._bridge）：从页面线程交给主线程执行，等它返回 */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String argJson) {
            // A call from a page thread is re-run on the main thread while the page thread blocks
            // on the FutureTask; a failure while waiting becomes an error envelope.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                FutureTask<String> task = new FutureTask<>(() -> call(method, argJson));
                mainHandler.post(task);
                try {
                    return task.get();
                } catch (Exception e) {
                    return error(method + ": " + e);
                }
            }
            // The last dot splits the name, so "a.b.c" looks up namespace "a.b" and method "c",
            // and "c" alone uses the empty namespace.
            int dot = method.lastIndexOf('.');
            Object object = objects.get(dot < 0 ? "" : method.substring(0, dot));
            Method m = object == null ? null : findMethod(object, method.substring(dot + 1));
            if (m == null) {
                return error("method not found: " + method);
            }
            JsonObject ret = new JsonObject();
            ret.addProperty("code", 0);
            try {
                Object arg = toArg(argJson);
                // Two parameters mean the async form: the envelope returns the id at once, and the
                // handler may complete later, any number of times, each time posting a callback
                // script to the main thread.
                if (m.getParameterTypes().length == 2) {
                    int id = callbackId.incrementAndGet();
                    ret.addProperty("id", id);
                    CompletionHandler<Object> handler = value ->
                            evaluate("window.__bridgeCallback(" + id + "," + GSON.toJson(value) + ")", null);
                    m.invoke(object, arg, handler);
                } else {
                    // A synchronous result becomes data through Gson, and a null return becomes
                    // JSON null.
                    ret.add("data", GSON.toJsonTree(m.invoke(object, arg)));
                }
            } catch (InvocationTargetException e) {
                // Unwraps the method's own exception so msg names it instead of the reflection
                // wrapper.
                return error(method + ": " + e.getCause());
            } catch (Exception e) {
                return error(method + ": " + e);
            }
            return ret.toString();
        }
    }

    /** 把回调转发给使用者的 client；页面开始加载时起注入，加载完成再注入一次 */
    private class InjectingClient extends WebViewClient {
        private final WebViewClient client;

        InjectingClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Injection is queued before the wrapped client sees the start.
            startInject(url);
            client.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished load, including javascript: and about: urls that
            // startInject skips, so the page gets the prelude even if the retries stopped at 30
            // runs.
            evaluateJavascript(prelude(), null);
            client.onPageFinished(view, url);
        }

        /**
         * This and every following override forward unchanged to the wrapped client.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            client.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            client.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            client.onReceivedHttpError(view, request, response);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return client.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extra) {
            return client.shouldInterceptRequest(view, request, extra);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            client.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            client.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            client.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            client.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            client.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            client.onUnhandledKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return client.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            client.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            client.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onDetectedBlankScreen(String url, int status) {
            client.onDetectedBlankScreen(url, status);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            client.onPageCommitVisible(view, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            return client.onRenderProcessGone(view, detail);
        }
    }
}
