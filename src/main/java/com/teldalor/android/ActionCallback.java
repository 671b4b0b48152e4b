/*
 * Callback with no arguments that signals that an action has finished.
 */
package com.teldalor.android;

public interface ActionCallback {
    void onComplete();
}
