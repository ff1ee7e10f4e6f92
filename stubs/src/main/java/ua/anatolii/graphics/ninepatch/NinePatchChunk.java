/*
 * Stand-in for the NinePatchChunk library (ua.anatolii.graphics.ninepatch), which no package
 * registry serves. Only what the code calls: turn a bitmap that carries nine-patch markers in a
 * 1-pixel border (black pixels in the top row and left column mark the stretchable ranges) into a
 * NinePatchDrawable, by writing the binary nine-patch chunk Android's NinePatch reads.
 */
package ua.anatolii.graphics.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchChunk {

    /** Res_png_9patch colour hint: the patch is not a single colour. */
    private static final int NO_COLOR = 0x00000001;
    /** Size of the fixed part of the serialised Res_png_9patch structure. */
    private static final int HEADER_SIZE = 32;

    public static NinePatchDrawable create9PatchDrawable(Resources resources, Bitmap bitmap, String srcName) {
        int width = bitmap.getWidth() - 2;
        int height = bitmap.getHeight() - 2;
        List<Integer> xDivs = readDivs(bitmap, true);
        List<Integer> yDivs = readDivs(bitmap, false);
        int numColors = (xDivs.size() + 1) * (yDivs.size() + 1);

        ByteBuffer chunk = ByteBuffer.allocate(HEADER_SIZE + 4 * (xDivs.size() + yDivs.size() + numColors))
                .order(ByteOrder.nativeOrder());
        chunk.put((byte) 1); // was serialised
        chunk.put((byte) xDivs.size());
        chunk.put((byte) yDivs.size());
        chunk.put((byte) numColors);
        chunk.putInt(0); // xDivs offset, filled in by the reader
        chunk.putInt(0); // yDivs offset
        chunk.putInt(0); // padding left, right, top, bottom
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0);
        chunk.putInt(0); // colours offset
        for (Integer div : xDivs) {
            chunk.putInt(div);
        }
        for (Integer div : yDivs) {
            chunk.putInt(div);
        }
        for (int i = 0; i < numColors; i++) {
            chunk.putInt(NO_COLOR);
        }

        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, width, height);
        // Padding is always empty here, because the right column and bottom row are never read.
        // The NinePatchChunk library instead takes the padding from those border markers.
        return new NinePatchDrawable(resources, content, chunk.array(), new Rect(), srcName);
    }

    /**
     * Start and end (exclusive) of each run of black marker pixels, in content coordinates.
     */
    private static List<Integer> readDivs(Bitmap bitmap, boolean horizontal) {
        List<Integer> divs = new ArrayList<Integer>();
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, 0) : bitmap.getPixel(0, i + 1);
            boolean black = pixel == Color.BLACK;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length);
        }
        return divs;
    }
}
