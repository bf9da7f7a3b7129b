/*
 * Static helpers shared by the charting classes. The display metrics kept by init drive every dp
 * conversion, so sizes computed before init stay unscaled.
 */
package com.dortefen.wbmarketing.widget.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Helpers of the charting package: dp conversion, text measuring and the number formatter.
 */
public final class Utils {

    private static DisplayMetrics metrics;

    private Utils() {
    }

    /** Keeps the display metrics; every chart calls it when it is built. */
    public static void init(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static float convertDpToPixel(float dp) {
        // Before init the dp value comes back unchanged; at density 2, 17 dp gives 34 px.
        return metrics == null ? dp : dp * metrics.density;
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect r = new Rect();
        // The bounds are those of this text's glyphs, so the height depends on the characters
        // measured.
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /**
     * Formats a number with the given count of decimals (rounded half up), with "," between the
     * thousands when separateThousands is set: 1234.567f, 1, true gives "1,234.6".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        // US symbols keep "." and "," whatever the device locale. HALF_UP turns 2.5f with 0 digits
        // into "3", and a digitCount of 0 or below gives no decimal part.
        DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
