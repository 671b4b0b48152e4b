/*
 * Callbacks through which matching code reports highlighted, focused and positioned views,
 * detected triggers, trigger and step results, and flow stop or reset to a listener.
 * LayoutUtils.positionTooltip calls onHighlightPositioned.
 */
package com.teldalor.android.detection;

import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.data.models.trigger.Trigger;

public interface TriggerListener {

    void onViewHighlighted(Rect anchorBounds, View targetView, View sourceView, boolean isCallBacks);

    /**
     * positionTooltip passes the computed position as direction and always 2 as clickType.
     */
    void onHighlightPositioned(Rect anchorBounds, Rect parentBounds, int direction, int clickType, View anchorView, View targetView, boolean isCallBacks);

    void onTriggerDetected(Trigger trigger, boolean started);

    void onViewFocused(Rect anchorBounds, View targetView, boolean isCallBacks);

    void onTriggerResult(boolean success, Trigger trigger);

    void onStepResult(boolean success, Trigger trigger, Integer stepIndex,
                               String stepId);

    void onFlowStopped();

    void onFlowReset();
}
