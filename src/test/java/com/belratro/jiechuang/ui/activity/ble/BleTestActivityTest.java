/*
 * Tests the BLE scan screen. The search button toggles discovery, and found broadcasts (helpers
 * from BleConnectActivityTest) fill a list that drops repeats but keeps unnamed devices. Tapping a
 * row finishes with RESULT_OK and a JSON string of name and mac in the "result" extra. The second
 * test runs the same pick from the web container: a bridge call starts the screen for result 1003,
 * and the result is handed back to the container. The test then unwraps the JavaScript the
 * container evaluates in its page.
 */
package com.belratro.jiechuang.ui.activity.ble;

import static com.belratro.jiechuang.ui.activity.ble.BleConnectActivityTest.device;
import static com.belratro.jiechuang.ui.activity.ble.BleConnectActivityTest.found;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.h5.BelratroWebActivity;
import com.belratro.jiechuang.web.DWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The BLE test screen searches, lists found devices and returns the tapped one as JSON. */
@RunWith(RobolectricTestRunner.class)
public class BleTestActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        // Discovery needs an enabled adapter; no bonded devices are set for this screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static BleTestActivity start(Intent intent) {
        return Robolectric.buildActivity(BleTestActivity.class, intent).setup().get();
    }

    @Test
    public void searchListsDevicesAndTapReturnsTheDevice() throws Exception {
        BleTestActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), BleTestActivity.class));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        View search = activity.findViewById(R.id.rtvBtnSearch);
        // The first tap starts discovery.
        search.performClick();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice band = device("C4:7C:8D:00:00:07", "Mi Band");
        found(band);
        found(device("C4:7C:8D:00:00:08", null));
        // Two rows remain: the repeat for the same address is dropped and the nameless device is
        // kept.
        found(band);
        RecyclerView list = activity.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        Thread.sleep(600); // the double-tap guard reads the wall clock
        search.performClick();
        // The second tap, made past the guard, stops discovery.
        assertFalse(adapter.isDiscovering());

        // Row 0 is the first device found, as the name and mac checks below confirm.
        list.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra is one JSON string, so it is parsed rather than read as separate
        // extras.
        JsonObject device = JsonParser.parseString(shadowOf(activity).getResultIntent().getStringExtra("result")).getAsJsonObject();
        assertEquals("Mi Band", device.get("name").getAsString());
        assertEquals("C4:7C:8D:00:00:07", device.get("mac").getAsString());
    }

    /** NativeApi.openBleScannerAsync opens this screen (1003) and answers the page with its result. */
    @Test
    public void thePageReceivesThePickedDevice() {
        BelratroWebActivity web = Robolectric.buildActivity(BelratroWebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BelratroWebActivity.class).putExtra("url", TestSupport.server().url())).setup().get();
        // DWebView wraps a platform WebView; the shadow of the inner view holds the registered
        // JavaScript interface.
        android.webkit.WebView page = (android.webkit.WebView) ((DWebView) TestSupport.find(web.getWindow().getDecorView(), DWebView.class::isInstance)).getView();
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(page).getJavascriptInterface(DWebView.BRIDGE_NAME);
        // Calls the bridge the way page script would, with no arguments. The native side answers
        // by starting the scanner for a result.
        bridge.call("android.openBleScannerAsync", null);
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);

        // Replays the captured intent, so the scanner runs exactly as the container started it.
        BleTestActivity ble = start(started.intent);
        ble.findViewById(R.id.rtvBtnSearch).performClick();
        found(device("C4:7C:8D:00:00:07", "Mi Band"));
        ((RecyclerView) ble.findViewById(R.id.rvList)).getChildAt(0).performClick();
        // Hands the scanner's result code and intent back to the container as if the scanner had
        // returned.
        shadowOf(web).receiveResult(started.intent, shadowOf(ble).getResultCode(), shadowOf(ble).getResultIntent());
        // The answer to the page is posted to the main looper, so it is drained before the
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The evaluated script ends with a JSON-encoded string argument. The text after the first
        // comma up to the last parenthesis is that argument, and Gson removes its quoting.
        String answer = new Gson().fromJson(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')), String.class);
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        // The answer carries code 1, and its data field holds the device JSON as a nested string,
        // hence the second parse.
        assertEquals(1, json.get("code").getAsInt());
        assertEquals("C4:7C:8D:00:00:07", JsonParser.parseString(json.get("data").getAsString()).getAsJsonObject().get("mac").getAsString());
    }
}
