/*
 * Passes the getBounds result string from the WebView to applyBounds as a non-trigger result for
 * the runnable's pointer.
 */
package com.teldalor.android.webflow;

import android.webkit.ValueCallback;

public class BoundsCallback implements ValueCallback<String> {
    public final BoundsRunnable runnable;

    public BoundsCallback(BoundsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onReceiveValue(String s) {
        runnable.flowHandler.applyBounds(s, false, runnable.pointer);
    }
}
