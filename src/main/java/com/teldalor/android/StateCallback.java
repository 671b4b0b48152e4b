/*
 * Single-method callback that hands back a boolean result.
 */
package com.teldalor.android;

public interface StateCallback {
    void onResult(boolean result);
}
