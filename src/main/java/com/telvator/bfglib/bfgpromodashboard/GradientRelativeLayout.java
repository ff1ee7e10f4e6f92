/*
 * Paints a vertical gradient behind a RelativeLayout's children, from mColors[0] at the top to
 * mColors[1] at the bottom. The Paint and its shader are built on the first onDraw and reused for
 * every later draw, and onDraw runs before the children are drawn, so the rectangle sits beneath
 * them.
 */
package com.telvator.bfglib.bfgpromodashboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.RelativeLayout;

public class GradientRelativeLayout extends RelativeLayout
{
    Paint mPaint;
    int [] mColors = new int[2];
    /**
     * Opaque ARGB colours used until something else is written into mColors.
     */
    private static final int kDefaultStartColor = 0xff2573be;
    private static final int kDefaultStopColor  = 0xff00264b;

    public GradientRelativeLayout(Context context)
    {
        super(context);
        mColors[0] = kDefaultStartColor;
        mColors[1] = kDefaultStopColor;

        // ViewGroups skip onDraw by default; without this the gradient would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Built here rather than in the constructor because getHeight() is 0 before layout; the
        // gradient keeps the height seen on this first draw.
        if (mPaint == null)
        {
            mPaint = new Paint();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(false);
            mPaint.setFilterBitmap(false);
            mPaint.setDither(false);

            Shader shader = new LinearGradient(0, 0, 0, getHeight(),
                                               mColors,
                                               null, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
