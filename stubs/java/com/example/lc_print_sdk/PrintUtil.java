// Stand-in for the PDA (all-in-one) printer SDK (a device, not rebuilt): keeps what it is asked to print and
// reports through its listeners. Written from this project's callers; not the library's code.
package com.example.lc_print_sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PrintUtil {
    public static final String VERSION = "stand-in 1.0";
    private static PrintUtil instance;
    private static final List<PrinterBinderListener> listeners = new ArrayList<>();
    /** Printed items in order: a String per text, a Bitmap per picture. */
    private static final List<Object> printed = new ArrayList<>();
    public static int feedPaperSpace;
    public static int unwindPaperLen;
    public static boolean markEnabled;

    public static PrintUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrintUtil();
        }
        return instance;
    }

    public static List<Object> getPrinted() {
        return printed;
    }

    public static void setPrintEventListener(PrinterBinderListener listener) {
        listeners.add(listener);
    }

    public static void removePrintListener(PrinterBinderListener listener) {
        listeners.remove(listener);
    }

    public static boolean getsupportprint() {
        return true;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void printEnableMark(boolean enable) {
        markEnabled = enable;
    }

    public static void printText(int align, int size, boolean bold, boolean underline, String text) {
        printed.add(text);
    }

    /** Feeds the paper by lines. */
    public static void printLine(int lines) {
    }

    /** Ends the queued job: reports success (state 0). */
    public static void start() {
        for (PrinterBinderListener l : new ArrayList<>(listeners)) {
            l.onPrintCallback(0);
        }
    }

    public static void setFeedPaperSpace(int space) {
        feedPaperSpace = space;
    }

    public static void setUnwindPaperLen(int len) {
        unwindPaperLen = len;
    }

    public static void printBitmap(int align, Bitmap bitmap) {
        printed.add(bitmap);
    }

    /** Moves the paper to the next mark: ends the picture job. */
    public void printGoToNextMark() {
        start();
    }

    public interface PrinterBinderListener {
        void onPrintCallback(int state);

        void onVersion(String version);
    }
}
