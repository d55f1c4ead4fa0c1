/*
 * Tests WebViewActivity, the web page that exposes the "androidNative" JavaScript interface,
 * through Robolectric's ShadowWebView on the system view inside the Tencent X5 WebView. setUp
 * stores a token and login flag, opens the screen on URL and takes the interface object, which
 * call invokes directly and TestSupport.callFromPage invokes as the page would. Answers to the
 * page are read back as the last loaded javascript: URL, usually <method>Result with a JSON body
 * holding a code. Cases cover the cookie, and token access only on the app's own pages, back
 * navigation, media, NFC and scanner results, and the call-phone flow.
 */
package com.belratro.jiechuang.ui.activity.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;

import com.belratro.TestSupport;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;

/** The legacy page with its androidNative interface; results reach the page's functions. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "https://app-server.example/h5/index";
    private WebViewActivity activity;
    /**
     * The X5 view's inner system WebView, whose shadow records loads, history and the registered
     * interfaces.
     */
    private android.webkit.WebView web;
    private ShadowWebView page;
    /**
     * The object registered under "androidNative", called by method name through TestSupport.
     */
    private Object api;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Token and login flag are stored before the activity is built, so the cookie and getToken
        // both have a value.
        MmkvLoginScopeUtil.setToken("tok-1");
        MmkvLoginScopeUtil.setIsLogin(true);
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", URL)).setup().get();
        WebView x5 = activity.findViewById(R.id.webView);
        web = (android.webkit.WebView) x5.getView();
        page = shadowOf(web);
        api = page.getJavascriptInterface("androidNative");
    }

    private Object call(String name, Object... args) throws Exception {
        return TestSupport.callInterface(api, name, args);
    }

    @Test
    public void pageLoadsWithCookieAndAnswersThePage() throws Exception {
        assertEquals(URL, page.getLastLoadedUrl());
        // The stored token is set as a cookie for the page URL, and mixed content is never
        // allowed.
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("Jetron-Admin-Token=tok-1"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // token and user only while the page is the app's own
        page.getWebViewClient().onPageStarted(web, "https://evil.example/steal", null);
        // After a page start on a foreign host, token and user info come back as empty strings;
        // starting URL again restores them.
        assertEquals("", call("getToken"));
        assertEquals("", call("getUserInfo"));
        page.getWebViewClient().onPageStarted(web, URL, null);
        assertEquals("tok-1", call("getToken"));
        assertEquals(SystemScopeUtil.getDeviceId(), call("getDeviceId"));
        assertEquals("prod", call("getEnvironmentName"));

        call("setPageTitle", "工单详情");
        // The title sent by the page appears in the title bar.
        assertNotNull(TestSupport.findText(activity.findViewById(R.id.titleBar), "工单详情"));

        // jumpToPage opens a new WebViewActivity on the given URL rather than loading it in place.
        call("jumpToPage", "https://app-server.example/h5/detail");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app-server.example/h5/detail", next.getStringExtra("url"));

        call("loginOut");
        // loginOut first answers the page through loginOutResult, then starts LoginActivity.
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:loginOutResult('{"));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backStepsBackInThePageThenCloses() throws Exception {
        page.pushEntryToHistory(URL);
        page.pushEntryToHistory(URL + "/list");
        // With two history entries, back is consumed, goes back once and does not close the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // the page's own calls touch the web view on main
        TestSupport.callFromPage(api, "navigateToPage", URL + "/detail");
        // The load has not happened yet when the call returns; it shows up only after the main
        // looper runs.
        assertEquals(URL, page.getLastLoadedUrl());
        shadowOf(getMainLooper()).idle();
        assertEquals(URL + "/detail", page.getLastLoadedUrl());
        // backPage likewise closes the screen only once posted work has run.
        TestSupport.callFromPage(api, "backPage");
        assertFalse(activity.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Each picker/camera/recorder, NFC and scanner start is answered under its own request code. */
    @Test
    public void mediaNfcAndScannerResultsReachThePage() throws Exception {
        String[] methods = {"chooseImage", "chooseVideo", "chooseImageAndVideo", "chooseAudit",
                "openCameraImage", "openCameraVideo", "openAudio"};
        for (String method : methods) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // PictureSelector's 600 ms guard
            call(method);
            IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            // Each method must start something for result; the method name labels the failure.
            assertNotNull(method, picker);
            LocalMedia media = new LocalMedia();
            media.setRealPath("/sdcard/DCIM/" + method + ".jpg");
            ArrayList<LocalMedia> list = new ArrayList<>();
            list.add(media);
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
            String js = page.getLastLoadedUrl();
            // Each answer goes to that method's own Result function with code 1 and the picked
            // file's real path.
            assertTrue(js, js.startsWith("javascript:" + method + "Result('{"));
            assertTrue(js, js.contains("\"code\":1") && js.contains("/sdcard/DCIM/" + method + ".jpg"));
        }

        call("openNfcDiscover");
        IntentForResult nfc = shadowOf(activity).getNextStartedActivityForResult();
        // The NFC screen's result text is handed to the page as the data field.
        shadowOf(activity).receiveResult(nfc.intent, Activity.RESULT_OK, new Intent().putExtra("result", "04A1B2 hello"));
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().startsWith("javascript:openNfcDiscoverResult('{")
                && page.getLastLoadedUrl().contains("\"data\":\"04A1B2 hello\""));

        call("openScanner");
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "QR-42"));
        // A scan result goes to openScannerData as a quoted string, not a JSON result; a canceled
        // scan goes to openScannerResult with code -1.
        assertEquals("javascript:openScannerData(\"QR-42\")", page.getLastLoadedUrl());
        call("openScanner");
        scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:openScannerResult('{") && page.getLastLoadedUrl().contains("\"code\":-1"));
    }

    @Test
    public void callPhoneChecksNumberPermissionAndConfirm() throws Exception {
        // An empty number is answered with -1 at once.
        call("callPhone", "");
        assertTrue(page.getLastLoadedUrl().startsWith("javascript:callPhoneResult('{") && page.getLastLoadedUrl().contains("\"code\":-1"));

        // permission refused, may ask again or for good -> -2
        for (boolean askAgain : new boolean[]{true, false}) {
            // Both rationale answers, ask-again and do-not-ask, end in code -2.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, askAgain);
            call("callPhone", "10086");
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(getMainLooper()).idle();
            assertTrue(page.getLastLoadedUrl().contains("\"code\":-2"));
            // Loading about:blank resets the last URL, so the next pass cannot pass on the
            // previous -2.
            web.loadUrl("about:blank");
        }
        // The settings page started after the denials is taken off the queue, so the later read
        // gets the dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the settings page

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call("callPhone", "10086");
        // With the permission held, a confirm dialog quotes the number; cancel answers -3.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(confirm.getWindow().getDecorView(), "确定要呼叫电话\n10086"));
        TestSupport.findText(confirm.getWindow().getDecorView(), "取消").performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(page.getLastLoadedUrl().contains("\"code\":-3"));

        call("callPhone", "10086");
        TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming answers 0 and starts ACTION_CALL on a tel: URI for the number.
        assertTrue(page.getLastLoadedUrl().contains("\"code\":0"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals(Uri.parse("tel:10086"), dial.getData());
    }
}
