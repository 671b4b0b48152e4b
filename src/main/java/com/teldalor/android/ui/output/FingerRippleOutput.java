/*
 * Shows a ripple view as a 100 dp square centered on the target, positioned in positionPointer.
 * hide, show and dismiss forward to the view's hideAndStop and showAndStart. animatePointer does
 * nothing.
 */
package com.teldalor.android.ui.output;

import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.ui.custom.FingerRippleAVDLayout;

public class FingerRippleOutput extends BasePanel {

    public FingerRippleAVDLayout rippleView;

    public FingerRippleOutput() {
        attachPointerView();
    }

    @Override
    public void positionPointer(Rect currentElementBounds, Rect targetBounds) {
        // For example, target x from 100 to 300 and a 300 px size give center 200 and leftMargin
        // 50.
        int pointerSize = AppUtils.dpToPx(getContext(), 100);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pointerSize, pointerSize);
        params.gravity = Gravity.TOP | Gravity.LEFT;

        int pointerCenterX = (targetBounds.left + targetBounds.right) / 2;
        int pointerCenterY = (targetBounds.top + targetBounds.bottom) / 2;

        params.leftMargin = pointerCenterX - pointerSize / 2;
        params.topMargin = pointerCenterY - pointerSize / 2;

        if (rippleView != null) {
            rippleView.setLayoutParams(params);
        }
    }


    @Override
    public void animatePointer(Rect currentElementBounds, Rect targetBounds, int pointerType) {
    }

    @Override
    public void hide() {
        if (rippleView != null) {
            rippleView.hideAndStop();
        }
    }

    @Override
    public void dismiss() {
        if (rippleView != null) {
            rippleView.hideAndStop();
            removeFromParent(rippleView);
        }
    }

    @Override
    public void show() {
        if (rippleView != null) {
            rippleView.showAndStart();
        }
    }


    public void attachPointerView() {
        // The view comes from FingerRippleAVDLayout.getInstance and is added to this panel.
        rippleView = FingerRippleAVDLayout.getInstance();
        addContent(rippleView);
    }
}
