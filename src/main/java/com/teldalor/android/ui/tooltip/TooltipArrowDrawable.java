/*
 * Draws a rounded, bordered box with a triangular arrow on its top or bottom edge. The one rounded
 * layer is inset by arrowOffset at both top and bottom. draw paints that layer and then a filled
 * triangle and its outline in the strip left free. The triangle depends on the bounds height, so
 * onBoundsChange drops the paths and the next draw rebuilds them.
 */
package com.teldalor.android.ui.tooltip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

public class TooltipArrowDrawable extends LayerDrawable {
    /**
     * Left edge of the arrow's base; the tip sits at arrowX + arrowWidth / 2.
     */
    public int arrowX;
    public int arrowOffset;
    /**
     * 0 puts the arrow on the top edge pointing up; any other value puts it on the bottom edge
     * pointing down.
     */
    public int arrowDirection;
    public int arrowWidth;
    public int strokeWidth;
    public Paint fillPaint;
    public Paint strokePaint;
    public Path fillPath;
    public Path strokePath;

    public TooltipArrowDrawable(Drawable[] layers, int borderColor, int fillColor, int borderWidth, int arrowDirection, int arrowX, int arrowOffset, int arrowWidth) {
        super(layers);
        strokeWidth = borderWidth;
        this.arrowDirection = arrowDirection;
        this.arrowX = arrowX;
        this.arrowOffset = arrowOffset;
        this.arrowWidth = arrowWidth;

        // Layer inset for content area
        setLayerInset(0, 0, arrowOffset, 0, arrowOffset);

        // Fill paint for the arrow
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        // Stroke paint for the arrow outline
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);
        strokePaint.setColor(borderColor);
    }

    public static GradientDrawable createRoundedDrawable(int color, int fillColor, float cornerRadius, int strokeWidth) {
        GradientDrawable gradient = new GradientDrawable();
        gradient.setShape(GradientDrawable.RECTANGLE);
        gradient.setCornerRadius(cornerRadius);

        // GradientDrawable draws its stroke inside its bounds, so the box border covers
        // strokeWidth pixels inward from the inset edge.
        gradient.setStroke(strokeWidth, color);
        gradient.setColor(fillColor);
        return gradient;
    }

    public static TooltipArrowDrawable create(int borderColor, int fillColor, int borderWidth, float cornerRadius, int arrowDirection, int arrowX, int arrowOffset, int arrowWidth) {

        Drawable[] layers = new Drawable[1];
        layers[0] = createRoundedDrawable(borderColor, fillColor, cornerRadius, borderWidth);

        return new TooltipArrowDrawable(layers, borderColor, fillColor, borderWidth, arrowDirection, arrowX, arrowOffset, arrowWidth);
    }

    private void buildFillPathBelow() {
        int strokeInset = strokeWidth / 2;
        int halfArrow = arrowWidth / 2;
        // The fill's base lies strokeWidth below the box's top edge, so it covers the border where
        // the arrow joins and the arrow opens into the box. Example: strokeWidth 4, arrowOffset
        // 30, arrowX 310 and arrowWidth 60 give (308,34), (340,2), (372,34).
        fillPath.moveTo(arrowX - strokeInset, arrowOffset + strokeWidth);
        fillPath.lineTo(arrowX + halfArrow, strokeInset);
        fillPath.lineTo(arrowX + arrowWidth + strokeInset, arrowOffset + strokeWidth);
    }

    @Override
    public void draw(Canvas c) {
        // The box is drawn first so that the arrow fill covers its border.
        super.draw(c);
        // Paths are built on the first draw after creation or a bounds change, from the bounds
        // height at that moment.
        if (fillPath == null) {
            fillPath = new Path();
            buildPaths(getBounds().height());
        }
        c.drawPath(fillPath, fillPaint);
        c.drawPath(strokePath, strokePaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        fillPath = null;
    }

    private void buildPaths(int height) {
        fillPath = new Path();
        strokePath = new Path();

        // 0: tooltip below the anchor, arrow on top
        if (arrowDirection == 0) {
            buildFillPathBelow();
            buildStrokePathBelow();
        } else {
            buildFillPathAbove(height);
            buildStrokePathAbove(height);
        }
    }

    private void buildStrokePathBelow() {
        int strokeInset = strokeWidth / 2;
        int halfArrow = arrowWidth / 2;
        // The open outline's base ends on the middle of the box border, so no line crosses the
        // base. With the numbers above it runs (308,32), (340,2), (372,32).
        strokePath.moveTo(arrowX - strokeInset, arrowOffset + strokeInset);
        strokePath.lineTo(arrowX + halfArrow, strokeInset);
        strokePath.lineTo(arrowX + arrowWidth + strokeInset, arrowOffset + strokeInset);
    }

    private void buildFillPathAbove(int height) {
        int strokeInset = strokeWidth / 2;
        int halfArrow = arrowWidth / 2;
        // Mirrors the top case from the bottom edge. With height 200 and the same numbers, the
        // fill runs (308,166), (340,200), (372,166).
        fillPath.moveTo(arrowX - strokeInset, height - arrowOffset - strokeWidth);
        fillPath.lineTo(arrowX + halfArrow, height);
        fillPath.lineTo(arrowX + arrowWidth + strokeInset, height - arrowOffset - strokeWidth);
    }

    private void buildStrokePathAbove(int height) {
        int strokeInset = strokeWidth / 2;
        int halfArrow = arrowWidth / 2;
        // The same example gives (308,168), (340,198), (372,168).
        strokePath.moveTo(arrowX - strokeInset, height - arrowOffset - strokeInset);
        strokePath.lineTo(arrowX + halfArrow, height - strokeInset);
        strokePath.lineTo(arrowX + arrowWidth + strokeInset, height - arrowOffset - strokeInset);
    }


}
