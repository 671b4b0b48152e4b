/*
 * Decides, on the main thread, which trigger or flow step fits the current view tree and reports
 * each outcome through the listener. scheduleCheck stores the trigger list and posts one Runnable,
 * replacing any earlier one. When that Runnable runs, it either resolves a trigger directly (when
 * pageStack is enabled) or calls processFlowSteps. processFlowSteps walks the running flows from
 * newest to oldest, matching a page and stage, locating the target view and placing a highlight.
 * When no flow's page matches, finishFlowSteps resolves a trigger and may reset the flow or
 * redirect to another activity. currentPageId is shared state: page matching overwrites it, and
 * each later match reads it back as a hint.
 */
package com.teldalor.android.trigger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.teldalor.android.AppConstants;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.detection.LayoutUtils;
import com.teldalor.android.flow.FlowController;
import com.teldalor.android.trigger.matcher.NativeMatcher;
import com.teldalor.android.trigger.matcher.TriggerSelector;
import com.teldalor.android.trigger.matcher.ViewLocator;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;

import java.util.ArrayList;
import java.util.List;

public class TriggerManager {

    public ConfigManager config;
    public List<Trigger> triggers;
    public TriggerListener listener;
    /**
     * Bound to the main looper, so every posted check runs on the UI thread, where view bounds and
     * clicks can be used.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last posted check so that scheduleCheck and cancelScheduled can remove it from the
     * queue before it runs.
     */
    public Runnable pendingCheck;
    /**
     * Set to NO_PAGE_ID whenever no page matches; otherwise it holds the last matched page id,
     * which NativeMatcher uses for its page-id checks.
     */
    public Integer currentPageId = AppConstants.NO_PAGE_ID;
    public FlowController pageStack;

    public TriggerManager(TriggerListener listener, FlowController pageStack) {
        this.listener = listener;
        this.config = JinySdk.getPreferencesInstance();
        this.pageStack = pageStack;
    }

    /**
     * Scores the triggers held by config with TriggerSelector. If none matches, it falls back to
     * scanning the stored triggers list. A matched trigger then needs a resolvable language; what
     * happens next depends on its trigger mode. Null means nothing was resolved; some null paths
     * still notify the listener.
     */
    private Trigger resolveTriggerFor(View root) {
        List<Trigger> nativeTriggers = new ArrayList<>(triggers);
        List<Trigger> webTriggers = config.getTriggerList();
        // With no triggers in config, the method returns here, before the stored list is
        // consulted.
        if (webTriggers == null || webTriggers.size() == 0) return null;
        Trigger webTrigger = TriggerSelector.bestTrigger(root, webTriggers);
        Trigger resolved;
        if (webTrigger != null) {
            resolved = webTrigger;
        } else if (nativeTriggers.isEmpty()) {
            return null;
        } else {
            return resolveTriggerFromList(root, nativeTriggers);
        }

        // resolveLocale returns the string "ang" when the trigger has no language options. It
        // returns null when the language view cannot be found in the tree.
        String locale = ViewLocator.resolveLocale(resolved, root);
        // When pageStack is enabled, the language is set even if locale is null.
        if (pageStack.isEnabled() || locale != null) {
            LayoutUtils.setLanguage(locale);
        }
        // An unresolved language is reported as an empty, unconsumed trigger, and nothing is
        // returned.
        if (locale == null) {
            listener.onTriggerDetected(Trigger.createEmpty(), false);
            return null;
        }

        if (!locale.equals(config.getLocale())) {
            SdkLogger.logDebug("Native Trigger detected in locale - " + locale);
        }

        // The locale-changed flag is cleared on every resolution; only the multi-flow branch sets
        // it again.
        config.setLocaleChanged(false);

        // Multi-flow marks a flow as running and records the current activity, then falls through
        // to the shared reporting at the end.
        if ("MULTI_FLOW_TRIGGER".equals(resolved.getTriggerMode())) {
            config.setFlowRunning(true);
            config.setLocaleChanged(true);

            Activity currentActivity = JinySdk.getCurrentActivity();
            config.setActivity(currentActivity);

        } else if ("INDEPENDENT_TRIGGER".equals(resolved.getTriggerMode())) {
            // An independent trigger is only reported when its stage pointer is located, its rect
            // is centered within the screen bounds, and the keyboard is hidden. Any failed check
            // returns null without notifying the listener.
            SearchIdentifier stageId = resolved.getNativeStage();
            if (!SearchIdentifier.isUsable(stageId)) return null;

            View target = ViewLocator.findTargetViewWithOffset(root, stageId, null, config.getLocale());
            Rect rect = ViewLocator.relativeRect(root, target);
            if (rect == null) return null;

            Activity currentActivity = JinySdk.getCurrentActivity();
            // The static flag chooses between the visible window frame and the full display size
            // as the frame for the centering test.
            Rect bounds = ConfigManager.checkEffectiveBounds ? AppUtils.getVisibleFrame(currentActivity) : AppUtils.getDisplaySize(currentActivity);

            boolean isCentered = LayoutUtils.isCentered(rect, bounds);
            if (!isCentered || AppUtils.isKeyboardVisible())
                return null;
            // The previous stored trigger is re-matched before the new one is reported, so its
            // page and step result reach the listener first.
            checkPreviousTrigger(root, resolved);

            // The consumed flag fires once: it is reported as true and then cleared, so the next
            // detection of the same trigger reports false.
            if (resolved.isConsumed()) {
                listener.onTriggerDetected(resolved, true);
                resolved.setConsumed(false);
            } else {
                listener.onTriggerDetected(resolved, false);
            }

            // The independent branch also reports the focus rect and returns here, skipping the
            // shared tail below.
            listener.onViewFocused(rect, target, true);
            return resolved;
        }

        // Multi-flow triggers and any other mode reach this shared reporting.
        checkPreviousTrigger(root, resolved);
        if (resolved.isConsumed()) {
            listener.onTriggerDetected(resolved, true);
            resolved.setConsumed(false);
        } else {
            listener.onTriggerDetected(resolved, false);
        }
        return resolved;
    }

    /**
     * Walks the list from its last element toward the first. A multi-flow trigger ends the scan
     * whether or not it matches, so older entries are never tried after it. Other triggers go
     * through matchTrigger. If none succeeds, a negative step result is reported.
     */
    private Trigger resolveTriggerFromList(View root, List<Trigger> sorted) {
        if (sorted.isEmpty()) return null;
        for (int i = sorted.size() - 1; i >= 0; i--) {
            Trigger trigger = sorted.get(i);
            if (trigger.isMultiFlow()) {
                if (NativeMatcher.matches(root, trigger.getStageIdentifiers().getNativeVisibility())) {
                    listener.onTriggerResult(true, trigger);
                    return trigger;
                }
                listener.onTriggerResult(false, null);
                return null;
            }
            if (matchTrigger(root, trigger, false)) return trigger;
        }
        listener.onStepResult(false, null, null, null);
        return null;
    }


    /**
     * A stage in error uses its replacement stage's pointer when one exists; otherwise it keeps
     * its own pointer.
     */
    private SearchIdentifier targetOf(NativeStage stage) {
        if (!stage.isError()) return stage.getPointerIdentifier();
        NativeStage replace = stage.getReplaceStage();
        return replace == null ? stage.getPointerIdentifier() : replace.getPointerIdentifier();
    }

    /**
     * Scans flows from the newest (last) to the oldest. For each flow it identifies the page and
     * best stage, then finds and positions the target. The scan stops at the first flow whose
     * target is shown or cannot be used. Flows newer than the one where it stopped are then
     * dropped. proceed stays true only when no flow's page matched, or when there are no flows; in
     * that case trigger resolution takes over.
     */
    private void processFlowSteps(View root, boolean fromDatasetChange) {
        ArrayList<Flow> flows = pageStack.getFlows();
        int flowCount = flows.size();
        boolean proceed = true;
        // Index of the newest flow to keep. It starts at the top flow and moves down when a target
        // is hidden behind the keyboard.
        int matchedFrom = flowCount - 1;
        int groupIdx;
        Flow currentFlow;
        Activity currentActivity = JinySdk.getCurrentActivity();

        int i;
        for (i = flowCount - 1; i >= 0; --i) {
            currentFlow = flows.get(i);

            NativePage page = NativeMatcher.bestMatchingPage(
                    root, currentFlow.getNativePages(), currentPageId);

            String flowName = currentFlow.getFlowName();
            // With no matching page, the id is reset and the older flow is tried; proceed is left
            // as it was.
            if (page == null) {
                currentPageId = AppConstants.NO_PAGE_ID;
                listener.onPageIdentified(flowName, currentPageId);
                continue;
            }
            currentPageId = page.getPageId();
            SdkLogger.logDebug("Current flow " + flowName + " Native Page Identified: " + currentPageId);
            listener.onPageIdentified(flowName, currentPageId);

            List<NativeStage> nativeStages = pageStack.getNativePagesFor(currentFlow.getFlowId(), currentPageId);

            ArrayList<NativeStage> trailing = new ArrayList<>(nativeStages);

            // Below the flow that is still waiting, the first branch stage is left out
            if (i != matchedFrom) {
                // Only the first branch stage is removed. The loop breaks right after the removal,
                // so iteration does not continue over the changed list.
                for (NativeStage stage : trailing) {
                    if (stage.isBranch()) {
                        trailing.remove(stage);
                        break;
                    }
                }
            }
            NativeStage best = ViewLocator.bestStage(root, trailing);

            // A page with no matching stage still lets older flows be tried, but it stops trigger
            // resolution.
            if (best == null) {
                listener.onStageIdentified(NativeStage.createEmptyStage());
                proceed = false;
                continue;
            }
            SdkLogger.logDebug("Native Stage Identified: " + best.getStageId());
            listener.onStageIdentified(best);

            SearchIdentifier target = targetOf(best);
            if (!SearchIdentifier.isUsable(target)) {
                proceed = false;
                break;
            }
            View targetView = ViewLocator.findTargetViewWithOffset(
                    root, target, best.getRecyclerInfo(), config.getLocale());

            Rect targetRect = ViewLocator.relativeRect(root, targetView);
            if (targetRect == null) {
                proceed = false;
                break;
            }

            String pointer = target.getPointerType();
            // A click pointer clicks the view and returns immediately, so the flow list is not
            // trimmed on this path.
            if ("CLICK".equals(pointer)) {
                targetView.performClick();
                return;
            }

            View anchorView = ViewLocator.findTargetView(root, target.getScrollIdentifier());

            Rect visible = ConfigManager.checkEffectiveBounds ? AppUtils.getVisibleFrame(currentActivity) : AppUtils.getDisplaySize(currentActivity);
            Rect anchorBounds;
            // If root is not the decor view, the anchor area is root's frame inside its padding,
            // in parent coordinates. For example, left 0 with padding 16 gives an anchor left of
            // 16.
            if (!AppUtils.isDecorView(currentActivity, root)) {
                int left = root.getLeft() + root.getPaddingLeft();
                int top = root.getTop() + root.getPaddingTop();
                int right = root.getRight() - root.getPaddingRight();
                int bottom = root.getBottom() - root.getPaddingBottom();
                anchorBounds = new Rect(left, top, right, bottom);
            } else {
                anchorBounds = AppUtils.getVisibleFrame(currentActivity);
            }

            // A target hidden by the keyboard gets tooltip bounds derived from the anchor area and
            // a copy of its rect, then the scan stops at this flow.
            if (AppUtils.isKeyboardVisible() && !AppUtils.isRectVisible(targetRect)) {
                Rect valid = LayoutUtils.computeTooltipBounds(anchorBounds);
                Rect highlight = new Rect(targetRect);
                listener.onHighlightPositioned(valid, highlight, 4, 1, targetView, anchorView, target.isAutoScroll());
                proceed = false;
                break;
            }

            // If the tooltip cannot be positioned, the scan stops at this flow without
            // highlighting.
            if (!LayoutUtils.positionTooltip(targetRect, visible, anchorBounds,
                    targetView, anchorView, listener, target.isAutoScroll())) {
                proceed = false;
                break;
            }

            if (AppUtils.isKeyboardVisible() && !AppUtils.isRectVisible(targetRect)) {
                // Target hidden behind the keyboard: keep this flow and look at the older ones
                matchedFrom = i;
                proceed = false;
                continue;
            }
            listener.onViewHighlighted(targetRect, targetView, anchorView, target.isAutoScroll());
            proceed = false;
            break;
        }
        // Index the scan stopped at, or the last flow kept once every flow was checked
        groupIdx = i < 0 ? matchedFrom : i;

        // proceed survives only if no flow reached the page-matched steps.
        if (proceed) {
            finishFlowSteps(root, fromDatasetChange, currentActivity);
            return;
        }

        // Example: with 3 flows and the scan stopping at index 1, the loop removes index 2 and
        // keeps flows 0 and 1. Stopping at index 2 leaves the list untouched.
        if (groupIdx != flowCount - 1) {
            for (int j = flows.size() - 1; j >= groupIdx + 1; j--) {
                flows.remove(j);
            }
            pageStack.setFlows(flows);
        }
    }

    public Integer getCurrentPageId() {
        return currentPageId;
    }

    /**
     * Replaces the stored triggers immediately. It then removes any check still queued, so only
     * the newest posted check runs. The check captures root, fromDataset and id; id overrides
     * currentPageId only when it is non-null and not NO_PAGE_ID.
     */
    public void scheduleCheck(List<Trigger> triggerList, boolean fromDataset, View root, Integer id) {
        triggers = triggerList;
        if (pendingCheck != null)
            handler.removeCallbacks(pendingCheck);
        pendingCheck = new Runnable() {
            @Override
            public void run() {
                if (pageStack.isEnabled()) {
                    resolveTriggerFor(root);
                    return;
                }
                if (id != null && !AppConstants.NO_PAGE_ID.equals(id))
                    currentPageId = id;
                processFlowSteps(root, fromDataset);
            }
        };
        handler.post(pendingCheck);
    }

    /**
     * The reference is kept after removal; removing a check that has already run has no effect.
     */
    public void cancelScheduled() {
        if (pendingCheck == null) return;
        handler.removeCallbacks(pendingCheck);
    }

    public void resetPageId() {
        currentPageId = AppConstants.NO_PAGE_ID;
    }

    /**
     * Looks up the trigger's flow by its flow index and matches that flow's pages, updating
     * currentPageId either way. A consumed trigger is reported and cleared, and counts as a match
     * even when checking a previous trigger. Otherwise, checking a previous trigger also requires
     * the page to have a success stage before a positive step result is reported.
     */
    private boolean matchTrigger(View root, Trigger matchedTrigger, boolean checkForPreviousTrigger) {
        Flow matchedFlow = config.findFlowById(matchedTrigger.getFlowIndex());
        if (matchedFlow == null) return false;

        NativePage page = NativeMatcher.bestMatchingPage(root, matchedFlow.getNativePages(), currentPageId);
        if (page == null) {
            currentPageId = AppConstants.NO_PAGE_ID;
            return false;
        }
        currentPageId = page.getPageId();

        if (matchedTrigger.isConsumed()) {
            listener.onTriggerDetected(matchedTrigger, true);
            matchedTrigger.setConsumed(false);
            return true;
        }

        if (checkForPreviousTrigger && !page.isHasSuccessStage()) return false;
        listener.onStepResult(true, matchedTrigger, currentPageId, matchedFlow.getFlowName());
        return true;
    }

    /**
     * Acts only while the SDK is active and the list is non-empty. The last stored trigger counts
     * as the previous one. It is re-matched only when its id differs from the current trigger's
     * id.
     */
    private void checkPreviousTrigger(View root, Trigger currentTrigger) {
        if (!JinySdk.isActive()) return;

        int size = triggers.size();
        if (size < 1) return;

        Trigger prevTrigger = triggers.get(size - 1);
        if (!currentTrigger.getTriggerId().equals(prevTrigger.getTriggerId())) {
            matchTrigger(root, prevTrigger, true);
        }
    }

    /**
     * If the newly resolved trigger differs by id from the last stored one, the flow is restarted
     * and a reset is reported. Otherwise the method redirects only when config is ready and the
     * check came from a dataset change.
     */
    private void finishFlowSteps(View root, boolean fromDatasetChange, Activity currentActivity) {
        Trigger prevTrigger = null;
        if (triggers.size() >= 1) {
            prevTrigger = triggers.get(triggers.size() - 1);
        }
        Trigger nextTrigger = resolveTriggerFor(root);

        if (nextTrigger != null && prevTrigger != null && !nextTrigger.getTriggerId().equals(prevTrigger.getTriggerId())) {
            pageStack.postStart();
            listener.onFlowReset();
            return;
        }

        if (!config.isReady()) return;
        if (!fromDatasetChange) return;

        redirectToFlowActivity(currentActivity, listener);
    }

    /**
     * Returns early if no target class name is stored or the current activity already has that
     * name. Otherwise it reports that the flow stopped and builds an intent. It prefers the stored
     * activity's class and falls back to loading the class by name. If the class cannot be loaded,
     * it returns after onFlowStopped has already been called.
     */
    public static void redirectToFlowActivity(Activity currentActivity, com.teldalor.android.detection.TriggerListener listener) {
        String localClassName = JinySdk.getPreferencesInstance().getLocalClassName();
        if (localClassName == null || currentActivity.getLocalClassName().equals(localClassName))
            return;
        listener.onFlowStopped();
        Intent intent;
        Activity activity = JinySdk.getPreferencesInstance().getActivity();
        if (activity != null) {
            intent = new Intent(currentActivity, activity.getClass());
        } else {
            Class<?> aClass = AppUtils.loadClass(localClassName);
            if (aClass == null) return;
            intent = new Intent(currentActivity, aClass);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JinyBottomFloaterActivity.launchPanel(currentActivity, intent);
    }

    /**
     * Adds stage and page callbacks to the detection listener that processFlowSteps reports to.
     */
    public interface TriggerListener extends com.teldalor.android.detection.TriggerListener {
        void onStageIdentified(NativeStage stage);

        void onPageIdentified(String pageName, Integer pageId);

    }
}
