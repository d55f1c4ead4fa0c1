/*
 * Tests the printer connect screen against a shadowed Bluetooth adapter. setUp grants the
 * Bluetooth and location permissions, enables the adapter and bonds two devices, one named and one
 * nameless. found() delivers ACTION_FOUND broadcasts, and await() polls the main looper while
 * connecting runs on other threads. The tests cover which devices are listed, that repeats and
 * non-"XP" names are dropped, that tapping connects and returns RESULT_OK, that missing
 * permissions defer loading and scanning until the grant, and that refresh toggles discovery.
 * device and found are static so BleTestActivityTest can reuse them.
 */
package com.belratro.jiechuang.ui.activity.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratro.TestSupport;
import com.belratro.jiechuang.App;
import com.belratro.jiechuang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The printer connect screen lists bonded and found "XP…" devices and connects to a tapped one. */
@RunWith(RobolectricTestRunner.class)
public class BleConnectActivityTest {
    /**
     * The named bonded printer. Tests tap its row and compare the stored connected MAC with its
     * address.
     */
    private BluetoothDevice bonded;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        bonded = device("DC:0D:30:00:00:01", "XP-P323B");
        // The second bonded device has no name, and the bound list is asserted to hold one row, so
        // nameless bonded devices are not listed.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded, device("DC:0D:30:00:00:02", null))));
    }

    static BluetoothDevice device(String mac, String name) {
        // Creates a device for the MAC without hardware; setName(null) leaves it nameless.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        return device;
    }

    static void found(BluetoothDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // Receivers run on the paused main looper, which holds the broadcast until idle() drains
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms (about 5 s), idling the looper each round so results
        // posted from worker threads are handled. It returns quietly on timeout, so callers assert
        // afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As NativeApi.sendBleData starts it (request 3000). */
    private BleConnectActivity start() {
        // An explicit intent with no extras; setup() runs the full lifecycle, so the bonded list
        // and discovery are in place before the test looks.
        return Robolectric.buildActivity(BleConnectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BleConnectActivity.class)).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsXpDevicesAndConnectsToTheTappedOne() throws Exception {
        BleConnectActivity activity = start();
        RecyclerView bound = activity.findViewById(R.id.rvBindList);
        RecyclerView found = activity.findViewById(R.id.rvFoundList);
        assertEquals(View.VISIBLE, bound.getVisibility());
        // One row: the nameless bonded device is left out.
        assertEquals(1, bound.getAdapter().getItemCount());
        BluetoothDevice xp = device("DC:0D:30:00:00:03", "XP-58IIH");
        found(xp);
        found(device("DC:0D:30:00:00:04", "Phone"));
        // A second broadcast for the same device adds no row. With "Phone" also dropped, the count
        // reads one.
        found(xp);
        assertEquals("已发现1个设备", text(activity, R.id.tvFoundDeviceCount));
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());

        // Taps the row for bonded. The connect does not finish within the click, so the test waits
        // for the screen to finish.
        bound.getChildAt(0).performClick();
        await(activity::isFinishing);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(bonded.getAddress(), App.getInstance().bleConnectMac);
        // The connection state lives on the application object, so it outlives this screen after
        // it finishes.
        assertTrue(App.getInstance().isBleConnect && App.getInstance().getCurConnect().isConnect());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void firstLaunchWaitsForTheBluetoothPermissions() {
        // Denies only the two Android 12 Bluetooth permissions and keeps the location grant from
        // setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN); // location granted, Bluetooth not yet (Android 12)
        // With this set, calls on the bonded device throw SecurityException, so touching it before
        // the grant would fail the test.
        shadowOf(bonded).setShouldThrowSecurityExceptions(true); // as a device's Bluetooth does
        BleConnectActivity activity = start();
        // Discovery must not start until the permissions arrive.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 102 is the request code the screen uses for its permission request.
        assertEquals(102, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Answers the request by hand with 0 (PERMISSION_GRANTED) for each of three permissions.
        // The screen then loads the bonded list and starts discovery.
        activity.onRequestPermissionsResult(102, asked.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvBindList)).getAdapter().getItemCount());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
    }

    @Test
    public void refreshTogglesTheSearchAndAFailedConnectToasts() throws Exception {
        BleConnectActivity activity = start();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery starts as soon as the screen opens, and the refresh label shows its searching
        // state.
        assertTrue(adapter.isDiscovering());
        assertEquals("正在查询", text(activity, R.id.tvRefresh));
        found(device("DC:0D:30:00:00:03", "XP-58IIH"));
        // A tap while searching stops discovery and relabels the button.
        activity.findViewById(R.id.tvRefresh).performClick();
        assertFalse(adapter.isDiscovering());
        assertEquals("刷新", text(activity, R.id.tvRefresh));
        Thread.sleep(600); // the double-tap guard reads the wall clock
        activity.findViewById(R.id.tvRefresh).performClick();
        assertTrue(adapter.isDiscovering());
        // Restarting the search clears earlier results, so the found list hides even though one
        // device was found before.
        assertEquals(View.GONE, activity.findViewById(R.id.rvFoundList).getVisibility());

        // the printer refuses: the (shared) RFCOMM socket fails to connect
        BluetoothSocket socket = bonded.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Sets the connect failure before the screen opens its own socket for the same device.
        shadowOf(socket).setConnectException(new IOException("refused"));
        socket.close();
        // Waits past the tap guard again so the row click is not dropped as a double tap.
        Thread.sleep(600);
        ((RecyclerView) activity.findViewById(R.id.rvBindList)).getChildAt(0).performClick();
        // await does not fail on timeout; the assertion below reports a missing toast.
        await(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A failed connect leaves the stored MAC empty.
        assertEquals("", App.getInstance().bleConnectMac);
    }
}
