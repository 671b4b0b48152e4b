package com.teldalor.android.ui.output;

import android.graphics.Rect;

import com.teldalor.android.data.models.style.TooltipInfo;
import com.teldalor.android.ui.tooltip.Tooltip;

/**
 * //////////////////////////////////////////////////////////////////////////////////////////
 * /// @ContentPanel is a popup panel used to display item on app screen. Layout of the   ///
 * /// panel is described by the given style. Panel is opened as tooltip.                 ///
 * //////////////////////////////////////////////////////////////////////////////////////////
 */
public class ContentPanel extends BasePanel {
    public boolean draggable;
    public Tooltip contentView;
    /**
     * Used by the one-argument constructor. Field initialisers run before the constructor body, so
     * the two-argument form overrides this before the Tooltip is built.
     */
    public int bgType = 3;

    public ContentPanel(boolean draggable) {
        this.draggable = draggable;
        initContentView();
    }

    public ContentPanel(boolean draggable, int bgType) {
        this.draggable = draggable;
        this.bgType = bgType;
        initContentView();
    }

    @Override
    public void show() {
        contentView.showWithAutoDismiss();
    }

    @Override
    public void hide() {
        contentView.hide();
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void positionPointer(Rect sourceBound, Rect destBound) {
        contentView.show(destBound);
    }

    @Override
    public void animatePointer(Rect sourceBound, Rect destBound, int type) {

    }

    @Override
    public void dismiss() {
        removeFromParent(contentView.getView());
    }

    public Tooltip getTooltip() {
        return contentView;
    }

    /**
     * Method to set the contents of ContentView in Content Panel
     * @param tooltipInfo TooltipInfo describes style for Content View inside ContentPanel
     */
    public void setItems(TooltipInfo tooltipInfo) {
        contentView.setConfig(tooltipInfo);
    }

    /**
     * The view is added and hidden at once, so the panel stays invisible until show or
     * positionPointer is called.
     */
    public void initContentView() {
        contentView = new Tooltip(draggable, bgType);
        addContent(contentView.getView());
        hide();
    }
}
