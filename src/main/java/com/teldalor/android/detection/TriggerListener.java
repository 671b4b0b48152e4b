package com.teldalor.android.detection;

import android.graphics.Rect;
import android.view.View;

import com.teldalor.android.data.models.trigger.Trigger;

public interface TriggerListener {

    void onViewHighlighted(Rect paramRect, View viewGroup2, View viewGroup, boolean isRequested);

    /**
     * positionTooltip passes the computed position as direction and always 2 as width.
     */
    void onHighlightPositioned(Rect paramRect1, Rect paramRect2, int direction, int width, View viewGroup2, View viewGroup, boolean isRequested);

    void onTriggerDetected(Trigger paramTrigger, boolean started);

    void onViewFocused(Rect paramRect, View viewGroup, boolean isRequested);

    void onTriggerResult(boolean success, Trigger trigger);

    void onStepResult(boolean success, Trigger trigger, Integer stepIndex,
                               String stepId);

    void onFlowStopped();

    void onFlowReset();
}
