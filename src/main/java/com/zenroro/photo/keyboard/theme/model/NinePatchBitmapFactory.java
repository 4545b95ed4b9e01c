package com.zenroro.photo.keyboard.theme.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Turns a downloaded key image into a NinePatchDrawable. A bitmap that carries a compiled
 * nine-patch chunk keeps it; a plain bitmap gets a chunk that stretches only its middle third in
 * each direction, so rounded corners and borders keep their size on keys of any size.
 */
public class NinePatchBitmapFactory {

    /**
     * Chunk value for a region without a single colour.
     */
    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable createNinePatchDrawable(Resources res, Bitmap bitmap) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            chunk = createChunk(bitmap.getWidth(), bitmap.getHeight());
        }
        return new NinePatchDrawable(res, bitmap, chunk, new Rect(0, 0, 0, 0), null);
    }

    /**
     * The serialized Res_png_9patch layout: flags and counts, three unused offsets, the padding,
     * then the x and y divisions and one colour per region (3 x 3).
     */
    private static byte[] createChunk(int width, int height) {
        int[] xDivs = {width / 3, Math.max(width / 3 + 1, width - width / 3)};
        int[] yDivs = {height / 3, Math.max(height / 3 + 1, height - height / 3)};
        int colors = 9;
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.length);
        buffer.put((byte) yDivs.length);
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
