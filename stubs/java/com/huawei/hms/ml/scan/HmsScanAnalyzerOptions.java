// Stand-in for Huawei ScanKit, written from this project's callers; not the library's code.
package com.huawei.hms.ml.scan;

/** Which code types a scan looks for. */
public class HmsScanAnalyzerOptions {
    public final int[] scanTypes;

    private HmsScanAnalyzerOptions(int[] scanTypes) {
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private int[] scanTypes = new int[0];

        public Creator setHmsScanTypes(int... types) {
            scanTypes = types;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes);
        }
    }
}
