/*
 * Callback that reports an on or off state change as a boolean.
 */
package com.teldalor.android;

public interface ToggleListener {
    void onStateChanged(boolean isActive);
}
