/*
 * Stand-in for the native libwebp decoder's JNI binding (com.google.webp.libwebpJNI), a native
 * library that is not part of this code base. It decodes with Android's own BitmapFactory, which
 * reads WebP; only the two calls the library makes are here.
 */
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class libwebpJNI {

    /**
     * Reads the image size into width[0] and height[0]; returns 1 when the data is an image the
     * decoder reads, else 0.
     */
    public int WebPGetInfo(byte[] data, long dataSize, int[] width, int[] height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, (int) dataSize, options);
        // Any format BitmapFactory reads, such as PNG or JPEG, passes here; libwebp answers 0 for
        // them.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return 0;
        }
        width[0] = options.outWidth;
        height[0] = options.outHeight;
        return 1;
    }

    /**
     * Decodes to 4 bytes per pixel in the order A, R, G, B, rows top to bottom; null if the data
     * does not decode.
     */
    public byte[] WebPDecodeARGB(byte[] data, long dataSize, int[] width, int[] height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (int) dataSize);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] argb = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            argb[4 * i] = (byte) (pixels[i] >>> 24);
            argb[4 * i + 1] = (byte) (pixels[i] >>> 16);
            argb[4 * i + 2] = (byte) (pixels[i] >>> 8);
            argb[4 * i + 3] = (byte) pixels[i];
        }
        width[0] = w;
        height[0] = h;
        return argb;
    }
}
