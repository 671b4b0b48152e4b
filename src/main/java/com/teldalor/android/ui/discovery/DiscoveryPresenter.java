/*
 * Decides, for each incoming trigger, whether to show discovery bubbles, start a flow at once,
 * open a bottom floater panel or hide the discovery layout. onTriggerChanged is the entry point:
 * it stores the trigger and branches on its mode string ("SINGLE_FLOW_TRIGGER",
 * "MULTI_FLOW_TRIGGER", "AUTO_TRIGGER", "INDEPENDENT_TRIGGER"). In stealth mode no UI is shown and
 * flows go straight to the StageCallback. Click callbacks from the layout send analytics and then
 * route by the same mode string. State that persists across triggers lives in three places:
 * shownIds for per-trigger auto-show flags, dismissRegistry for muted and first-time flags, and
 * the session's per-trigger counters.
 */
package com.teldalor.android.ui.discovery;

import android.graphics.Rect;
import android.util.SparseBooleanArray;
import android.view.View;

import com.teldalor.android.ActionCallback;
import com.teldalor.android.AppConstants;
import com.teldalor.android.EventDispatcher;
import com.teldalor.android.JinySdk;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.config.Preferences;
import com.teldalor.android.data.models.trigger.DiscoveryInfo;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowInfo;
import com.teldalor.android.data.models.web.FlowOption;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.flow.TriggerPointerController;
import com.teldalor.android.flow.StageCallback;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout, the tooltip controller and the session all call back into this one object, because
 * the constructor passes this to each of them.
 */
public class DiscoveryPresenter implements BubbleClickListener, ActionCallback, TriggerPointerController.Listener, BubbleActionListener {

    /**
     * Built in the constructor from the SDK context, with this presenter passed as both of its
     * click listeners.
     */
    public final DiscoveryLayout layout;
    /**
     * Receives the Flow to start through onStageReady.
     */
    public StageCallback flowNavigator;
    /**
     * Supplies stealth and playing state, flow lookup, pending flows and per-trigger show, success
     * and limit counters.
     */
    public ConfigManager session;
    /**
     * Null when no trigger is active; cleared once the session reports the trigger's time or limit
     * reached.
     */
    public Trigger currentTrigger;
    /**
     * Keyed by trigger id; true means the discovery has already been shown, so later automatic
     * shows are skipped. Ids that are absent read as false.
     */
    public SparseBooleanArray shownIds = new SparseBooleanArray();
    /**
     * Holds the per-trigger muted flag and the first-time flag that showHelpText reads.
     */
    public Preferences dismissRegistry;
    public final TriggerPointerController tooltipPresenter;

    public DiscoveryPresenter(StageCallback flowNavigator, DiscoveryActionListener actionListener) {
        layout = new DiscoveryLayout(JinySdk.getContext(), actionListener, this, this);
        this.flowNavigator = flowNavigator;
        session = JinySdk.getPreferencesInstance();
        dismissRegistry = JinySdk.getLanguageManagerInstance();
        tooltipPresenter = new TriggerPointerController(this);
        // Registers this presenter with the session, so the session's callbacks reach the methods
        // below.
        session.setListener(this);
    }

    public String getCurrentTriggerName() {
        return currentTrigger == null ? null : currentTrigger.getTriggerName();
    }

    /**
     * Multi-flow triggers count as persistent; this keeps the locale when an empty trigger arrives
     * and is passed to showBubbles.
     */
    public boolean isTriggerPersistent() {
        return currentTrigger != null && currentTrigger.isMultiFlow();
    }

    /**
     * Hides the layout and releases the pointer; an independent trigger is then finished, which
     * drops it only if its time is reached.
     */
    public void onResume() {
        hideLayout();
        tooltipPresenter.releasePointer();
        if (currentTrigger != null) {
            String triggerMode = currentTrigger.getTriggerMode();
            if ("INDEPENDENT_TRIGGER".equals(triggerMode))
                onFinished();
        }
    }

    public void showLayoutInitial() {
        layout.bringToFront();
    }

    public void showLayout() {
        layout.setDragEnabled(true);
        layout.setIconBackgroundActive(true);
        layout.realignIcon();
    }

    public void hideLayout() {
        layout.reset();
        layout.detach(true);
    }

    public void onStop() {
        hideLayout();
    }

    /**
     * Clearing the shown flags lets every trigger auto-show again, and setting first-time makes
     * multi-flow help show its title and subtitle again.
     */
    public void reset() {
        shownIds.clear();
        dismissRegistry.setFirstTime(true);
    }

    /**
     * Does nothing in stealth mode or while a tooltip is visible. An independent trigger hides the
     * layout. Otherwise the layout re-attaches, hiding the keyboard only if the current trigger
     * asks for it (false when there is none), and the icon is restored.
     */
    public void refreshIfIdle() {
        if (session.isStealthMode() || ConfigManager.isTooltipVisible)
            return;
        if (currentTrigger != null && "INDEPENDENT_TRIGGER".equals(currentTrigger.getTriggerMode()))
            hideLayout();
        else {
            layout.attachToWindow(currentTrigger != null && currentTrigger.isHideKeyboard());
            layout.restoreIcon();
        }
    }

    /**
     * A null or empty trigger leaves the previous currentTrigger in place, so only visibility is
     * re-evaluated.
     */
    public void restoreTrigger(boolean show, Trigger trigger) {
        if (trigger != null && !trigger.isEmpty())
            currentTrigger = trigger;
        if (!session.isStealthMode() && !ConfigManager.isTooltipVisible && show)
            refreshIfIdle();
        else
            hideLayout();
    }

    /**
     * A flow index of 0 or more means the trigger owns a flow, which is restarted. A negative
     * index, such as -1, falls through to onFinished.
     */
    @Override
    public void onCancelled() {
        if (currentTrigger != null && currentTrigger.getFlowIndex() >= 0) {
            AnalyticsEvents.sendTriggerClosedEvent(currentTrigger);
            bindFlowGroup();
        } else
            onFinished();
    }

    /**
     * The closed event is sent on every call, but the trigger is removed from the session and
     * cleared only once its time is reached; before that it stays current.
     */
    @Override
    public void onFinished() {
        if (currentTrigger == null)
            return;
        AnalyticsEvents.sendTriggerClosedEvent(currentTrigger);
        Integer triggerId = currentTrigger.getTriggerId();
        if (!session.isTriggerTimeReached(triggerId.toString()))
            return;
        session.removeTriggerById(triggerId.toString());
        currentTrigger = null;
    }

    /**
     * Each bounds change counts as one more show of the current trigger.
     */
    @Override
    public void onBoundsChanged() {
        if (currentTrigger == null)
            return;
        Integer triggerId = currentTrigger.getTriggerId();
        session.incrementTriggerShowCount(triggerId.toString());
    }

    /**
     * Counts a success; once the trigger's limit is reached, the layout hides and the trigger is
     * dropped so it cannot show again.
     */
    public void onTriggerDismissed() {
        if (currentTrigger == null)
            return;
        Integer triggerId = currentTrigger.getTriggerId();
        session.incrementTriggeredSuccessCount(currentTrigger.getTriggerId().toString());
        if (session.isTriggerLimitReached(triggerId.toString())) {
            hideLayout();
            currentTrigger = null;
        }
    }

    /**
     * Same as onTriggerDismissed, but it increments the plain triggered count.
     */
    public void onTriggerSkipped() {
        if (currentTrigger == null)
            return;
        Integer triggerId = currentTrigger.getTriggerId();
        session.incrementTriggeredCount(triggerId.toString());
        if (session.isTriggerLimitReached(triggerId.toString())) {
            hideLayout();
            currentTrigger = null;
        }
    }

    @Override
    public void onComplete() {
        layout.applyTheme();
    }

    public void onTriggerChanged(Trigger trigger, boolean fromStand) {
        String triggerMode = trigger.getTriggerMode();
        // A missing mode or an empty trigger hides the layout. isTriggerPersistent still reads the
        // previous trigger at this point, because currentTrigger is not yet replaced.
        if (null == triggerMode || trigger.isEmpty()) {
            hideLayout();
            if (!isTriggerPersistent())
                JinySdk.getPreferencesInstance().setLocale(null);
            return;
        }
        // The layout is reset only when the trigger id changes; a repeat of the same id keeps its
        // layout state.
        if (currentTrigger != null && !trigger.getTriggerId().equals(currentTrigger.getTriggerId()))
            layout.reset();
        currentTrigger = trigger;
        if (session.isStealthMode()) {
            // No discovery UI here: the flow is handed over directly.
            AnalyticsEvents.sendJinyTriggerModeEvent(trigger, buildTriggerEvent(trigger, "AUTO_DISCOVERY"));
            // Modes other than the two cases below start nothing in stealth mode.
            switch (triggerMode) {
                case "SINGLE_FLOW_TRIGGER": {
                    Flow flow = session.findFlowById(trigger.getFlowIndex());
                    flowNavigator.onStageReady(flow);
                    break;
                }
                case "MULTI_FLOW_TRIGGER": {
                    // A multi-flow trigger starts the first pending flow; a null or empty list
                    // starts none.
                    List<Flow> groupFlows = session.getPendingElements();
                    if (groupFlows == null || groupFlows.size() <= 0)
                        return;
                    Flow flow = groupFlows.get(0);
                    flowNavigator.onStageReady(flow);
                    break;
                }
            }
        } else {
            // The new trigger is already stored here, so a visible tooltip only defers the UI.
            if (ConfigManager.isTooltipVisible)
                return;
            layout.attachToWindow(trigger.isHideKeyboard());
            layout.hideIconProgress();
            boolean alreadyShown = shownIds.get(trigger.getTriggerId());
            // Because && binds tighter than ||, fromStand alone forces the show. Otherwise the
            // trigger must be unshown, nothing may be playing and the trigger must not be muted.
            // For example, an already-shown trigger with fromStand false goes to the else branch
            // and logs NO_DISCOVERY.
            if (fromStand || !alreadyShown && !session.isPlayingState() && !dismissRegistry.isMuted(trigger.getTriggerId())) {
                AnalyticsEvents.sendJinyTriggerModeEvent(trigger, buildTriggerEvent(trigger, "AUTO_DISCOVERY"));
                switch (triggerMode) {
                    case "SINGLE_FLOW_TRIGGER": {
                        // An auto-start single flow launches at once; otherwise its option text is
                        // shown as a bubble first.
                        if (!trigger.isAutoStart())
                            showFlowItem();
                        else
                            runPrimaryAction();
                        break;
                    }
                    case "MULTI_FLOW_TRIGGER": {
                        if (trigger.isAutoStart())
                            openFlowFloater();
                        else
                            showHelpText();
                        break;
                    }
                    case "AUTO_TRIGGER": {
                        runPrimaryAction();
                        break;
                    }
                    case "INDEPENDENT_TRIGGER":
                        hideLayout();
                        break;
                }
                // The trigger is marked shown after every mode, including independent and
                // unrecognised ones.
                shownIds.put(trigger.getTriggerId(), true);
            } else {
                refreshIfIdle();
                AnalyticsEvents.sendJinyTriggerModeEvent(trigger, buildTriggerEvent(trigger, "NO_DISCOVERY"));
            }
        }
    }

    /**
     * Always logs an opt-in of "true". A single flow is started and a multi-flow opens the flow
     * panel; other modes only log.
     */
    @Override
    public void onBubbleClick(Integer thoughtId) {
        Map<String, Map<String, String>> eventParams = buildOptInEvent("true");
        AnalyticsEvents.sendDiscoveryClickEvent(currentTrigger, thoughtId, "jiny_normal_thought_bubble_click", eventParams);
        switch (currentTrigger.getTriggerMode()) {
            case "SINGLE_FLOW_TRIGGER":
                runPrimaryAction();
                break;
            case "MULTI_FLOW_TRIGGER":
                openFlowFloater();
                break;
        }
    }

    @Override
    public void onLanguageBubbleClick() {
        AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_language_thought_bubble_click", null);
        openLanguageFloater();
    }

    /**
     * The layout receives both the keyboard state and whether the trigger wants the keyboard
     * hidden.
     */
    public void setLayoutVisible(boolean keyboardVisible) {
        layout.updateLayout(keyboardVisible, currentTrigger != null && currentTrigger.isHideKeyboard());
    }

    /**
     * Unlike refreshIfIdle, this re-attaches and restores the icon without checking stealth mode,
     * tooltip state or trigger mode, then shows the progress value.
     */
    public void setLayoutVisibility(boolean isFinalUpdate, int progress) {
        layout.attachToWindow(currentTrigger != null && currentTrigger.isHideKeyboard());
        layout.restoreIcon();
        layout.setProgress(isFinalUpdate, progress);
    }

    @Override
    public void onLanguageClick() {
        HashMap<String, String> event = new HashMap<>();
        event.put("lang_btn_click", String.valueOf(true));
        AnalyticsEvents.sendDiscoveryMapEvent(currentTrigger, event, null);
        openLanguageFloater();
    }

    /**
     * When languageId equals AppConstants.DEFAULT_LANGUAGE the layout hides; any other language
     * restores it for the current trigger.
     */
    public void onLanguageChosen(Integer languageId) {
        layout.hideIconProgress();
        if (currentTrigger == null)
            return;
        updateLayout(!AppConstants.DEFAULT_LANGUAGE.equals(languageId));
    }

    /**
     * Passes currentTrigger back to restoreTrigger, so the trigger is kept and only visibility
     * changes.
     */
    private void updateLayout(boolean visible) {
        restoreTrigger(visible, currentTrigger);
    }

    /**
     * An icon click pauses any playing flow, unmutes the trigger and marks it shown, so later
     * trigger changes will not auto-show it again. Routing then depends on the mode and on
     * fromLayout. Independent triggers, and any other mode, do nothing further after these steps.
     */
    public void onIconClick(boolean fromLayout, String selectedFlowName, WebPage flowData, NativePage nativeFlow) {
        if (currentTrigger == null)
            return;
        if (session.isPlayingState())
            session.pause();
        Integer triggerId = currentTrigger.getTriggerId();
        if (dismissRegistry.isMuted(triggerId))
            dismissRegistry.setMuted(triggerId, false);
        if (!shownIds.get(triggerId))
            shownIds.put(triggerId, true);
        String triggerMode = currentTrigger.getTriggerMode();
        switch (triggerMode) {
            case "SINGLE_FLOW_TRIGGER": {
                if (!fromLayout) {
                    AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_discovery_icon_click", null);
                    openSelectedFloater(selectedFlowName, flowData, nativeFlow);
                } else {
                    // On the layout, a NORMAL icon first shows the flow bubble as a manual
                    // discovery; any other icon state starts the flow directly.
                    if (layout.getIconState() == DiscoveryLayout.DiscoveryIconState.NORMAL) {
                        Map<String, Map<String, String>> eventParams = buildTriggerEvent(currentTrigger, "MANUAL_DISCOVERY");
                        AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_discovery_icon_click", eventParams);
                        showFlowItem();
                    } else {
                        Map<String, Map<String, String>> eventParams = buildOptInEvent("true");
                        AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_discovery_icon_click", eventParams);
                        runPrimaryAction();
                    }
                }
                break;
            }
            case "MULTI_FLOW_TRIGGER": {
                AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_discovery_icon_click", null);
                // A click from outside the layout opens the trigger panel with the given flow and
                // pages; a click on the layout opens the flow panel.
                if (!fromLayout)
                    openTriggerFloater(selectedFlowName, flowData, nativeFlow);
                else
                    openFlowFloater();
                break;
            }
            case "AUTO_TRIGGER": {
                if (!fromLayout) {
                    AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_discovery_icon_click", null);
                    openBareFloater();
                } else {
                    Map<String, Map<String, String>> eventParams = buildOptInEvent("true");
                    AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_discovery_icon_click", eventParams);
                    runPrimaryAction();
                }
                break;
            }
        }
    }

    public void showTooltip(Rect area, View anchor, boolean fromNative) {
        if (currentTrigger == null)
            return;
        // Pointer type and tooltip info come from the trigger's stage, while the animation comes
        // from the stage identifiers.
        if (fromNative) {
            // Native stages take their animation from the native stage identifier, web stages
            // from the web one.
            tooltipPresenter.show(currentTrigger.getNativeStage().getPointerType(),
                    currentTrigger.getStageIdentifiers().getNativeStage().getPointerAnimation(),
                    currentTrigger.getNativeStage().getTooltipInfo());
        } else {
            tooltipPresenter.show(currentTrigger.getWebStage().getPointerType(),
                    currentTrigger.getStageIdentifiers().getWebStage().getPointerAnimation(),
                    currentTrigger.getWebStage().getTooltipInfo());
        }
        // Bounds are applied after show, so the pointer is placed for the current area and anchor.
        tooltipPresenter.updateBounds(area, anchor);
    }

    @Override
    public void onOptInClick() {
        // The opt-in event is built before the flow starts, and the click event carries its
        // params.
        Map<String, Map<String, String>> eventParams = buildOptInEvent("true");
        bindFlowGroup();
        HashMap<String, String> clickEvent = new HashMap<>();
        clickEvent.put("opt_in_click", String.valueOf(true));
        AnalyticsEvents.sendDiscoveryMapEvent(currentTrigger, clickEvent, eventParams);
    }

    @Override
    public void onOptOutClick() {
        Map<String, Map<String, String>> eventParams = buildOptInEvent("false");
        // A muted trigger is skipped by automatic shows in onTriggerChanged until an icon click
        // unmutes it.
        dismissRegistry.setMuted(currentTrigger.getTriggerId(), true);
        HashMap<String, String> clickEvent = new HashMap<>();
        clickEvent.put("opt_out_click", String.valueOf(true));
        AnalyticsEvents.sendDiscoveryMapEvent(currentTrigger, clickEvent, eventParams);
    }

    @Override
    public void onCloseClick() {
        Map<String, Map<String, String>> eventParams = buildOptInEvent("false");
        AnalyticsEvents.sendDiscoveryEvent(currentTrigger, "jiny_discovery_cross_click", eventParams);
        // Mutes the trigger the same way opt-out does, then dismisses the layout.
        dismissRegistry.setMuted(currentTrigger.getTriggerId(), true);
        layout.dismiss();
    }

    public void onPause() {
        hideLayout();
    }

    /**
     * Builds the trigger event, and callers pass the builder's send() result on as analytics
     * params. prompt_type falls back to "NORMAL_DISCOVERY" when the trigger has no discovery info.
     */
    private Map<String, Map<String, String>> buildTriggerEvent(Trigger trigger, String discoveryState) {
        EventDispatcher.EventBuilder triggerBuilder = EventDispatcher.newEventBuilder()
                .setEventName("jiny_trigger_event")
                .addParam("trigger_name", trigger.getTriggerName())
                .addParam("jiny_lang", session.getConfigId())
                .addParam("discovery_state", discoveryState)
                .addParams(EventDispatcher.getBucketParams());
        triggerBuilder.addParam("prompt_type", trigger.getDiscoveryInfo() != null ? trigger.getDiscoveryInfo().getType() : "NORMAL_DISCOVERY");
        return triggerBuilder.send();
    }

    /**
     * Same shape as buildTriggerEvent, plus the opt-in state string ("true" or "false"), and it
     * always reads currentTrigger.
     */
    private Map<String, Map<String, String>> buildOptInEvent(String state) {
        EventDispatcher.EventBuilder optInBuilder = EventDispatcher.newEventBuilder()
                .setEventName("jiny_trigger_opt_in_event")
                .addParam("trigger_name", currentTrigger.getTriggerName())
                .addParam("jiny_opt_in", state)
                .addParam("jiny_lang", JinySdk.getPreferencesInstance().getConfigId())
                .addParams(EventDispatcher.getBucketParams());
        optInBuilder.addParam("prompt_type", currentTrigger.getDiscoveryInfo() != null ? currentTrigger.getDiscoveryInfo().getType() : "NORMAL_DISCOVERY");
        return optInBuilder.send();
    }

    /**
     * Looks the flow up by the trigger's flow index and hands it to the navigator; the layout is
     * left untouched.
     */
    private void bindFlowGroup() {
        Flow flow = session.findFlowById(currentTrigger.getFlowIndex());
        flowNavigator.onStageReady(flow);
    }

    /**
     * Shows nothing unless the current language info, the flow at the trigger's index and that
     * flow's option for the language's option id all exist. Without discovery info, the option's
     * text appears as one bubble, with the screen name as the event. With discovery info, the
     * force-discovery view is shown instead.
     */
    private void showFlowItem() {
        ArrayList<String> texts = new ArrayList<>();
        FlowInfo currentFlow = session.getCurrentLanguage();
        if (currentFlow == null)
            return;
        Flow selectedFlow = session.findFlowById(currentTrigger.getFlowIndex());
        if (selectedFlow == null)
            return;
        FlowOption option = selectedFlow.getFlowOptions().get(currentFlow.getOptionId());
        if (option == null)
            return;
        DiscoveryInfo discoveryInfo = currentTrigger.getDiscoveryInfo();
        if (discoveryInfo == null) {
            texts.add(option.getDisplayedText());
            showFlowDescription(texts, currentTrigger.getScreenName());
        } else
            showAction(discoveryInfo, currentTrigger.getScreenName());
    }

    private void showHelpText() {
        ArrayList<String> texts = new ArrayList<>();
        FlowInfo currentFlow = session.getCurrentLanguage();
        if (currentFlow == null)
            return;
        String event;
        // While first-time is set, the title and subtitle are shown (each skipped if null or
        // empty) with no event. After that, the description is shown with the help-text event. The
        // flag is not cleared here.
        if (dismissRegistry.isFirstTime()) {
            String titleText = currentFlow.getTitleText();
            if (titleText != null && !titleText.isEmpty())
                texts.add(titleText);
            String subtitleText = currentFlow.getSubtitleText();
            if (subtitleText != null && !subtitleText.isEmpty())
                texts.add(subtitleText);
            event = null;
        } else {
            texts.add(currentFlow.getDescriptionText());
            event = "jiny_discovery_help_text";
        }
        showFlowDescription(texts, event);
    }

    /**
     * Bubbles take the persistent flag and the hide-keyboard flag; the event marked as shown may
     * be null.
     */
    private void showFlowDescription(List<String> texts, String event) {
        layout.showBubbles(texts, isTriggerPersistent(),
                currentTrigger != null && currentTrigger.isHideKeyboard());
        JinySdk.getSoundManagerInstance().markShown(event);
    }

    /**
     * Opens the option panel for a single chosen flow and its web or native page.
     */
    private void openSelectedFloater(String flowName, WebPage webPage, NativePage nativePage) {
        JinyBottomFloaterActivity.startNativeWeb(JinyBottomFloaterActivity.UI_OPTION_PANEL, flowName, webPage, nativePage);
    }

    /**
     * Opens the option panel with the ids of all pending flows, plus the chosen flow name and
     * pages.
     */
    private void openTriggerFloater(String flowName, WebPage webPage, NativePage nativePage) {
        JinyBottomFloaterActivity.startFlow(JinyBottomFloaterActivity.UI_OPTION_PANEL, Flow.collectFlowIds(session.getPendingElements()), flowName, webPage, nativePage);
    }

    /**
     * Opens the option panel with the pending flow ids and the current trigger, but no flow name
     * or page.
     */
    private void openFlowFloater() {
        JinyBottomFloaterActivity.startBranch(JinyBottomFloaterActivity.UI_OPTION_PANEL, Flow.collectFlowIds(session.getPendingElements()), null, null, currentTrigger);
    }

    /**
     * Opens the option panel with no flow or page.
     */
    private void openBareFloater() {
        JinyBottomFloaterActivity.startNativeWeb(JinyBottomFloaterActivity.UI_OPTION_PANEL, null, null, null);
    }

    /**
     * Clearing the shown flag and setting first-time means that, once a language is picked, the
     * discovery shows again with the title and subtitle.
     */
    private void openLanguageFloater() {
        shownIds.put(currentTrigger.getTriggerId(), false);
        dismissRegistry.setFirstTime(true);
        JinyBottomFloaterActivity.startWithTrigger(JinyBottomFloaterActivity.UI_LANGUAGE_PANEL, currentTrigger);
    }

    /**
     * Refreshes the layout first, then starts the trigger's flow.
     */
    private void runPrimaryAction() {
        refreshIfIdle();
        bindFlowGroup();
    }

    /**
     * Shows the force-discovery view from the trigger's discovery info and marks the given event
     * as shown.
     */
    private void showAction(DiscoveryInfo discoveryInfo, String event) {
        layout.showForceDiscovery(discoveryInfo,
                currentTrigger != null && currentTrigger.isHideKeyboard());
        JinySdk.getSoundManagerInstance().markShown(event);
    }
}
