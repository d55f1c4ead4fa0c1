package com.belratro.jiechuang.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 带 JS 桥的 X5 WebView。
 * <p>
 * 协议：页面里只有一个真正的 JavascriptInterface 对象 {@code _bridge}，
 * {@code _bridge.call("命名空间.方法", JSON.stringify(参数))} 返回 JSON 字符串：
 * 同步方法 {@code {code:0,data:结果}}；异步方法 {@code {code:0,id:回调号}}，
 * 之后 complete(value) 在页面里执行 {@code window.__bridgeCallback(回调号, value)}；
 * 出错 {@code {code:-1,msg:原因}}。
 * 加载页面后注入的前置脚本把它包成 {@code window.android.方法(参数, 回调)}。
 * Java 方法须带 @JavascriptInterface：(Object) 为同步，(Object, CompletionHandler) 为异步。
 * 参数：JS 字符串按原样传入，对象、数组、数字等传入其 JSON 文本，undefined/null 传 null。
 */
public class DWebView extends WebView {
    /** 页面里桥对象的名字 */
    public static final String BRIDGE_NAME = "_bridge";

    private static final Gson GSON = new Gson();
    private final Map<String, Object> objects = new ConcurrentHashMap<>();
    private final AtomicInteger callbackId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int injectTries;

    /** 页面加载期间反复注入前置脚本（脚本自带判重），直到加载完成 */
    private final Runnable injector = new Runnable() {
        @Override
        public void run() {
            evaluateJavascript(prelude(), null);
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

    /** 以 namespace 注册 Java 对象，页面以 namespace.方法 调用（namespace 为 "" 时直接用方法名） */
    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        objects.remove(namespace);
    }

    /** 调用页面的 window[name](...args)，返回值按 handler 的泛型解析后在主线程交给 handler */
    public <T> void callHandler(String name, Object[] args, OnReturnValue<T> handler) {
        String js = "(function(f,a){return typeof f==='function'?f.apply(window,a):null})(window["
                + GSON.toJson(name) + "]," + GSON.toJson(args == null ? new Object[0] : args) + ")";
        evaluate(js, handler == null ? null : value -> handler.onValue(parse(value, handler)));
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        startInject(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        startInject(url);
    }

    @Override
    public void destroy() {
        removeCallbacks(injector);
        super.destroy();
    }

    private void startInject(String url) {
        removeCallbacks(injector);
        if (url != null && !url.startsWith("javascript:") && !url.startsWith("about:")) {
            injectTries = 0;
            postDelayed(injector, 200);
        }
    }

    /** 在主线程执行 JS（已在主线程则直接执行） */
    private void evaluate(String js, ValueCallback<String> callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, callback);
        } else {
            mainHandler.post(() -> evaluateJavascript(js, callback));
        }
    }

    /** 页面端的包装：__bridgeCall / __bridgeCallback，及每个命名空间的方法 */
    private String prelude() {
        StringBuilder js = new StringBuilder("(function(){if(!window.__bridgeCall){var cbs={};"
                + "window.__bridgeCallback=function(id,v){var f=cbs[id];delete cbs[id];if(f)f(v);};"
                + "window.__bridgeCall=function(m,a,cb){"
                + "var r=JSON.parse(" + BRIDGE_NAME + ".call(m,a===undefined?null:JSON.stringify(a)));"
                + "if(r.code!==0)throw new Error(r.msg);"
                + "if('id' in r){if(cb)cbs[r.id]=cb;return;}"
                + "if(cb)cb(r.data);return r.data;};}");
        for (Map.Entry<String, Object> e : objects.entrySet()) {
            String ns = e.getKey();
            String q = GSON.toJson(ns);
            js.append("var o=").append(ns.isEmpty() ? "window" : "window[" + q + "]=window[" + q + "]||{}").append(";");
            for (String name : methodNames(e.getValue())) {
                js.append("o.").append(name).append("=function(a,cb){return __bridgeCall(")
                        .append(GSON.toJson(ns.isEmpty() ? name : ns + "." + name)).append(",a,cb);};");
            }
        }
        return js.append("})();").toString();
    }

    private static Set<String> methodNames(Object object) {
        Set<String> names = new LinkedHashSet<>();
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
        return m.isAnnotationPresent(JavascriptInterface.class)
                && (p.length == 1 || (p.length == 2 && p[1] == CompletionHandler.class));
    }

    private static Method findMethod(Object object, String name) {
        for (Method m : object.getClass().getMethods()) {
            if (m.getName().equals(name) && isBridgeMethod(m)) {
                return m;
            }
        }
        return null;
    }

    /** 页面参数：JS 字符串 → String，null → null，其余 → JSON 文本 */
    private static Object toArg(String json) {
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
        for (Type t : handler.getClass().getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == OnReturnValue.class) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    type = arg;
                }
            }
        }
        try {
            return (T) GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String error(String msg) {
        JsonObject ret = new JsonObject();
        ret.addProperty("code", -1);
        ret.addProperty("msg", msg);
        return ret.toString();
    }

    /** 页面调用的唯一入口（页面线程上调用；window._bridge） */
    public class Bridge {
        @JavascriptInterface
        public String call(String method, String argJson) {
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
                if (m.getParameterTypes().length == 2) {
                    int id = callbackId.incrementAndGet();
                    ret.addProperty("id", id);
                    CompletionHandler<Object> handler = value ->
                            evaluate("window.__bridgeCallback(" + id + "," + GSON.toJson(value) + ")", null);
                    m.invoke(object, arg, handler);
                } else {
                    ret.add("data", GSON.toJsonTree(m.invoke(object, arg)));
                }
            } catch (InvocationTargetException e) {
                return error(method + ": " + e.getCause());
            } catch (Exception e) {
                return error(method + ": " + e);
            }
            return ret.toString();
        }
    }
}
