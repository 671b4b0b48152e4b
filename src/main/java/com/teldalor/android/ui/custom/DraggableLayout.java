/*
 * Lets the user pull the child down to ask for a dismiss. A ViewDragHelper may capture any child
 * but only moves it downward from the top. On release, the child is either reported to the
 * listener or settled back to the top, and computeScroll drives that settle frame by frame.
 */
package com.teldalor.android.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class DraggableLayout extends FrameLayout {
    public int minFlingVelocity;
    public ViewDragHelper dragHelper;

    public PullActionListener pullListener;

    public interface PullActionListener {
        void onDismissRequested();
    }

    public DraggableLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DraggableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggableLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context c) {
        DragCallback callback = new DragCallback();
        // A sensitivity of 0.125 makes the helper's touch slop eight times the default, so the
        // finger must move further before a drag starts.
        dragHelper = ViewDragHelper.create(this, 0.125f, callback);

        ViewConfiguration vc = ViewConfiguration.get(c);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        // This is true while the settle started by settleCapturedViewAt still has steps to run;
        // each step asks for the next animation frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragHelper.shouldInterceptTouchEvent(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Always reporting the event as handled keeps the helper receiving the rest of the gesture
        // after the down event.
        return true;
    }

    public void setPullActionListener(PullActionListener listener) {
        this.pullListener = listener;
    }

    public class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Clamping at 0 lets the child move down but never above its starting top.
            return Math.max(0, top);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // disable horizontal sliding.
            return 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getHeight();
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // disable horizontal sliding.
            return 0;
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // For example, with a height of 900 a slow release counts as a pull past 300 px, and a
            // fling faster than the minimum fling velocity counts past 150 px.
            int threshold = getHeight() / 3;
            if (yvel > minFlingVelocity) {
                // A fast downward fling needs to travel less far to count as a pull.
                threshold = getHeight() / 6;
            }
            // Dragged down beyond the threshold: notify the listener.
            if (releasedChild.getTop() > threshold) {
                // With no listener set, a release past the threshold leaves the child where it was
                // dropped.
                if (pullListener != null) {
                    pullListener.onDismissRequested();
                }
            } else {
                // Else, animate it back to top position.
                dragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }
    }
}
