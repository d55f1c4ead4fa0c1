// Stand-in for BGAQRCode, written from this project's callers; not the library's code.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The scan box: a square frame at topOffset with the tip text under it. */
public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int topOffset;
    private String tipText = "将二维码/条码放入框内，即可自动扫描";

    public ScanBoxView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        invalidate();
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    /**
     * Draws only a white square, two thirds of the width wide, and the tip lines; the library also
     * shades the area around the box and animates a scan line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int size = getWidth() * 2 / 3;
        int left = (getWidth() - size) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(left, topOffset, left + size, topOffset + size, paint);
        paint.setStyle(Paint.Style.FILL);
        float y = topOffset + size + paint.getTextSize() * 2;
        for (String line : tipText.split("\n")) {
            canvas.drawText(line, getWidth() / 2f, y, paint);
            y += paint.getTextSize() * 1.5f;
        }
    }
}
