package com.teldalor.android.webflow;

import com.teldalor.android.data.models.web.PointerAttributes;
import com.teldalor.android.data.models.web.PointerIdentifier;

/**
 * {@link Runnable} that injects the {@code getBounds} function via
 * {@link android.webkit.WebView#loadUrl}, runs the bounds query and hands the
 * result to {@link WebFlowHandler}; for {@code NEGATIVE_UI} pointers it also
 * focuses the element.
 */
public class BoundsRunnable implements Runnable {

    public final WebFlowHandler flowHandler;
    public final String url;
    public final PointerIdentifier pointer;
    public final PointerAttributes attributes;

    public BoundsRunnable(WebFlowHandler wfh, String url, PointerIdentifier pi, PointerAttributes pa) {
        this.flowHandler = wfh;
        this.url = url;
        this.pointer = pi;
        this.attributes = pa;
    }

    @Override
    public void run() {
        if (flowHandler.webView == null) {
            return;
        }
        // The javascript: URL must be loaded before evaluating so that getBounds exists. This
        // runnable is posted to a main-looper handler, as WebView calls require.
        flowHandler.webView.loadUrl(url);
        flowHandler.webView.evaluateJavascript("javascript:getBounds();", new BoundsCallback(this));

        // The pointer must be non-null here. Focus is requested after the bounds query is queued,
        // and only for input elements.
        if ("NEGATIVE_UI".equals(pointer.getPointerType())) {
            String focusScript = JsElementScripts.focusScript(attributes);
            if (focusScript != null) {
                flowHandler.webView.loadUrl(focusScript);
            }
        }
    }
}
