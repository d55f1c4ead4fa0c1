package com.belratro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.NoDoubleClickUtils;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shared by the tests: a clean start for each test, and the server stand-in on a free local port. */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    /**
     * Statics live on between tests in one Robolectric sandbox: both storage scopes are emptied, the
     * double-click guard forgets the last tap, the clock moves past its 500 ms window, and the App's
     * start runs again as on a new install.
     */
    public static void freshStart() {
        SystemScopeUtil.clearScope();
        MmkvLoginScopeUtil.clearScope();
        try {
            Field last = NoDoubleClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The server stand-in, started once; the app is pointed at it through the README's setting. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            System.setProperty("belratro.server.url", server.url());
        }
        return server;
    }
}
