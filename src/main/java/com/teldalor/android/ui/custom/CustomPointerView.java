/*
 * Draws a circle of radius 8 px in the centre of the view and pulses it by scaling the whole view
 * from 0 to 8 times while thinning its ring. The animator is built in each constructor;
 * setupRepeating adds the loop, the timing and the update listener, and start, pause and resume
 * drive it. Each update sets the paint to a stroke whose width shrinks as the scale grows.
 */
package com.teldalor.android.ui.custom;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CustomPointerView extends View implements ValueAnimator.AnimatorUpdateListener {
    public Paint paint;
    public ObjectAnimator scaleAnimator;

    public CustomPointerView(Context context) {
        super(context);
        initAnimator();
    }

    public CustomPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public CustomPointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator() {
        paint = new Paint();
        paint.setAntiAlias(true);

        // Both axes grow from 0 to 8, so each cycle starts with the circle invisible and ends at
        // eight times its drawn size.
        PropertyValuesHolder widthScale = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 8f);
        PropertyValuesHolder heightScale = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 8f);

        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(this, widthScale, heightScale);
    }

    public boolean isPaused() {
        return scaleAnimator != null && scaleAnimator.isPaused();
    }

    public boolean isRunning() {
        return scaleAnimator != null && scaleAnimator.isRunning();
    }

    public boolean isStarted() {
        return scaleAnimator != null && scaleAnimator.isStarted();
    }

    public void pause() {
        if (scaleAnimator != null) {
            scaleAnimator.pause();
        }
    }

    public void resume() {
        if (scaleAnimator != null) {
            scaleAnimator.resume();
        }
    }

    public void setupRepeating() {
        if (scaleAnimator == null) {
            return;
        }

        // Loops without end at 1100 ms per cycle. The update listener is attached only here, so an
        // animation started without this call scales the view but leaves the circle filled.
        scaleAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimator.setDuration(1100);
        scaleAnimator.addUpdateListener(this);
    }

    public void start() {
        if (scaleAnimator != null) {
            scaleAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is the first holder's, the X scale, so the stroke width runs from 8
        // down to 0; halfway through, at scale 4, the stroke is 4 px wide.
        setStrokeWidth(8f - (float) animation.getAnimatedValue());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int usableWidth = width - (paddingLeft + paddingRight);
        int usableHeight = height - (paddingTop + paddingBottom);

        int radius = 8;
        // This is the centre of the area inside the padding. The radius stays 8 px, and the
        // visible size comes only from the view's scale.
        canvas.drawCircle(usableWidth / 2 + paddingLeft, usableHeight / 2 + paddingTop, radius, paint);
    }

    public void setAnimationDelay(long delay) {
        if (scaleAnimator != null) {
            scaleAnimator.setStartDelay(delay);
        }
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        invalidate();
    }
}
