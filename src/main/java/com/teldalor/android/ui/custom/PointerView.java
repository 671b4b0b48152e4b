/*
 * Transparent view placed over a target rectangle through FrameLayout margins. On the first
 * touch-down inside the stored bounds it notifies a pointer-click listener once, and it passes
 * every touch on to the normal View handling.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.teldalor.android.apputils.DiscoveryOverlay;

public class PointerView extends View {
  public DiscoveryOverlay.PointerClickListener listener;
  public Rect bounds = new Rect();

  public PointerView(Context context) {
    super(context);
  }

  /**
   * Edges are excluded: with left 10 and right 110, x = 10 and x = 110 are both outside.
   */
  private boolean isInside(float x, float y) {
    return x > bounds.left
        && x < bounds.right
        && y > bounds.top
        && y < bounds.bottom;
  }

  /**
   * A null rect is ignored. The given Rect is kept by reference, not copied, so later changes to
   * it affect hit tests. The view must already have FrameLayout layout params.
   */
  public void updateBounds(Rect bounds) {
    if (bounds == null) {
      return;
    }
    this.bounds = bounds;

    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
    layoutParams.width = bounds.width();
    layoutParams.height = bounds.height();
    layoutParams.topMargin = bounds.top;
    layoutParams.leftMargin = bounds.left;
    layoutParams.gravity = Gravity.TOP | Gravity.START;
    this.setLayoutParams(layoutParams);
  }

  /**
   * Hit tests use raw screen coordinates against bounds. The listener fires on a touch-down inside
   * and is then cleared, so it fires once until it is set again.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    float x = event.getRawX();
    float y = event.getRawY();

    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (isInside(x, y)) {
        if (listener != null) {
          listener.onPointerClicked();
          listener = null;
        }
      }
    }
    return super.onTouchEvent(event);
  }

  public void setPointerViewClickListener(DiscoveryOverlay.PointerClickListener listener) {
    this.listener = listener;
  }
}
