/*
 * Tests the H5 container activity under Robolectric, borrowing a NativeApiTest instance as its
 * fixture. setUp and tearDown are handed to that instance, and each test opens the page through
 * web.open(). The tests then drive the shadowed web view's clients, broadcasts, sensor events or
 * new intents, and read back what the activity did. Installing ShadowPage through @Config makes
 * every script the activity evaluates really run in Rhino. The server from TestSupport and the
 * login and system scope settings are shared across tests, so values set before open() are what
 * the activity reads.
 */
package com.belratro.jiechuang.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebChromeClient.FileChooserParams;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.common.utils.MmkvLoginScopeUtil;
import com.belratro.common.utils.SystemScopeUtil;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.web.DWebView;
import com.belratro.standin.StandInServer;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** The H5 container, started with a url extra as the login screens start it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeApiTest.ShadowPage.class)
public class BelratroWebActivityTest {
    /**
     * Used only as a fixture, never run as a test here: open() fills its controller, activity and
     * page fields, which every test below reads.
     */
    private final NativeApiTest web = new NativeApiTest();

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Must run before open(), since the activity reads the server and the scope settings this
        // prepares.
        web.setUp();
    }

    @After
    public void tearDown() {
        // Destroys the activity only if a test opened it, and clears the printer connection held
        // on App.
        web.tearDown();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> pushBindings() throws ReflectiveOperationException {
        Field f = StandInServer.class.getDeclaredField("pushBindings");
        f.setAccessible(true);
        return (Map<String, String>) f.get(TestSupport.server());
    }

    @Test
    public void loadsUrlInDWebViewWithCookieBridgeAndPushBinding() throws Exception {
        // The token is set before open() so the activity has it when it writes the cookie and when
        // the bridge answers getUserToken.
        MmkvLoginScopeUtil.setToken("token-9");
        web.open();
        // Searches the container's view tree for the first DWebView.
        View dWebView = TestSupport.find(web.activity.findViewById(R.id.container), DWebView.class::isInstance);
        assertTrue(dWebView.getParent() instanceof SmartRefreshLayout);
        assertEquals(NativeApiTest.url(), shadowOf(web.page).getLastLoadedUrl());
        // The cookie is expected in the form name=token for the page's url.
        assertEquals("Jetron-Admin-Token=token-9", android.webkit.CookieManager.getInstance().getCookie(NativeApiTest.url()));
        // A synchronous bridge call answering proves the bridge was injected into the page.
        assertEquals("1.0.0", web.sync("getVersionName"));
        String id = JPushInterface.getRegistrationID(web.app);
        // The binding reaches the server from background work, so this polls for up to 100 × 50 ms
        // = 5 s; waitFor does not fail on timeout, which is why the assertion below follows.
        NativeApiTest.waitFor(() -> {
            try {
                return pushBindings().containsKey(id);
            } catch (ReflectiveOperationException e) {
                // BooleanSupplier cannot throw checked exceptions, so a reflection failure is
                // rethrown unchecked.
                throw new AssertionError(e);
            }
        });
        assertTrue(pushBindings().containsKey(id));
    }

    @Test
    public void bridgeReachesPagesOpenedByThePageAndTheirLoadingScripts() {
        MmkvLoginScopeUtil.setToken("token-3");
        web.open();
        // the page follows a link: its inline script runs before the new document has the bridge
        NativeApiTest.ShadowPage page = web.shadowPage();
        // Clears the page's window, so the next script gets a fresh window with only the Java
        // interface and none of what the activity injected.
        page.newDocument();
        // js returns JSON, so a string result comes back quoted.
        assertEquals("\"undefined\"", page.js("typeof android"));
        // The listener is registered before the bridge exists; the test expects the activity to
        // dispatch bridgeready once it injects the bridge again.
        page.js("var token;addEventListener('bridgeready',function(){token=android.getUserToken()})");
        // Reports the next document starting, as a followed link would; idle then runs the scripts
        // the activity posts in response.
        shadowOf(web.page).getWebViewClient().onPageStarted(web.page, NativeApiTest.url() + "next", null);
        NativeApiTest.idle();
        assertEquals("\"token-3\"", page.js("token"));
    }

    @Test
    public void titleFollowsPageAndBackKeyStepsBack() {
        web.open();
        shadowOf(web.page).getWebChromeClient().onReceivedTitle(web.page, "Page title");
        // Child 1 of the title bar is the title text; child 0 is the back control.
        assertEquals("Page title", ((TextView) web.activity.titleBar.getChildAt(1)).getText().toString());

        // With history behind it, the back key is consumed as goBack and the activity stays open.
        shadowOf(web.page).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(web.activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web.page).getGoBackInvocations());
        assertFalse(web.activity.isFinishing());
    }

    /** Document and blob links go to a viewer app; with none on the device a toast says so and the page stays. */
    @Test
    public void linksWithoutAViewerToastAndStay() {
        web.open();
        // Makes starting an activity that nothing resolves fail, as on a device with no viewer
        // app.
        shadowOf(web.app).checkActivities(true);
        for (String url : new String[]{NativeApiTest.url() + "a.pdf", "blob:" + NativeApiTest.url() + "1"}) {
            // A proxy request whose getUrl returns the link; every boolean method answers false
            // and every other method answers null.
            WebResourceRequest link = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                    (proxy, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : m.getReturnType() == boolean.class ? false : null);
            // true means the web view does not load the link itself.
            assertTrue(shadowOf(web.page).getWebViewClient().shouldOverrideUrlLoading(web.page, link));
            assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(web.activity.isFinishing());
    }

    @Test
    public void orientationFollowsSensorOnlyWhenRotationAllowedAndNotForced() {
        // The accelerometer is registered before open() so the activity's listener is attached to
        // it.
        SensorManager sm = (SensorManager) web.app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        web.open();
        int before = web.activity.getRequestedOrientation();
        // held on its left side: reverse landscape
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{-9.8f, 0, 0}).build());
        // The orientation may change after the event is delivered, so this polls up to 5 s.
        NativeApiTest.waitFor(() -> web.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, web.activity.getRequestedOrientation());

        // Shows that the reverse landscape came from the event and was not already set.
        assertTrue(before != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);

        // forced, then not allowed: held upright, the orientation stays
        SystemScopeUtil.setScreenRotateForce("1");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        // Two real seconds, with the looper advanced alongside, give any delayed handling time to
        // run before asserting that nothing changed.
        NativeApiTest.pass(2000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, web.activity.getRequestedOrientation());
        SystemScopeUtil.setScreenRotateForce("0");
        SystemScopeUtil.setScreenRotateStatus("0");
        // Held this way the device would otherwise turn landscape; rotation is off, so the earlier
        // orientation stays.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        NativeApiTest.pass(2000);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, web.activity.getRequestedOrientation());
    }

    /**
     * Builds chooser params in open mode carrying only the given accept types; every other
     * property is null or false.
     */
    private static FileChooserParams accept(String... types) {
        return new FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return types;
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void fileChooserOpensPickerForAcceptTypesAndHandsBackUris() {
        web.open();
        // Pairs of accept types and the request code the picker is expected to start with, e.g.
        // {".image", ".video"} → 200 and {".audit"} → 205.
        Object[] types = {new String[]{".image", ".video"}, 200, new String[]{".image"}, 201, new String[]{".video"}, 204, new String[]{".audit"}, 205};
        for (int i = 0; i < types.length; i += 2) {
            // Moves the looper clock a second ahead so each launch is separated in time from the
            // one before it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Starts as {Uri.EMPTY} so a null written by the callback can be told apart from the
            // callback never running.
            Uri[][] got = {{Uri.EMPTY}};
            ValueCallback<Uri[]> callback = value -> got[0] = value;
            assertTrue(shadowOf(web.page).getWebChromeClient().onShowFileChooser(web.page, callback, accept((String[]) types[i])));
            IntentForResult started = shadowOf(web.activity).getNextStartedActivityForResult();
            // Both sides are boxed Integers, so assertEquals compares them as objects.
            assertEquals(types[i + 1], started.requestCode);
            if (i == 0) {
                LocalMedia media = LocalMedia.create();
                media.setPath("content://media/external/images/5");
                media.setRealPath("/sdcard/DCIM/a.jpg");
                // Only the first case returns a pick; its real path, not its content uri, comes
                // back as a file uri.
                web.back(started.intent, Activity.RESULT_OK,
                        PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
                assertEquals(1, got[0].length);
                assertEquals("file:///sdcard/DCIM/a.jpg", got[0][0].toString());
            } else {
                // A cancelled picker must still answer the callback, here with null.
                web.back(started.intent, Activity.RESULT_CANCELED, null);
                assertNull(got[0]);
            }
        }
        // ".take": the camera
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Adding ".take" to the image type opens the camera screen, seen through
        // getNextStartedActivity rather than as a start for result.
        shadowOf(web.page).getWebChromeClient().onShowFileChooser(web.page, value -> { }, accept(".image", ".take"));
        assertEquals("com.luck.picture.lib.basic.PictureSelectorTransparentActivity",
                shadowOf(web.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessageCallsPageHandlerAndNotificationsOpenTheirPath() {
        // Relative paths from notifications resolve against this url.
        SystemScopeUtil.setLocalUrl(TestSupport.server().url());
        web.open();
        // The page defines the handler that the activity calls with the message text.
        web.shadowPage().js("var got;function onNotifyMessageArrived(m){got=m;return true}");
        // setPackage makes the broadcast explicit to this app.
        web.app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(web.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "新消息"));
        // Runs the broadcast delivery and the script it posts.
        NativeApiTest.idle();
        assertEquals("\"新消息\"", web.shadowPage().js("got"));

        // A notification carrying a path loads the local url with that path appended.
        web.app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(web.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"path\":\"/msg/7\"}"));
        NativeApiTest.idle();
        assertEquals(TestSupport.server().url() + "/msg/7", shadowOf(web.page).getLastLoadedUrl());
        // An extra without a path loads nothing, so the last url stays /msg/7.
        web.app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(web.app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        NativeApiTest.idle();
        assertEquals(TestSupport.server().url() + "/msg/7", shadowOf(web.page).getLastLoadedUrl());

        // A new intent flagged openMessage is handled like an opened notification: a relative path
        // is joined to the local url, while an absolute url is loaded as it stands.
        web.controller.newIntent(new Intent(web.app, BelratroWebActivity.class).putExtra("openMessage", true)
                .putExtra("msg", "{\"path\":\"/msg/8\"}"));
        assertEquals(TestSupport.server().url() + "/msg/8", shadowOf(web.page).getLastLoadedUrl());
        web.controller.newIntent(new Intent(web.app, BelratroWebActivity.class).putExtra("openMessage", true)
                .putExtra("msg", "{\"path\":\"http://127.0.0.1/abs\"}"));
        assertEquals("http://127.0.0.1/abs", shadowOf(web.page).getLastLoadedUrl());
    }
}
