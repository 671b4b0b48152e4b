package com.teldalor.android.ui.tooltip;

import android.graphics.Rect;

/**
 * Places a tooltip of a measured size inside the bounds, next to the target. horizontalPosition: 0
 * means right-aligned to the bounds, 1 left-aligned, 2 centred on the target. verticalPosition: 0
 * means below the target, 1 above.
 */
public class TooltipPositioner {
    public Rect boundsRect;
    public Rect tooltipRect;
    public Rect targetRect;
    public Rect tooltipSize;
    public int horizontalPosition;
    public int verticalPosition;
    public boolean negativeUi;
    public int highlightPadding;

    public TooltipPositioner(Rect tooltipSize, Rect boundsRect, Rect targetRect, boolean negativeUi, int highlightPadding) {
        this.targetRect = targetRect;
        this.boundsRect = boundsRect;
        this.tooltipSize = tooltipSize;
        this.negativeUi = negativeUi;
        this.highlightPadding = highlightPadding;
    }
    /**
     * Returns 2 when half the tip fits on the far side of the anchor centre, otherwise pins to the
     * nearer edge. Example: bounds 0..1080, anchor centre 1000, tipWidth 300. Then 1080 - 1000 =
     * 80 < 150, which gives 0.
     */
    public int computeHorizontalPosition(Rect anchor, Rect bounds, int tipWidth) {
        int anchorCenter = anchor.centerX();
        int boundsCenter = bounds.centerX();

        if (anchorCenter > boundsCenter) {
            // Check how far left the center can be so there is still room for half the
            // width at the right edge of the bounds.
            if (bounds.right - anchorCenter >= tipWidth / 2) {
                // Anchored tip with arrow at center of anchor view.
                return 2;
            } else {
                // Otherwise, anchor to the right bounds
                return 0;
            }
        } else if (anchorCenter < boundsCenter) {
            // Check how far right the center can be so there is still room for half the
            // width at the left edge of the bounds.
            if (anchorCenter - bounds.left >= tipWidth / 2) {
                // Anchored tip with arrow at center of anchor view.
                return 2;
            } else {
                // Otherwise, anchor to the left bounds
                return 1;
            }
        } else {
            // If the anchor view center is the same as the bounds center, we can have
            // the tip centered on both the anchor view and bound.
            return 2;
        }
    }

    /**
     * The comparison is strict, so a tip exactly as tall as the space above goes below. Example:
     * anchor top 400, padding 20, bounds top 0, tipHeight 380. Then 380 > 380 is false, which
     * gives 0.
     */
    public int computeVerticalPosition(Rect anchor, Rect bounds, int tipHeight, boolean negativeUi, int highlightPadding){
        int top = anchor.top;
        if (negativeUi) top = top - highlightPadding;

        if (top - bounds.top > tipHeight) {
            // above the anchor
            return 1;
        } else {
            // below the anchor
            return 0;
        }

    }

    public Rect computeTooltipRect() {
        // Both results are kept in fields because callers read verticalPosition after this
        // returns.
        verticalPosition = computeVerticalPosition(targetRect, boundsRect, tooltipSize.height(), negativeUi, highlightPadding);
        horizontalPosition = computeHorizontalPosition(targetRect, boundsRect, tooltipSize.width());

        int tipHeight = tooltipSize.height();
        int tipWidth = tooltipSize.width();

        tooltipRect = new Rect();

        // Only 0 and 1 exist. Any other value leaves top and bottom at 0.
        switch (verticalPosition) {
            case 0:
                // Show below the anchor's bottom edge.
                tooltipRect.top = targetRect.bottom;
                tooltipRect.bottom = tooltipRect.top + tipHeight;
                if (negativeUi) {
                    // In negative UI the tip moves down by the highlight padding so it clears the
                    // highlight drawn around the target.
                    tooltipRect.top = tooltipRect.top + highlightPadding;
                    tooltipRect.bottom = tooltipRect.bottom + highlightPadding;
                }
                break;

            case 1:
                // Show above the anchor's top edge.
                tooltipRect.bottom = targetRect.top;
                tooltipRect.top = tooltipRect.bottom - tipHeight;
                if (negativeUi) {
                    tooltipRect.bottom = tooltipRect.bottom - highlightPadding;
                    tooltipRect.top = tooltipRect.top - highlightPadding;
                }
                break;
        }

        switch (horizontalPosition) {
            case 0:
                // Align the right edge of the tip with the screen's right edge.
                tooltipRect.right = boundsRect.right - 15;
                tooltipRect.left = boundsRect.right - tipWidth - 15;
                break;

            case 1:
                // Align the left edge of the tip with the screen's left edge.
                tooltipRect.left  = boundsRect.left+15;
                tooltipRect.right = boundsRect.left + tipWidth+15;

                break;

            case 2:
                // Halving truncates, so an odd width loses one pixel. For example, 301 becomes
                // 300.
                tooltipRect.left = targetRect.centerX() - tipWidth / 2;
                tooltipRect.right = targetRect.centerX() + tipWidth / 2;
                break;
        }

        return tooltipRect;
    }
}
