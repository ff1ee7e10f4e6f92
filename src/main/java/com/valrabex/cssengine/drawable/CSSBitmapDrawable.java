/*
 * A BitmapDrawable that can draw its bitmap at a CSS-style size and position inside its bounds.
 * setSize and setPosition only store dimensions; draw resolves them against the current bounds on
 * every call, keeps the aspect ratio when just one side is given, and crops when the scaled image
 * overflows the bounds. With no dimension set it draws exactly as BitmapDrawable does.
 */
package com.valrabex.cssengine.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.valrabex.cssengine.attribute.CSSDimension;
import com.valrabex.cssengine.dimension.CSSUnitValue;

import java.io.InputStream;

public class CSSBitmapDrawable extends BitmapDrawable
{
    private CSSDimension height;
    private CSSDimension width;
    private CSSDimension positionX;
    private CSSDimension positionY;
    /**
     * Source and destination rectangles are reused on every draw, so drawing allocates nothing.
     */
    private Rect src;
    private Rect dst;

    public CSSBitmapDrawable(Resources res)
    {
        super(res);

        // Each constructor calls init so that src and dst exist before the first draw.
        init();
    }

    public CSSBitmapDrawable(Resources res, String filepath)
    {
        super(res, filepath);

        init();
    }

    public CSSBitmapDrawable(Resources res, Bitmap bitmap)
    {
        super(res, bitmap);

        init();
    }

    public CSSBitmapDrawable(Resources res, InputStream is)
    {
        super(res, is);

        init();
    }

    private void init()
    {
        src = new Rect();
        dst = new Rect();
    }

    public void setPosition(CSSDimension positionX, CSSDimension positionY)
    {
        this.positionX = positionX;
        this.positionY = positionY;
    }

    public void setSize(CSSDimension width, CSSDimension height)
    {
        this.width = width;
        this.height = height;
    }

    private boolean isEmpty(Object[] vector)
    {
        if(vector != null)
        {
            for(Object val : vector)
            {
                if(val != null)
                {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Any single non-null dimension is enough to take the custom path.
        if(height != null || width != null || positionX != null || positionY != null)
        {
            Bitmap bitmap = getBitmap();
            int left = 0;
            int top  = 0;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Rect bounds = getBounds();
            // The bitmap's own pixel size is kept here for the source rectangle, because width and
            // height are overwritten below with the scaled size.
            int inWidth = width;
            int inHeight = height;

            if(this.width != null)
            {
                // AUTO must be caught by identity first: its calcValue would return the bounds
                // width, whereas AUTO here means the intrinsic width.
                if(this.width.getUnitValue() == CSSUnitValue.AUTO)
                {
                    width = getIntrinsicWidth();
                }
                else
                {
                    width = (int) this.width.calcValue(bounds.width());
                }

                if(this.height == null)
                {
                    // With only a width, the height follows the bitmap's ratio: a 200x100 bitmap
                    // at 50% of 300px bounds becomes 150 wide and 150*100/200 = 75 high.
                    height = (int) (width * bitmap.getHeight() / (float) bitmap.getWidth());
                }
            }

            if(this.height != null)
            {
                if(this.height.getUnitValue() == CSSUnitValue.AUTO)
                {
                    height = getIntrinsicHeight();
                }
                else
                {
                    height = (int) this.height.calcValue(bounds.height());
                }

                if(this.width == null)
                {
                    width = (int) (height * bitmap.getWidth() / (float) bitmap.getHeight());
                }
            }

            if(positionX != null)
            {
                // Percentages align the image point to the bounds point: at 50% with bounds 300
                // and image 150, left = 150 - 75 = 75, centred; at 100% left = 150, so the right
                // edges meet.
                left = (int) (positionX.calcValue(bounds.width()) - positionX.calcValue(width));
            }

            if(positionY != null)
            {
                top = (int) (positionY.calcValue(bounds.height()) - positionY.calcValue(height));
            }

            src.set(0, 0, inWidth, inHeight);
            dst.set(left, top, left + width, top + height);

            // When the scaled image is wider than the bounds, the source is cut in the same ratio
            // and the destination is capped: width 400 in bounds 300 with a 200px bitmap gives
            // src.right 150; the compound assignment casts back to int.
            if(width > bounds.width())
            {
                src.right *= bounds.width()/(float)width;
                dst.right = left + bounds.width();
            }

            if(height > bounds.height())
            {
                src.bottom *= bounds.height()/(float)height;
                dst.bottom = top + bounds.height();
            }
            // A null paint draws with default settings.
            canvas.drawBitmap(bitmap, src, dst, null);
        }
        else
        {
            super.draw(canvas);
        }
    }
}
