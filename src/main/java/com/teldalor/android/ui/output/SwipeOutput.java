/*
 * Adds a hand pointer (an AnimationOutput) beside an AnimationPanel swipe. The hand is placed
 * after the parent has positioned its own content. Hide, show and dismiss go to both views, parent
 * first.
 */
package com.teldalor.android.ui.output;

import android.graphics.Rect;

import com.teldalor.android.apputils.AppUtils;

public class SwipeOutput extends AnimationPanel {

    /**
     * Created in initAnimationView. The overrides below reach it only after that point.
     */
    public AnimationOutput animationOutput;
    @Override
    public void positionPointer(Rect currentElementBounds, Rect targetBounds) {
        super.positionPointer(currentElementBounds, targetBounds);
        Rect rect = new Rect();
        int handSize = AppUtils.dpToPx(getContext(), AnimationPanel.defaultMargin);

        // Hand box half of handSize wide, starting a quarter left of center. For example,
        // center 540 and size 240 give left 480 and right 600.
        rect.left = (targetBounds.centerX() - handSize / 4);
        rect.top = (targetBounds.centerY());
        rect.right = (rect.left + handSize / 2);
        rect.bottom = (rect.top + handSize / 2);
        // Left puts the hand 7 dp left of and 2 dp above this box's top-left corner.
        animationOutput.layoutAtLocation(rect, OutputLocation.Left);
    }

    @Override
    public void hide() {
        super.hide();
        animationOutput.hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animationOutput.dismiss();
    }


    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        animationOutput.show();
    }


    @Override
    public void initAnimationView() {
        super.initAnimationView();
        animationOutput = new AnimationOutput();
        // Called after animationOutput exists, so both the swipe and the hand start hidden.
        hide();
    }
}
