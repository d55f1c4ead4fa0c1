/*
 * Tests the home screen, whose tab bar switches among four web pages held as fragments. shown()
 * finds the single visible fragment, page() reaches the shadow of the WebView inside it, and tap()
 * clicks a tab and drains the main looper. The first test checks that a page is created only on
 * the first visit to its tab, is hidden rather than replaced, and is restored after a recreate.
 * The second test presses back twice while a temporary SecurityManager traps System.exit.
 */
package com.belratro.jiechuang.ui.activity.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

/** Four tabs of web pages, kept when switching; back asks once, then exits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each tab page is asserted to load this root URL first.
     */
    private static final String ROOT = "https://app.example:30009";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // The controller is kept so the test can later recreate and destroy this same activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Fragment shown() {
        Fragment visible = null;
        // Pages are hidden rather than removed, so exactly one fragment should be visible. A
        // second visible one fails the assert, and null is returned when none is visible.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one page shown", visible);
                visible = f;
            }
        }
        return visible;
    }

    private static ShadowWebView page(Fragment f) {
        WebView web = f.requireView().findViewById(R.id.webView);
        // The SDK WebView wraps a platform WebView, reached through getView(); that view's shadow
        // records loaded URLs.
        return shadowOf((android.webkit.WebView) web.getView());
    }

    private void tap(ViewGroup tabs, int index) {
        tabs.getChildAt(index).performClick();
        // Tab clicks commit fragment transactions that run later on the main looper, so idling
        // applies the switch before anything is asserted.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void fourTabsSwitchWithoutReloading() {
        // The tab layout's first child holds the four tab views.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pnbtlMainTab)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        Fragment home = shown();
        assertEquals(ROOT, page(home).getLastLoadedUrl());
        ((WebView) home.requireView().findViewById(R.id.webView)).loadUrl(ROOT + "/inner"); // the user moved on in the page

        // Index 2 is a tab not visited yet, so its page is created now and loads the same root.
        tap(tabs, 2);
        Fragment messages = shown();
        assertNotSame(home, messages);
        assertTrue(home.isHidden());
        assertEquals(ROOT, page(messages).getLastLoadedUrl());

        tap(tabs, 0);
        assertSame(home, shown());
        assertEquals("page kept, not reloaded", ROOT + "/inner", page(home).getLastLoadedUrl());
        // Only the two visited tabs have fragments; the other tabs create none.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        tap(tabs, 0); // repeat tap on the shown tab: stays, no reload
        tap(tabs, 0);
        assertSame(home, shown());
        assertEquals(ROOT + "/inner", page(home).getLastLoadedUrl());

        activity = controller.recreate().get(); // a configuration change: the same two pages, one shown
        shadowOf(getMainLooper()).idle();
        // The restored page loads the root again, so the earlier "/inner" navigation is not
        // carried over.
        assertEquals(ROOT, page(shown()).getLastLoadedUrl());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }

    /**
     * Presses back with System.exit trapped: utilcode's AppUtils.exitApp() finishes every activity, then
     * calls System.exit(0), which would end the test JVM. Returns the exit status, or -1 if none.
     */
    private int back() {
        // An array so the anonymous SecurityManager can write the status; -1 remains when no exit
        // was attempted.
        int[] status = {-1};
        // Saved so the finally block can restore it for later tests.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so only exit is intercepted and
            // other checks keep passing.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing cancels System.exit; the exception travels back out of onKeyDown into
                // the catch below.
                throw new SecurityException("exit trapped");
            }
        });
        try {
            // A press that does not exit must report the key as handled.
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        } catch (SecurityException trapped) {
            // A trapped exit must carry status 0.
            assertEquals(0, status[0]);
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    @Test
    public void backAsksOnceThenExitsOnSecondPress() {
        // -1 means the first press did not exit.
        assertEquals(-1, back());
        assertEquals("再按一次将退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // BaseActivity reads System.currentTimeMillis, the real clock here (app classes are not
        // instrumented): this press comes well within its 2 s.
        assertEquals(0, back());
        assertTrue(activity.isFinishing());
        // Runs the remaining lifecycle on the finished activity so its web pages are torn down
        // too.
        controller.pause().stop().destroy(); // the finished screen and its pages close cleanly
    }
}
