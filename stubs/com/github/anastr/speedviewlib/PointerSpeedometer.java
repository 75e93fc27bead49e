/*
 * Stand-in for speedviewlib's PointerSpeedometer (not served): a dial from 0 to its maximum speed
 * with a pointer at the current speed, which is kept within that range. Tremble is not drawn.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PointerSpeedometer extends View {

    private static final float START_ANGLE = 135f, SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxSpeed = 100f;
    private float speed;

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The pointer does not tremble here. */
    public void setWithTremble(boolean withTremble) {
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        setSpeedAt(speed);
    }

    public void setSpeedAt(float speed) {
        this.speed = Math.max(0f, Math.min(speed, maxSpeed));
        invalidate();
    }

    /** The pointer does not move by itself here, so it already stays at the current speed. */
    public void stop() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = size / 2f - stroke;
        RectF arc = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(arc, START_ANGLE, SWEEP, false, paint);
        float angle = START_ANGLE + SWEEP * speed / maxSpeed;
        paint.setColor(Color.rgb(255, 179, 0));
        canvas.drawArc(arc, START_ANGLE, angle - START_ANGLE, false, paint);
        double rad = Math.toRadians(angle);
        paint.setStrokeWidth(stroke / 3f);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(rad) * radius * 0.8f, cy + (float) Math.sin(rad) * radius * 0.8f, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 6f);
        canvas.drawText(String.valueOf(Math.round(speed)), cx, cy + radius * 0.6f, paint);
    }
}
