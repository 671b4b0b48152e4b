/*
 * Custom-drawn FrameLayout that paints a rounded fill in its own onDraw and, when asked, a white
 * progress arc over it. All public setters only store state and invalidate. onDraw rebuilds the
 * whole look from bgColor, progress, showProgress, active and activated on every pass. Trash
 * highlighting wins over fading: while activated, the fill is the trash colour and the faded alpha
 * is not applied.
 */
package com.teldalor.android.ui.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teldalor.android.R;

/**
 * Wrapper that draws a round (circle or pill) background in the set colour behind its children. While progress is
 * shown, a ring around the edge shows the progress (0 to 100). setActive() fades the background
 * (the idle icon); activate()/deactivate() mark the view as dragged over the trash target, which
 * draws it in red.
 */
public class JinyBgShapeView extends FrameLayout {
    private static final int TRASH_COLOR = 0xFFE53935;
    private static final int FADED_ALPHA = 153;

    public int bgColor;
    public int progress;
    public boolean showProgress;
    /** Faded look, set by setActive(). */
    public boolean active;
    /** Over the trash target, set by activate()/deactivate(). */
    public boolean activated;
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcBounds = new RectF();

    public JinyBgShapeView(Context context) {
        super(context);
        init(context);
    }

    public JinyBgShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JinyBgShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // FrameLayout skips onDraw by default; without this call the background and ring would
        // never be painted.
        setWillNotDraw(false);
        bgColor = context.getResources().getColor(R.color.jiny_blue);
        bgPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
        // The stroke is 3 dp, for example 6 px at density 2.
        progressPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /** Shows the progress ring at the given percentage. */
    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0. Any call also turns the ring on.
        this.progress = Math.max(0, Math.min(100, progress));
        showProgress = true;
        invalidate();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    /** True while the view is dragged over the trash target. */
    public boolean isActive() {
        return activated;
    }

    public void activate() {
        activated = true;
        invalidate();
    }

    public void deactivate() {
        activated = false;
        invalidate();
    }

    /** Bounds in window coordinates, the space getGlobalVisibleRect() reports in. */
    public Rect getAbsoluteBounds() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // setColor resets the paint's alpha on every draw, so the fade below never stacks across
        // frames.
        bgPaint.setColor(activated ? TRASH_COLOR : bgColor);
        if (active && !activated) {
            // Scales the colour's own alpha by 153/255. An opaque colour draws at alpha 153, and
            // one with alpha 128 draws at 153*128/255 = 76 after integer division.
            bgPaint.setAlpha(FADED_ALPHA * Color.alpha(bgColor) / 255);
        }
        // A square view gets a circle, a wider one a pill with round ends.
        arcBounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(arcBounds, radius, radius, bgPaint);
        if (showProgress) {
            // Half the stroke width is inset so the stroke stays inside the view. The ring is a
            // centred circle on the shorter side, so a pill gets a round ring in its middle.
            float inset = progressPaint.getStrokeWidth() / 2f;
            arcBounds.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
            // Starts at 12 o'clock and sweeps clockwise; progress 25 gives 90 degrees.
            canvas.drawArc(arcBounds, -90f, 360f * progress / 100f, false, progressPaint);
        }
        // Children are drawn after onDraw, so they sit on top of both the fill and the ring.
        super.onDraw(canvas);
    }
}
