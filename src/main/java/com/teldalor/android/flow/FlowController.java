/*
 * Coordinates a guided flow session: it keeps the selected flow in a HistoryStack, drives stage
 * display and pointer placement through a StageManager, shows or hides discovery UI through a
 * DiscoveryPresenter, and reports page, stage and selection analytics. Stage callbacks update a
 * shared eventCounts map, keyed per type, flow, page and stage, which limits how often a stage
 * with a per-flow frequency can appear. That map is cleared by onDone, postStart and onStageReady.
 * The enabled flag is set false by onStageReady and back to true by onDone, resetState and
 * postStart, and the page tracking methods do nothing while it is false. Success handling in the
 * tracking methods and in the isActive() branch of the stage callbacks checks a preference flag
 * named after the current trigger, reports success only while that flag is unset, and then sets
 * it.
 */
package com.teldalor.android.flow;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.teldalor.android.AppConstants;
import com.teldalor.android.EventDispatcher;
import com.teldalor.android.JinySdk;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.DiscoveryOverlay;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.config.Preferences;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.PointerIdentifier;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.ui.discovery.DiscoveryActionListener;
import com.teldalor.android.ui.discovery.DiscoveryPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The DiscoveryPresenter and StageManager field initializers receive this, and they run before the
 * constructor body assigns listener.
 */
public class FlowController implements StageCallback,
        DiscoveryActionListener, PointerController.ClearListener,
        DiscoveryOverlay.PointerClickListener {

    /**
     * Set false by onStageReady and restored to true by onDone, resetState and postStart.
     * trackNativePage and trackWebPage return at once while it is false, and postStart acts only
     * while it is false.
     */
    public boolean enabled = true;
    /**
     * Number of times each stage has been entered, keyed by buildEventKey. A stage whose count
     * reaches its getFrequencyPerFlow limit is filtered out when a page opens and can be removed
     * from the navigator. A missing key means the stage was never entered, which getEventCount
     * reports as -1.
     */
    public Map<String, Integer> eventCounts = new HashMap<>();
    /**
     * Remembers the visibility that layoutListener last pushed to the discovery layout, so
     * setDiscoveryVisible is called only on a change and not on every layout pass.
     */
    public boolean viewVisible = false;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Added to the current activity's content view by attachLayoutListener and removed by
     * detachLayoutListener. Global layout callbacks fire often, and the viewVisible check turns
     * them into one show call when isKeyboardVisible becomes true and one hide call when it
     * becomes false.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (!viewVisible && AppUtils.isKeyboardVisible()) {
                        viewVisible = true;
                        setDiscoveryVisible(true);
                    }
                    if (viewVisible && !AppUtils.isKeyboardVisible()) {
                        setDiscoveryVisible(false);
                        viewVisible = false;
                    }
                }
            };

    public final DiscoveryPresenter discovery = new DiscoveryPresenter(this, this);
    /**
     * History of selected flows. getCurrent supplies the flow passed to every analytics event, and
     * canGoBack supplies the hasBack value.
     */
    public HistoryStack flowState = new HistoryStack();
    /**
     * Receives this controller for all three arguments. It holds the current native or web page,
     * its stage list and the PointerController used for finger and arrow placement.
     */
    public final StageManager navigator = new StageManager(this,
            this, this);

    /**
     * Gets onDone from both onDone and resetState, and reset from onStageReady.
     */
    public ResettableCallback listener;

    public FlowController(ResettableCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns the stored entry count for the stage, or -1 when none is recorded, so a stage never
     * entered compares below any non-negative limit. For example, with a limit of 2 and no key
     * yet, -1 >= 2 is false and the stage stays visible.
     */
    private int getEventCount(String flowName, int page, Integer stage, String type) {
        String key = buildEventKey(flowName, page, stage, type);
        Integer count = eventCounts.get(key);
        return count != null ? count.intValue() : -1;
    }

    /**
     * Joins type, flow name, page and stage with underscores. For example, type native, flow Pay,
     * page 3 and stage 7 give native_Pay_3_7. The type prefix keeps native and web counts for the
     * same ids apart, and a null stage renders as the text null.
     */
    private String buildEventKey(String flowName, int page, Integer stage, String type) {
        String separator = "_";
        return type + separator + flowName + separator + page
                + separator + stage;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onDone() {
        // The locale preference is cleared only for a non-persistent trigger, so a persistent
        // trigger keeps its locale after the flow ends.
        if (!discovery.isTriggerPersistent()) {
            JinySdk.getPreferencesInstance().setLocale(null);
        }
        discovery.onTriggerDismissed();
        listener.onDone();
        // Tear-down resets the history, the navigator and all frequency counts, then re-enables
        // tracking, so the next flow starts with no stage limits reached.
        flowState.logAndClear();
        navigator.reset();
        eventCounts.clear();
        enabled = true;
    }

    /**
     * Reports analytics for a native page found by flow name and page id. A page without a success
     * stage gets a plain page event. A page with one is treated as completion: the success page
     * and success stage events are sent only if the trigger flag was not yet set, the flag is set
     * whenever isActive() is true, and resetState then ends the flow.
     */
    private void trackNativePage(String flowName, Integer pageId) {
        if (!enabled) {
            return;
        }
        // NO_PAGE_ID marks the absence of a page, so nothing is looked up or reported.
        if (AppConstants.NO_PAGE_ID.equals(pageId)) {
            return;
        }
        ConfigManager pref = JinySdk.getPreferencesInstance();
        Flow flow = pref.findFlowByName(flowName);
        NativePage page = pref.getNativePage(flowName, pageId);
        if (page == null) {
            return;
        }
        if (!page.isHasSuccessStage()) {
            Map<String, Map<String, String>> params = buildPageParams(flowName,
                    page.getPageName(), page.isHasSuccessStage());
            AnalyticsEvents.sendPageEvent(flow, flowState.canGoBack(), page.getPageId(),
                    page.getPageName(), page.getPageType(), params);
            return;
        }

        // Check trigger only for success
        final boolean triggerDonePrior = pref.isFlagSet(discovery.getCurrentTriggerName());
        if (!triggerDonePrior) {
            Map<String, Map<String, String>> params = buildPageParams(flowName,
                    page.getPageName(), page.isHasSuccessStage());
            AnalyticsEvents.sendSuccessPageEvent(flow, page.getPageId(), page.getPageName(),
                    "SUCCESS_NATIVE_PAGE", flowState.canGoBack(), params);

            NativeStage last = page.getSuccessStage();
            if (last != null) {
                AnalyticsEvents.sendNativeStageEvent(flowState.getCurrent(), last.isBranch(),
                        page, last, params);
            }
        }
        // Unlike trackWebPage, this sets the flag outside the not-yet-done branch, so it runs even
        // when the flag was already set.
        if (JinySdk.isActive()) {
            pref.setFlag(discovery.getCurrentTriggerName());
        }

        // Reached for every page with a success stage, whether or not events were sent, so the
        // trigger is always skipped and the listener notified.
        resetState();
    }

    /**
     * Web version of trackNativePage, using getWebPage and the SUCCESS_WEB_PAGE type. Here the
     * trigger flag is set only inside the not-yet-done branch, before the success stage event is
     * sent.
     */
    private void trackWebPage(String flowName, Integer pageId) {
        if (!enabled) {
            return;
        }
        if (AppConstants.NO_PAGE_ID.equals(pageId)) {
            return;
        }
        ConfigManager pref = JinySdk.getPreferencesInstance();
        Flow flow = pref.findFlowByName(flowName);
        WebPage page = pref.getWebPage(flowName, pageId);
        if (page == null) {
            return;
        }
        if (!page.hasSuccessStage()) {
            Map<String, Map<String, String>> params = buildPageParams(flowName,
                    page.getPageName(), page.hasSuccessStage());
            AnalyticsEvents.sendPageEvent(flow, flowState.canGoBack(), page.getPageId(),
                    page.getPageName(), page.getPageType(), params);
            return;
        }

        // Check trigger only for success
        final boolean triggerDonePrior = pref.isFlagSet(discovery.getCurrentTriggerName());
        if (!triggerDonePrior) {
            Map<String, Map<String, String>> params = buildPageParams(flowName,
                    page.getPageName(), page.hasSuccessStage());
            AnalyticsEvents.sendSuccessPageEvent(flow, page.getPageId(), page.getPageName(),
                    "SUCCESS_WEB_PAGE", flowState.canGoBack(), params);

            if (JinySdk.isActive()) {
                pref.setFlag(discovery.getCurrentTriggerName());
            }

            WebStage last = page.getSuccessStage();
            if (last != null) {
                AnalyticsEvents.sendWebStageEvent(flowState.getCurrent(), last.isBranch(),
                        page, last, params);
            }
        }

        resetState();
    }

    /**
     * Forwards the bounds to the presenter's tooltip. Unlike the two pointer methods below, it is
     * not suppressed by stealth mode or a visible tooltip.
     */
    public void updateDiscoveryRect(Rect bounds, View view, boolean animate) {
        discovery.showTooltip(bounds, view, animate);
    }

    /**
     * Moves the finger pointer to bounds within view and contentView. Nothing is moved in stealth
     * mode or while ConfigManager.isTooltipVisible is set.
     */
    public void dispatchViewLayout(Rect bounds, View view, View contentView, boolean animate) {
        ConfigManager pref = JinySdk.getPreferencesInstance();
        if (pref.isStealthMode() || ConfigManager.isTooltipVisible) {
            return;
        }
        PointerController pointer = navigator.getPointerController();
        pointer.moveFinger(bounds, view, contentView, animate);

    }

    /**
     * Places a scroll arrow at bounds, passing scrollLimit, direction and clickType unchanged to
     * the PointerController. The same stealth and tooltip guard as dispatchViewLayout applies.
     */
    public void dispatchPageLayout(Rect bounds, Rect scrollLimit, int direction, int clickType,
                                   View view, View scrollView, boolean animate) {
        ConfigManager pref = JinySdk.getPreferencesInstance();
        if (pref.isStealthMode() || ConfigManager.isTooltipVisible) {
            return;
        }
        PointerController pointer = navigator.getPointerController();
        pointer.placeArrow(bounds, scrollLimit, direction, clickType, view, scrollView, animate);
    }

    /**
     * Builds and sends an instruction event for the flow and sound name, and returns the params
     * map from send(), which the stage event methods attach. The alternative event name is used
     * only when the callbacks feature flow includes google_analytics_gtm and stealth mode is on.
     * The state param is ACTIVE when isActive() returns false and PASSIVE otherwise.
     */
    private Map<String, Map<String,String>> buildInstructionParams(String flowName, String sound) {
        ConfigManager pref = JinySdk.getPreferencesInstance();
        String event;
        if (pref.hasFeatureFlow("callbacks", "google_analytics_gtm") && pref.isStealthMode()) {
            event = "non_jiny_instruction_event";
        } else {
            event = "jiny_instruction_event";
        }
        String state = !JinySdk.isActive() ? "ACTIVE" : "PASSIVE";
        return EventDispatcher.newEventBuilder().setEventName(event)
                .addParam("flow_name", flowName)
                .addParam("jiny_lang", pref.getConfigId())
                .addParam("jiny_instruction", sound)
                .addParams(EventDispatcher.getBucketParams())
                .addParam("jiny_state",
                        state).send();
    }

    /**
     * Uses the same event-name and state choice as buildInstructionParams, adding the page name
     * and is_success. is_success is the success flag passed in, written as the text true or false.
     */
    private Map<String, Map<String,String>> buildPageParams(String flowName, String pageName,
                                                            boolean success) {
        ConfigManager pref = JinySdk.getPreferencesInstance();
        String event;
        if (pref.hasFeatureFlow("callbacks", "google_analytics_gtm") && pref.isStealthMode()) {
            event = "non_jiny_page_event";
        } else {
            event = "jiny_page_event";
        }
        String state = !JinySdk.isActive() ? "ACTIVE" : "PASSIVE";
        return EventDispatcher.newEventBuilder().setEventName(event)
                .addParam("flow_name", flowName)
                .addParam("jiny_page_name", pageName)
                .addParam("jiny_lang", JinySdk.getPreferencesInstance().getConfigId())
                .addParam("is_success", String.valueOf(success))
                .addParams(EventDispatcher.getBucketParams())
                .addParam("jiny_state", state).send();
    }

    /**
     * Handles entry into a native stage. An error stage that has a replacement has that
     * replacement added to the navigator, and its id is used for lookup and display. Before
     * counting the new stage, the navigator's current stage is removed if its recorded count has
     * reached its per-flow limit. The new stage's count is then incremented unless its limit is
     * -1.
     */
    public void onNativeStageChanged(NativeStage stage) {
        Integer stageId = stage.getStageId();
        if (stage.isError()) {
            NativeStage replacement = stage.getReplaceStage();
            if (replacement != null) {
                stageId = replacement.getStageId();
                navigator.addNativeStage(replacement);
            }
        }
        // Looked up after any replacement is added, so a replacement id can resolve. Null leads
        // only to a null-stage event.
        NativeStage last = navigator.findNativeStage(stageId);
        Flow flow = flowState.getCurrent();
        boolean hasBack = flowState.canGoBack();
        NativePage nativePage = navigator.getNativeSequence();

        if (nativePage != null && !nativePage.isInvalidPage()) {
            NativeStage lastStage = navigator.getNativeStage();
            // This is a reference comparison, so re-entering the same stage object does not
            // re-check the previous stage's limit.
            if (lastStage != null && stage != lastStage) {
                int count = lastStage.getFrequencyPerFlow();
                String flowName = flow.getFlowName();
                int pageId = nativePage.getPageId();
                Integer lastStageId = lastStage.getStageId();

                String key = buildEventKey(flowName, pageId, lastStageId, "native");
                Integer stageCount = eventCounts.get(key);
                // For example, with a limit of 1 and a recorded count of 1, removeNativeStage is
                // called for the previous stage.
                if (stageCount != null &&  count != -1) {
                    if (count != -1 && stageCount.intValue() >= count) {
                        navigator.removeNativeStage(lastStage);
                    }
                }
            }

            // Update frequency map
            if (stage.getFrequencyPerFlow() != -1) {
                // Keyed by the incoming stage's own id even when a replacement was substituted
                // above. The first entry stores 1.
                String key = buildEventKey(flow.getFlowName(), nativePage.getPageId(),
                        stage.getStageId(), "native");
                Integer count = eventCounts.get(key);
                if (count == null) {
                    count = Integer.valueOf(0);
                }
                eventCounts.put(key, Integer.valueOf(count.intValue() + 1));
            }
        }
        // The navigator shows the stage only when isActive() returns false.
        if (!JinySdk.isActive()) {
            navigator.showNativeStage(stageId);
        }

        if (last == null) {
            AnalyticsEvents.sendNullNativeStageEvent(flow, hasBack, nativePage);
            return;
        }

        // In the active case a success stage ends the flow. The stage event is sent and the
        // trigger flag set only while the flag is unset, and resetState runs either way.
        if (JinySdk.isActive() && stage.isSuccess()) {
            ConfigManager pref = JinySdk.getPreferencesInstance();
            boolean triggerDonePrior = pref.isFlagSet(discovery.getCurrentTriggerName());
            if (!triggerDonePrior) {
                AnalyticsEvents.sendNativeStageEvent(flow, hasBack, nativePage, last,
                        buildInstructionParams(flow.getFlowName(), last.getStageName()));
                JinySdk.getPreferencesInstance().setFlag(discovery.getCurrentTriggerName());
            }

            resetState();
            return;
        }

        // In the inactive or non-success path the stage event is always sent, and a success stage
        // sets the trigger flag without resetting state.
        AnalyticsEvents.sendNativeStageEvent(flow, hasBack, nativePage, last,
                buildInstructionParams(flow.getFlowName(), last.getStageName()));
        if (stage.isSuccess()) {
            JinySdk.getPreferencesInstance().setFlag(discovery.getCurrentTriggerName());
        }
    }

    /**
     * Web version of onNativeStageChanged. It uses the navigator's web stages, the web key type,
     * and isPageIdUnset in place of isInvalidPage, with the same order of steps.
     */
    public void onWebStageChanged(WebStage stage) {
        Integer stageId = stage.getStageId();
        if (stage.isError()) {
            WebStage replacement = stage.getReplaceStage();
            if (replacement != null) {
                stageId = replacement.getStageId();
                navigator.addWebStage(replacement);
            }
        }
        WebStage last = navigator.findWebStage(stageId);
        WebPage webPage = navigator.getWebSequence();
        Flow flow = flowState.getCurrent();
        boolean hasBack = flowState.canGoBack();

        if (webPage != null && !webPage.isPageIdUnset()) {
            WebStage lastStage = navigator.getWebStage();
            if (lastStage != null && stage != lastStage) {
                int count = lastStage.getFrequencyPerFlow();
                String flowName = flow.getFlowName();
                int pageId = webPage.getPageId();
                Integer lastStageId = lastStage.getStageId();

                String key = buildEventKey(flowName, pageId, lastStageId, "web");
                Integer stageCount = eventCounts.get(key);
                if (stageCount != null &&  count != -1) {
                    if (count != -1 && stageCount.intValue() >= count) {
                        navigator.removeWebStage(lastStage);
                    }
                }
            }

            // Update frequency map
            if (stage.getFrequencyPerFlow() != -1) {
                String key = buildEventKey(flow.getFlowName(), webPage.getPageId(),
                        stage.getStageId(), "web");
                Integer count = eventCounts.get(key);
                if (count == null) {
                    count = Integer.valueOf(0);
                }
                eventCounts.put(key, Integer.valueOf(count.intValue() + 1));
            }
        }
        if (!JinySdk.isActive()) {
            navigator.showWebStage(stageId);
        }

        if (last == null) {
            AnalyticsEvents.sendNullWebStageEvent(flow, hasBack, webPage);
            return;
        }

        if (JinySdk.isActive() && stage.isSuccess()) {
            ConfigManager pref = JinySdk.getPreferencesInstance();
            boolean triggerDonePrior = pref.isFlagSet(discovery.getCurrentTriggerName());
            if (!triggerDonePrior) {
                AnalyticsEvents.sendWebStageEvent(flow, hasBack, webPage, last,
                        buildInstructionParams(flow.getFlowName(), last.getStageName()));
                JinySdk.getPreferencesInstance().setFlag(discovery.getCurrentTriggerName());
            }
            resetState();
            return;
        }

        AnalyticsEvents.sendWebStageEvent(flow, hasBack, webPage, last,
                buildInstructionParams(flow.getFlowName(), last.getStageName()));
        if (stage.isSuccess()) {
            JinySdk.getPreferencesInstance().setFlag(discovery.getCurrentTriggerName());
        }
    }

    @Override
    public void onAction() {
        Flow current = flowState.getCurrent();
        String flowName = current != null ? current.getFlowName() : null;
        WebPage web = navigator.getWebSequence();
        NativePage page = navigator.getNativeSequence();
        discovery.onIconClick(enabled, flowName, web, page);
    }

    public void detachLayoutListener() {
        // This and the removal below run before the stealth and tooltip check, so the presenter
        // resumes, and a listener added before that state changed is removed, even when the rest
        // is skipped.
        discovery.onResume();
        View content = AppUtils.getContentView(JinySdk.getCurrentActivity());
        if(content != null) {
            // Removes the listener that attachLayoutListener added.
            content.getViewTreeObserver().
                    removeOnGlobalLayoutListener(layoutListener);
        }
        ConfigManager pref = JinySdk.getPreferencesInstance();
        if (pref.isStealthMode() || ConfigManager.isTooltipVisible) {
            return;
        }
        PointerController pointer = navigator.getPointerController();
        pointer.hidePointer();

        pointer.clearRect();
    }

    /**
     * Skipped in stealth mode, while a tooltip is visible, or when the current activity has no
     * content view.
     */
    public void attachLayoutListener() {
        ConfigManager pref = JinySdk.getPreferencesInstance();
        if (pref.isStealthMode() || ConfigManager.isTooltipVisible) {
            return;
        }
        View content = AppUtils.getContentView(JinySdk.getCurrentActivity());
        if(content == null) return;
        content.getViewTreeObserver().
                addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Reports a stage event for a pointer click. It prefers the native page and stage when both
     * are set and valid, falls back to the web pair, and sends nothing if neither pair qualifies.
     * The stage identifier's pointer type is included, or null when the stage has no identifier.
     */
    @Override
    public void onPointerClicked() {
        Flow flow = flowState.getCurrent();
        boolean hasBack = flowState.canGoBack();

        NativePage nativePage = navigator.getNativeSequence();
        NativeStage nativeStage = navigator.getNativeStage();
        if (nativePage != null && nativeStage != null && !nativePage.isInvalidPage()
                && !nativeStage.isStageIdUnset()) {
            String ident = null;
            SearchIdentifier identifier = nativeStage.getPointerIdentifier();
            if (identifier != null) {
                ident = identifier.getPointerType();
            }
            AnalyticsEvents.sendStageEvent(flow, hasBack, nativePage.getPageId(),
                    nativePage.getPageName(), nativePage.getPageType(),
                    nativeStage.getSoundName(), nativeStage.getStageId(),
                    nativeStage.getStageName(), nativeStage.getStageType(),
                    nativeStage.isSuccess(), ident);
            return;
        }

        WebPage webPage = navigator.getWebSequence();
        WebStage webStage = navigator.getWebStage();
        if (webPage != null && !webPage.isPageIdUnset()
                && webStage != null && !webStage.isStageIdUnset()) {
            String ident = null;
            PointerIdentifier identifier = webStage.getPointerIdentifier();
            if (identifier != null) {
                ident = identifier.getPointerType();
            }
            AnalyticsEvents.sendStageEvent(flow, hasBack, webPage.getPageId(),
                    webPage.getPageName(), webPage.getPageType(),
                    webStage.getSoundName(), webStage.getStageId(),
                    webStage.getStageName(), webStage.getStageType(),
                    webStage.isSuccess(), ident);
        }
    }

    /**
     * Sends a stop event with the config id, the bucket params and, when a flow is current, its
     * name, then passes the resulting params to the mute-button analytics.
     */
    public void trackStop() {
        EventDispatcher.EventBuilder builder = EventDispatcher.newEventBuilder()
                .setEventName("jiny_stop_event")
                .addParam("jiny_lang", JinySdk.getPreferencesInstance().getConfigId())
                .addParams(EventDispatcher.getBucketParams());
        Flow current = flowState.getCurrent();
        if (current != null) {
            builder.addParam("flow_name", current.getFlowName());
        }
        Map<String, Map<String, String>> params = builder.send();
        AnalyticsEvents.sendMuteButtonClick(params);
    }

    /**
     * Clears the sound cache before resetting the navigator. History, counts and the enabled flag
     * are left untouched.
     */
    public void clearFlow() {
        JinySdk.getSoundManagerInstance().clearCache();
        navigator.reset();
    }

    public void stopDiscovery() {
        discovery.onStop();
    }

    /**
     * Ends the current trigger as skipped and notifies the listener. Unlike onDone, it keeps the
     * history, the navigator and the event counts.
     */
    public void resetState() {
        discovery.onTriggerSkipped();
        listener.onDone();
        enabled = true;
    }

    /**
     * Posted to the main looper so the layout and pointer are hidden on the UI thread, whatever
     * thread calls this.
     */
    public void postReload() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                discovery.hideLayout();
                PointerController pointer = navigator.getPointerController();
                pointer.hidePointer();
                pointer.clearRect();
            }
        });
    }

    /**
     * Acts only while enabled is false. enabled is set at once, so repeated calls before the
     * posted task runs do nothing more. eventCounts is cleared synchronously, while the layout,
     * history and navigator are reset later on the main thread.
     */
    public void postStart() {
        if (enabled) {
            return;
        }

        enabled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                discovery.showLayout();
                flowState.clearItems();
                navigator.reset();
            }
        });
        eventCounts.clear();
    }

    /**
     * Opens a native page. The presenter is told the page id, a null-page event is sent for
     * NO_PAGE_ID, and the lookup still proceeds. If the navigator accepts the page, its page event
     * is sent and its stages are filtered by frequency. A stage with limit -1 is always kept; any
     * other is kept while its count is below the limit. For example, a limit of 2 with a count of
     * 2 drops the stage, while a never-entered stage (count -1) stays.
     */
    public void openNativePage(String flowName, Integer pageId) {
        discovery.onLanguageChosen(pageId);
        if (AppConstants.NO_PAGE_ID.equals(pageId)) {
            Flow flow = flowState.getCurrent();
            boolean hasBack = flowState.canGoBack();
            AnalyticsEvents.sendNullPageEvent(flow, hasBack);
        }
        NativePage nextPage = JinySdk.getPreferencesInstance().getNativePage(flowName, pageId);
        // Only a true result leads to the page event and stage filtering.
        boolean opened = navigator.setNativeSequence(nextPage);
        if (opened) {
            Map<String, Map<String, String>> params = buildPageParams(flowName,
                    nextPage.getPageName(), nextPage.isHasSuccessStage());
            Flow added = flowState.getCurrent();
            boolean hasBack = flowState.canGoBack();
            AnalyticsEvents.sendPageEvent(added, hasBack, nextPage.getPageId(),
                    nextPage.getPageName(), nextPage.getPageType(), params);

            ArrayList<NativeStage> visibleStages = new ArrayList<>();
            List<NativeStage> nativeStages = nextPage.getStages();
            for (NativeStage nativeStage : nativeStages) {
                int count = nativeStage.getFrequencyPerFlow();
                if (count == -1) { // Always visible
                    visibleStages.add(nativeStage);
                    continue;
                }
                // Unboxes pageId, so this path requires a non-null id.
                int currentCount = getEventCount(flowName, pageId.intValue(), nativeStage.getStageId(),
                        "native");
                if (currentCount >= count) { // already fulfilled
                    continue;
                }
                visibleStages.add(nativeStage);
            }
            navigator.setNativeStages(visibleStages);
        }
    }

    public void setDiscoveryVisible(boolean visible) {
        discovery.setLayoutVisible(visible);
    }

    /**
     * Web version of openNativePage, filtering WebStage entries with the web key type.
     */
    public void openWebPage(String flowName, Integer pageId) {
        discovery.onLanguageChosen(pageId);
        if (AppConstants.NO_PAGE_ID.equals(pageId)) {
            Flow flow = flowState.getCurrent();
            boolean hasBack = flowState.canGoBack();
            AnalyticsEvents.sendNullPageEvent(flow, hasBack);
        }
        WebPage nextPage = JinySdk.getPreferencesInstance()
                .getWebPage(flowName, pageId);
        boolean opened = navigator.setWebSequence(nextPage);
        if (opened) {
            Map<String, Map<String, String>> params = buildPageParams(flowName,
                    nextPage.getPageName(), nextPage.hasSuccessStage());
            Flow flow = flowState.getCurrent();
            boolean hasBack = flowState.canGoBack();
            AnalyticsEvents.sendPageEvent(flow, hasBack, nextPage.getPageId(),
                    nextPage.getPageName(), nextPage.getPageType(), params);

            ArrayList<WebStage> visibleStages = new ArrayList<>();
            List<WebStage> webStages = nextPage.getStages();
            for (WebStage webStage : webStages) {
                int count = webStage.getFrequencyPerFlow();
                if (count == -1) { // Always visible
                    visibleStages.add(webStage);
                    continue;
                }
                int currentCount = getEventCount(flowName, pageId.intValue(), webStage.getStageId(),
                        "web");
                if (currentCount >= count) { // already fulfilled
                    continue;
                }
                visibleStages.add(webStage);
            }
            navigator.setWebStages(visibleStages);
        }
    }

    public void releaseDiscovery() {
        discovery.reset();
    }

    /**
     * Returns the stages of a page for the given flow. When there is no current flow, the flow id
     * differs, or the page id is NO_PAGE_ID, it copies the page's stages from the first loaded
     * flow with that id. Failing that, it uses the flow found by id in preferences, after
     * resetting history to it. An unknown flow or page yields an empty list. For the current flow
     * it returns the navigator's stages, minus CLICK-pointer stages whose count has reached their
     * limit.
     */
    public List<NativeStage> getNativePagesFor(int flowId, int pageId) {
        Flow current = flowState.getCurrent();
        if (current == null || current.getFlowId() != flowId
                || AppConstants.NO_PAGE_ID == pageId) {
            List<Flow> flows = getFlows();
            for (Flow flow : flows) {
                if (flow.getFlowId() == flowId) {
                    return getNativePagesFor(pageId, flow);
                }
            }
            Flow flow = JinySdk.getPreferencesInstance().findFlowById(flowId);
            if (flow == null) {
                return new ArrayList<>();
            }
            // History is reset to the stored flow before the clone is made, so that stored flow
            // becomes current.
            flowState.resetTo(flow);
            flow = new Flow(flow); // Clone flow for list processing
            return getNativePagesFor(pageId, flow);
        }

        NativePage nativePage = navigator.getNativeSequence();
        List<NativeStage> nativeStages = navigator.loadNativeStages(current.getFlowName(), pageId);
        if (nativePage != null && nativeStages != null && !nativeStages.isEmpty()) {
            // Iterates from the end so that remove(index) does not shift entries not yet visited.
            // Removal changes the list that loadNativeStages returned.
            for (int index = nativeStages.size() - 1; index >= 0; index--) {
                NativeStage nativeStage = nativeStages.get(index);
                // Check limit
                int count = nativeStage.getFrequencyPerFlow();
                String flowName = current.getFlowName();
                int nativePageId = nativePage.getPageId();
                Integer stageId = nativeStage.getStageId();

                // Counts are keyed with the navigator's current page id, not the pageId argument.
                String key = buildEventKey(flowName, nativePageId, stageId, "native");
                Integer stageCount = eventCounts.get(key);
                SearchIdentifier identifier = nativeStage.getPointerIdentifier();

                // For clicks and limited visibility event, remove old stage
                if (count != -1 && stageCount != null && stageCount.intValue() >= count
                        && identifier != null
                        && "CLICK".equals(identifier.getPointerType())) {
                    nativeStages.remove(index);
                }
            }
        }

        return nativeStages;
    }

    /**
     * Linear search of the flow's native pages by id. The result is a new ArrayList, so callers
     * can remove from it without changing the page's own list.
     */
    private List<NativeStage> getNativePagesFor(int pageId, Flow flow) {
        List<NativePage> nativePages = flow.getNativePages();
        for (NativePage nativePage : nativePages) {
            if (nativePage.getPageId() == pageId) {
                List<NativeStage> stages = nativePage.getStages();
                return new ArrayList<NativeStage>(stages);
            }
        }
        return new ArrayList<NativeStage>();
    }

    /**
     * Web version of getNativePagesFor, with the same three lookup paths and the same backward
     * removal of CLICK stages that have reached their limit.
     */
    public List<WebStage> getWebPagesFor(int flowId, int pageId) {
        Flow current = flowState.getCurrent();
        if (current == null || current.getFlowId() != flowId
                || AppConstants.NO_PAGE_ID == pageId) {
            List<Flow> flows = getFlows();
            for (Flow flow : flows) {
                if (flow.getFlowId() == flowId) {
                    return getWebPagesFor(pageId, flow);
                }
            }
            Flow flow = JinySdk.getPreferencesInstance().findFlowById(flowId);
            if (flow == null) {
                return new ArrayList<>();
            }
            flowState.resetTo(flow);
            flow = new Flow(flow); // Clone flow for list processing
            return getWebPagesFor(pageId, flow);
        }

        WebPage webPage = navigator.getWebSequence();
        List<WebStage> webStages = navigator.loadWebStages(current.getFlowName(), pageId);
        if (webPage != null && webStages != null && !webStages.isEmpty()) {
            for (int index = webStages.size() - 1; index >= 0; index--) {
                WebStage webStage = webStages.get(index);
                // Check limit
                int count = webStage.getFrequencyPerFlow();
                String flowName = current.getFlowName();
                int webPageId = webPage.getPageId();
                Integer stageId = webStage.getStageId();

                String key = buildEventKey(flowName, webPageId, stageId, "web");
                Integer stageCount = eventCounts.get(key);
                PointerIdentifier identifier = webStage.getPointerIdentifier();

                // For clicks and limited visibility event, remove old stage
                if (count != -1 && stageCount != null && stageCount.intValue() >= count
                        && identifier != null
                        && "CLICK".equals(identifier.getPointerType())) {
                    webStages.remove(index);
                }
            }
        }
        return webStages;
    }

    /**
     * Web version of the private native lookup, returning a new list, or an empty one when no page
     * matches.
     */
    private List<WebStage> getWebPagesFor(int pageId, Flow flow) {
        List<WebPage> webPages = flow.getWebPages();
        for (WebPage webPage : webPages) {
            if (webPage.getPageId() == pageId) {
                List<WebStage> stages = webPage.getStages();
                return new ArrayList<>(stages);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Restores the trigger on the presenter. When deactivating, it also hides the pointer and
     * clears its rect.
     */
    public void setDiscoveryActive(boolean active, Trigger trigger) {
        discovery.restoreTrigger(active, trigger);
        if (!active) {
            PointerController pointer = navigator.getPointerController();
            pointer.hidePointer();
            pointer.clearRect();
        }
    }

    /**
     * Does the same as setDiscoveryActive. Then, when both pageId and lang are non-null, it passes
     * lang as the flow name to trackNativePage and then trackWebPage. Each returns early if its
     * own page lookup finds nothing, and each calls resetState when its page has a success stage.
     */
    public void setDiscoveryActiveAndTrack(boolean active, Trigger trigger,
                                           Integer pageId, String lang) {
        discovery.restoreTrigger(active, trigger);
        if (!active) {
            PointerController pointer = navigator.getPointerController();
            pointer.hidePointer();
            pointer.clearRect();
        }
        if (pageId == null || lang == null) {
            return;
        }
        //track page here
        trackNativePage(lang, pageId);
        trackWebPage(lang, pageId);
    }

    /**
     * Replaces the history's items. getFlows and the page lookups search this list.
     */
    public void setFlows(ArrayList<Flow> flows) {
        flowState.setItems(flows);
    }

    public void setFlow(Flow flow) {
        navigator.reset();
        flowState.push(flow);
    }

    /**
     * On becoming visible, postStart re-enables the controller if needed. The presenter is paused
     * and the pointer fully reset on every call, and the null check allows for a navigator without
     * a pointer.
     */
    public void handleVisibility(boolean visible) {
        if (visible) {
            postStart();
        }
        discovery.onPause();
        PointerController pointer = navigator.getPointerController();
        if (pointer != null) {
            pointer.fullReset();
        }
    }

    public void setDiscoveryData(Trigger trigger, boolean active) {
        discovery.onTriggerChanged(trigger, active);
    }

    public void setDiscoveryStep(boolean visible, int progress) {
        discovery.setLayoutVisibility(visible, progress);
    }

    /**
     * Begins a selected flow. It clears the sound cache and counts, resets the listener, marks
     * first flow selection in the language preferences, disables tracking, resets the navigator
     * and resets history to the flow, then sends an opt-in event. A persistent trigger reports an
     * option selection; otherwise a flow selection is reported.
     */
    @Override
    public void onStageReady(Flow flow) {
        JinySdk.getSoundManagerInstance().clearCache();
        eventCounts.clear();
        listener.reset();

        Preferences pref = JinySdk.getLanguageManagerInstance();
        if (pref.isFlowSelectedFirstTime()) {
            pref.markFlowSelectedFirstTime();
        }
        enabled = false;
        navigator.reset();
        flowState.resetTo(flow);
        EventDispatcher.EventBuilder builder = EventDispatcher.newEventBuilder()
                .setEventName("jiny_flow_opt_in_event")
                .addParam("flow_name", flow.getFlowName())
                .addParam("jiny_lang", JinySdk.getPreferencesInstance().getConfigId())
                .addParams(EventDispatcher.getBucketParams());
        Map<String, Map<String, String>> params = builder.send();

        if (discovery.isTriggerPersistent()) {
            AnalyticsEvents.sendOptionSelectionEvent(flow, null, false, params);
        } else {
            AnalyticsEvents.sendFlowSelectionEvent(flow, params);
        }
    }

    public boolean isDiscoveryActive() {
        return discovery != null && discovery.isTriggerPersistent();
    }

    public void onHistoryCleared() {
        discovery.showLayoutInitial();
    }

    /**
     * Returns the list from the history's getItems, the same list that the public page lookups
     * search by flow id.
     */
    public ArrayList<Flow> getFlows() {
        return flowState.getItems();
    }
}
