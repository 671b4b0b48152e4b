/*
 * Shows one guidance pointer at a time and routes its events back to a FinishListener. show()
 * picks the pointer kind; NORMAL pointers wait for the preferences timeout, and stepCount drops
 * the delayed step if a newer show() or fullReset() came in between. applyStep builds the pointer
 * hidden and sets pointerReady, after which repeated moveFinger or placeArrow calls with the
 * target rect show, scroll, move or swap it for an arrow. The flags handled, highlightDrawn and
 * pending make per-stage actions happen once until resetFlags or fullReset clears them. Tooltip
 * CTA, dismiss and outside clicks, onTimeout and hand-view actions all end in finishAndNotify.
 */
package com.teldalor.android.flow;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.DiscoveryOverlay;
import com.teldalor.android.apputils.DiscoveryOverlay.PointerClickListener;
import com.teldalor.android.data.models.animation.AnimationSequence;
import com.teldalor.android.data.models.style.TooltipInfo;
import com.teldalor.android.ui.tooltip.Tooltip;
import com.teldalor.android.ui.custom.DiscoveryHandView;
import com.teldalor.android.ui.custom.NegativeUIView;
import com.teldalor.android.ui.custom.TooltipNegativeUIBg;
import com.teldalor.android.ui.output.AnimationOutput;
import com.teldalor.android.ui.output.ArrowOutput;
import com.teldalor.android.ui.output.BasePanel;
import com.teldalor.android.ui.output.ContentPanel;
import com.teldalor.android.ui.output.NegativeUIActionOutput;
import com.teldalor.android.ui.output.NegativeUIOutput;
import com.teldalor.android.ui.output.PointerOutputFactory;
import com.teldalor.android.ui.output.PointerType;

public class PointerController implements DiscoveryHandView.ActionPerformedListener, BasePanel.ScrollListener, Tooltip.CtaListener, Tooltip.DismissListener, TooltipNegativeUIBg.OutsideTooltipClickListener, DiscoveryOverlay.PointerClickListener {

    public PointerOutputFactory pointerFactory;
    public FinishListener callback;
    public BasePanel currentPointer;
    public BasePanel arrowPointer;
    /**
     * Previous target rect; used both to skip moves when the rect is unchanged and as the start
     * point of pointer and arrow animations.
     */
    public Rect lastRect;
    public PointerClickListener listener;
    public ClearListener historyStack;
    /**
     * True between onScrollStart and onScrollEnd; moveFinger keeps the pointer hidden while it is
     * set.
     */
    public boolean paused = false;
    /**
     * Set once the scroll-into-view or positioning step has run for the stage; shared by
     * moveFinger and placeArrow.
     */
    public boolean handled = false;
    /**
     * Set after showPointer has wired click handling, so later moveFinger calls in the same stage
     * skip that step.
     */
    public boolean pending = false;
    public boolean forceTarget;
    /**
     * Makes DiscoveryOverlay.highlightView run at most once per stage for draggable pointers.
     */
    public boolean highlightDrawn = false;
    /**
     * False from show() until applyStep finishes, so rects that arrive during the NORMAL delay are
     * ignored.
     */
    public boolean pointerReady = false;
    /**
     * Counts show() and fullReset() calls, so a delayed NORMAL step runs only if neither came
     * after it.
     */
    private int stepCount = 0;

    public PointerController(FinishListener callback, ClearListener historyStack, PointerClickListener listener) {
        this.callback = callback;
        this.historyStack = historyStack;
        this.listener = listener;
        pointerFactory = new PointerOutputFactory();
    }

    /**
     * Callers pass the parent view here, so the pointer scrolls relative to it.
     */
    private void positionPointer(Rect rect, View targetView) {
        currentPointer.smoothScrollTo(rect, targetView);
    }

    /**
     * Builds the stage's pointer, hidden; moveFinger shows it.
     */

    public void show(final String stageType,
                     final AnimationSequence animation,
                     final String type,
                     final boolean highlight,
                     final TooltipInfo info,
                     boolean forceTarget) {


        // Example: a NORMAL show() raises stepCount to 3 and captures 3; if another show() raises
        // it to 4 before the delay ends, the runnable sees 3 != 4 and does nothing.
        final int step = ++stepCount;
        // Cleared so the previous stage's binding and readiness cannot let showPointer or
        // moveFinger act before the new pointer exists.
        pending = false;
        this.forceTarget = forceTarget;
        pointerReady = false;

        if (!"NORMAL".equals(type)) {

            applyStep(stageType, type, highlight, animation, info);

        } else {
            // The no-argument Handler binds to the calling thread's Looper, so show() must run on
            // a thread that has one.
            new Handler().postDelayed(() -> {

                if (step == stepCount) {
                    applyStep(stageType, type, highlight, animation, info);
                }

            }, JinySdk.getPreferencesInstance().getTimeout());
        }

    }

    /**
     * Wires click handling for scrollable pointers, either binding the target view to this
     * controller or listening on the pointer itself and moving it to the rect.
     */
    private void showPointer(View targetView, Rect rect) {

        // Runs at most once per stage, only once the stage's pointer is built, and only for
        // scrollable pointers.
        if (pending || !pointerReady || currentPointer == null || !currentPointer.isScrollable()) {
            return;
        }

        // The choice depends on SDK state: when active, only a forced, non-draggable pointer binds
        // to the target view; when inactive, either forceTarget or draggability is enough.
        if (JinySdk.isActive()) {

            if (forceTarget && !currentPointer.isDraggable()) {
                currentPointer.bindClickListener(targetView, this);
            } else {
                currentPointer.setPointerClickListener(this);

                if (!AppUtils.rectEquals(lastRect, rect)) {
                    currentPointer.movePointer(rect);
                }
            }
        } else {
            if (forceTarget || currentPointer.isDraggable()) {
                currentPointer.bindClickListener(targetView, this);
            } else {
                currentPointer.setPointerClickListener(this);

                if (!AppUtils.rectEquals(lastRect, rect)) {
                    currentPointer.movePointer(rect);
                }
            }

        }

        // Stays set until show() or resetFlags(), so the wiring is not repeated for the same
        // stage.
        pending = true;

    }

    /**
     * Builds the pointer for pointerType and leaves it hidden; a null pointerType makes the string
     * switch throw.
     */
    private void applyStep(String stageType,
                           String pointerType,
                           boolean highlightClickable,
                           AnimationSequence animation,
                           TooltipInfo tooltipInfo) {


        // The old pointer and arrow are dismissed and lastRect is dropped, so the new pointer does
        // not animate from the previous stage's target.
        hidePointer();
        clearRect();

        // Types not listed here leave currentPointer null, as hidePointer already cleared it, just
        // like NONE.
        switch (pointerType) {
            case "NONE":
                currentPointer = null;
                break;

            case "TOOLTIP":
                currentPointer = pointerFactory.create(PointerType.TOOLTIP);
                configureTooltip(tooltipInfo);
                break;

            case "NEGATIVE_TOOLTIP":
                currentPointer = pointerFactory.create(PointerType.NEGATIVE_TOOLTIP);

                configureTooltip(tooltipInfo);
                break;

            case "NEGATIVE_LIGHT_BG_TOOLTIP":
                currentPointer = pointerFactory.create(PointerType.NEGATIVE_LIGHT_BG_TOOLTIP);
                configureTooltip(tooltipInfo);
                break;

            case "NEGATIVE_UI":

                NegativeUIView view;
                // Manual sequences use the hand view, whose onActionPerformed ends the stage
                // through finishAndNotify.
                if ("MANUAL_SEQUENCE".equals(stageType)) {
                    currentPointer = pointerFactory.create(PointerType.NEGATIVE_UI_ACTION);
                    DiscoveryHandView handView = ((NegativeUIActionOutput) currentPointer).getActionView();
                    view = handView;
                    handView.setActionPerformedListener(this);
                    if (highlightClickable) {
                        view.setShouldHighlightAreaBeClickable(true);
                    }
                } else {
                    currentPointer = pointerFactory.create(PointerType.NEGATIVE_UI);
                    view = ((NegativeUIOutput) currentPointer).getNegativeView();
                    if (highlightClickable) {
                        view.setShouldHighlightAreaBeClickable(true);
                    }
                }
                // Registers for scroll events so onScrollStart can hide this pointer.
                currentPointer.setScrollListener(this);


                break;

            case "NORMAL":
                currentPointer = pointerFactory.create(PointerType.RIPPLE);
                break;

            case "FINGER":
                currentPointer = pointerFactory.create(PointerType.FINGER);
                ((AnimationOutput) currentPointer).setAnimationData(animation);
                break;
            // Uses FINGER_RIPPLE_V2 only when the force_discovery_hand_ripple feature is on and
            // the API level is 25 or higher; otherwise it uses RIPPLE.
            case "FINGER_RIPPLE":
                currentPointer = (!JinySdk.getPreferencesInstance().hasFeature("force_discovery_hand_ripple")
                        || AppUtils.isApiBelow25())
                        ? pointerFactory.create(PointerType.RIPPLE)
                        : pointerFactory.create(PointerType.FINGER_RIPPLE_V2);
                break;
        }


        // Set after the switch, so moveFinger and placeArrow only see a fully built pointer; it
        // stays hidden until moveFinger calls show().
        pointerReady = true;
        if (currentPointer != null) {
            currentPointer.hide();
        }
    }

    /**
     * currentPointer must be a ContentPanel here or the cast throws; the tooltip's CTA, dismiss
     * and outside-click events are routed to this controller.
     */
    private void configureTooltip(TooltipInfo tooltipInfo) {

        ContentPanel panel = ((ContentPanel) currentPointer);

        panel.setItems(tooltipInfo);
        Tooltip tooltip = panel.getTooltip();

        tooltip.setCtaListener(this);
        tooltip.setDismissListener(this);
        tooltip.setOnOutsideClickListener(this);

    }

    /**
     * Dropping the reference makes the next placeArrow create a new arrow.
     */
    private void releaseArrow() {
        if (arrowPointer != null) {
            arrowPointer.hide();
            arrowPointer.dismiss();
            arrowPointer = null;
        }
    }


    /**
     * Hides before notifying, so the listener runs with no pointer or arrow left on screen.
     */
    private void finishAndNotify() {
        hidePointer();
        if (callback != null) {
            callback.onFinish();
        }
    }


    @Override
    public void onPointerClicked() {

        SdkLogger.logDebug("onPointerClicked called");
        // A scrollable pointer's view is removed before the click is passed to the outer listener.
        if (currentPointer != null && currentPointer.isScrollable()) {
            currentPointer.removePointerView();
        }
        if (listener != null) {
            listener.onPointerClicked();
        }
    }

    @Override
    public void onOutsideClick() {
        finishAndNotify();
    }

    @Override
    public void onCtaClick() {
        finishAndNotify();
    }

    @Override
    public void onTimeout() {
        finishAndNotify();
    }

    @Override
    public void onActionPerformed() {
        finishAndNotify();
    }

    /**
     * Hides without dismissing; onScrollEnd only clears the flag, and the next moveFinger shows
     * the pointer again.
     */
    @Override
    public void onScrollStart() {
        paused = true;
        if (currentPointer != null) {
            currentPointer.hide();
        }
        if (arrowPointer != null) {
            arrowPointer.hide();
        }
    }

    @Override
    public void onScrollEnd() {
        paused = false;
    }

    /**
     * Moves the current pointer to the given rect, scrolling the target into view first
     * when that has not been done yet for this stage.
     */
    public void moveFinger(Rect rect, View targetView, View parentView, boolean allowScroll) {

        // While the SDK is active only click wiring and lastRect are updated; lastRect changes
        // even when showPointer returned early.
        if (JinySdk.isActive()) {
            showPointer(targetView, rect);
            lastRect = rect;
            return;
        }
        // Any arrow is removed because the target is now being pointed at directly.
        releaseArrow();

        if (!pointerReady || currentPointer == null || rect == null) {
            return;
        }

        showPointer(targetView, rect);



        // lastRect is kept while paused, so the first call after scrolling animates from the rect
        // seen before the scroll.
        if (paused) {
            currentPointer.hide();
            return;
        }

        // The first call that allows scrolling only scrolls the target into view and returns; the
        // pointer appears on a later call.
        if (allowScroll && !handled) {
            positionPointer(rect, parentView);
            handled = true;
            return;
        }

        // Draggable pointers notify the ClearListener on every call that gets here, highlight the
        // target once, and position once before showing.
        if (currentPointer.isDraggable()) {
            historyStack.onHistoryCleared();
            if (!highlightDrawn) {
                DiscoveryOverlay.highlightView(targetView);
                highlightDrawn = true;
            }
            if (!handled) {
                positionPointer(rect, parentView);
                handled = true;
                return;
            }
        }

        currentPointer.show();

        // Example: a second call with the same rect only calls show(); a new rect animates from
        // lastRect to it.
        if (!AppUtils.rectEquals(lastRect, rect)) {
            currentPointer.positionPointer(lastRect, rect);
        }

        lastRect = rect;
    }

    /**
     * Hides the current pointer and shows the arrow pointer towards the target rect.
     */
    public void placeArrow(Rect targetRect, Rect rect, int direction, int clickType, View target, View parentView, boolean allowScroll) {

        // While the SDK is active no arrow is drawn.
        if (JinySdk.isActive()) {
            return;
        }

        // The current pointer is hidden and the arrow takes its place. An exception is a draggable
        // pointer that is already positioned with clickType 1: it only hides the keyboard and
        // shows no arrow.
        if (currentPointer != null) {

            if (allowScroll && !handled) {
                positionPointer(rect, parentView);
                handled = true;
            }

            if (currentPointer.isDraggable()) {
                historyStack.onHistoryCleared();
                if (!highlightDrawn) {
                    DiscoveryOverlay.highlightView(target);
                    highlightDrawn = true;
                }
                if (!handled) {
                    positionPointer(targetRect, parentView);
                    handled = true;
                    return;
                } else if (clickType == 1) {
                    AppUtils.hideKeyboard(JinySdk.getCurrentActivity());
                    return;
                }
            }
            currentPointer.hide();
        }

        // pointerReady is still false while a NORMAL step is waiting for its delay.
        if (!pointerReady || targetRect == null) {
            return;
        }

        if (arrowPointer == null) {
            arrowPointer = pointerFactory.create(PointerType.ARROW);
        }

        arrowPointer.show();
        arrowPointer.setScrollListener(this);

        ArrowOutput arrow = ((ArrowOutput) arrowPointer);

        // A new listener is set on each call, so a click uses this call's clickType, rect and
        // parentView.
        arrow.setArrowListener(new ArrowOutput.ArrowListener() {
            @Override
            public void onArrowClick() {
                arrow.handleClick(clickType, rect, parentView);
            }
        });

        // Animates from the previous rect, which is null right after clearRect, to targetRect;
        // rect is kept only for the click handler.
        arrowPointer.animatePointer(lastRect, targetRect, direction);
        lastRect = targetRect;
    }

    // Hides and dismisses both the current pointer and the arrow.
    public void hidePointer() {
        if (currentPointer != null) {
            currentPointer.hide();
            currentPointer.dismiss();
            currentPointer = null;
        }
        releaseArrow();
    }

    /**
     * Incrementing stepCount cancels any delayed NORMAL step still waiting in the Handler.
     */
    public void fullReset() {
        stepCount++;
        hidePointer();
        clearRect();
        paused = false;
        resetFlags();
    }

    /**
     * Clears only the per-stage flags; the pointer, lastRect and paused stay as they are.
     */
    public void resetFlags() {
        handled = false;
        highlightDrawn = false;
        pending = false;
    }

    public void clearRect() {
        lastRect = null;
    }


    /**
     * Called by moveFinger and placeArrow each time they handle a draggable pointer.
     */
    public interface ClearListener {
        void onHistoryCleared();
    }

    public interface FinishListener {
        void onFinish();
    }

}
