/*
 * Robolectric tests that start MainActivity with a stored token and login flag, then reach the
 * platform WebView under the Tencent X5 view and drive its "androidNative" JavaScript interface
 * and its WebViewClient. The first test checks what each native call causes: started screens,
 * deferred page loads and back steps, toasts, and the call confirmation. The second checks that
 * the token, the user info and the Bearer header reach only the root's and the server's hosts, and
 * only while logged in.
 */
package com.belratro.jiechuang.ui.fragment.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import com.belratro.TestSupport;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.home.MainActivity;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.belratro.jiechuang.ui.activity.web.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/** The home tab's page and its androidNative interface, started as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class WebControlFragmentTest {
    private static final String ROOT = "https://app.example:30009";
    private MainActivity activity;
    private android.webkit.WebView web;
    private ShadowWebView page;
    private Object api;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // The token and login flag are stored before the activity is built, because the assert on
        // the first load expects "Bearer tok-1" on that load.
        MmkvLoginScopeUtil.setToken("tok-1");
        MmkvLoginScopeUtil.setIsLogin(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView x5 = activity.findViewById(R.id.webView);
        // The shadow and the interface lookup need the platform view, so the X5 wrapper is
        // unwrapped here with getView().
        web = (android.webkit.WebView) x5.getView();
        page = shadowOf(web);
        // This is the object registered under "androidNative"; the helpers below call its methods
        // by name.
        api = page.getJavascriptInterface("androidNative");
    }

    /**
     * Its return value is the interface method's result, which the getToken and getUserInfo
     * asserts compare.
     */
    private Object call(String name, Object... args) throws Exception {
        return TestSupport.callInterface(api, name, args);
    }

    @Test
    public void nativeApiJumpsLogsOutAndCalls() throws Exception {
        call("jumpToPage", ROOT + "/detail?id=7");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ROOT + "/detail?id=7", next.getStringExtra("url"));

        call("loginOut");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the page's own calls touch the web view on main
        TestSupport.callFromPage(api, "navigateToPage", ROOT + "/list");
        // Called as the page would call it, the load has not happened yet; it appears only after
        // the main looper idles.
        assertEquals(ROOT, page.getLastLoadedUrl());
        shadowOf(getMainLooper()).idle();
        assertEquals(ROOT + "/list", page.getLastLoadedUrl());
        page.setCanGoBack(true);
        TestSupport.callFromPage(api, "backPage");
        // goBack is likewise posted to the main thread, so no invocation shows until the idle
        // below.
        assertEquals(0, page.getGoBackInvocations());
        shadowOf(getMainLooper()).idle();
        assertEquals(1, page.getGoBackInvocations());

        // A number made only of blanks is treated as empty and only toasts.
        call("callPhone", " ");
        assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call("callPhone", "10086");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The call starts only after the dialog's "确定" button is clicked and the main looper runs;
        // the intent is then read from the application's shadow.
        TestSupport.findText(confirm.getWindow().getDecorView(), "确定").performClick();
        shadowOf(getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }

    /** isAppHost: the token, the user and the Authorization header go only to the root's and the server's hosts. */
    @Test
    public void tokenUserAndHeaderOnlyForAppHosts() throws Exception {
        assertEquals(ROOT, page.getLastLoadedUrl());
        assertEquals("Bearer tok-1", page.getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = page.getWebViewClient();

        // getToken gives "" until a page on an app host has started.
        assertEquals("", call("getToken")); // no page started yet
        client.onPageStarted(web, "https://evil.example/steal", null);
        assertEquals("", call("getToken"));
        assertEquals("", call("getUserInfo"));
        client.onPageStarted(web, ROOT + "/home", null);
        assertEquals("tok-1", call("getToken"));
        assertNotEquals("", call("getUserInfo"));
        // The server's host counts as an app host like the root's.
        client.onPageStarted(web, "https://app-server.example/news", null);
        assertEquals("tok-1", call("getToken"));

        // Both links return true, so the client loads them itself; the foreign one is loaded
        // without any headers.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://evil.example/a"));
        assertEquals("https://evil.example/a", page.getLastLoadedUrl());
        assertNull(page.getLastAdditionalHttpHeaders());
        assertTrue(client.shouldOverrideUrlLoading(web, ROOT + "/b"));
        assertEquals("Bearer tok-1", page.getLastAdditionalHttpHeaders().get("Authorization"));
        // A tel: link is not taken over.
        assertFalse(client.shouldOverrideUrlLoading(web, "tel:10086"));

        // Once logged out, even a root link is loaded without the header.
        MmkvLoginScopeUtil.setIsLogin(false);
        client.shouldOverrideUrlLoading(web, ROOT + "/c");
        assertNull(page.getLastAdditionalHttpHeaders());
    }
}
