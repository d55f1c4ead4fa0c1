/*
 * Turns PictureSelector results into one usable location each, and getReallyUri and getReallyPaths
 * both rely on the same single choice made by getReallyPath.
 */
package com.belratro.jiechuang.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 取 PictureSelector 结果的真实文件路径：压缩、裁剪、沙盒路径优先，其次真实路径，最后原路径。
 */
public class LocalMediaUtil {

    /**
     * Compressed and cut paths count only when their flag is set and the path is non-empty, while
     * sandbox and real paths only need to be non-empty; for example, a cropped but uncompressed
     * image yields its cut path.
     */
    private static String getReallyPath(LocalMedia media) {
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (!TextUtils.isEmpty(media.getSandboxPath())) {
            return media.getSandboxPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            return media.getRealPath();
        }
        return media.getPath();
    }

    /**
     * 真实路径的 Uri：content:// 路径原样解析，文件路径转为 file:// Uri。
     */
    public static Uri getReallyUri(LocalMedia media) {
        String path = getReallyPath(media);
        return PictureMimeType.isContent(path) ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    /**
     * Keeps the input order and size, so an empty list gives an empty list.
     */
    public static List<String> getReallyPaths(List<LocalMedia> list) {
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : list) {
            paths.add(getReallyPath(media));
        }
        return paths;
    }
}
