/*
 * Drags a view with the finger, clamped between margins and the bounds set through setMaxY and
 * setMaxX. While the "jiny_dismiss" feature is on, the view moves on both axes and reports integer
 * states 0–3 plus drag end to the callback; otherwise it moves only vertically. A gesture counts
 * as a drag once the finger moves more than 5 px vertically or the long-press timeout fires; any
 * other gesture is a tap and calls performClick. reset runs at every gesture end and cancels the
 * pending long-press.
 */
package com.teldalor.android.ui.discovery;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.teldalor.android.JinySdk;
import com.teldalor.android.apputils.AppUtils;

public class DragTouchListener implements View.OnTouchListener {

    /**
     * States set from here: 1 while stuck during a move, 3 during a long-press move, 0 on release
     * while stuck, 2 on any other release.
     */
    public interface DragCallback {
        void onDragEnd();
        void setState(int state);
        float getTargetY();
        boolean isStuck();
        float getTargetX();
    }

    public DragCallback callback;
    /**
     * Offsets between the view's position and the raw touch at ACTION_DOWN, so the view keeps its
     * place relative to the finger.
     */
    public float dY, dX;
    /**
     * -1 means no gesture is in progress.
     */
    public float startY = -1, startX = -1;
    public boolean moved = false;
    public boolean longPressTriggered = false;
    public boolean isEnabled = true;
    /**
     * Bounds stay 0 until setMaxY and setMaxX are called, so they must be set before the first
     * drag.
     */
    public int boundsBottom = 0;
    public int boundsRight = 0;
    public Handler longPressHandler = new Handler(Looper.getMainLooper());
    // A long press marks the gesture as a drag even without movement.
    public Runnable longPressRunnable = () -> longPressTriggered = true;

    public DragTouchListener(DragCallback callback) {
        this.callback = callback;
    }

    public void setMaxY(int maxY) {
        this.boundsBottom = maxY;
    }

    public void setEnabled(boolean enabled) {
        this.isEnabled = enabled;
    }

    public void setMaxX(int maxX) {
        this.boundsRight = maxX;
    }

    private void reset() {
        longPressTriggered = false;
        moved = false;
        startY = -1;
        startX = -1;
        longPressHandler.removeCallbacks(longPressRunnable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touch pass on to other handlers.
        if (!isEnabled) return false;
        boolean stickyEnabled = JinySdk.getPreferencesInstance().hasFeature("jiny_dismiss");

        switch (event.getActionMasked()) {
            // Returning true claims the gesture, so the move and up events arrive here.
            case MotionEvent.ACTION_DOWN:
                startY = v.getY();
                startX = v.getX();
                moved = false;
                // For example, a view at y=300 touched at rawY=350 gives dY=-50; moving the finger
                // to 420 places the view at 370.
                dY = v.getY() - event.getRawY();
                dX = v.getX() - event.getRawX();
                longPressHandler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;

            case MotionEvent.ACTION_MOVE:
                float newY = event.getRawY() + dY;
                // Only vertical travel sets moved. For example, with startY=300, newY=306 counts
                // as a drag but 304 does not.
                if (startY != -1 && (newY > startY + 5 || newY < startY - 5)) {
                    moved = true;
                }
                float y = computeY(v, event);
                // Each move jumps with a zero-duration animation; stuck takes priority over
                // long-press when choosing the state.
                if (stickyEnabled) {
                    if (callback.isStuck()) {
                        callback.setState(1);
                    } else if (longPressTriggered) {
                        callback.setState(3);
                    }
                    animateXY(v, y, computeX(v, event));
                } else {
                    animateY(v, y);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (longPressTriggered || moved) {
                    if (moved) {
                        callback.onDragEnd();
                        // A drag that ends stuck snaps to the callback's target position with
                        // state 0 and skips the glide below.
                        if (stickyEnabled && callback.isStuck()) {
                            callback.setState(0);
                            animateXY(v, callback.getTargetY(), callback.getTargetX());
                            reset();
                            return true;
                        }
                    }
                    // A drag or long-press release glides to the target X over 400 ms at the
                    // clamped Y, but only if the view left its start position.
                    if (stickyEnabled) {
                        callback.setState(2);
                        float finalY = computeY(v, event);
                        if (((event.getRawX() + dX) != startX) || (finalY != startY)) {
                            animateXYWithDuration(v, finalY, callback.getTargetX(), 400);
                        }
                    }
                } else {
                    // A tap first snaps to the target X when sticky, then clicks; state 2 is set
                    // in both modes.
                    if (stickyEnabled) {
                        animateXY(v, computeY(v, event), callback.getTargetX());
                    }
                    v.performClick();
                    callback.setState(2);
                }
                reset();
                return true;

            // A cancel clears the gesture and returns false.
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        return false;
    }

    /**
     * Keeps a 10 dp margin at the top and bottom. For example, with 10 dp = 20 px,
     * boundsBottom=1000 and height=100, y ranges from 20 to 880.
     */
    private float computeY(View v, MotionEvent event) {
        float y = event.getRawY() + dY;
        int margin = AppUtils.dpToPx(JinySdk.getCurrentActivity(), 10);
        if (y <= margin) y = margin;
        if (y >= boundsBottom - v.getHeight() - margin) y = boundsBottom - v.getHeight() - margin;
        return y;
    }

    /**
     * Past the left edge the view is set to -10 dp, and past the right limit it is pushed 10 dp
     * beyond, so it sits partly off screen. For example, with boundsRight=1080, width=100 and 10
     * dp = 20 px, any x of 980 or more becomes 1000.
     */
    private float computeX(View v, MotionEvent event) {
        float x = event.getRawX() + dX;
        Activity activity = JinySdk.getCurrentActivity();
        int edgeLimit = AppUtils.dpToPx(activity, -10);
        if (x <= 0) x = edgeLimit;
        int margin = AppUtils.dpToPx(activity, 10);
        if (x >= (boundsRight - v.getWidth())) x = boundsRight - v.getWidth() + margin;
        return x;
    }

    private void animateXY(View v, float y, float x) {
        animateXYWithDuration(v, y, x, 0);
    }

    /**
     * A duration of 0 jumps the view at once; any other duration glides it.
     */
    private void animateXYWithDuration(View v, float y, float x, int duration) {
        v.animate().x(x).y(y).setDuration(duration).start();
    }

    private void animateY(View v, float y) {
        v.animate().y(y).setDuration(0).start();
    }
}
