package com.pnikosis.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for materialish-progress's ProgressWheel: a view drawing a 270 degree arc that
 * rotates while spinning. It spins from the start.
 */
public class ProgressWheel extends View {

    private static final float DEGREES_PER_SECOND = 230f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = true;
    private float angle;
    private long lastFrame;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF009688);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4f * getResources().getDisplayMetrics().density);
    }

    public void spin() {
        if (!spinning) {
            spinning = true;
            lastFrame = 0;
            invalidate();
        }
    }

    public void stopSpinning() {
        spinning = false;
        lastFrame = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            if (lastFrame != 0) {
                angle = (angle + (now - lastFrame) * DEGREES_PER_SECOND / 1000f) % 360f;
            }
            lastFrame = now;
        }
        float stroke = paint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) - stroke;
        if (size > 0) {
            float left = getPaddingLeft() + (width - size) / 2f;
            float top = getPaddingTop() + (height - size) / 2f;
            bounds.set(left, top, left + size, top + size);
            canvas.drawArc(bounds, angle - 90f, 270f, false, paint);
        }
        if (spinning) {
            postInvalidateOnAnimation();
        }
    }
}
