/*
 * Covers the screen with a solid colour or a radial background and cuts a transparent circle or
 * rounded rectangle through it around a target area. The hole's edges live in the highlight
 * fields. applyRect sets them directly, with padding, or the animators move them edge by edge from
 * the old rect to the new one. onDraw rebuilds an off-screen mask bitmap from these fields
 * whenever needsRedraw is set or the size changes. A down touch inside the hole can notify a
 * listener once and hide the overlay, while a down touch outside is consumed.
 */
package com.teldalor.android.ui.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.DiscoveryOverlay;
import com.teldalor.android.ui.discovery.DiscoveryAnimatorListener;

/**
 * Overlay that covers the screen with a background and cuts a transparent hole (circle or
 * rounded rectangle) around the highlighted area.
 */

public class NegativeUIView extends FrameLayout {
    /**
     * shape is 0 for a circle and 1 for a rounded rectangle. bgType is 3 for a solid bgColor and 2
     * for the radial drawable, and any other value draws no background. rect is stored without the
     * padding that is added for drawing.
     */
    public static class HighlightProps {
        public AnimatableRect rect;
        public int shape;
        public int bgType;
        public final int bgColor;
        public boolean clickable;
        /** Whether the highlighted content may be scrolled to the target; off unless set. */
        public boolean scrollable;

        public HighlightProps(int shape, AnimatableRect rect, int bgColor, boolean clickable, int bgType) {
            this.shape = shape;
            this.rect = rect;
            this.bgColor = bgColor;
            this.clickable = clickable;
            this.bgType = bgType;
        }
    }

    public static class AnimatableRect extends RectF {
        public AnimatableRect(float left, float top, float right, float bottom) {
            super(left, top, right, bottom);
        }

        @SuppressWarnings("unused")
        @Keep
        public void setLeft(float left) {
            this.left = left;
        }

        @SuppressWarnings("unused")
        @Keep
        public void setTop(float top) {
            this.top = top;
        }

        @SuppressWarnings("unused")
        @Keep
        public void setRight(float right) {
            this.right = right;
        }

        @SuppressWarnings("unused")
        @Keep
        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public AnimatableRect(Rect rect) {
            super(rect);
        }
    }

    public float highlightLeft;
    public float highlightTop;
    public float highlightRight;
    public float highlightBottom;
    public float cornerRadiusX;
    public float cornerRadiusY;

    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public Paint clearPaint;

    public int cachedHeight;
    public int cachedWidth;

    public static volatile NegativeUIView instance;

    public DiscoveryOverlay.PointerClickListener pointerClickListener;

    public int highlightPadding;
    public boolean needsRedraw = true, dismissOnClick = true;
    public HighlightProps props;

    public static HighlightProps createProps(int bgType) {
        // The defaults are a rounded rectangle (shape 1), an empty rect so no hole is cut, the
        // resource colour, and a highlight that ignores touches.
        AnimatableRect DEFAULT_RECT = new AnimatableRect(0, 0, 0, 0);
        int DEFAULT_TYPE = 1;
        return new HighlightProps(
                DEFAULT_TYPE,
                DEFAULT_RECT,
                JinySdk.getAppContext().getResources().getColor(R.color.jiny_negative_ui_bg),
                false,
                bgType);
    }

    public static HighlightProps getDefaultProps() {
        return createProps(3);
    }

    public class EdgeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Indexes 0 to 3 select left, top, right and bottom, matching the listeners added in
         * animateHighlight.
         */
        public int edgeIndex;

        public EdgeAnimationListener(int index) {
            this.edgeIndex = index;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Any edge change forces onDraw to rebuild the mask on its next call.
            needsRedraw = true;
            switch (edgeIndex) {
                case 0:
                    // Animated values are written as they are, without the padding that applyRect
                    // adds.
                    highlightLeft = (float) animation.getAnimatedValue();
                    break;
                case 1:
                    highlightTop = (float) animation.getAnimatedValue();
                    break;
                case 2:
                    highlightRight = (float) animation.getAnimatedValue();
                    break;
                case 3:
                    highlightBottom = (float) animation.getAnimatedValue();
                    // Only the bottom edge requests a redraw, and that frame uses whatever values
                    // the other three edges hold at that moment.
                    invalidate();
                    break;
            }
        }
    }

    public NegativeUIView(Context context) {
        super(context);

        props = getDefaultProps();
        init(context);
    }

    @SuppressWarnings("unused")
    public NegativeUIView(Context context, AttributeSet attrs) {
        super(context, attrs);

        props = getDefaultProps();
        init(context);
    }

    @SuppressWarnings("unused")
    public NegativeUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        props = getDefaultProps();
        init(context);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public NegativeUIView(Context context, HighlightProps initialProps) {
        super(context);

        props = initialProps;
        init(context);
    }

    public void init(Context c) {
        // FrameLayout skips onDraw by default; this turns drawing back on so that the mask gets
        // painted.
        setWillNotDraw(false);
        // init also runs each time getInstance reuses the view, so it makes the view visible
        // again and recreates the paint.
        setVisibility(View.VISIBLE);
        setClickable(true);

        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        applyRect(props.rect);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.WHITE);
        // CLEAR erases the pixels it covers, which is what makes the hole transparent; the paint
        // colour has no effect under this mode.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // For example, at a density of 2, 5 dp is 10 px, used both as the padding around the rect
        // and as the corner radius.
        highlightPadding = AppUtils.dpToPx(c, 5);
        cornerRadiusY = cornerRadiusX = highlightPadding;
        resetRect();
    }

    public int getHighlightPadding() {
        return highlightPadding;
    }

    /**
     * Keeps the overlay visible when the highlighted area is touched.
     */
    public void disableClickDismiss() {
        this.dismissOnClick = false;
    }

    public void highlight(Rect rect) {
        highlightRect(new AnimatableRect(rect), false);
    }

    public void highlightWithOverlay(Rect forOverlay, Rect forPointer) {
        if (forOverlay != null) {
            AnimatableRect overlayRect = new AnimatableRect(forOverlay);
            props.rect = overlayRect;
            applyRect(overlayRect);
        }

        highlight(forPointer);
    }

    public void highlightRect(AnimatableRect rect, boolean animate) {
        animateHighlight(rect, animate, null);
    }

    public void animateHighlight(AnimatableRect rect, boolean animate, DiscoveryAnimatorListener listener) {
        needsRedraw = true;

        if (!animate) {
            applyRect(rect);
            props.rect = rect;
            invalidate();
            return;
        }

        // The animators target the new rect itself and move each of its edges from the current
        // props.rect value to the rect's own final value over 400 ms. Because props.rect becomes
        // this same object below, the touch test follows the rect as it moves.
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(rect, "left", props.rect.left, rect.left),
                topAnim = ObjectAnimator.ofFloat(rect, "top", props.rect.top, rect.top),
                rightAnim = ObjectAnimator.ofFloat(rect, "right", props.rect.right, rect.right),
                bottomAnim = ObjectAnimator.ofFloat(rect, "bottom", props.rect.bottom, rect.bottom);

        leftAnim.addUpdateListener(new EdgeAnimationListener(0));
        topAnim.addUpdateListener(new EdgeAnimationListener(1));
        rightAnim.addUpdateListener(new EdgeAnimationListener(2));
        bottomAnim.addUpdateListener(new EdgeAnimationListener(3));

        if (listener != null) {
            // The listener is attached to the bottom edge's animator only; all four animators
            // share one duration with no delay, so its end coincides with the set's end.
            bottomAnim.addListener(listener);
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(leftAnim, topAnim, rightAnim, bottomAnim);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(400).start();

        // This is assigned as the animation starts, so a second call made mid-animation starts
        // from this rect's partly moved edges.
        props.rect = rect;
    }

    private void applyRect(AnimatableRect rect) {
        highlightLeft = rect.left;
        highlightTop = rect.top;
        highlightRight = rect.right;
        highlightBottom = rect.bottom;

        // An empty rect gets no padding, so a reset to (0,0,0,0) leaves no hole. For example, with
        // a padding of 10, the rect (100,200,300,260) becomes (90,190,310,270).
        if (rect.width() != 0 && rect.height() != 0) {
            highlightLeft -= highlightPadding;
            highlightTop -= highlightPadding;
            highlightRight += highlightPadding;
            highlightBottom += highlightPadding;
        }
    }

    private void resetRect() {
        // A fresh object is used here, so props no longer points at a rect that an earlier
        // animation may still be moving.
        props.rect = new AnimatableRect(0, 0, 0, 0);
        applyRect(props.rect);
        needsRedraw = true;
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
        resetRect();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @SuppressWarnings({"WeakerAccess", "unused"})
    public HighlightProps getProps() {
        return props;
    }

    public int getPreferredRadius() {
        RectF bounds = new RectF(highlightLeft, highlightTop,
                highlightRight, highlightBottom);

        // For example, a highlight of (0,0,60,80) has its centre at (30,40). The squared distances
        // are 900 and 1600, so the radius is 50 + 1 = 51.
        int centerX = (int) bounds.centerX(), centerY = (int) bounds.centerY();
        double distFromLeft = Math.pow(centerX - bounds.left, 2);
        double distFromTop = Math.pow(centerY - bounds.top, 2);

        // Half the diagonal of the highlight, plus one pixel.
        return (int) Math.sqrt(distFromLeft + distFromTop) + 1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth(), height = getMeasuredHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        // Regenerate the mask when the size changed or a redraw was requested.
        if (maskBitmap == null || maskCanvas == null || cachedHeight != height ||
                cachedWidth != width || needsRedraw) {
            // A new full-size ARGB bitmap is allocated on every rebuild, and a rebuild happens on
            // each animated frame because every edge update sets needsRedraw.
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);

            cachedHeight = height;
            cachedWidth = width;

            // This is the centre of the padded highlight; it anchors both the radial background
            // and the circle.
            float centerX = ((highlightRight - highlightLeft) / 2) + highlightLeft;
            float centerY = ((highlightBottom - highlightTop) / 2) + highlightTop;

            // Clear whatever was on the previous canvas.
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // With any other bgType the mask stays fully transparent.
            if (props.bgType == 3) {
                // Solid background colour.
                maskCanvas.drawColor(props.bgColor);
            } else if (props.bgType == 2) {
                // Radial background centred on the highlight.
                Drawable bg = AppUtils.getAppResources(JinySdk.getAppContext())
                        .getDrawable(R.drawable.shape_jiny_radial_bg);
                // The drawable extends three activity widths in each direction from the
                // highlight's centre.
                float range = AppUtils.getActivityWidth() * 3f;
                bg.setBounds(Math.round(centerX - range), Math.round(centerY - range),
                        Math.round(centerX + range), Math.round(centerY + range));
                bg.draw(maskCanvas);
            }

            // Shape values other than 0 and 1 cut no hole.
            switch (props.shape) {
                case 0:
                    maskCanvas.drawCircle(centerX, centerY, getPreferredRadius(),
                            clearPaint);
                    break;
                case 1:
                    maskCanvas.drawRoundRect(highlightLeft, highlightTop, highlightRight,
                            highlightBottom, cornerRadiusX, cornerRadiusY, clearPaint);
                    break;
            }

        }

        // Paste the current transparent mask.
        canvas.drawBitmap(maskBitmap, 0, 0, null);
        super.onDraw(canvas);

        // Cleared after drawing, so later frames reuse the bitmap until the size changes or a
        // change of the rect sets the flag again.
        needsRedraw = false;
    }

    private boolean containsPoint(float x, float y) {
        RectF bounds = props.rect;
        // The test uses the unpadded rect with strict bounds, so touches on its edges or in the
        // padding ring count as outside.
        return x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        // Only a down event on a clickable highlight is handled here. Every other event takes the
        // default path, which consumes it because init made the view clickable.
        if (!props.clickable || event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }

        boolean hitMask = !containsPoint(x, y);

        // When dismissOnClick is false, a touch inside the hole still goes unconsumed, and the
        // overlay stays visible.
        if (dismissOnClick && !hitMask) {
            if (pointerClickListener != null) {
                pointerClickListener.onPointerClicked();
                // The listener is cleared after the call, so it fires at most once per
                // setPointerViewClickListener.
                pointerClickListener = null;
            }

            setVisibility(View.INVISIBLE);
        }

        // Touches inside the highlighted area are not consumed.
        return hitMask;
    }

    public void setBgType(int type) {
        props.bgType = type;
    }

    public void setShouldHighlightAreaBeClickable(boolean clickable) {
        props.clickable = clickable;
    }

    public void setPointerViewClickListener(DiscoveryOverlay.PointerClickListener listener) {
        this.pointerClickListener = listener;
    }

    /**
     * initialProps is used only when the view is first created. On reuse the existing props are kept,
     * and init makes the view visible again and clears the hole.
     */
    public static synchronized NegativeUIView getInstance(HighlightProps initialProps) {
        // The SDK context is read on each call; on reuse it is passed to init, where it sets the
        // padding size.
        Context c = JinySdk.getContext();

        if (instance == null) {
            synchronized (NegativeUIView.class) {
                instance = new NegativeUIView(c, initialProps);
            }
        } else {
            instance.init(c);
        }

        return instance;
    }
}
