/*
 * Callback that receives a changed boolean value from its caller.
 */
package com.teldalor.android;

public interface ValueChangeListener {
    void onValueChanged(boolean value);
}
