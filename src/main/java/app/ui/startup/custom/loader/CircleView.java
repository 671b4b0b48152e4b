/*
 * Custom View that draws one filled or outlined circle of a given radius and color with a single
 * Paint. The setters keep the Paint and the cached center in step with the fields, and onMeasure
 * sizes the view to fit the circle plus its stroke.
 */
package app.ui.startup.custom.loader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class CircleView extends View {
    public int strokeWidth;
    public int circleRadius;
    public int circleColor;
    public boolean drawOnlyStroke;
    /**
     * Used as both x and y of the circle's center, in pixels: circleRadius plus half the stroke,
     * with integer division.
     */
    public float center;
    public boolean antiAlias;
    public final Paint circlePaint;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(this.center, this.center, (float)this.circleRadius, this.circlePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's measure specs. Example: radius 30 and stroke 5 give a 65 by 65
        // view, with center 30 + 5/2 = 32.
        int newSide = this.circleRadius * 2 + this.strokeWidth;
        this.setMeasuredDimension(newSide, newSide);
    }

    public final int getStrokeWidth() {
        return this.strokeWidth;
    }

    public final void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        this.circlePaint.setStrokeWidth((float)strokeWidth);
        // Recomputed here because the center depends on the stroke; integer halving drops an odd
        // remainder.
        this.center = (float)(this.circleRadius + this.strokeWidth / 2);
    }

    public final int getCircleRadius() {
        return this.circleRadius;
    }

    public final void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        this.center = (float)(this.circleRadius + this.strokeWidth / 2);
    }


    public final int getCircleColor() {
        return this.circleColor;
    }

    public final void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        this.circlePaint.setColor(circleColor);
    }

    public final boolean getDrawOnlyStroke() {
        return this.drawOnlyStroke;
    }

    public final void setDrawOnlyStroke(boolean drawOnlyStroke) {
        this.drawOnlyStroke = drawOnlyStroke;
        this.circlePaint.setStyle(drawOnlyStroke ? Paint.Style.STROKE : Paint.Style.FILL);
    }

    public final void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    public CircleView(Context context, int circleRadius, int circleColor, boolean antiAlias, int defaultsMask) {
        super(context);

        this.circleRadius = 30;
        this.antiAlias = true;
        // The Paint must exist before the style, color and anti-alias settings below are applied
        // to it.
        this.circlePaint = new Paint();

        // Bit 8 of the mask means antiAlias was not given and defaults to true.
        if ((defaultsMask & 8) != 0) {
            antiAlias = true;
        }


        this.circleRadius = circleRadius;
        this.circleColor = circleColor;
        this.antiAlias = antiAlias;
        this.circlePaint.setAntiAlias(antiAlias);
        // Style and stroke width start from the field values at construction time; the setters
        // above keep the paint and the center in step with later changes.
        if (this.drawOnlyStroke) {
            this.circlePaint.setStyle(Paint.Style.STROKE);
            this.circlePaint.setStrokeWidth((float)this.strokeWidth);
        } else {
            this.circlePaint.setStyle(Paint.Style.FILL);
        }

        this.circlePaint.setColor(circleColor);
        // Same center formula as the setters, so a newly built view matches one that is changed
        // later.
        this.center = (float)(this.circleRadius + this.strokeWidth / 2);

    }
}
