package com.zenroro.photo.keyboard.theme.keyboard.views;

import android.content.Context;
import android.graphics.Paint;

/**
 * Whether the system fonts can draw a glyph string (fancy-font letters fall back to plain ones
 * when they cannot).
 */
public class UtilSupport {

    private static final Paint PAINT = new Paint();

    public static boolean isSupported(Context context, String glyph) {
        if (glyph == null || glyph.isEmpty()) {
            return false;
        }
        try {
            return PAINT.hasGlyph(glyph);
        } catch (Exception e) {
            return false;
        }
    }
}
