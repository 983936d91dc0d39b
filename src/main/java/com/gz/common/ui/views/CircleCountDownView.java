/*
 * Draws a faint full ring with a yellow arc on top that starts at the top and shrinks to nothing
 * over countdownTime seconds. startCountDown runs a linear ValueAnimator from 1 to 0, and each
 * step stores the value in progress and redraws. onDraw then sweeps 360 × progress degrees. Call
 * setCountdownTime before startCountDown, because the duration is read when the animator is built.
 */
package com.gz.common.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 圆形倒计时：一圈圆环随倒计时缩短，时间到时圆环走完
 */
public class CircleCountDownView extends View {
    /** 倒计时秒数 */
    public int countdownTime;
    /** 剩余比例，1 为满圈 */
    public float progress = 1f;
    public ValueAnimator animator;

    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF oval = new RectF();

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4dp in pixels and is used for both rings. At density 3 it is 12 px.
        float width = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(width);
        ringPaint.setColor(Color.parseColor("#FFD200"));
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(width);
        backPaint.setColor(Color.parseColor("#55FFFFFF"));
    }

    public void setCountdownTime(int seconds) {
        this.countdownTime = seconds;
    }

    /** 从满圈开始倒计时 countdownTime 秒 */
    public void startCountDown() {
        // Cancels a running countdown first, so a restart begins again from a full ring and two
        // animators never write progress together.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1f, 0f);
        // Converts seconds to milliseconds. If countdownTime is still 0, the duration is zero and
        // the ring empties at once.
        animator.setDuration(countdownTime * 1000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator when the view leaves the window, so it no longer updates or redraws
        // this view.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so the ring's outer edge meets the view's bounds.
        // On a 100 px view with a 12 px stroke, the oval spans 6 to 94.
        float inset = ringPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, backPaint);
        // An angle of -90 starts at twelve o'clock. Progress 0.25 sweeps 90 degrees, ending at
        // three o'clock.
        canvas.drawArc(oval, -90, 360 * progress, false, ringPaint);
    }
}
