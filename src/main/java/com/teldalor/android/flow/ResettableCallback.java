/*
 * Callback that adds a reset step to the completion callback.
 */
package com.teldalor.android.flow;

public interface ResettableCallback extends BaseCallback {

    void reset();

}
