/*
 * Receives page HTML from JavaScript through processHTML and splits it into page markup, active
 * element and optional input. When the flow controller is enabled, the page is checked against the
 * configured triggers; otherwise the running flows are matched page by page and stage by stage,
 * newest flow first. A matched stage either clicks or highlights a native view, or posts a click
 * or a bounds query to the WebView on the main thread. Bounds results come back through
 * applyBounds, which turns them into screen rectangles for the listener. The shared pageId is
 * updated by each page match and fed into the next one, and a page that matches no flow falls to
 * handleUnmatched, which may restart, stop or redirect the flow.
 */
package com.teldalor.android.webflow;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.teldalor.android.AppConstants;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.trigger.LanguageIdentifier;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.web.Dimensions;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.PagePointerAttributes;
import com.teldalor.android.data.models.web.PointerAttributes;
import com.teldalor.android.data.models.web.PointerIdentifier;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.detection.LayoutUtils;
import com.teldalor.android.detection.webflow.WebFlowTracker;
import com.teldalor.android.trigger.TriggerManager;
import com.teldalor.android.trigger.matcher.ViewLocator;
import com.teldalor.android.finder.PageMatcher;
import com.teldalor.android.finder.StageFinder;
import com.teldalor.android.flow.FlowController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFlowHandler {

    /**
     * Checked for null inside each posted runnable before any script is loaded or evaluated.
     */
    public final WebView webView;
    public WebFlowTracker.Listener listener;
    /**
     * Set to the id of the last matched page and reset to the default on any page miss; every
     * findMatchingPage call receives it.
     */
    public Integer pageId = AppConstants.DEFAULT_PAGE_ID;
    public FlowController flowController;
    public View view;
    public final ConfigManager settings;
    /**
     * Read only by handleUnmatched, where it decides whether an unmatched page stops or redirects
     * the running flow.
     */
    public boolean busy;
    /**
     * The last element is treated as the trigger of the current flow by checkIndependentFlow and
     * handleUnmatched.
     */
    public List<Trigger> flowTriggers;

    /**
     * JavascriptInterface calls arrive off the main thread, so WebView and view work is posted
     * through this main-looper handler.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public WebFlowHandler(WebView webView, WebFlowTracker.Listener listener, FlowController flowController, List<Trigger> flowTriggers, boolean busy) {
        this.webView = webView;
        this.listener = listener;
        this.flowController = flowController;
        this.flowTriggers = flowTriggers;
        this.busy = busy;

        settings = JinySdk.getPreferencesInstance();
    }

    public Integer getPageId() {
        return pageId;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setPageId(Integer pageId) {
        this.pageId = pageId;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void resetPageId() {
        this.pageId = AppConstants.DEFAULT_PAGE_ID;
    }

    /**
     * Walks the triggers from newest to oldest. The first multi-flow trigger met ends the search
     * whether or not it matches: it is returned on a match, otherwise null, and the listener hears
     * the result only when the trigger has web visibility identifiers. Other triggers are tried
     * through tryTrigger. Example: with [A single, B multi], B is checked first and A is never
     * tried. A failed step result is reported only when the loop finishes; an empty list or empty
     * string returns null with no callback.
     */
    private Trigger findTriggerFlow(List<Trigger> triggers, String triggerString, String activeElement) {
        if (!triggers.isEmpty() && triggerString != null && !triggerString.isEmpty()) {
            Trigger trigger;
            for (int i = triggers.size() - 1; i >= 0; i--) {
                trigger = triggers.get(i);
                if (trigger.isMultiFlow()) {
                    List<List<String>> stageIdentifier = trigger.getStageIdentifiers().getWebVisibility();
                    if (stageIdentifier != null && !stageIdentifier.isEmpty()) {
                        if (PageMatcher.matchAny(stageIdentifier, triggerString, activeElement)) {
                            listener.onTriggerResult(true, trigger);
                            return trigger;
                        }
                        listener.onTriggerResult(false, null);
                    }
                    return null;
                }

                if (tryTrigger(trigger, triggerString, activeElement, false)) {
                    return trigger;
                }
            }

            listener.onStepResult(false, null, null, null);
        }

        return null;
    }

    /**
     * Missing HTML or language options give the fixed fallback code. Otherwise options are scanned
     * in the map's key order and the first locale whose signal text occurs anywhere in the HTML
     * wins; null means no signal was found.
     */
    private String findLocale(String triggerJson, LanguageIdentifier languageIdentifier) {
        if (triggerJson == null || triggerJson.isEmpty() || languageIdentifier == null ||
                languageIdentifier.getLanguageOptions() == null || languageIdentifier.getLanguageOptions().isEmpty()) {
            return "ang";
        }

        Map<String, String> options = languageIdentifier.getLanguageOptions();

        for (String locale : options.keySet()) {
            String languageSignal = options.get(locale);
            if (languageSignal != null && triggerJson.contains(languageSignal)) {
                return locale;
            }
        }

        return null;
    }

    /**
     * Does nothing when the SDK is inactive or no flow is running. When the identified trigger is
     * not the current flow's trigger, the current one is retried as an inactive flow, which
     * reports a step only if its page has a success stage or the trigger was consumed; the boolean
     * result is ignored but pageId may change.
     */
    private void checkIndependentFlow(String triggerString, String activeElement, Trigger identifiedTrigger) {
        if (!JinySdk.isActive()) {
            return;
        }

        int flowSize = flowTriggers.size();

        if (flowSize < 1) {
            return;
        }

        Trigger lastTrigger = flowTriggers.get(flowSize - 1);

        if (!identifiedTrigger.getTriggerId().equals(lastTrigger.getTriggerId())) {
            tryTrigger(lastTrigger, triggerString, activeElement, true);
        }
    }

    /**
     * Empty or null HTML does nothing.
     */
    private void runFlowStages(String html, String activeElement, String input) {
        if (html != null && !html.isEmpty()) {
            ArrayList<Flow> flows = flowController.getFlows();
            int lastIndex = flows.size() - 1;
            int flowIndex = lastIndex;
            boolean pageFound = false;

            // Walk the flows from the newest to the oldest until a page matches
            while (true) {
                // After every flow was tried, flowIndex goes back to lastIndex so the trimming
                // step below removes nothing.
                if (flowIndex < 0) {
                    flowIndex = lastIndex;
                    break;
                }
                Flow flow = flows.get(flowIndex);
                // A fresh matcher is built for each flow's pages, with the current pageId and
                // locale.
                PagePointerAttributes pagePointerAttributes = new PageMatcher(flow.getWebPages()).findMatchingPage(view, html, activeElement, pageId, settings.getLocale());
                String flowName = flow.getFlowName();

                if (pagePointerAttributes == null) {
                    // A miss still reports the flow with the default page id, so the listener
                    // hears once for each flow tried.
                    pageId = AppConstants.DEFAULT_PAGE_ID;
                    listener.onWebPageDetected(flowName, pageId);
                } else {
                    WebPage webPage = pagePointerAttributes.getPage();
                    Integer page = webPage.getPageId();
                    pageId = page;
                    SdkLogger.logDebug("Current flow " + flowName + " Web Page Identified: " + page);
                    listener.onWebPageDetected(flowName, page);
                    List<WebStage> pages = flowController.getWebPagesFor(flow.getFlowId(), page);
                    // The stages are copied so that removing a branch stage below leaves the
                    // controller's own list untouched.
                    ArrayList<WebStage> stages = new ArrayList<>(pages);

                    // For older flows the first branch stage is left out
                    if (flowIndex != lastIndex) {
                        // Only the first branch stage is dropped; the break right after the
                        // removal means the iterator is never advanced over the changed list.
                        Iterator<WebStage> iterator = stages.iterator();

                        while (iterator.hasNext()) {
                            WebStage branchStage = iterator.next();
                            if (branchStage.isBranch()) {
                                stages.remove(branchStage);
                                break;
                            }
                        }
                    }

                    // Returns null when no stage of the matched page fits, which leads to the
                    // default stage report below.
                    PointerAttributes attributes = StageFinder.findStage(view, stages, html, activeElement, input, settings.getLocale());

                    if (attributes != null) {
                        WebStage webStage = attributes.getStage();
                        SdkLogger.logDebug("Web stage Identified: " + webStage.getStageId());
                        listener.onWebStageDetected(webStage);
                        SearchIdentifier nativePointerIdentifier = webStage.getNativePointerIdentifier();

                        // A native pointer identifier takes precedence, and the web pointer
                        // identifier is used only when it is absent.
                        if (nativePointerIdentifier != null) {
                            if (SearchIdentifier.isUsable(nativePointerIdentifier)) {
                                Activity activity = JinySdk.getCurrentActivity();
                                View targetView = ViewLocator.findTargetViewWithOffset(view, nativePointerIdentifier, null, settings.getLocale());
                                Rect screenOffset = ViewLocator.relativeRect(view, targetView);

                                // With no on-screen rectangle for the native target nothing is
                                // shown, but the page still counts as found.
                                if (screenOffset != null) {
                                    // Returns at once, so neither pageFound nor the flow trimming
                                    // below applies for a native click.
                                    if ("CLICK".equals(nativePointerIdentifier.getPointerType())) {
                                        // Posted, as the web click below, because the click must
                                        // run on the UI thread.
                                        handler.post(targetView::performClick);
                                        return;
                                    }
                                    View anchorView = ViewLocator.findTargetView(view, nativePointerIdentifier.getScrollIdentifier());
                                    Rect bounds;

                                    // The static flag chooses between the visible frame and the
                                    // full display as the bounds the tooltip must fit in.
                                    if (ConfigManager.checkEffectiveBounds) {
                                        bounds = AppUtils.getVisibleFrame(activity);
                                    } else {
                                        bounds = AppUtils.getDisplaySize(activity);
                                    }

                                    Rect anchorBounds;

                                    // A decor view is bounded by the visible frame; any other view
                                    // by its own box minus padding, in its parent's coordinates.
                                    // Example: left 0 with left padding 16 gives an anchor left of
                                    // 16.
                                    if (AppUtils.isDecorView(activity, view)) {
                                        anchorBounds = AppUtils.getVisibleFrame(activity);
                                    } else {
                                        int left = view.getLeft() + view.getPaddingLeft();
                                        int top = view.getTop() + view.getPaddingTop();
                                        int right = view.getRight() - view.getPaddingRight();
                                        int bottom = view.getBottom() - view.getPaddingBottom();
                                        anchorBounds = new Rect(left, top, right, bottom);
                                    }

                                    // The highlight is shown when the keyboard is hidden or the
                                    // target rectangle is still visible; positionTooltip must
                                    // succeed and the same check is repeated before
                                    // onViewHighlighted.
                                    if (!AppUtils.isKeyboardVisible() || AppUtils.isRectVisible(screenOffset)) {
                                        if (LayoutUtils.positionTooltip(screenOffset, bounds, anchorBounds, targetView, anchorView, listener, nativePointerIdentifier.isAutoScroll())
                                                && (!AppUtils.isKeyboardVisible() || AppUtils.isRectVisible(screenOffset))) {
                                            listener.onViewHighlighted(screenOffset, targetView, anchorView, nativePointerIdentifier.isAutoScroll());
                                        }
                                    } else {
                                        // The listener gets its own copy of the rectangle when the
                                        // target is covered by the keyboard.
                                        Rect boundsCopy = new Rect(screenOffset);
                                        listener.onHighlightPositioned(LayoutUtils.computeTooltipBounds(anchorBounds), boundsCopy, 4, 1, targetView, anchorView, nativePointerIdentifier.isAutoScroll());
                                    }
                                }
                            }
                        } else {
                            PointerIdentifier pointerIdentifier = webStage.getPointerIdentifier();
                            if (PointerIdentifier.isActivePointer(pointerIdentifier)) {
                                // A web click returns here, like a native click, before pageFound
                                // is set.
                                if ("CLICK".equals(pointerIdentifier.getPointerType())) {
                                    final String clickScript = JsElementScripts.clickScript(attributes);
                                    handler.post(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (webView == null) {
                                                        return;
                                                    }
                                                    webView.evaluateJavascript(clickScript, null);
                                                }
                                            }
                                    );
                                    return;
                                }
                                // Null when the pointer has no child index, so no bounds query is
                                // posted.
                                String boundsScript = JsElementScripts.clientRectsScript(attributes);
                                if (boundsScript != null) {
                                    // The runnable injects getBounds and runs it on the main
                                    // thread; its result reaches applyBounds as a non-trigger
                                    // result.
                                    handler.post(new BoundsRunnable(this, boundsScript, pointerIdentifier, attributes));
                                }
                            }
                        }
                        // The break keeps flowIndex on the matched flow so that newer flows are
                        // trimmed below.
                        pageFound = true;
                        break;
                    }
                    // The page matched but no stage did: a default stage is reported and the loop
                    // goes on to the next older flow.
                    listener.onWebStageDetected(WebStage.createDefault());
                    pageFound = true;
                }

                --flowIndex;
            }

            // Only reached when no flow had a matching page; the boolean from handleUnmatched is
            // ignored.
            if (!pageFound) {
                handleUnmatched(html, activeElement, input);
                return;
            }
            // Drop the flows that are newer than the one that matched
            if (flowIndex != lastIndex) {
                // Example: four flows and a match at index 1 remove indices 3 and 2, leaving two
                // flows that are stored back in the controller.
                for (int i = flows.size() - 1; i >= flowIndex + 1; --i) {
                    flows.remove(i);
                }
                flowController.setFlows(flows);
            }
        }
    }

    /**
     * The value is the JSON string from evaluateJavascript, for example
     * {"top":100,"bottom":300,...}. Empty input and the text null are ignored, and a JSON parse
     * error also returns silently.
     */
    void applyBounds(String value, boolean fromTrigger, PointerIdentifier pointerIdentifier) {
        if (value != null && !value.isEmpty() && !value.equals("null")) {
            Dimensions dimensions = null;
            try {
                dimensions = Dimensions.fromJson(new JSONObject(value));
            } catch (JSONException ignored) {
            }
            if (dimensions == null) {
                return;
            }
            Activity activity = JinySdk.getCurrentActivity();
            Rect visibleFrame = AppUtils.getVisibleFrame(activity);
            Rect displaySize = AppUtils.getDisplaySize(activity);
            // Stays at 0,0 when there is no WebView, so no vertical offset is added.
            int[] pos = new int[2];
            if (webView != null) {
                webView.getLocationOnScreen(pos);
            }
            Rect screenRect = toScreenRect(dimensions, pos);
            boolean autoScroll = pointerIdentifier != null && pointerIdentifier.isAutoScroll();
            float bottom = dimensions.getBottom();

            // Element centre lies within the reported screen height
            if ((dimensions.getTop() + bottom) / 2.0F < dimensions.getHeight()) {
                // Flow results whose position calls for a tip get a positioned tooltip instead of
                // a plain highlight.
                if (!fromTrigger && shouldShowTip(dimensions, visibleFrame, displaySize)) {
                    listener.onHighlightPositioned(LayoutUtils.computeTooltipBounds(visibleFrame), screenRect, 4, 1, null, webView, autoScroll);
                    return;
                }
                // Trigger results are focused rather than highlighted and carry no scroll.
                if (fromTrigger) {
                    listener.onViewFocused(screenRect, null, false);
                    return;
                }
                listener.onViewHighlighted(screenRect, null, webView, autoScroll);
                return;
            }
            // Off-screen trigger results are dropped; off-screen flow results are positioned with
            // 2 in place of the 1 used above.
            if (fromTrigger) {
                return;
            }
            listener.onHighlightPositioned(LayoutUtils.computeTooltipBounds(visibleFrame), screenRect, 4, 2, null, webView, autoScroll);
        }
    }

    /**
     * Converts web-relative Dimensions to a screen Rect.
     * Left/right use zero offset; top/bottom add the WebView's on-screen Y offset.
     */
    private Rect toScreenRect(Dimensions dimensions, int[] pos) {
        // Example: density 2.0, top 100 and a WebView at screen Y 200 give a top of 400, while
        // left 50 becomes 100.
        Rect rect = new Rect();
        float density = ConfigManager.density;
        rect.left = (int) (dimensions.getLeft() * density);
        rect.top = (int) (dimensions.getTop() * density) + pos[1];
        rect.right = (int) (dimensions.getRight() * density);
        rect.bottom = (int) (dimensions.getBottom() * density) + pos[1];
        return rect;
    }

    /**
     * Derives a vertical position from the stored frame and pointer values scaled by the element's
     * bottom. Example: frameY 50, pointerX 30, height 800, bottom 400 and frameX 20 give 80 / 800
     * * 400 + 20 = 60. True only when the display is taller than frameX plus the visible height
     * and that position lies more than 100 below the visible height yet within the display.
     */
    private boolean shouldShowTip(Dimensions dimensions, Rect visibleFrame, Rect bounds) {
        float bottom = dimensions.getBottom();
        int pointerX = settings.getPointerX();
        float positionedAt = (settings.getFrameY().intValue() + pointerX) / dimensions.getHeight() * bottom
                + settings.getFrameX().intValue();

        int viewHeight = bounds.height();
        int fullHeight = visibleFrame.height();

        return (viewHeight > settings.getFrameX().intValue() + fullHeight)
                && (positionedAt > (float) (fullHeight + 100.0))
                && (positionedAt < viewHeight);
    }

    /**
     * Called from the page's JavaScript. The payload holds the page HTML, the active element and
     * an optional input, separated by a marker string.
     */
    @JavascriptInterface
    public void processHTML(String html) {
        if (webView == null) {
            return;
        }

        if (html != null) {
            if (!html.isEmpty()) {
                // The limit -1 keeps an empty active element, sent when the page has none.
                String[] parts = html.split("::JINY_ACTIVE_ELEMENT::", -1);
                html = parts[0];

                if (html != null && !html.isEmpty()) {
                    // Strip HTML comments before matching
                    if (html.contains("<!--")) {
                        // The lazy ".*?", which also crosses newlines, removes each comment on its
                        // own, one over several lines too. The newlines added after each "-->",
                        // and any newlines already in the page, are removed afterwards. Example:
                        // "<!--a-->x<!--b-->" becomes "x".
                        html = html.replaceAll("-->", "-->\n");
                        html = html.replaceAll("(?s)<!--.*?-->", "");
                        html = html.replaceAll("\n", "");
                    }

                    // React ids are removed so that markup differing only in them still matches.
                    parts[0] = StageFinder.stripReactIds(html);
                    String activeElement = parts[1];
                    String input = "";

                    // The input part is optional and is empty when the payload has only two parts.
                    if (parts.length > 2) {
                        input = parts[2];
                    }

                    // An enabled flow controller means trigger detection; otherwise the running
                    // flows are matched stage by stage.
                    if (flowController.isEnabled()) {
                        this.resolveTrigger(parts[0], activeElement, input);
                    } else {
                        this.runFlowStages(parts[0], activeElement, input);
                    }
                }
            }
        }
    }

    /**
     * Finds the trigger's flow by its flow index and matches the flow's pages. A miss resets
     * pageId and returns false. A consumed trigger is reported again and its flag cleared in every
     * case; otherwise a step is reported for an active flow, or for an inactive flow only when the
     * page has a success stage.
     */
    private boolean tryTrigger(Trigger trigger, String triggerString, String activeElement, boolean isInactiveFlow) {
        Flow flow = settings.findFlowById(trigger.getFlowIndex());
        if (flow == null) {
            return false;
        }
        PagePointerAttributes foundPage = new PageMatcher(flow.getWebPages()).findMatchingPage(view, triggerString, activeElement, pageId, settings.getLocale());

        if (foundPage == null) {
            pageId = AppConstants.DEFAULT_PAGE_ID;
            return false;
        }

        WebPage webPage = foundPage.getPage();
        // This local shadows the field, which is updated on the next line.
        final Integer pageId = webPage.getPageId();
        this.pageId = pageId;
        if (trigger.isConsumed()) {
            listener.onTriggerDetected(trigger, true);
            trigger.setConsumed(false);
        } else if (!isInactiveFlow || webPage.hasSuccessStage()) {
            listener.onStepResult(true, trigger, pageId, flow.getFlowName());
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns findTriggerFlow's result when no trigger stage matches, and the identified trigger
     * for non-independent modes. It returns null for independent triggers or when the locale
     * cannot be resolved.
     */
    private Trigger resolveTrigger(String html, String activeElement, String input) {
        // A copy of the flow triggers is taken before any lookup is made.
        ArrayList<Trigger> triggers = new ArrayList<>(flowTriggers);

        List<Trigger> triggerList = settings.getTriggerList();
        // Without configured triggers nothing is reported and findTriggerFlow is not reached.
        if (triggerList == null || triggerList.isEmpty()) {
            return null;
        }

        PointerAttributes pointerAttributes = StageFinder.findTriggerMatch(view, triggerList, html, activeElement, input);
        if (pointerAttributes == null) {
            return findTriggerFlow(triggers, html, activeElement);
        } else {
            Trigger identifiedTrigger = pointerAttributes.getMatchedTrigger();
            // A match without a trigger is reported as an empty, unconsumed trigger before falling
            // back to flow triggers.
            if (identifiedTrigger == null) {
                listener.onTriggerDetected(Trigger.createEmpty(), false);
                return findTriggerFlow(triggers, html, activeElement);
            } else {
                String localeKey = findLocale(html, identifiedTrigger.getLanguageIdentifier());
                // With the flow controller enabled the language is set even when no locale was
                // found.
                if (flowController.isEnabled() || localeKey != null) {
                    LayoutUtils.setLanguage(localeKey);
                }

                if (localeKey == null) {
                    listener.onTriggerDetected(Trigger.createEmpty(), false);
                    return null;
                } else {
                    if (!localeKey.equals(settings.getLocale())) {
                        SdkLogger.logDebug("Web Trigger detected in locale - " + localeKey);
                    }

                    // Cleared here and set again only for a multi-flow trigger.
                    settings.setLocaleChanged(false);
                    String triggerMode = identifiedTrigger.getTriggerMode();
                    Activity activity;

                    // Stops the running flow and saves the trigger page URL; getUrl is posted
                    // because WebView calls belong on the main thread. The trigger is then
                    // reported by the common path below.
                    if ("MULTI_FLOW_TRIGGER".equals(triggerMode)) {
                        settings.setFlowRunning(false);
                        settings.setLocaleChanged(true);

                        Runnable saveUrl = new Runnable() {
                            @Override
                            public void run() {
                                settings.setTriggerPageUrl(webView.getUrl());
                            }
                        };
                        (new Handler(Looper.getMainLooper())).post(saveUrl);
                        activity = JinySdk.getCurrentActivity();
                        settings.setActivity(activity);
                    } else if ("INDEPENDENT_TRIGGER".equals(triggerMode)) {
                        // An inactive pointer ends here with null and no report.
                        if (!PointerIdentifier.isActivePointer(identifiedTrigger.getWebStage())) {
                            return null;
                        } else {
                            checkIndependentFlow(html, activeElement, identifiedTrigger);

                            if (identifiedTrigger.isConsumed()) {
                                listener.onTriggerDetected(identifiedTrigger, true);
                                identifiedTrigger.setConsumed(false);
                            } else {
                                listener.onTriggerDetected(identifiedTrigger, false);
                            }

                            String url;
                            // The bounds result reaches applyBounds as a trigger result, so the
                            // element is only focused, and only when it is on screen.
                            if ((url = JsElementScripts.clientRectsScript(pointerAttributes)) != null) {
                                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (webView == null) {
                                            return;
                                        }
                                        webView.loadUrl(url);
                                        webView.evaluateJavascript("javascript:getBounds();", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String value) {
                                                WebFlowHandler.this.applyBounds(value, true, null);
                                            }
                                        });
                                    }
                                });
                            }

                            // Independent triggers always yield null, so handleUnmatched never
                            // restarts a flow for them.
                            return null;
                        }
                    }

                    // Reached for multi-flow and any other mode, which return the identified
                    // trigger.
                    checkIndependentFlow(html, activeElement, identifiedTrigger);

                    if (identifiedTrigger.isConsumed()) {
                        listener.onTriggerDetected(identifiedTrigger, true);
                        identifiedTrigger.setConsumed(false);
                    } else {
                        listener.onTriggerDetected(identifiedTrigger, false);
                    }

                    return identifiedTrigger;
                }
            }
        }
    }

    /**
     * Returns true when a different trigger restarted the flow or the page was handled as a stop
     * or redirect, and false when settings are not ready. The third argument is the input part
     * from processHTML, passed on to resolveTrigger.
     */
    private boolean handleUnmatched(String triggerString, String activeElement, String input) {
        // Takes the current flow's trigger. When resolveTrigger finds a different trigger, the
        // flow is restarted and reset. Otherwise, once settings are ready: a busy flow without TTS
        // is stopped on the main thread and the WebView is sent back to the saved trigger page; a
        // busy flow with TTS is redirected to the flow activity; a flow that is not busy returns
        // true with no action.
        Trigger lastTrigger = null;
        if (flowTriggers.size() >= 1) {
            lastTrigger = flowTriggers.get(flowTriggers.size() - 1);
        }

        Trigger newTrigger = resolveTrigger(triggerString, activeElement, input);
        if (newTrigger != null && lastTrigger != null
                && !newTrigger.getTriggerId().equals(lastTrigger.getTriggerId())) {
            flowController.postStart();
            listener.onFlowReset();
            return true;
        }

        if (settings.isReady()) {
            if (busy) {
                if (!settings.isTtsAllowed()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFlowStopped();

                            // Read on the main thread inside the posted runnable, after the flow
                            // has been stopped.
                            String currentUrl = webView.getUrl();
                            String triggerPageUrl = settings.getTriggerPageUrl();

                            // Navigates only when a trigger page URL is set and differs from the
                            // current one.
                            if (triggerPageUrl == null || triggerPageUrl.isEmpty() || currentUrl.equals(triggerPageUrl)) {
                                return;
                            }
                            webView.loadUrl(triggerPageUrl);
                        }
                    });
                    return true;
                }
                TriggerManager.redirectToFlowActivity(JinySdk.getCurrentActivity(), listener);
            }
            return true;
        }
        return false;
    }


}
