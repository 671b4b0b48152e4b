/*
 * Background overlay for a tooltip that draws the base overlay only when negativeUI is set. When
 * outside dismissal is on, touches outside the tooltip bounds notify a listener and are left
 * unconsumed. Each constructor turns off clickability of the highlighted area.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TooltipNegativeUIBg extends NegativeUIView {
  public Rect tooltipBounds;
  public OutsideTooltipClickListener outsideTooltipClickListener;
  public boolean dismissOnOutsideClick = false;
  public boolean negativeUI;

  public TooltipNegativeUIBg(Context context) {
    super(context, NegativeUIView.getDefaultProps());
    setShouldHighlightAreaBeClickable(false);
  }

  public TooltipNegativeUIBg(Context context, AttributeSet attrs) {
    super(context, attrs);
    setShouldHighlightAreaBeClickable(false);
  }

  public TooltipNegativeUIBg(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setShouldHighlightAreaBeClickable(false);
  }

  // Returns true when the point lies outside the tooltip bounds (or no bounds are set).
  private boolean isOutsideTooltip(float x, float y) {
    if (tooltipBounds == null) {
      return true;
    }

    // Edges count as inside: with left 10 and right 110, x = 110 is inside and x = 111 is outside.
    return x < tooltipBounds.left || x > tooltipBounds.right || y < tooltipBounds.top
        || y > tooltipBounds.bottom;
  }

  /**
   * With negativeUI false, nothing is drawn, but touches are still handled.
   */
  @Override public void onDraw(Canvas canvas) {
    if (negativeUI) {
      super.onDraw(canvas);
    }
  }

  /**
   * Returns false when dismissal is off, so touches reach the views below. The point uses
   * view-local coordinates against tooltipBounds.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    if (!dismissOnOutsideClick) {
      return false;
    }

    if (isOutsideTooltip(event.getX(), event.getY())) {
      // The action is not checked, so every touch event outside, such as down, move and up, calls
      // the listener.
      if (outsideTooltipClickListener != null) {
        outsideTooltipClickListener.onOutsideClick();
      }
      return false;
    }

    // Touches inside the tooltip go to the base class handling.
    return super.onTouchEvent(event);
  }

  public void setDismissOnOutsideClick(boolean dismissOnOutsideClick) {
    this.dismissOnOutsideClick = dismissOnOutsideClick;
  }

  public void setNegativeUI(boolean negativeUI) {
    this.negativeUI = negativeUI;
  }

  public void setOnOutsideTooltipClickListener(OutsideTooltipClickListener outsideTooltipClickListener) {
    this.outsideTooltipClickListener = outsideTooltipClickListener;
  }

  public void setToolTipPosition(final Rect tooltipBounds) {
    this.tooltipBounds = tooltipBounds;
  }

  public interface OutsideTooltipClickListener {
    void onOutsideClick();
  }
}
