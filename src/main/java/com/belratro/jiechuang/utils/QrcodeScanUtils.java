/*
 * Requests camera and storage permissions and, when they are granted, opens the HMS Scan Kit
 * scanner, whose result comes back to the given activity under code; a denial only shows a toast.
 */
package com.belratro.jiechuang.utils;

import android.Manifest;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.belratro.common.base.BaseActivity;

import java.util.List;

public class QrcodeScanUtils {

    public static void start(BaseActivity context, int code) {
        XXPermissions.with(context).permission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).create();
                        ScanUtil.startScan(context, code, options);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // No scan starts on this path and no retry is made, so the caller has to
                        // call start again.
                        context.showToast("获取相机权限失败， 请授予！");
                    }
                });
    }

}
