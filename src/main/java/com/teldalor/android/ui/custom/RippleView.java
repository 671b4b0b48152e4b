/*
 * Draws one filled circle of the current radius at the view's center, using the Paint given at
 * construction, which is stored as is.
 */
package com.teldalor.android.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.Keep;

@SuppressLint("ViewConstructor")
public class RippleView extends View {
  public Paint paint;
  public float radius;

  public RippleView(Context context, Paint paint) {
    super(context);
    this.paint = paint;
  }

  public float getRadius() {
    return radius;
  }

  /**
   * Kept from removal or renaming by code shrinking. Each call redraws.
   */
  @Keep public void setRadius(float r) {
    radius = r;
    invalidate();
  }

  @Override public void onDraw(Canvas canvas) {
    // The center uses integer division, so odd sizes round down, for example a width of 101 gives
    // 50.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
  }
}
