/*
 * Glide transformation that rounds only the chosen corners: it first draws the whole bitmap as a
 * rounded rectangle, then paints square patches from the same shader over each corner that must
 * stay sharp. The radius and the four flags form one key used by equals, hashCode and the
 * disk-cache key, so different corner choices are cached apart.
 */
package com.belratro.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角，可指定哪几个角为圆角（半径单位 dp）
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private static final String ID = "com.belratro.common.utils.RoundedCornersTransform";
    private final float radius;
    /**
     * All four corners are rounded until setNeedCorner says otherwise.
     */
    private boolean isLeftTop = true, isRightTop = true, isLeftBottom = true, isRightBottom = true;

    public RoundedCornersTransform(Context context, int radius) {
        this.radius = context.getResources().getDisplayMetrics().density * radius;
    }

    /**
     * 四个角是否显示圆角
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        // The flags feed key(), so set them before the transform is handed to Glide; changing them
        // later changes this instance's hash and cache key.
        isLeftTop = leftTop;
        isRightTop = rightTop;
        isLeftBottom = leftBottom;
        isRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // 不需要圆角的角补成直角
        if (!isLeftTop) canvas.drawRect(0, 0, radius, radius, paint);
        // Each patch is a radius-sized square at its corner: with width 100 and radius 16, the
        // right-top patch spans x 84..100 and y 0..16, and the shader fills it with the source
        // pixels, restoring the square corner.
        if (!isRightTop) canvas.drawRect(width - radius, 0, width, radius, paint);
        if (!isLeftBottom) canvas.drawRect(0, height - radius, radius, height, paint);
        if (!isRightBottom) canvas.drawRect(width - radius, height - radius, width, height, paint);
        return result;
    }

    private String key() {
        // A float concatenates as e.g. "16.0", so radius 16 with only the left-top corner sharp
        // gives ID + "16.0falsetruetruetrue".
        return ID + radius + isLeftTop + isRightTop + isLeftBottom + isRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }
}
