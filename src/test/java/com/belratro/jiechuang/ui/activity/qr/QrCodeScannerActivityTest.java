/*
 * Tests the QR screen, which scans through a ZXingView or decodes a picture picked from the album,
 * and returns the text as the "result" extra with RESULT_OK. Every test opens the screen the way
 * callers do: the public start helper runs on a plain caller, and the intent it started for result
 * is replayed. NATIVE graphics mode makes the views draw real pixels, so the back-arrow test can
 * sample colours and the album test can write a real PNG. The other cases are camera permission
 * denial, blank and mis-decoded scan text, the flashlight toggle with the dark-scene hint, and
 * album decoding.
 */
package com.belratro.jiechuang.ui.activity.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.belratro.TestSupport;
import com.belratro.jiechuang.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/** The QR screen scans (camera stand-in) or decodes an album picture and hands the text back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScannerActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** Started as its callers start it: QrCodeScannerActivity.start(activity, code). */
    private QrCodeScannerActivity start(boolean cameraGranted) {
        // CAMERA is granted to the application only on request; without it, setup has to ask for
        // the permission.
        if (cameraGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        // A bare Activity acts as caller so that QrCodeScannerActivity.start is exercised; its
        // recorded intent-for-result, checked for code 1001, becomes the scanner's own start
        // intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeScannerActivity.start(caller, 1001);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        return Robolectric.buildActivity(QrCodeScannerActivity.class, started.intent).setup().get();
    }

    private static ZXingView scanner(Activity activity) {
        return activity.findViewById(R.id.zvScanner);
    }

    /**
     * Asserts that the screen is finishing with RESULT_OK before it reads the extra, so each
     * caller also checks a successful close.
     */
    private static String result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    @Test
    public void grantedCameraScansAndReturnsTheText() {
        QrCodeScannerActivity activity = start(true);
        // Scanning is running right after setup when the permission was already held.
        assertTrue(scanner(activity).isSpotting());
        activity.onScanQRCodeSuccess("WH-0042");
        assertEquals("WH-0042", result(activity));
    }

    @Test
    public void backArrowShowsAndItsTapCancels() {
        QrCodeScannerActivity activity = start(true);
        View root = activity.getWindow().getDecorView();
        // The decor view is drawn into a bitmap the size of the window, so pixels under the back
        // view can be read back.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        View back = activity.titleBar.getChildAt(0);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        // the arrow stands out from what is behind it: dark and light pixels within the back view
        int darkest = 255, lightest = 0;
        for (int x = at[0]; x < at[0] + back.getWidth(); x++) {
            for (int y = at[1]; y < at[1] + back.getHeight(); y++) {
                int green = Color.green(shot.getPixel(x, y));
                darkest = Math.min(darkest, green);
                lightest = Math.max(lightest, green);
            }
        }
        assertTrue(darkest + " .. " + lightest, lightest - darkest > 128);
        back.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void refusedCameraToasts() {
        QrCodeScannerActivity activity = start(false);
        // The screen's own request code is read back, so the denial is delivered under the code it
        // asked with.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取相机权限失败， 请授予！", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner(activity).isSpotting());
    }

    @Test
    public void blankRestartsAndGarbledIsRedecoded() {
        QrCodeScannerActivity activity = start(true);
        // The camera is stopped first, so the later isSpotting check shows the blank result
        // restarted scanning.
        scanner(activity).stopCamera();
        // A whitespace-only result must not close the screen.
        activity.onScanQRCodeSuccess(" ");
        assertFalse(activity.isFinishing());
        assertTrue(scanner(activity).isSpotting());
        // UTF-8 bytes read as ISO-8859-1, as a scanner does for text without a charset mark
        activity.onScanQRCodeSuccess(new String("仓库A区".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        assertEquals("仓库A区", result(activity));
    }

    @Test
    public void flashlightAndDarkHint() {
        QrCodeScannerActivity activity = start(true);
        View flash = activity.findViewById(R.id.rtvFlight);
        flash.performClick();
        // Each tap flips the flashlight and the button's selected state together.
        assertTrue(scanner(activity).isFlashlightOpened() && flash.isSelected());
        flash.performClick();
        assertFalse(scanner(activity).isFlashlightOpened() || flash.isSelected());

        String tip = scanner(activity).getScanBoxView().getTipText();
        // Two dark reports in a row append the hint once, not twice; one bright report restores
        // the original tip exactly.
        activity.onCameraAmbientBrightnessChanged(true);
        activity.onCameraAmbientBrightnessChanged(true);
        assertEquals(tip + "\n环境过暗，请打开闪光灯", scanner(activity).getScanBoxView().getTipText());
        activity.onCameraAmbientBrightnessChanged(false);
        assertEquals(tip, scanner(activity).getScanBoxView().getTipText());
    }

    @Test
    public void albumPictureIsDecoded() throws Exception {
        String text = "https://h5.example/asset?id=A-0042";
        // The matrix is painted pixel by pixel, black on white, into a 240x240 bitmap, so the
        // saved PNG holds a decodable code.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The PNG is written at quality 100 into the app cache, and the picked media entry points
        // at this path.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        QrCodeScannerActivity activity = start(true);
        activity.findViewById(R.id.rtvPhoto).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The album button starts PictureSelector under request code 188.
        assertEquals(188, picker.requestCode);
        LocalMedia media = LocalMedia.create();
        media.setPath(png.getAbsolutePath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // The picked file comes back as the picker's OK result; the screen must decode the picture
        // at that path and return the encoded URL.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        assertEquals(text, result(activity));
    }
}
