/*
 * Calls the NativeApi bridge as a page would, and checks the answers the page receives. ShadowPage
 * replaces WebView.evaluateJavascript with Rhino running on one daemon thread, in a window holding
 * the registered Java interface and a small event shim. open() builds the activity with a url
 * extra and fires page start and finish by hand. sync(), call() and answer() then script
 * android.x(...) calls, with async results stored in the page's answers object under an increasing
 * id. back() completes started screens through onActivityResult and tap() presses dialog buttons.
 * The same helpers also serve BelratroWebActivityTest.
 */
package com.belratro.jiechuang.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.common.base.BaseConstants;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.App;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.ui.activity.ble.BleConnectActivity;
import com.belratro.jiechuang.ui.activity.ble.BleTestActivity;
import com.belratro.jiechuang.ui.activity.login.LoginActivity;
import com.belratro.jiechuang.ui.activity.nfc.NfcTestActivity;
import com.belratro.jiechuang.web.DWebView;
import com.example.lc_print_sdk.PrintUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.ml.scan.HmsScan;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import net.posprinter.IConnectListener;
import net.posprinter.IDeviceConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import cn.jpush.android.api.JPushInterface;

/** The page's calls into NativeApi, made by a page script through what DWebView injects, answers read in the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeApiTest.ShadowPage.class)
public class NativeApiTest {
    /**
     * Serialises call arguments into JavaScript literals in js(Object).
     */
    static final Gson GSON = new Gson();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * These three fields are set by open() and are null until it runs.
     */
    ActivityController<BelratroWebActivity> controller;
    BelratroWebActivity activity;
    android.webkit.WebView page;
    /**
     * Last id handed out by call(); ids start at 1 for each test instance.
     */
    int calls;

    /**
     * The page: each script the web view evaluates runs in Rhino on the page's own thread (named as a web
     * view's), in a window with "_bridge" and events; its value goes back on main, as a web view does.
     */
    @Implements(android.webkit.WebView.class)
    public static class ShadowPage extends ShadowWebView {
        /**
         * A single thread runs scripts in submission order and is the only thread that touches
         * window. Being a daemon, it does not keep the JVM alive after the tests.
         */
        private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "JavaBridge");
            t.setDaemon(true);
            return t;
        });
        /**
         * Built lazily by run() and reset by newDocument(), both only on the page thread.
         */
        private ScriptableObject window;

        @Override
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Keeps the stock shadow's own handling before the script is actually run.
            super.evaluateJavascript(script, callback);
            Handler main = new Handler(Looper.getMainLooper());
            thread.execute(() -> {
                try {
                    String value = run(script);
                    // The value is posted to main, so a caller sees it only after the main looper
                    // is idled.
                    if (callback != null) main.post(() -> callback.onReceiveValue(value));
                } catch (RuntimeException e) {
                    // A script error is rethrown on main, so it fails the test when the looper
                    // runs instead of vanishing on the executor.
                    main.post(() -> {
                        throw e;
                    });
                }
            });
        }

        /** The page follows a link: a new document, with the web view's interfaces only. */
        void newDocument() {
            // Queued behind any pending scripts, so those still run in the old window.
            thread.execute(() -> window = null);
        }

        /** Runs a script of the page's own on its thread while main runs what it is handed; its value as JSON. */
        String js(String script) {
            // Waiting on the future alone could hang: a bridge call made by the script may post
            // work to main and wait for it. This polls every 5 ms and idles main between polls.
            Future<String> f = thread.submit(() -> run(script));
            while (true) {
                idle();
                try {
                    return f.get(5, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    // the page waits on main
                } catch (InterruptedException | ExecutionException e) {
                    // Unwraps the script's exception from the ExecutionException.
                    throw new AssertionError(e.getCause());
                }
            }
        }

        private String run(String script) {
            Context cx = Context.enter();
            try {
                // In interpreted mode Rhino generates no Java classes.
                cx.setInterpretedMode(true);
                // Without primitive wrapping, Java Strings returned by the interface become
                // JavaScript strings, so typeof and JSON.stringify treat them as strings.
                cx.getWrapFactory().setJavaPrimitiveWrap(false);
                if (window == null) {
                    // Standard JavaScript objects only, with no access to Java packages.
                    window = cx.initSafeStandardObjects();
                    // Exposes the Java object registered on the web view under
                    // DWebView.BRIDGE_NAME.
                    ScriptableObject.putProperty(window, DWebView.BRIDGE_NAME, Context.javaToJS(getJavascriptInterface(DWebView.BRIDGE_NAME), window));
                    // A minimal browser shim: window, the answers store used by call(), and
                    // addEventListener and dispatchEvent working on a listeners map keyed by type.
                    cx.evaluateString(window, "var window=this,answers={},listeners={};function Event(type){this.type=type}"
                            + "function addEventListener(t,f){(listeners[t]=listeners[t]||[]).push(f)}"
                            + "function dispatchEvent(e){(listeners[e.type]||[]).forEach(function(f){f(e)})}", "window", 1, null);
                }
                // The result is returned as JSON text, e.g. the string ok becomes "\"ok\"".
                Object value = NativeJSON.stringify(cx, window, cx.evaluateString(window, script, "page", 1, null), null, null);
                // Results JSON cannot express, such as undefined from a var statement, come back
                // as "null".
                return value instanceof String ? (String) value : "null";
            } finally {
                // Pairs with Context.enter on this same thread.
                Context.exit();
            }
        }
    }

    @Before
    public void setUp() {
        // Makes sure the shared server is running before the test starts.
        TestSupport.server();
        TestSupport.freshStart();
    }

    @After
    public void tearDown() {
        // Runs the lifecycle down in order, and only if open() was called.
        if (controller != null) controller.pause().stop().destroy();
        App.getInstance().setCurConnect(null);
        // Clears App's connection state so the next test starts with no printer connected.
        App.getInstance().isBleConnect = false;
    }

    static String url() {
        // Ends in a slash so tests can append names such as "next" or "a.pdf".
        return TestSupport.server().url() + "/";
    }

    void open() {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(BelratroWebActivity.class,
                new Intent(app, BelratroWebActivity.class).putExtra("url", url())).setup();
        activity = controller.get();
        // Takes the platform WebView out of the DWebView; its shadow is the ShadowPage.
        page = (android.webkit.WebView) ((DWebView) TestSupport.find(activity.findViewById(R.id.container), DWebView.class::isInstance)).getView();
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Robolectric loads no pages, so start and finish are reported by hand; idle then runs
        // whatever the activity posted in response.
        client.onPageStarted(page, url(), null);
        client.onPageFinished(page, url());
        idle();
    }

    ShadowPage shadowPage() {
        return Shadow.extract(page);
    }

    /** Taps the button with this text in the latest dialog. */
    static void tap(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails fast if the latest dialog was already dismissed.
        assertTrue(d.isShowing());
        TestSupport.findText(d.getWindow().getDecorView(), button).performClick();
        // Lets the click's answer reach the page.
        idle();
    }

    /** Waits (real time, for background work) until the condition holds, running the main looper's due tasks. */
    static void waitFor(java.util.function.BooleanSupplier done) {
        // At most 100 rounds of 50 ms, about 5 s; on timeout it returns quietly and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            pass(50);
        }
    }

    /** Lets real time pass (background timers) while the main looper keeps running. */
    static void pass(int millis) {
        // Each step sleeps 50 ms of real time and advances the looper clock by 50 ms; e.g. 2000
        // gives 40 steps. A value that is not a multiple of 50 rounds up.
        for (int t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void idle() {
        // Runs only tasks that are already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String js(Object value) {
        // e.g. "x" becomes "\"x\"", 0 becomes "0", and null becomes the Java null, which string
        // concatenation writes into the script as the literal null.
        return value == null ? null : GSON.toJson(value);
    }

    /** A synchronous method: what the page's call returns. */
    String sync(String method) {
        // The page's return value arrives as JSON and is unwrapped to its string form, so a
        // returned number 1 also reads as "1".
        return JsonParser.parseString(shadowPage().js("android." + method + "()")).getAsString();
    }

    /** An async method, called by the page with a callback that keeps its latest answer under the returned id. */
    int call(String method, Object arg) {
        int id = ++calls;
        // e.g. with id 3, call("setPageTitleAsync", "标题") runs
        // android.setPageTitleAsync("标题",function(v){answers[3]=v}).
        shadowPage().js("android." + method + "(" + js(arg) + ",function(v){answers[" + id + "]=v})");
        idle();
        return id;
    }

    /** The latest answer the page's callback got, or null. */
    JsonObject answer(int id) {
        idle();
        JsonElement value = JsonParser.parseString(shadowPage().js("answers[" + id + "]"));
        // The callback's value is itself JSON text, so it is parsed twice: once out of the page's
        // JSON and once into an object. An id with no answer yet gives null.
        return value.isJsonNull() ? null : JsonParser.parseString(value.getAsString()).getAsJsonObject();
    }

    IntentForResult next() {
        // The next screen started for a result, or null if none was.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The started screen's result, back through onActivityResult. */
    void back(Intent started, int resultCode, Intent data) {
        // Robolectric matches the intent to its request code and calls onActivityResult.
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    /**
     * Only for methods that answer before any dialog or screen needs a reply.
     */
    JsonObject ask(String method, Object arg) {
        return answer(call(method, arg));
    }

    static String msg(JsonObject answer) {
        return answer.get("msg").getAsString();
    }

    static int code(JsonObject answer) {
        // Reports a missing answer clearly rather than as a null pointer; msg() does no such
        // check.
        assertNotNull("no answer", answer);
        return answer.get("code").getAsInt();
    }

    @Test
    public void factsAnswerAtOnce() {
        MmkvLoginScopeUtil.setToken("token-1");
        open();
        assertEquals("prod", sync("getEnvironmentName"));
        assertEquals(BaseConstants.getAppServerUrl(), sync("getServerUrl"));
        assertEquals("1.0.0", sync("getVersionName"));
        assertEquals("1", sync("getVersionCode"));
        assertFalse(SystemScopeUtil.getDeviceId().isEmpty());
        assertEquals(SystemScopeUtil.getDeviceId(), sync("getDeviceId"));
        assertEquals(JPushInterface.getRegistrationID(app), sync("getRegistrationID"));
        assertEquals("token-1", sync("getUserToken"));
        assertEquals("24", sync("getStatusBarHeight"));
        assertEquals("1", sync("getDeviceRotateStatus"));
    }

    @Test
    public void pageControlAnswersAndErrors() {
        open();
        assertEquals(0, code(ask("jumpToPageAsync", url() + "next")));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BelratroWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url() + "next", next.getStringExtra("url"));
        // A null url is rejected with -1 and nothing is started.
        assertEquals(-1, code(ask("jumpToPageAsync", null)));

        assertEquals(0, code(ask("navigateToPageAsync", url() + "two")));
        assertEquals(url() + "two", shadowOf(page).getLastLoadedUrl());
        assertEquals(-1, code(ask("navigateToPageAsync", " ")));

        TextView title = (TextView) activity.titleBar.getChildAt(1);
        assertEquals(0, code(ask("setPageTitleAsync", "标题")));
        assertEquals("标题", title.getText().toString());
        assertEquals(-1, code(ask("setPageTitleAsync", "")));

        assertEquals(0, code(ask("showOrHideTitleBarAsync", 0)));
        assertEquals(View.GONE, activity.titleBar.getVisibility());
        // The state may also arrive as a numeric string.
        ask("showOrHideTitleBarAsync", "1");
        assertEquals(View.VISIBLE, activity.titleBar.getVisibility());
        assertEquals("showOrHideTitleBar失败, 参数state异常非数字", msg(ask("showOrHideTitleBarAsync", "x")));
        assertEquals("showOrHideTitleBar失败, 请携带参数state", msg(ask("showOrHideTitleBarAsync", null)));

        View decor = activity.getWindow().getDecorView();
        assertEquals(0, code(ask("setStatusBarModelAsync", 0)));
        // Model 0 sets the light status bar flag.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        assertEquals("setStatusBarModel 失败, 参数model异常非数字", msg(ask("setStatusBarModelAsync", "x")));

        TextView back = (TextView) activity.titleBar.getChildAt(0);
        assertEquals(0, code(ask("hideTitleBackIconAsync", null)));
        // Index 0 of the compound drawables is the left one.
        assertNull(back.getCompoundDrawables()[0]);
        assertEquals(0, code(ask("showTitleBackIconAsync", 1)));
        assertNotNull(back.getCompoundDrawables()[0]);
        assertEquals("showTitleBackIcon 失败, 请携带参数model", msg(ask("showTitleBackIconAsync", null)));

        // backPage: a page behind → steps back; none → the container closes
        shadowOf(page).setCanGoBack(true);
        assertEquals(0, code(ask("backPageAsync", null)));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        // 1 signals that there was nothing to go back to and the container is finishing.
        assertEquals(1, code(ask("backPageAsync", null)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginOutConfirmOpensLoginCancelAnswersMinus2() {
        open();
        // call() rather than ask(): the answer only comes after the dialog is tapped.
        int id = call("loginOutAsync", null);
        tap("取消");
        assertEquals(-2, code(answer(id)));
        assertNull(shadowOf(app).getNextStartedActivity());

        id = call("loginOutAsync", null);
        tap("确定");
        assertEquals(0, code(answer(id)));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        assertEquals(0, code(ask("openLoginPageAsync", null)));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callPhoneChecksAsksAndDials() {
        open();
        assertEquals(-1, code(ask("callPhoneAsync", "")));
        // A number that passes the empty check but is rejected gives -2, the same code as a
        // refusal.
        assertEquals(-2, code(ask("callPhoneAsync", "12345")));

        // refused, may ask again or for good (the settings page opens) → -2
        for (boolean askAgain : new boolean[]{true, false}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, askAgain);
            int id = call("callPhoneAsync", "13800138000");
            // The request code is read back from the shadow instead of being assumed.
            int request = shadowOf(activity).getLastRequestedPermission().requestCode;
            activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(-2, code(answer(id)));
        }
        // Only the refusal without a rationale opens the app's settings page.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // granted → confirm → the dial intent; cancel → -2
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        int id = call("callPhoneAsync", "13800138000");
        tap("取消");
        assertEquals(-2, code(answer(id)));
        id = call("callPhoneAsync", "13800138000");
        tap("确定");
        assertEquals(0, code(answer(id)));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    @Test
    public void deviceScreensAnswerThroughActivityResult() {
        open();
        // NFC (1002)
        int id = call("openNfcDiscoverAsync", null);
        IntentForResult started = next();
        assertEquals(NfcTestActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1002, started.requestCode);
        // A result with data answers code 1, passing the extra through as a string.
        back(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "{\"id\":\"04A1\"}"));
        JsonObject a = answer(id);
        assertEquals(1, code(a));
        assertEquals("{\"id\":\"04A1\"}", a.get("data").getAsString());
        id = call("openNfcDiscoverAsync", null);
        // Any other result code is answered as -100.
        back(next().intent, 100, null);
        assertEquals(-100, code(answer(id)));

        // scanner (1001): camera permission → ScanKit
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        id = call("openScannerAsync", null);
        started = next();
        assertEquals("com.huawei.hms.scankit.SCAN", started.intent.getAction());
        assertEquals(1001, started.requestCode);
        // The scanner's answer is the HmsScan value placed under SCAN_RESULT.
        back(started.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", new HmsScan("QR-42")));
        a = answer(id);
        assertEquals(1, code(a));
        assertEquals("QR-42", a.get("data").getAsString());
        id = call("openScannerAsync", null);
        // An OK result without a scan still answers -100.
        back(next().intent, Activity.RESULT_OK, new Intent());
        assertEquals(-100, code(answer(id)));

        // BLE test screen (1003)
        id = call("openBleScannerAsync", null);
        started = next();
        assertEquals(BleTestActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1003, started.requestCode);
        back(started.intent, Activity.RESULT_OK, new Intent().putExtra("result", "{\"name\":\"XP-1\",\"mac\":\"00:11\"}"));
        a = answer(id);
        assertEquals(1, code(a));
        assertEquals("{\"name\":\"XP-1\",\"mac\":\"00:11\"}", a.get("data").getAsString());
    }

    @Test
    public void rotationSettingsStoredAndForced() {
        open();
        assertEquals(0, code(ask("setDeviceRotateAsync", "0")));
        assertEquals("0", SystemScopeUtil.getScreenRotateStatus());
        assertEquals("0", sync("getDeviceRotateStatus"));
        // Only "0" and "1" are accepted; anything else, null included, answers -1.
        assertEquals(-1, code(ask("setDeviceRotateAsync", "2")));
        assertEquals(-1, code(ask("setDeviceRotateAsync", null)));

        assertEquals(0, code(ask("setDeviceRotateForceAsync", "1")));
        assertTrue(SystemScopeUtil.isScreenRotateForce());
        // Forcing rotation sets landscape; turning force off sets portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // call() is enough here because only the orientation is checked.
        call("setDeviceRotateForceAsync", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(-1, code(ask("setDeviceRotateForceAsync", "x")));
    }

    @Test
    public void mediaEntriesStartPictureSelectorAndAnswerRealPaths() {
        open();
        // Each entry is expected to start its picker with request code 910 plus its index, e.g.
        // openAudio → 916.
        String[] entries = {"chooseImage", "chooseVideo", "chooseImageAndVideo", "chooseAudit", "openCameraImage", "openCameraVideo", "openAudio"};
        for (int i = 0; i < entries.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int id = call(entries[i], null);
            IntentForResult started = next();
            assertNotNull(entries[i], started);
            assertTrue(started.intent.getComponent().getClassName().startsWith("com.luck.picture.lib"));
            assertEquals(910 + i, started.requestCode);
            LocalMedia media = LocalMedia.create();
            media.setPath("content://media/external/" + i);
            media.setRealPath("/sdcard/DCIM/" + i + ".jpg");
            back(started.intent, Activity.RESULT_OK,
                    PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            JsonObject a = answer(id);
            assertEquals(entries[i], 1, code(a));
            // data is a JSON array of real paths, not content uris.
            assertEquals("[\"/sdcard/DCIM/" + i + ".jpg\"]", a.get("data").toString());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int id = call("chooseImage", null);
        // A cancelled picker answers -100.
        back(next().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-100, code(answer(id)));
    }

    @Test
    public void pdaPrinterPrintsVersionAndDownloadedPicture() {
        open();
        // getPrinted collects what was printed in order, so it is cleared first and the checks
        // below read positions 0 and 1.
        PrintUtil.getPrinted().clear();
        assertEquals(0, code(ask("pdaPrinterCheckSelf", null)));
        assertEquals("\nSDK Version: " + PrintUtil.getVersion() + "\n", PrintUtil.getPrinted().get(0));

        JsonObject pic = new JsonObject();
        pic.addProperty("picUrl", TestSupport.server().url() + "/static/pic.png");
        pic.addProperty("feedPaperSpace", 500);
        assertEquals(0, code(ask("pdaPrinterPrintPicture", pic)));
        assertTrue(PrintUtil.getPrinted().get(1) instanceof Bitmap);
        // feedPaperSpace comes from the argument; unwindPaperLen is expected to be 200 without
        // being passed.
        assertEquals(500, PrintUtil.feedPaperSpace);
        assertEquals(200, PrintUtil.unwindPaperLen);
        // A missing picUrl answers -1, while a failed download answers -2.
        assertEquals(-1, code(ask("pdaPrinterPrintPicture", new JsonObject())));
        pic.addProperty("picUrl", "not-a-url"); // the download fails
        assertEquals(-2, code(ask("pdaPrinterPrintPicture", pic)));
    }

    /** The printer is a device: a connection double that keeps what is written to it. */
    static class Printer implements IDeviceConnection {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        /**
         * Set by the test to act as a connected or dropped device.
         */
        boolean open = true;

        public void connect(String mac, IConnectListener l) {
        }

        public boolean isConnect() {
            return open;
        }

        public void sendData(byte[] data) {
            // Appends every chunk, so the test can read all bytes sent as one string.
            written.write(data, 0, data.length);
        }

        public void close() {
            // Only marks the double closed, so isConnect answers false afterwards.
            open = false;
        }
    }

    @Test
    public void bluetoothPrinterSendsConnectsFirstAndDisconnects() {
        open();
        // An empty payload or an empty array answers -4 before any connection is tried.
        assertEquals(-4, code(ask("sendBleData", "")));
        assertEquals(-4, code(ask("sendBleData", "[]")));

        // connection dropped → BleConnectActivity (3000), no answer yet; the callback gets 0 once it comes back connected
        Printer printer = new Printer();
        printer.open = false;
        App.getInstance().setCurConnect(printer);
        // [65,66] is written as the bytes of "AB".
        int id = call("sendBleData", new int[]{65, 66});
        // No answer until the connect screen returns.
        assertNull(answer(id));
        IntentForResult started = next();
        assertEquals(BleConnectActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3000, started.requestCode);
        printer.open = true;
        // Stands in for what a successful connect screen leaves behind: the printer open and App
        // flagged as connected.
        App.getInstance().isBleConnect = true;
        back(started.intent, Activity.RESULT_OK, null);
        assertEquals(0, code(answer(id)));
        assertEquals("AB", printer.written.toString());

        // connected → sent at once
        assertEquals(0, code(ask("sendBleData", new int[]{67})));
        assertEquals("ABC", printer.written.toString());

        // Disconnecting closes the connection and clears it from App.
        assertEquals(0, code(ask("disconnectBle", null)));
        assertFalse(printer.open);
        assertNull(App.getInstance().getCurConnect());

        // after disconnecting, coming back from the connect screen without a connection → -100
        id = call("sendBleData", new int[]{68});
        started = next();
        assertEquals(3000, started.requestCode);
        // With no connection held, a return from the connect screen answers -100 and nothing is
        // sent.
        back(started.intent, Activity.RESULT_OK, null);
        assertEquals(-100, code(answer(id)));
    }

    @Test
    public void shareToWxChecksFieldsAndSends() {
        open();
        assertEquals(-1, code(ask("shareToWx", null)));
        JsonObject share = new JsonObject();
        share.addProperty("title", "T");
        share.addProperty("description", "D");
        // title and description alone are not enough; a path is required.
        assertEquals(-1, code(ask("shareToWx", share)));
        share.addProperty("path", url() + "share");
        assertEquals(0, code(ask("shareToWx", share)));
        share.addProperty("imgUrl", TestSupport.server().url() + "/static/pic.png");
        // With imgUrl the answer 0 comes at once, while the picture is fetched behind a dialog.
        int id = call("shareToWx", share);
        assertEquals(0, code(answer(id)));
        // The share is sent once the dialog closes, so this waits up to 5 s for it.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // picture loaded (or failed), then sent
        // no WeChat here: the SDK's own answer to both share requests stands
        long sent = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq")).count();
        assertEquals(2, sent);
    }
}
