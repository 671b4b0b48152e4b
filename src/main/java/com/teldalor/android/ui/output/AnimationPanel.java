/*
 * Shows one CustomAnimationView, taken from CustomAnimationView.getInstance(), in the current
 * activity's frame as a square centred on a target rectangle. The constructor fetches the view,
 * applies its theme, hides its pointers and hands it to BasePanel.addContent, which attaches it to
 * the container. show and hide switch its visibility and start or pause it, and each checks
 * isViewVisible first, so a repeated call does nothing. positionPointer rewrites the view's
 * FrameLayout params, and dismiss pauses the view and detaches it.
 */
package com.teldalor.android.ui.output;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.ui.custom.CustomAnimationView;

/**
 * //////////////////////////////////////////////////////////////////////////////////////////
 * /// @AnimationPanel is an animation panel used to display item on the target screen    ///
 * //////////////////////////////////////////////////////////////////////////////////////////
 */
public class AnimationPanel extends BasePanel {
    public CustomAnimationView animationView;
    public static int defaultSize;
    public static int defaultMargin;
    /** Height in dp of the bottom tooltip strip (LayoutUtils.computeTooltipBounds). */
    public static int panelHeight;

    static {
        panelHeight = 50;
        defaultMargin = 40;
        defaultSize = 100;
    }

    public AnimationPanel() {
        initAnimationView();
    }

    @Override
    public void show() {
        if (!animationView.isViewVisible()) {
            ViewParent viewParent = animationView.getParent();
            if (viewParent instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) viewParent;
                // Turning off clipping on the parent lets the animation draw outside the view's
                // own bounds without being cut off.
                frameLayout.setClipChildren(false);
                frameLayout.setClipToPadding(false);
            }
            animationView.setVisibility(View.VISIBLE);
            // The view is made visible before it starts, so the animation never runs while the
            // view is still hidden.
            animationView.startOrResume();
        }
    }

    @Override
    public void hide() {
        if (animationView.isViewVisible()) {
            animationView.setVisibility(View.GONE);
            animationView.pauseAndHide();
        }
    }

    @Override
    public void positionPointer(Rect sourceBound, Rect destBound) {
        // The cast expects FrameLayout params; addContent put the view in a FrameLayout, which
        // assigns such params when the view had none.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)animationView.getLayoutParams();
        int width = AppUtils.dpToPx(getContext(), 85);
        layoutParams.width = width;
        layoutParams.height = width;
        // The margins centre the square on destBound. For example, if dpToPx returns 170 and
        // destBound's centre is (300, 500), then topMargin is 415 and leftMargin is 215.
        layoutParams.topMargin = destBound.centerY() - width / 2;
        layoutParams.leftMargin = destBound.centerX() - width / 2;
        // With START|TOP gravity the margins are measured from the frame's top-left corner, which
        // the centring arithmetic relies on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        animationView.setLayoutParams(layoutParams);
    }

    @Override
    public void animatePointer(Rect sourceBound, Rect destBound, int type) {

    }

    @Override
    public void dismiss() {
        animationView.pauseAndHide();
        removeFromParent(animationView);
    }

    public void initAnimationView() {
        animationView = CustomAnimationView.getInstance();
        animationView.applyThemeAndShow();
        animationView.setPointersHidden(true);
        addContent(animationView);
    }
}
