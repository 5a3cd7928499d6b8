/*
 * Draws a short label onto a copy of a drawable resource and returns the copy for use as a map
 * marker. The three public methods differ only in text colour and in how far down the icon the
 * label's middle sits. All of them delegate to drawText, which decodes, copies, sizes the text and
 * paints it once.
 */
package com.yw56.overseas.driver.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 地图 marker 图标：把运单标记(orderMark)画在图标上
 */
public class BitmapUtils {

    /**
     * 普通状态点位：白字写在图标中间
     */
    public static Bitmap drawText2Bitmap(String text, int resId, Context context) {
        return drawText(text, resId, context, Color.WHITE, 0.5f);
    }

    /**
     * 照片审核状态点位(待审核、审核成功、驳回)：黑字写在图标上半部
     */
    public static Bitmap drawText2BitmapSpecific(String text, int resId, Context context) {
        return drawText(text, resId, context, Color.BLACK, 0.4f);
    }

    /**
     * 选中的点位：红字写在图标上半部
     */
    public static Bitmap drawText2BitmapCus(String text, int resId, Context context) {
        return drawText(text, resId, context, Color.RED, 0.4f);
    }

    /**
     * The text is centred horizontally, its middle at heightRatio of the icon's height, sized to
     * fit the icon's width.
     */
    private static Bitmap drawText(String text, int resId, Context context, int color, float heightRatio) {
        // decodeResource gives an immutable bitmap, so a mutable ARGB_8888 copy is made for the
        // Canvas. The decoded original is recycled straight away because only the copy is
        // returned.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap bitmap = icon.copy(Bitmap.Config.ARGB_8888, true);
        icon.recycle();
        if (text == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setFakeBoldText(true);
        paint.setTextSize(bitmap.getWidth() / 3f);
        float textWidth = paint.measureText(text);
        // The text starts at a third of the icon width and shrinks only if it would pass 90 % of
        // it. For example, a 90 px icon starts at 30 px text; text measuring 100 px exceeds 81 px,
        // so the size becomes 30 × 81 / 100 = 24.3 px.
        if (textWidth > bitmap.getWidth() * 0.9f) {
            paint.setTextSize(paint.getTextSize() * bitmap.getWidth() * 0.9f / textWidth);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float x = (bitmap.getWidth() - paint.measureText(text)) / 2;
        float y = bitmap.getHeight() * heightRatio + bounds.height() / 2f;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
