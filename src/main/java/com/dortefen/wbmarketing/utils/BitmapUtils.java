/*
 * Resizes a bitmap to an exact size.
 */
package com.dortefen.wbmarketing.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片缩放
 */
public class BitmapUtils {

    /**
     * 把 bitmap 缩放到 newW x newH（各至少 1 像素）
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newW, int newH) {
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so aspect ratio is not kept. Example: 200x100 to 50x0
        // scales by 0.25 and 0.01, giving 50x1.
        matrix.postScale((float) Math.max(newW, 1) / bitmap.getWidth(),
                (float) Math.max(newH, 1) / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
