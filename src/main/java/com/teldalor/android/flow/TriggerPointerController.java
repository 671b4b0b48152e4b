/*
 * Creates, places and tears down the pointer shown for a flow step. show picks the pointer kind
 * from a type string and creates it hidden. updateBounds reveals the pointer and moves it as the
 * target rectangle changes, and the tooltip callbacks end it. pointer and bounds are the shared
 * state. show must come before updateBounds for anything to appear, and every ending goes through
 * releasePointer.
 */
package com.teldalor.android.flow;

import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.data.models.animation.AnimationSequence;
import com.teldalor.android.data.models.style.TooltipInfo;
import com.teldalor.android.ui.tooltip.Tooltip;
import com.teldalor.android.ui.custom.TooltipNegativeUIBg;
import com.teldalor.android.ui.output.AnimationOutput;
import com.teldalor.android.ui.output.BasePanel;
import com.teldalor.android.ui.output.ContentPanel;
import com.teldalor.android.ui.output.PointerOutputFactory;
import com.teldalor.android.ui.output.PointerType;

/**
 * Drives a single pointer at a time and reports its end to the Listener: a CTA click counts as
 * cancelled, while a timeout or an outside click counts as finished.
 */
public class TriggerPointerController implements Tooltip.CtaListener, Tooltip.DismissListener, TooltipNegativeUIBg.OutsideTooltipClickListener {

    /**
     * onCancelled and onFinished are called only after the pointer has been released.
     * onBoundsChanged is called while it is still showing.
     */
    public interface Listener {
        void onCancelled();

        void onFinished();

        /**
         * Called when the pointer target bounds change.
         */
        void onBoundsChanged();
    }

    /**
     * The factory builds a new panel on each show call.
     */
    public PointerOutputFactory factory;
    public BasePanel pointer;
    public Listener listener;
    /**
     * The last rectangle passed to updateBounds, null from show until the first update. It is
     * compared against each new rectangle to skip repositioning when nothing has changed.
     */
    public Rect bounds;

    public TriggerPointerController(Listener listener) {
        this.listener = listener;
        factory = new PointerOutputFactory();
    }

    private void resetBounds() {
        bounds = null;
    }

    /**
     * The release comes before the listener call. If it came after, a show made from within
     * onFinished would have its new pointer torn down at once.
     */
    private void notifyDone() {
        releasePointer();
        if(listener != null){
            listener.onFinished();
        }
    }

    private void bindPointer(TooltipInfo styles) {
        // Only the tooltip types reach here, so the factory must return a ContentPanel for them or
        // this cast throws.
        ContentPanel panel = (ContentPanel)pointer;
        panel.setItems(styles);
        Tooltip mTooltip = panel.getTooltip();
        // The timeout, CTA and outside-click callbacks at the end of this class arrive through
        // these three registrations.
        mTooltip.setCtaListener(this);
        mTooltip.setDismissListener(this);
        mTooltip.setOnOutsideClickListener(this);
    }

    public void show(String type, AnimationSequence item, TooltipInfo styles) {
        // Drop any previous pointer and bounds first, so a switch to "NONE" or to an unlisted type
        // leaves no pointer at all.
        releasePointer();
        resetBounds();
        // A null type throws here, as with any Java string switch.
        switch (type) {
            case "NONE":
                pointer = null;
                break;
            case "TOOLTIP":
                pointer = factory.create(PointerType.TOOLTIP);
                bindPointer(styles);
                break;
            case "NEGATIVE_TOOLTIP":
                pointer =  factory.create(PointerType.NEGATIVE_TOOLTIP);
                bindPointer(styles);
                break;
            case "NEGATIVE_LIGHT_BG_TOOLTIP":
                pointer =  factory.create(PointerType.NEGATIVE_LIGHT_BG_TOOLTIP);
                bindPointer(styles);
                break;
            // NORMAL maps to the ripple pointer, which gets neither tooltip styles nor animation
            // data.
            case "NORMAL":
                pointer = factory.create(PointerType.RIPPLE);
                break;
            case "FINGER":
                // FINGER needs an AnimationOutput from the factory or the cast on the next line
                // throws. item supplies its animation data.
                pointer =  factory.create(PointerType.FINGER);
                ((AnimationOutput) pointer).setAnimationData(item);
                break;
        }
        // Newly created pointers start hidden until bounds are known
        if(pointer != null)pointer.hide();
    }

    /**
     * Shows the pointer on every call. It moves the pointer and calls onBoundsChanged only when
     * the rectangle differs, so the same Rect passed twice positions the pointer once.
     */
    public void updateBounds(Rect newBounds, View scrollView) {
        // Nothing happens until show has created a pointer and real bounds arrive.
        if(pointer == null || newBounds == null) return;
        pointer.show();
        if(!AppUtils.rectEquals(bounds, newBounds)) {
            if(listener != null){
                listener.onBoundsChanged();
            }
            // On the first call after show, the previous bounds passed here are null.
            pointer.positionPointer(bounds, newBounds);
        }
        // The rectangle is stored even when equal, so the next comparison is made against the
        // latest one.
        this.bounds = newBounds;
    }

    public void releasePointer() {
        // Calling this again does nothing, and later updateBounds calls are ignored until the next
        // show.
        if(pointer != null){
            pointer.hide();
            pointer.dismiss();
            pointer = null;
        }
    }

    @Override
    public void onTimeout() {
        notifyDone();
    }

    @Override
    public void onCtaClick() {
        releasePointer();
        if(listener != null){
            listener.onCancelled();
        }
    }

    @Override
    public void onOutsideClick() {
        notifyDone();
    }

}
