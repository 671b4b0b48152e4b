/*
 * Shows a hand pointer over a target element and can play a swipe gesture on it, as described by
 * an AnimationSequence. setAnimationData stores the sequence and picks the hand drawable.
 * positionPointer sizes and places the hand from that same sequence, and show starts the motion
 * through startHandAnimation. When the "avd_swipe_animation" feature is on and the API level is 25
 * or higher, HandView plays its own animation. Otherwise an AnimationSet is built from the
 * sequence's AnimationInfo list. hide and dismiss stop the motion. Stopping can clear
 * animationData, so setAnimationData must be called again before the next swipe.
 */
package com.teldalor.android.ui.output;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.data.models.animation.AnimationInfo;
import com.teldalor.android.data.models.animation.AnimationSequence;
import com.teldalor.android.ui.custom.HandView;

import java.util.List;

public class AnimationOutput extends BasePanel {

    /**
     * Comes from HandView.getInstance in initHandView. Every layout, drawable and animation call
     * in this panel goes through it.
     */
    public HandView handView;
    /**
     * A null value means a plain hand with no swipe. It is read by positionPointer and
     * startHandAnimation, and set back to null by stopHandAnimation only when a view animation was
     * attached.
     */
    public AnimationSequence animationData;

    /**
     * The hand is added to the panel and left hidden, so nothing appears until show.
     */
    public AnimationOutput() {
        initHandView();
    }

    /**
     * Without animationData the hand is centered on the target at the defaultMargin size.
     * With it, the margins start at the target center and are then shifted according to the
     * starting point.
     */
    @Override
    public void positionPointer(Rect currentElementBounds, Rect targetBounds) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) handView.getLayoutParams();

        // This square size is kept when there is no sequence or its starting point is unknown.
        int defaultSize = AppUtils.dpToPx(getContext(), AnimationPanel.defaultMargin);
        int pointerWidth = defaultSize;
        int pointerHeight = defaultSize;

        // These centering margins use the size from the previous layout pass, because the new
        // width and height are only written at the end. For example, center (500, 800) with an old
        // 200x200 size gives left 400 and top 700.
        params.topMargin = targetBounds.centerY() - params.height / 2;
        params.leftMargin = targetBounds.centerX() - params.width / 2;


        if (animationData!= null) {
            int activityWidth = AppUtils.getActivityWidth();
            // A sixth of the activity width, so 1080 px gives 180 px. The gesture starts this far
            // from the center on the fallback path.
            int diff = activityWidth / 6;
            // Half of the previous width. The fallback branches subtract it so the hand is
            // centered on its shifted start point.
            int gestureAnimationOffset = params.width / 2;
            // Both specs are 0 (UNSPECIFIED), so the view reports its preferred size, which
            // getMeasuredWidth and getMeasuredHeight read below.
            handView.measure(0, 0);
            // The margins are reset to the exact target center, and each branch below then moves
            // them from there.
            params.leftMargin = targetBounds.centerX();
            params.topMargin = targetBounds.centerY();
            if ("LEFT".equals(animationData.getStartingPoint())) {
                // Fallback path: the hand starts one diff to the left of the center. For example,
                // center x 540, diff 180 and offset 100 give leftMargin 260.
                if (!JinySdk.getPreferencesInstance().hasFeature("avd_swipe_animation")
                        || AppUtils.isApiBelow25()) {
                    params.leftMargin = (params.leftMargin - diff) - gestureAnimationOffset;
                    params.topMargin -= gestureAnimationOffset;
                } else {
                    // Horizontal swipes take their height from defaultSize and their width
                    // from the measured view; vertical swipes swap the two.
                    pointerHeight = AppUtils.dpToPx(getContext(), AnimationPanel.defaultSize);
                    pointerWidth = handView.getMeasuredWidth();
                    params.leftMargin -= pointerWidth / 2;
                    params.topMargin -= pointerHeight / 2;
                }
            } else if ("RIGHT".equals(animationData.getStartingPoint())) {
                if (!JinySdk.getPreferencesInstance().hasFeature("avd_swipe_animation")
                        || AppUtils.isApiBelow25()) {
                    // Mirror of the LEFT case: the hand starts one diff to the right of the
                    // center.
                    params.leftMargin = (params.leftMargin + diff) - gestureAnimationOffset;
                    params.topMargin -= gestureAnimationOffset;
                } else {
                    pointerHeight = AppUtils.dpToPx(getContext(), AnimationPanel.defaultSize);
                    pointerWidth = handView.getMeasuredWidth();
                    params.leftMargin -= pointerWidth / 2;
                    params.topMargin -= pointerHeight / 2;
                }
            } else if ("TOP".equals(animationData.getStartingPoint())) {
                if (!JinySdk.getPreferencesInstance().hasFeature("avd_swipe_animation") || AppUtils.isApiBelow25()) {
                    // The vertical fallback moves the start one diff above the center.
                    params.topMargin = params.topMargin - diff - gestureAnimationOffset;
                    params.leftMargin -= gestureAnimationOffset;
                } else {
                    // Vertical swipes take their width from defaultSize and their height from the
                    // measured view, and are centered on the target.
                    pointerWidth = AppUtils.dpToPx(getContext(), AnimationPanel.defaultSize);
                    pointerHeight = handView.getMeasuredHeight();
                    params.leftMargin -= pointerWidth / 2;
                    params.topMargin -= pointerHeight / 2;
                }
            } else if ("BOTTOM".equals(animationData.getStartingPoint())) {
                if (!JinySdk.getPreferencesInstance().hasFeature("avd_swipe_animation") || AppUtils.isApiBelow25()) {
                    int leftMargin = params.leftMargin;
                    // Starts one diff below the center. leftMargin is only shifted by the offset.
                    params.topMargin = params.topMargin + diff - gestureAnimationOffset;
                    params.leftMargin = leftMargin - gestureAnimationOffset;
                } else {
                    pointerWidth = AppUtils.dpToPx(getContext(), AnimationPanel.defaultSize);
                    pointerHeight = handView.getMeasuredHeight();
                    params.leftMargin -= pointerWidth / 2;
                    params.topMargin -= pointerHeight / 2;
                }
            }
        }
        // Applies to every branch. An unknown starting point keeps the defaultMargin square
        // with its top-left corner at the target center.
        params.width = pointerWidth;
        params.height = pointerHeight;
        // Margins count from the top-start corner, so leftMargin is a distance from the start
        // edge.
        params.gravity = Gravity.TOP | Gravity.START;
        handView.setLayoutParams(params);
    }

    /**
     * Does nothing: motion begins in show through startHandAnimation, not here.
     */
    @Override
    public void animatePointer(Rect currentElementBounds, Rect targetBounds, int pointerType) {

    }

    /**
     * Size is always reset to defaultMargin. Center subtracts the view's current full width
     * and height from the target center.
     */
    public void layoutAtLocation(Rect targetBounds, OutputLocation outputLocation) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) handView.getLayoutParams();
        params.height = params.width = AppUtils.dpToPx(getContext(), AnimationPanel.defaultMargin);

        // Top, Right and Bottom only reset the size and keep the current margins.
        if (outputLocation == OutputLocation.Center) {
            // getHeight and getWidth give the last laid-out size, not the size just put in params.
            // Before the first layout both are 0, and the hand's top-left then sits on the target
            // center.
            params.topMargin = targetBounds.centerY() - handView.getHeight();
            params.leftMargin = (targetBounds.centerX() - handView.getWidth());

        } else if (outputLocation == OutputLocation.Left) {
            // Left puts the hand 7 dp left of and 2 dp above the target's top-left corner.
            int leftMargin = AppUtils.dpToPx(getContext(), 7);
            int topMargin = AppUtils.dpToPx(getContext(), 2);
            params.topMargin = targetBounds.top - topMargin;
            params.leftMargin = targetBounds.left - leftMargin;
        }
        handView.setLayoutParams(params);
    }

    /**
     * A null sequence, or an unknown starting point on the swipe path, leaves the current drawable
     * unchanged.
     */
    public void setAnimationData(AnimationSequence animationData) {
        this.animationData = animationData;
        if (animationData!=null) {
            if (JinySdk.getPreferencesInstance().hasFeature("avd_swipe_animation") && !AppUtils.isApiBelow25()) {
                // The drawable points toward the end of the swipe, so a LEFT start shows the
                // swipe-right image.
                if ("LEFT".equals(animationData.getStartingPoint())) {
                    handView.setDrawable(R.drawable.jiny_swipe_right);
                } else if ("RIGHT".equals(animationData.getStartingPoint())) {
                    handView.setDrawable(R.drawable.jiny_swipe_left);
                } else if ("TOP".equals(animationData.getStartingPoint())) {
                    handView.setDrawable(R.drawable.jiny_swipe_down);
                } else if ("BOTTOM".equals(animationData.getStartingPoint())) {
                    handView.setDrawable(R.drawable.jiny_swipe_up);
                } else {
                    return;
                }
            } else {
                // The fallback path always uses the plain hand, because its motion comes from view
                // animations.
                handView.setDrawable(R.drawable.ic_jiny_hand);
            }

        }
    }

    @Override
    public void hide() {
        // Guarded by isVisible, so stopHandAnimation runs only when the hand actually goes from
        // shown to hidden.
        if (handView.isVisible()) {
            handView.hide();
            stopHandAnimation();
        }
    }

    @Override
    public void dismiss() {
        // The animation is stopped before the view leaves its parent.
        stopHandAnimation();
        removeFromParent(handView);
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public void show() {
        // The guard means the animation starts once for each hidden-to-shown change, not on every
        // call.
        if (!handView.isVisible()) {
            handView.show();
            startHandAnimation();
        }
    }


    public void startHandAnimation() {
        // Without a sequence the hand is shown standing still.
        if (animationData == null)
            return;
        if (JinySdk.getPreferencesInstance().hasFeature("avd_swipe_animation") && !AppUtils.isApiBelow25()) {
            handView.startAnimation();
        } else {
            // An empty or null animation list adds no motion.
            List<AnimationInfo> animations = animationData.getAnimations();
            if (animations == null || animations.isEmpty())
                return;

            // Passing false lets each child keep its own interpolator, as set below.
            AnimationSet animationSet = new AnimationSet(false);

            Animation animation;

            for (int i = 0; i < animations.size(); i++) {
                AnimationInfo info = animations.get(i);

                float fromValue = parseValue(info.getAnimationType(), info.getFromValue());
                float toValue = parseValue(info.getAnimationType(), info.getToValue());
                // Reset on each pass, so an unrecognised animation type adds nothing to the set.
                animation = null;

                if ("alpha".equals(info.getAnimationType())) {
                    animation = new AlphaAnimation(
                            fromValue, toValue
                    );
                } else if ("x".equals(info.getAnimationType())) {
                    // Moves from the view's own spot to fromValue pixels along x. The y case uses
                    // fromValue in the same way.
                    animation = new TranslateAnimation(
                            0, fromValue, 0, 0
                    );
                } else if ("y".equals(info.getAnimationType())) {
                    animation = new TranslateAnimation(
                            0, 0, 0, fromValue
                    );
                }

                if (animation != null) {
                    // A missing interpolator name falls back to linear motion.
                    animation.setInterpolator(info.getInterpolator()!=null?AnimationInfo.createInterpolator(info.getInterpolator()):new LinearInterpolator());
                    animation.setDuration(info.getDuration());
                    animation.setRepeatCount(info.getRepeatCount());
                    animation.setStartOffset(info.getStartOffset());
                    // Without a given mode, Animation keeps its default repeat mode.
                    if (info.getRepeatMode() != null)
                        animation.setRepeatMode(AnimationInfo.toRepeatModeCode(info.getRepeatMode()));
                    animationSet.addAnimation(animation);
                }
            }
            // The hand snaps back to its laid-out position when the set ends.
            animationSet.setFillAfter(false);
            handView.startAnimation(animationSet);
        }
    }

    /**
     * Turns a config value into a float for startHandAnimation.
     */
    public static float parseValue(String type, String value) {

        // An integer string gives its value, so "1" gives 1.0. A string such as "0.5" fails the
        // pattern, matches neither x nor y, and ends at 0.
        if ("alpha".equals(type) ) {
            if (value == null || value.isEmpty())
                return 0;

            if (value.matches("^[+-]?\\d+$"))
                return Integer.parseInt(value);
        }

        // A third of the activity width. "LEFT" gives a positive value and anything else a
        // negative one, so 1080 px gives +360 or -360.
        if ("x".equals(type)) {
            float screenWidth = AppUtils.getActivityWidth();
            float displacement = screenWidth / 3.0f;

            if ("LEFT".equals(value)) {
                return displacement;
            } else {
                return -displacement;
            }
        }

        // Same rule with a third of the activity height, where only "TOP" gives a positive value.
        if ("y".equals(type)) {
            float screenHeight = AppUtils.getActivityHeight();
            float displacement = screenHeight / 3.0f;

            if ("TOP".equals(value)) {
                return displacement;
            } else {
                return -displacement;
            }
        }

        return 0;
    }

    /**
     * Hiding comes last. The view must be attached first, and hide stops any animation only if the
     * hand was visible.
     */
    public void initHandView() {
        handView = HandView.getInstance();
        handView.setDrawable(R.drawable.ic_jiny_hand);
        addContent(handView);
        hide();
    }

    public void stopHandAnimation() {
        // HandView's own animation is always stopped. The view animation is cleared and
        // animationData dropped only when a view animation is attached.
        handView.stopAnimation();
        if(handView.getAnimation()==null) return;
        handView.clearAnimation();
        animationData = null;
    }
}
