package com.milavan.yide.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with round ends: a light track over the whole view and, from the left,
 * a bar in the progress colour covering progress / max of it. Java, so that Kotlin callers can
 * both assign {@code progress} and call {@code setProgress(Float)}.
 */
public class RxRoundProgressBar extends View {

    private float max = 100f;
    private float progress = 0f;
    private int progressColor = Color.parseColor("#2F9BFF");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RxRoundProgressBar(Context context) {
        super(context);
    }

    public RxRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    /** A max of zero or less leaves the bar empty. */
    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setMax(int max) {
        setMax((float) max);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            // Never narrower than the bar is high, so a small value still shows as a round dot.
            rect.right = Math.max(getHeight(), getWidth() * Math.min(progress / max, 1f));
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
