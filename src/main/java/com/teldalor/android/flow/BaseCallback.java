package com.teldalor.android.flow;

/**
 * Common parent of the flow callbacks; StageManager calls onDone when it ends a flow.
 */
public interface BaseCallback {

    /**
     * Callback triggered once a stage sequence has been completed.
     */
    void onDone();
}
