// Stand-in for BGAQRCode, written from this project's callers; not the library's code.
package cn.bingoogolapple.qrcode.core;

/** Which codes the scanner looks for. */
public enum BarcodeType {
    ALL
}
