/*
 * Checks the NFC screen against Robolectric's NFC shadows. On setup the screen must enable
 * foreground dispatch for itself. A tag intent, built by tagIntent and delivered through
 * ActivityController.newIntent as the system delivers to a foreground activity, must show the tag
 * id and any NDEF text in the result view. Confirming returns that text as the "result" extra with
 * RESULT_OK. Without NFC hardware the screen closes at once with result code 100, and back keys
 * leave it open while the title text closes it with RESULT_CANCELED.
 */
package com.belratro.jiechuang.ui.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

/** The NFC screen reads a tag's id and NDEF text and hands the text back. */
@RunWith(RobolectricTestRunner.class)
public class NfcTestActivityTest {
    /**
     * Id given to every mock tag; the result view shows these bytes as uppercase hex with no
     * separators.
     */
    private static final byte[] ID = {0x04, (byte) 0xA2, 0x3B, 0x7F};

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // Declares the NFC system feature, so that NfcAdapter.getDefaultAdapter hands the screen
        // an adapter.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @After
    public void tearDown() {
        // Hardware presence is a static shadow flag, so the test that clears it is undone here and
        // does not leak into the tests after it.
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    /** As NativeApi.openNfcDiscoverAsync and WebViewActivity start it (request 1002). */
    private ActivityController<NfcTestActivity> start() {
        return Robolectric.buildActivity(NfcTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NfcTestActivity.class)).setup();
    }

    /** The intent the NFC service dispatches for a tag, with an NDEF message when given. */
    private static Intent tagIntent(NdefMessage message) {
        // The mock tag has no tech lists and service handle 0; only its id is read by the tests.
        Tag tag = Tag.createMockTag(ID, new int[0], new Bundle[0], 0);
        // Without a message the intent is ACTION_TAG_DISCOVERED and has no NDEF extras; with one
        // it is ACTION_NDEF_DISCOVERED and carries a one-element EXTRA_NDEF_MESSAGES array.
        Intent intent = new Intent(message == null ? NfcAdapter.ACTION_TAG_DISCOVERED : NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        return message == null ? intent : intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

    @Test
    public void ndefTagShowsIdAndTextAndConfirmReturnsIt() {
        ActivityController<NfcTestActivity> controller = start();
        NfcTestActivity activity = controller.get();
        // setup() alone must have enabled foreground dispatch for this very activity.
        assertSame(activity, shadowOf(NfcAdapter.getDefaultAdapter(activity)).getEnabledActivity());
        controller.newIntent(tagIntent(new NdefMessage(NdefRecord.createTextRecord("zh", "仓库A-01"))));
        TextView result = activity.findViewById(R.id.tvResult);
        // Only the record's text reaches the view, not its "zh" language code; the id line and the
        // text line each follow a fixed prefix.
        assertEquals("识别结果：\nprocessIntent--id: 04A23B7F\nprocessIntent--result: 仓库A-01", result.getText().toString());
        View sure = activity.findViewById(R.id.rtvSure);
        // The confirm button is expected to be visible once a tag has been read.
        assertEquals(View.VISIBLE, sure.getVisibility());
        sure.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("仓库A-01", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void withoutNfcTheScreenClosesWith100() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        NfcTestActivity activity = start().get();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void plainTagTitleTapAndBack() {
        ActivityController<NfcTestActivity> controller = start();
        NfcTestActivity activity = controller.get();
        controller.newIntent(tagIntent(null));
        // A tag without an NDEF message gives the non-NDEF text instead of an id line.
        assertEquals("识别结果：非NDEF数据", ((TextView) activity.findViewById(R.id.tvResult)).getText().toString());

        // A full back press, down then up, must leave the screen open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());

        ((ViewGroup) activity.findViewById(R.id.titleBar)).getChildAt(1).performClick(); // the title text
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
