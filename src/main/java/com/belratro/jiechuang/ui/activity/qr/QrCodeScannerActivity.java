/*
 * Scans a barcode or QR code with the camera, or from an image picked from the gallery, and
 * returns the decoded text to the caller as a result. The caller launches it with start; onStart
 * opens the camera once camera permission is granted, and onStop releases it. The scanner view
 * reports back through the QRCodeView.Delegate callbacks. A successful scan vibrates, tries to
 * repair text that looks garbled by re-decoding it under other character sets, then finishes with
 * RESULT_OK and a "result" extra. Leaving through the title bar or back finishes without a result.
 */
package com.belratro.jiechuang.ui.activity.qr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.belratro.common.base.BaseActivity;
import com.belratro.common.listener.NoDoubleClickListener;
import com.belratro.jiechuang.databinding.ActivityQrCodeScannerBinding;
import com.belratro.jiechuang.utils.ChineseUtil;
import com.belratro.jiechuang.utils.PictureSelectUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * @Description 二维码扫描
 */
public class QrCodeScannerActivity extends BaseActivity<ActivityQrCodeScannerBinding> implements QRCodeView.Delegate {


    /**
     * Tracks whether the flashlight is on, so one button can toggle it; onStop resets it because
     * stopping the camera also turns the light off.
     */
    private boolean isOpenFlash = false;


    /**
     * 启动
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QrCodeScannerActivity.class),
                requestCode,
                ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
        // On versions before Jelly Bean the options bundle carries no animation, so the transition
        // is turned off directly instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.overridePendingTransition(0, 0);
        }
    }


    @Override
    protected void setTitleBar(Bundle savedInstanceState) {
        titleBar.setOnLeftTextClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {

        viewBinding.zvScanner.setDelegate(this);
        // Puts the top of the scan box 125dp above the vertical middle of the screen; for example,
        // a 2000px screen at density 3 gives 1000 − 375 = 625px.
        viewBinding.zvScanner.getScanBoxView().setTopOffset(ScreenUtils.getScreenHeight() / 2 - SizeUtils.dp2px(125));


        // Recognises every format the scanner supports, with no extra decode hints.
        viewBinding.zvScanner.setType(BarcodeType.ALL, null);
        viewBinding.rtvFlight.setOnClickListener(v -> {
            if (isOpenFlash) {
                viewBinding.zvScanner.closeFlashlight();
            } else {
                viewBinding.zvScanner.openFlashlight();
            }
            isOpenFlash = !isOpenFlash;
            viewBinding.rtvFlight.getDelegate().setSelected(isOpenFlash);
        });

        viewBinding.rtvPhoto.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The request code must match the check in onActivityResult, or the picked image
                // is ignored.
                PictureSelectUtil.chooseImage(mContext, SelectModeConfig.SINGLE, false, 1, false, null, null, PictureConfig.CHOOSE_REQUEST);
            }
        });

    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so returning from the gallery or from
        // the background reopens the camera. Without permission the camera is opened only from
        // onGranted.
        if (!XXPermissions.isGranted(mContext, Permission.CAMERA)) {
            checkPermissions();
        } else {
            viewBinding.zvScanner.startCamera();
            viewBinding.zvScanner.startSpotAndShowRect();
        }
    }


    private void checkPermissions() {
        XXPermissions.with(mContext)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        viewBinding.zvScanner.startCamera();
                        viewBinding.zvScanner.startSpotAndShowRect();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // On denial the camera stays closed and nothing retries until the next
                        // onStart.
                        showToast("获取相机权限失败， 请授予！");
                    }
                });
    }


    @Override
    protected void onStop() {
        // Pairs with the camera start in onStart so the camera is released whenever the screen is
        // hidden. The light goes out with it, and the flashlight button shows it off.
        viewBinding.zvScanner.stopCamera();
        isOpenFlash = false;
        viewBinding.rtvFlight.getDelegate().setSelected(false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        viewBinding.zvScanner.onDestroy();
        viewBinding.rtvFlight.setOnClickListener(null);
        viewBinding.rtvPhoto.setOnClickListener(null);
        titleBar.setOnLeftTextClickListener(null);
        viewBinding = null;
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Gives a 200 ms buzz as feedback that a code was read.
        vibrator.vibrate(200);
    }


    @Override
    public void onScanQRCodeSuccess(String result) {
        // A blank result is not returned to the caller; scanning restarts and waits for another
        // code.
        if (StringUtils.isTrimEmpty(result)) {
            viewBinding.zvScanner.startCamera();
            viewBinding.zvScanner.startSpotAndShowRect();
            return;
        }
        vibrate();
        // Candidate character sets are tried in this order.
        String[] codings = new String[]{"GB2312", "GBK", "ISO-8859-1", "UTF-8"};
        if (ChineseUtil.isMessyCode(result)) {
            // Each pass re-encodes the text with the character set ChineseUtil detects for it,
            // then decodes those bytes with the next candidate. The first decoding that no longer
            // looks garbled replaces the result. If detection gives nothing, or a character set is
            // unsupported, the loop stops and the raw text is kept.
            for (String coding : codings) {
                String originCoding = ChineseUtil.getEncoding(result);
                if (StringUtils.isTrimEmpty(originCoding)) {
                    break;
                }
                try {
                    String decodeStr = new String(result.getBytes(originCoding), coding);
                    if (!ChineseUtil.isMessyCode(decodeStr)) {
                        result = decodeStr;
                        break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("result", result);
        // The caller reads the text from the "result" extra when the result code is RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so the caller gets Android's default RESULT_CANCELED.
        finish();
        overridePendingTransition(0, 0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

        // Adds the dark-scene hint to the tip once while the view reports darkness, and cuts it
        // off when light returns. For example, "Scan" becomes "Scan" plus the hint, then "Scan"
        // again. The contains checks stop the hint from being added twice.
        String tipText = viewBinding.zvScanner.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                viewBinding.zvScanner.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                viewBinding.zvScanner.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the screen stays open with no camera preview.
        showToast("打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image picked through that request code is decoded, and only the first item. A null or
        // empty list does nothing.
        if (resultCode != RESULT_OK || requestCode != PictureConfig.CHOOSE_REQUEST) {
            return;
        }
        List<LocalMedia> localMediaList = PictureSelector.obtainSelectorList(data);
        if (localMediaList != null && localMediaList.size() > 0) {
            LocalMedia localMedia = localMediaList.get(0);
            String imagePath = localMedia.getAvailablePath();
            // The image is decoded by the scanner view, which reports through the same delegate
            // callbacks as a live camera scan.
            viewBinding.zvScanner.decodeQRCode(imagePath);
        }
    }


}
