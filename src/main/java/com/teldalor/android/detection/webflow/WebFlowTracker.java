/*
 * Runs web-page detection on the main thread for the WebView that the preferences report.
 * scheduleCheck keeps only the newest request. It finds or creates that WebView's handler and
 * gives it the triggers, busy flag, root view and native page id. It then evaluates a script whose
 * payload reaches processHTML, either directly through the interface or through the returned
 * value. current remembers the last handler used, so getCurrentPageId answers from it, and
 * resetPageId clears every handler still alive.
 */
package com.teldalor.android.detection.webflow;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.teldalor.android.AppConstants;
import com.teldalor.android.JinySdk;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.detection.TriggerListener;
import com.teldalor.android.flow.FlowController;
import com.teldalor.android.webflow.WebFlowHandler;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Web counterpart of TriggerManager. It keeps one WebFlowHandler per WebView, added as that
 * WebView's JavaScript interface, and on each detection pass asks the page for its HTML and
 * active element, which the handler matches against triggers, pages and stages.
 */
public class WebFlowTracker {

    /**
     * These callbacks report web detection results, on top of the ones TriggerListener declares.
     */
    public interface Listener extends TriggerListener {
        void onWebStageDetected(WebStage stage);

        void onWebPageDetected(String pageName, Integer pageId);
    }

    /**
     * Each handler is registered under this name, and HTML_SCRIPT looks for it on window.
     */
    public static final String JS_INTERFACE = "JinyWebInterface";
    /**
     * Sends the payload processHTML expects to the interface; where the interface is not yet
     * injected (it arrives with the next page load) the payload is returned instead.
     */
    public static final String HTML_SCRIPT = "(function(){var a=document.activeElement;"
            + "var d=document.documentElement.outerHTML+'::JINY_ACTIVE_ELEMENT::'+(a?a.outerHTML:'');"
            + "if(window." + JS_INTERFACE + "){window." + JS_INTERFACE + ".processHTML(d);return null;}return d;})();";

    public final Listener listener;
    public final FlowController flowController;
    /**
     * Handlers are held weakly: the WebView keeps its JavaScript interface alive, and a handler
     * (which references its WebView) must not keep a closed page's WebView alive.
     */
    public final Map<WebView, WeakReference<WebFlowHandler>> handlers = new WeakHashMap<>();
    /**
     * This starts as an empty reference, so getCurrentPageId falls back to DEFAULT_PAGE_ID before
     * the first check.
     */
    public WeakReference<WebFlowHandler> current = new WeakReference<>(null);
    /**
     * Posting to the main looper keeps the WebView calls on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the last posted check, kept so that a newer scheduleCheck or cancelScheduled can
     * remove it from the queue.
     */
    public Runnable pendingCheck;

    public WebFlowTracker(Listener listener, FlowController flowController) {
        this.listener = listener;
        this.flowController = flowController;
    }

    /**
     * Only the newest check runs. The WebView is the one the host gave or detection found
     * (ConfigManager.getWebView); without one nothing happens.
     */
    public void scheduleCheck(final List<Trigger> triggers, final boolean busy, final View root, final Integer nativePageId) {
        // Removing a check that has already run has no effect, so a reference to a finished check
        // does no harm here.
        if (pendingCheck != null)
            handler.removeCallbacks(pendingCheck);
        pendingCheck = new Runnable() {
            @Override
            public void run() {
                // The WebView is read when the check runs, not when it is scheduled. A WebView set
                // in between is therefore the one used.
                WebView webView = JinySdk.getPreferencesInstance().getWebView();
                if (webView == null) return;
                // The triggers and busy flag only seed a newly created handler. The next three
                // lines refresh them on a reused handler.
                final WebFlowHandler flowHandler = handlerFor(webView, triggers, busy);
                flowHandler.flowTriggers = triggers;
                flowHandler.setBusy(busy);
                flowHandler.setView(root);
                // As in TriggerManager, a page id from the other tracker replaces the one matched last.
                if (nativePageId != null && !AppConstants.NO_PAGE_ID.equals(nativePageId))
                    flowHandler.setPageId(nativePageId);
                // current is set before the script runs, so getCurrentPageId already reads this
                // handler while the page's reply is pending.
                current = new WeakReference<>(flowHandler);
                webView.evaluateJavascript(HTML_SCRIPT, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The string "null" is how the script's return null arrives. It means the
                        // interface has already received the payload through processHTML.
                        if (value == null || value.equals("null")) return;
                        try {
                            // evaluateJavascript delivers a JSON-encoded string literal. Wrapping
                            // it in brackets lets JSONArray unescape it, so "\"<p>a</p>\"" becomes
                            // <p>a</p>. A reply that does not parse is dropped.
                            flowHandler.processHTML(new JSONArray("[" + value + "]").getString(0));
                        } catch (JSONException ignored) {
                        }
                    }
                });
            }
        };
        handler.post(pendingCheck);
    }

    /**
     * Reuses the WebView's handler while the weak reference still holds it. Otherwise it creates a
     * handler, registers it as the JavaScript interface and stores it under that WebView.
     */
    private WebFlowHandler handlerFor(WebView webView, List<Trigger> triggers, boolean busy) {
        WeakReference<WebFlowHandler> ref = handlers.get(webView);
        WebFlowHandler flowHandler = ref != null ? ref.get() : null;
        if (flowHandler == null) {
            flowHandler = new WebFlowHandler(webView, listener, flowController, triggers, busy);
            webView.addJavascriptInterface(flowHandler, JS_INTERFACE);
            handlers.put(webView, new WeakReference<>(flowHandler));
        }
        return flowHandler;
    }

    public void cancelScheduled() {
        if (pendingCheck == null) return;
        handler.removeCallbacks(pendingCheck);
    }

    public Integer getCurrentPageId() {
        WebFlowHandler flowHandler = current.get();
        // Falls back to DEFAULT_PAGE_ID before any check, or once the last handler has been
        // collected.
        return flowHandler != null ? flowHandler.getPageId() : AppConstants.DEFAULT_PAGE_ID;
    }

    public void resetPageId() {
        // Only handlers that are still reachable are reset; collected ones are skipped.
        for (WeakReference<WebFlowHandler> ref : handlers.values()) {
            WebFlowHandler flowHandler = ref.get();
            if (flowHandler != null) flowHandler.resetPageId();
        }
    }
}
