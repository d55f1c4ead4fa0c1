/*
 * Developer test screen whose buttons open the image, video and audio pickers, camera capture, a
 * web page, and the Bluetooth and NFC test screens. Picker and camera results come back through
 * onActivityResult, which shows a toast with the first item's path on success and a cancel message
 * otherwise.
 */
package com.belratro.jiechuang.ui.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.belratro.common.base.BaseActivity;
import com.belratro.jiechuang.R;
import com.belratro.jiechuang.databinding.ActivityTestBinding;
import com.belratro.jiechuang.h5.BelratroWebActivity;
import com.belratro.jiechuang.ui.activity.ble.BleTestActivity;
import com.belratro.jiechuang.ui.activity.nfc.NfcTestActivity;
import com.belratro.jiechuang.utils.PictureSelectUtil;

import java.util.List;

public class TestActivity extends BaseActivity<ActivityTestBinding> implements View.OnClickListener {


    @Override
    protected void setTitleBar(Bundle savedInstanceState) {
        titleBar.setTitleMainText("测试");
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Every button listed here routes to onClick. A new button needs both its id in this array
        // and a matching case there.
        for (int id : new int[]{R.id.tvImage, R.id.tvVideo, R.id.tvAudit, R.id.tvH5, R.id.tvBluetooth, R.id.tvImageVideo,
                R.id.tvCameraImage, R.id.tvCameraVideo, R.id.tvCameraAudit, R.id.tvNfcTest}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Picker actions share PictureConfig.CHOOSE_REQUEST and camera or recording actions use
        // PictureConfig.REQUEST_CAMERA.
        // onActivityResult handles both codes the same way.
        switch (v.getId()) {
            case R.id.tvImage: {
                PictureSelectUtil.chooseImage(mContext, SelectModeConfig.SINGLE, true, 1, false, null, null, PictureConfig.CHOOSE_REQUEST);
                break;
            }

            case R.id.tvVideo: {
                PictureSelectUtil.chooseVideo(mContext, SelectModeConfig.SINGLE, true, 1, null, null, PictureConfig.CHOOSE_REQUEST);
                break;
            }

            case R.id.tvAudit: {
                PictureSelectUtil.chooseAudio(mContext, SelectModeConfig.SINGLE, true, 1, null, null, PictureConfig.CHOOSE_REQUEST);
                break;
            }

            case R.id.tvH5: {
                // BelratroWebActivity reads the page address from the "url" extra.
                startActivity(new Intent(this, BelratroWebActivity.class)
                        .putExtra("url", "https://h5.example:30009"));
                break;
            }

            case R.id.tvBluetooth: {
                // The Bluetooth and NFC screens are opened without a result; only picker and
                // camera actions report back.
                ActivityUtils.startActivity(new Intent(this, BleTestActivity.class));

                break;
            }

            case R.id.tvImageVideo: {
                // This is the only action that allows picking several items, but onActivityResult
                // reports just the first.
                PictureSelectUtil.chooseImageAndVideo(mContext, SelectModeConfig.MULTIPLE, true, true, 9, 1, false, null, null, PictureConfig.CHOOSE_REQUEST);
                break;
            }

            case R.id.tvCameraImage: {
                // Image capture, video capture and audio recording all share REQUEST_CAMERA, so
                // the result handler cannot tell them apart.
                PictureSelectUtil.openCameraImage(mContext, PictureConfig.REQUEST_CAMERA);
                break;
            }

            case R.id.tvCameraVideo: {
                PictureSelectUtil.openCameraVideo(mContext, PictureConfig.REQUEST_CAMERA);
                break;
            }
            case R.id.tvCameraAudit: {
                PictureSelectUtil.openAudio(mContext, PictureConfig.REQUEST_CAMERA);
                break;
            }


            case R.id.tvNfcTest: {
                ActivityUtils.startActivity(new Intent(this, NfcTestActivity.class));

                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes other than RESULT_OK and RESULT_CANCELED, and request codes other than the
        // two above, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                List<LocalMedia> localMediaList = PictureSelector.obtainSelectorList(data);
                // Only the first returned item is read, so the list must hold at least one.
                // getRealPath is used here, whereas the scanner screen uses getAvailablePath.
                LocalMedia localMedia = localMediaList.get(0);
                String imagePath = localMedia.getRealPath();
                showToast("选择返回" + imagePath);
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA) {
                showToast("取消选择");
            }
        }
    }
}
