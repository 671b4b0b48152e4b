/*
 * Wraps a NegativeUIView and forwards highlighting, visibility and click handling to it. The style
 * passed to the constructor picks its props once, at construction. The panel is draggable, and it
 * scrolls only when the props say so.
 */
package com.teldalor.android.ui.output;

import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.apputils.DiscoveryOverlay.PointerClickListener;
import com.teldalor.android.ui.custom.NegativeUIView;

public class NegativeUIOutput extends BasePanel {

    public NegativeUIView negativeView;

    /**
     * 3 selects the default props. Any other value selects createProps(2), whatever its number.
     */
    public int style = 3;

    public NegativeUIOutput(int style) {
        // Must be set before initNegativeView, which reads it.
        this.style = style;
        initNegativeView();
    }

    /**
     * Keeps style 3, so the view gets the default props.
     */
    public NegativeUIOutput() {
        initNegativeView();
    }

    @Override
    public void positionPointer(Rect currentElementBounds, Rect targetBounds) {
        negativeView.highlightWithOverlay(currentElementBounds, targetBounds);
    }

    @Override
    public void animatePointer(Rect currentElementBounds, Rect targetBounds, int pointerType) {

    }

    @Override
    public void bindClickListener(View view, final PointerClickListener listener) {
        // The view argument is not used. The listener goes to negativeView.
        negativeView.setPointerViewClickListener(listener);
    }

    @Override
    public void hide() {
        negativeView.hide();
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public void dismiss() {
        removeFromParent(negativeView);
    }

    @Override
    public boolean isScrollable() {
        // Returns false when the view or its props are null.
        return negativeView != null && negativeView.getProps() != null && negativeView.getProps().scrollable;
    }

    @Override
    public void show() {
        negativeView.show();
    }

    public NegativeUIView getNegativeView() {
        return negativeView;
    }

    public void initNegativeView() {
        negativeView = NegativeUIView.getInstance(style == 3? NegativeUIView.getDefaultProps() : NegativeUIView.createProps(2));
        addContent(negativeView);
    }
}
