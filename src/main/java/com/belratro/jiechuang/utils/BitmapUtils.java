/*
 * Thin wrapper over BitmapFactory.decodeFile that decodes a whole image file into memory at full
 * size.
 */
package com.belratro.jiechuang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图工具。
 */
public class BitmapUtils {

    /**
     * 从文件解码位图，文件不存在或无法解码时返回 null。
     */
    public static Bitmap loadBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
