package com.telvator.bfglib;

import android.graphics.Bitmap;

import com.telvator.bfglib.bfgutils.bfgUtils;
import com.google.webp.libwebpJNI;

import java.nio.ByteBuffer;

public class bfgWebp {
    private static final String TAG = bfgWebp.class.getSimpleName();

    /**
     * Decodes webp data held in a byte array to a bitmap.
     *
     * @param imageBuffer  bytes of the webp file
     * @param deviceScale  scale of the device (currently unused)
     * @return bitmap of decoded webp, or null if decoding failed
     */
    public static Bitmap decodeWebPFromData(byte[] imageBuffer, float deviceScale)
    {
        Bitmap decodedBitmap = null;
        int[] width = new int[1];
        int[] height = new int[1];
        libwebpJNI webp = new libwebpJNI();
        try {
            // WebPGetInfo returns nonzero only when the header parses. The one-element width and
            // height arrays are out-parameters that the native calls fill in.
            if (webp.WebPGetInfo(imageBuffer, imageBuffer.length, width, height) != 0){
                byte[] webpData = webp.WebPDecodeARGB(imageBuffer, imageBuffer.length, width, height);
                if(webpData != null) {
                    // ARGB output uses four bytes per pixel, so a 10x20 image gives 800 bytes and
                    // 200 ints. ByteBuffer reads big-endian by default, so each int comes out as
                    // 0xAARRGGBB, the layout Bitmap expects.
                    int[] intArray = new int[webpData.length/4];
                    ByteBuffer.wrap(webpData).asIntBuffer().get(intArray);
                    if(width[0] > 0 && height[0] > 0) {
                        decodedBitmap = Bitmap.createBitmap(intArray, width[0], height[0], Bitmap.Config.ARGB_8888);
                    }
                }
            }
        }
        catch (Exception ex) {
            // Decoding failed; null is returned.
        }

        return decodedBitmap;
    }

    /**
     * Decodes a webp file read through bfgUtils.dataWithContentsOfExternalFile.
     *
     * @param strAssetName  name of the file to read
     * @return bitmap of decoded webp, or null if the file could not be read or decoded
     */
    public static Bitmap decodeWebPFromFile(String strAssetName)
    {
        // An unreadable file yields null here, and no decoding is attempted.
        byte[] data = bfgUtils.dataWithContentsOfExternalFile(strAssetName);
        Bitmap myBitmap = null;
        if (data != null)
        {
            myBitmap = decodeWebPFromData(data, 1.0f);
        }
        return myBitmap;
    }
}
