// Stand-in for BGAQRCode: the camera is a device here, so camera, spotting and flashlight only keep their
// state; picture decoding is real (see ZXingView). Written from this project's callers; not the library's code.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/** Scanner view: a camera area with the scan box on top; results go to the Delegate. */
public abstract class QRCodeView extends FrameLayout {
    private final ScanBoxView scanBoxView;
    private Delegate delegate;
    protected Map<DecodeHintType, Object> hints;
    private boolean cameraStarted;
    private boolean spotting;
    private boolean flashlightOpened;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(-1, -1));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        this.hints = hints;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        spotting = false;
        flashlightOpened = false;
        cameraStarted = false;
    }

    public void startSpotAndShowRect() {
        startCamera();
        spotting = true;
        scanBoxView.setVisibility(VISIBLE);
    }

    public void openFlashlight() {
        flashlightOpened = true;
    }

    public void closeFlashlight() {
        flashlightOpened = false;
    }

    public boolean isCameraStarted() {
        return cameraStarted;
    }

    public boolean isSpotting() {
        return spotting;
    }

    public boolean isFlashlightOpened() {
        return flashlightOpened;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Decodes the picture at picturePath; reports the text, or null when no code is found. */
    public void decodeQRCode(String picturePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        String result = bitmap == null ? null : processBitmapData(bitmap);
        if (delegate != null) {
            delegate.onScanQRCodeSuccess(result);
        }
    }

    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
