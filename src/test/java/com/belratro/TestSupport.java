package com.belratro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.NoDoubleClickUtils;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.standin.StandInServer;
import com.luck.picture.lib.utils.DoubleUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

/** Shared by the tests: a clean start for each test, and the server stand-in on a free local port. */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    /**
     * Statics live on between tests in one Robolectric sandbox: both storage scopes are emptied, the
     * tap guards forget their last tap, the clock moves 1 s on, and the App's start runs again as on a
     * new install. The app is pointed at the server stand-in before any request is built.
     */
    public static void freshStart() {
        server();
        SystemScopeUtil.clearScope();
        MmkvLoginScopeUtil.clearScope();
        forgetLastTap();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * The app's double-click guard reads the real clock and PictureSelector's the looper clock, which
     * restarts with each test: both forget their last tap, so the next one counts.
     */
    public static void forgetLastTap() {
        ReflectionHelpers.setStaticField(NoDoubleClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    /** Calls a page's JavascriptInterface method as the page does, then lets posted work run. */
    public static Object callInterface(Object api, String name, Object... args) throws Exception {
        Object r = invoke(api, name, args);
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /** Calls it on a page thread of its own, as a web view does; what it hands to main waits until main runs. */
    public static Object callFromPage(Object api, String name, Object... args) throws Exception {
        FutureTask<Object> call = new FutureTask<>(() -> invoke(api, name, args));
        new Thread(call, "JavaBridge").start();
        return call.get();
    }

    private static Object invoke(Object api, String name, Object... args) throws Exception {
        for (Method m : api.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(api, args);
            }
        }
        throw new AssertionError(name);
    }

    /** The first view in v's tree, v itself included, that p accepts; null if none. */
    public static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) return t;
        }
        return null;
    }

    /** The first text view in v's tree that shows exactly this text; null if none. */
    public static TextView findText(View v, String text) {
        return (TextView) find(v, t -> t instanceof TextView && text.contentEquals(((TextView) t).getText()));
    }

    /** The server stand-in, started once a sandbox; the app is pointed at it through the README's setting. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        // each Robolectric sandbox has its own server and AppClient: the setting names this one's
        System.setProperty("belratro.server.url", server.url());
        return server;
    }
}
