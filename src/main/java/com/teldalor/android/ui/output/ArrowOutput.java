/*
 * Shows a tappable arrow at the target's top corner. attachPointerView inflates the layout, colors
 * it from preferences and leaves it hidden. animatePointer then sizes it to 60x70 dp and aligns it
 * to the target's top-left, or top-right in RTL. It also flips the arrow according to the pointer
 * type. Taps call the optional ArrowListener and then send an analytics event. handleClick offers
 * a separate path that scrolls, dispatches an event or hides the keyboard.
 */
package com.teldalor.android.ui.output;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teldalor.android.JinySdk;
import com.teldalor.android.R;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.ui.shape.JinyBgShapeView;

public class ArrowOutput extends BasePanel {

    /**
     * May be null. Taps still send the analytics event.
     */
    public ArrowListener arrowListener;
    public JinyBgShapeView arrowView;
    public View arrowWrapper;

    /**
     * The listener runs before the analytics event.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (arrowListener != null) {
                arrowListener.onArrowClick();
            }
            AnalyticsEvents.sendArrowClickEvent();
        }
    };

    public ArrowOutput() {
        attachPointerView();
    }

    /**
     * Other pointer types leave the rotation as it is.
     */
    public void rotateArrow(int pointerType) {
        // Type 2 turns the arrow upside down, type 4 turns it back.
        switch (pointerType) {
            case 2:
                if (arrowView.getRotation() == 0) {
                    arrowView.setRotation(180);
                }
                break;
            case 4:
                if (arrowView.getRotation() == 180) {
                    arrowView.setRotation(0);
                }
                break;
        }
    }

    /**
     * A successful scroll ends handling. Otherwise, with userAction not 1 and no keyboard,
     * "jiny_arrow_click" is dispatched. In every other case the keyboard is hidden.
     */
    public void handleClick(int userAction, Rect currentBounds, View targetView) {
        if (smoothScrollTo(currentBounds, targetView)) {
            return;
        }
        if (userAction != 1 && !AppUtils.isKeyboardVisible()) {
            JinySdk.getEventDispatcher().dispatchEvent("jiny_arrow_click");
            return;
        }
        AppUtils.hideKeyboard(JinySdk.getCurrentActivity());
    }


    /**
     * Placement happens in animatePointer instead.
     */
    @Override
    public void positionPointer(Rect currentElementBounds, Rect targetBounds) {
    }

    @Override
    public void animatePointer(Rect currentElementBounds, Rect targetBounds, int pointerType) {
        // Measures the wrapper before its fixed 60x70 dp size is set below.
        arrowWrapper.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) arrowWrapper.getLayoutParams();
        params.width = AppUtils.dpToPx(getContext(), 60);
        params.height = AppUtils.dpToPx(getContext(), 70);
        if (params.topMargin != targetBounds.top) {
            params.topMargin = targetBounds.top;
        }
        if(!JinySdk.getPreferencesInstance().isRtl()) {
            if (params.leftMargin != targetBounds.left) {
                params.leftMargin = targetBounds.left;
            }
        }
        else {
            // In RTL the right edges line up. For example, right 1000 and width 165 give
            // leftMargin 835.
            if (params.leftMargin != targetBounds.right-params.width) {
                params.leftMargin = targetBounds.right-params.width;

            }

        }
        params.gravity = Gravity.TOP | Gravity.START;
        rotateArrow(pointerType);
        arrowWrapper.setLayoutParams(params);
    }

    public interface ArrowListener {
        void onArrowClick();
    }

    public void setArrowListener(ArrowListener arrowListener) {
        this.arrowListener = arrowListener;
    }

    @Override
    public void hide() {
        arrowWrapper.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        removeFromParent(arrowWrapper);
    }

    @Override
    public void show() {
        arrowWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * The layout is inflated with the app context. The tap listener goes on the inner arrowView,
     * not the wrapper, and the wrapper is hidden before it is added.
     */
    public void attachPointerView() {
        arrowWrapper = LayoutInflater.from(getContext())
                .cloneInContext(JinySdk.getAppContext())
                .inflate(R.layout.jiny_arrow_layout, null);
        arrowView = arrowWrapper.findViewById(R.id.img_arrow_wrapper);
        arrowView.setOnClickListener(clickListener);
        hide();
        addContent(arrowWrapper);
        arrowView.setBgColor(JinySdk.getPreferencesInstance().getArrowBaseColor());
    }

}
