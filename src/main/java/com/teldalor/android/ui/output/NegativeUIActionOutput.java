/*
 * Wraps a DiscoveryHandView and forwards highlighting, visibility and click handling to it. The
 * panel is draggable, and it scrolls only when the view's props mark it scrollable.
 */
package com.teldalor.android.ui.output;

import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.apputils.DiscoveryOverlay.PointerClickListener;
import com.teldalor.android.ui.custom.DiscoveryHandView;

public class NegativeUIActionOutput extends BasePanel {
    public DiscoveryHandView actionView;

    public NegativeUIActionOutput() {
        initActionView();
    }

    @Override
    public void positionPointer(Rect currentElementBounds, Rect targetBounds) {
        // Both the current and the target bounds go to the view, which draws the highlight
        // overlay.
        actionView.highlightWithOverlay(currentElementBounds, targetBounds);
    }

    @Override
    public void animatePointer(Rect currentElementBounds, Rect targetBounds, int pointerType) {

    }

    @Override
    public void bindClickListener(View view, final PointerClickListener listener) {
        actionView.setPointerViewClickListener(listener);
    }

    @Override
    public void hide() {
        actionView.hide();
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public void dismiss() {
        removeFromParent(actionView);
    }

    @Override
    public boolean isScrollable() {
        // Returns false when the view or its props are null.
        return actionView != null && actionView.getProps() != null && actionView.getProps().scrollable;
    }

    @Override
    public void show() {
        actionView.show();
    }


    public DiscoveryHandView getActionView() {
        return actionView;
    }

    public void initActionView() {
        actionView = DiscoveryHandView.getInstance();
        addContent(actionView);
    }
}
