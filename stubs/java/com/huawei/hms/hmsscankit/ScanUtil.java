// Stand-in for Huawei ScanKit (a scanner device, not rebuilt): starts a scan request; the scanner's answer is an
// HmsScan under RESULT. Written from this project's callers; not the library's code.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static final String RESULT = "SCAN_RESULT";

    public static void startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent("com.huawei.hms.scankit.SCAN")
                .putExtra("scanTypes", options.scanTypes), requestCode);
    }
}
