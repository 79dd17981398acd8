/*
 * Draws the normal CircleProgress view, then strokes a white ring over it. The ring's centre and
 * radius come from the size recorded in onSizeChanged.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.blankj.utilcode.util.SizeUtils;
import com.github.lzyzsd.circleprogress.CircleProgress;

public class OvalProgressBar extends CircleProgress {

    private Paint paint = new Paint();
    /**
     * Converts 2 dp to pixels once, when the view is constructed. On a density-3 screen this gives
     * 6 px.
     */
    private final int strokeWidth = SizeUtils.dp2px(2.0F);

    private int viewWidth;
    private int viewHeight;

    public OvalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set Paint
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Draw
        canvas.drawCircle(viewWidth / 2.0F, viewHeight / 2.0F, (viewWidth / 2.0F) - (strokeWidth / 2), paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onDraw reads the size from these fields. Both stay 0 until onSizeChanged runs for the
        // first time.
        this.viewWidth = w;
        this.viewHeight = h;
    }
}
