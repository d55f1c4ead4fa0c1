/*
 * Checks TestActivity, a list of entries that each start another screen for result: gallery
 * pickers, camera captures, the H5 page, and the Bluetooth and NFC screens. The tap helper
 * advances the clock, clicks an entry, runs posted work and takes the one start it produced.
 * Picker results are then fed back to show how the activity toasts a picked file's real path or a
 * cancel.
 */
package com.belratro.jiechuang.ui.activity.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.h5.BelratroWebActivity;
import com.belratro.jiechuang.ui.activity.ble.BleTestActivity;
import com.belratro.jiechuang.ui.activity.nfc.NfcTestActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Each entry of the test screen opens its screen; picker results are toasted. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * Built fresh in setUp for every test.
     */
    private TestActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    /** Taps the entry (past PictureSelector's 600 ms repeat guard) and returns what it started. */
    private IntentForResult tap(int id) {
        // The clock moves before the click, so every tap in a row lands past the repeat guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        // Posted work runs before the started intent is read, in case the start is queued on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The queue is emptied so that the next tap reads its own start, not one left from an
        // earlier tap.
        shadowOf(activity).clearNextStartedActivities();
        return started;
    }

    @Test
    public void eachEntryStartsItsScreen() {
        // The four gallery entries start the picture library under code 188, and the three camera
        // entries under 909.
        for (int id : new int[]{R.id.tvImage, R.id.tvVideo, R.id.tvAudit, R.id.tvImageVideo}) {
            IntentForResult picker = tap(id);
            assertEquals(188, picker.requestCode);
            assertTrue(picker.intent.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        }
        for (int id : new int[]{R.id.tvCameraImage, R.id.tvCameraVideo, R.id.tvCameraAudit}) {
            IntentForResult camera = tap(id);
            assertEquals(909, camera.requestCode);
            assertTrue(camera.intent.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        }
        IntentForResult page = tap(R.id.tvH5);
        assertEquals(BelratroWebActivity.class.getName(), page.intent.getComponent().getClassName());
        // The H5 entry opens the web activity with this fixed URL as its "url" extra.
        assertEquals("https://h5.example:30009", page.intent.getStringExtra("url"));
        assertEquals(BleTestActivity.class.getName(), tap(R.id.tvBluetooth).intent.getComponent().getClassName());
        assertEquals(NfcTestActivity.class.getName(), tap(R.id.tvNfcTest).intent.getComponent().getClassName());
    }

    @Test
    public void pickedFileIsToastedAndCancelToo() {
        IntentForResult picker = tap(R.id.tvImage);
        LocalMedia media = LocalMedia.create();
        // Both a content path and a real path are set; the toast must show the real path after its
        // prefix.
        media.setPath("content://media/external/images/media/7");
        media.setRealPath("/sdcard/DCIM/a.jpg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        assertEquals("选择返回/sdcard/DCIM/a.jpg", ShadowToast.getTextOfLatestToast());

        IntentForResult camera = tap(R.id.tvCameraImage);
        // A canceled camera result with no data gives the cancel toast.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消选择", ShadowToast.getTextOfLatestToast());
    }
}
