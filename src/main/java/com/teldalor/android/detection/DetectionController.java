/*
 * Runs one shared detection loop on the main thread. Every second it finds the current activity's
 * root view and passes the trigger stack to the native tracker or, when a web view is found or a
 * web pass was requested, to the web tracker. Tracker and config callbacks drop repeats using the
 * last-seen id fields and the shared skip checks, update those fields, then post a Runnable that
 * forwards the event to the FlowController. These Runnables are kept in fields so pause and
 * visibility changes can remove them before they run. resumeDetection only reruns a loop that
 * startDetection has already created.
 */
package com.teldalor.android.detection;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.teldalor.android.AppConstants;
import com.teldalor.android.EventDispatcher;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.StateCallback;
import com.teldalor.android.PauseListener;
import com.teldalor.android.ToggleListener;
import com.teldalor.android.ValueChangeListener;
import com.teldalor.android.analytics.AnalyticsEvents;
import com.teldalor.android.analytics2.ApiClient;
import com.teldalor.android.analytics2.TriggerUtils;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.ViewFinder;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.trigger.TriggerManager;
import com.teldalor.android.trigger.matcher.ViewLocator;
import com.teldalor.android.detection.webflow.WebFlowTracker;
import com.teldalor.android.flow.FlowController;
import com.teldalor.android.flow.ResettableCallback;

public class DetectionController implements ApiClient.CompletionCallback, TriggerManager.TriggerListener, WebFlowTracker.Listener, StateCallback,
        ResettableCallback, PauseListener, ViewFinder.Callback, ToggleListener, ValueChangeListener {
    /**
     * Set by startDetection and cleared by pauseDetection; while false, shouldSkipDetection makes
     * every page, stage, trigger and highlight callback return early.
     */
    public volatile boolean enabled;
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built controller.
     */
    public static volatile DetectionController instance;

    /**
     * Handed to both trackers on every loop pass and changed in place by trigger callbacks and
     * activateTrigger.
     */
    public final TriggerStack triggerStack;
    public final TriggerManager nativeTracker;
    public final WebFlowTracker webTracker;
    /**
     * True while the loop is in web mode. Checking it lets each switch between native and web
     * clear the flow and cancel the other tracker once, not on every pass.
     */
    public boolean suspended;
    public final ConfigManager engine;
    /**
     * Passed to the trackers each pass. The constructor and reset() set it true, and onFlowStopped
     * or any page or stage other than NULL_PAGE_ID sets it false.
     */
    public boolean active;
    public final FlowController flow;
    /**
     * Set by resumeDetection to force the next pass down the web branch; that pass clears it.
     */
    public boolean deferred;
    /**
     * Every call into the FlowController is posted here, so flow updates run on the UI thread
     * whatever thread reported the event.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each field holds the most recently posted Runnable of its kind so cancelPendingCallbacks can
     * remove it; several of them null themselves after running.
     */
    public Runnable detectRunnable;
    public Runnable nativePageRunnable;
    public Runnable nativeStageRunnable;
    public Runnable webPageRunnable;
    public Runnable webStageRunnable;
    public Runnable rectRunnable;
    public Runnable highlightRunnable;
    public Runnable triggerRunnable;

    public Runnable triggerNoticeRunnable;
    public Runnable updateRunnable;



    /**
     * Last page ids reported per mode; a report equal to the stored id is ignored until the field
     * is cleared, and null means none is stored.
     */
    public Integer lastNativePage , lastWebPage = null;
    public Integer lastNativeStage , lastWebStage = null;
    public Integer lastTrigger = null;
    /**
     * Last step index accepted by onStepResult, used the same way to drop repeated step reports.
     */
    public Integer lastIndex;

    /**
     * Both trackers share the one FlowController, and the controller registers itself with the
     * config manager as flow listener, callback, adapter and event listener.
     */
    public DetectionController() {
        enabled = true;
        suspended = false;
        this.active = true;
        triggerStack = new TriggerStack();
        flow = new FlowController(this);
        nativeTracker = new TriggerManager(this, flow);
        webTracker = new WebFlowTracker(this, flow);
        engine = JinySdk.getPreferencesInstance();
        engine.setFlowListener(this);
        engine.setCallback(this);
        engine.setAdapter(this);
        engine.setEventListener(this);
    }
    public static DetectionController getInstance() {
        if (instance == null) {
            synchronized (DetectionController.class) {
                if (instance == null) {
                    instance = new DetectionController();
                }
            }
        }
        return instance;
    }

    /**
     * Clears every last-seen id so the same page can be reported again, drops at most one trigger
     * whose limit is reached, and clears the shown ids.
     */
    @Override
    public void onDone() {
        resetDetectionState();
        triggerStack.removeCompleted();
        ConfigManager.clearShownIds();
    }

    /**
     * Sends the bucket event, then starts detection only if there is a current activity; with
     * none, the loop waits for a later start.
     */
    @Override
    public void onConfigFetched() {
        SdkLogger.logDebug("Jiny onConfigFetched()");
        AnalyticsEvents.sendCustomEvent(EventDispatcher.newEventBuilder().setEventName("jiny_ab_event").addParams(EventDispatcher.getBucketParams()).send());
        Activity activity = JinySdk.getCurrentActivity();
        if(activity!=null)
            startDetection(activity);
    }

    /**
     * Reuses one loop Runnable per call: the same instance reposts itself, which lets
     * removeCallbacks(detectRunnable) stop it elsewhere.
     */
    public void startDetection(final Activity activity) {
        enabled = true;
        // Only one detection loop runs: the pending pass of an earlier loop is dropped.
        if (detectRunnable != null)
            mainHandler.removeCallbacks(detectRunnable);
        // Posted before the first pass, so the handler's in-order queue attaches the layout
        // listener before detection first runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flow.attachLayoutListener();
            }
        });
        detectRunnable = new Runnable() {
            @Override
            public void run() {
                // Returning before the repost ends the loop. It restarts only when startDetection
                // or resumeDetection posts it again. A pass of a replaced loop ends it (startDetection
                // may run on the config fetch's thread while this pass runs).
                if(!engine.isEnabledAndServerOn() || this != detectRunnable)
                    return;
                // The controller itself is passed as the lookup's callback.
                View rootView = ViewFinder.findViewInActivity(activity,
                        DetectionController.this);
                // Native mode runs only when no web pass is pending and the web-view lookup on the
                // root view returns false; otherwise this pass uses the web branch.
                if (!deferred && !ViewLocator.findWebViewIn(rootView, "WEB_VIEW")) {
                    // Leaving web mode: the flow is cleared and the web tracker's scheduled check
                    // cancelled once, then the flag records native mode.
                    if (suspended) {
                        flow.clearFlow();
                        webTracker.cancelScheduled();
                        suspended = false;
                    }
                    // Each tracker is given the other tracker's current page id.
                    nativeTracker.scheduleCheck(triggerStack.getTriggers(), active, rootView, webTracker.getCurrentPageId());
                } else {
                    if (!suspended) {
                        flow.clearFlow();
                        nativeTracker.cancelScheduled();
                        suspended = true;
                    }
                    // A deferred request is consumed here, so each resumeDetection forces exactly
                    // one web pass unless a web view keeps the loop in web mode.
                    if (deferred) {
                        deferred = false;
                    }
                    webTracker.scheduleCheck(triggerStack.getTriggers(), active, rootView, nativeTracker.getCurrentPageId());
                }
                // Re-run detection every second
                mainHandler.postDelayed(this, 1000L);
            }
        };

        // The first pass runs on the next handler turn, not inline.
        mainHandler.post(detectRunnable);
    }

    /**
     * Null in stealth mode, so matching then reports no download progress; otherwise each match
     * call gets its own progress callback.
     */
    private ApiClient.ProgressListener createProgressCallback() {
        return engine.isStealthMode() ? null : new ProgressCallback(this);
    }

    /**
     * Does nothing while already in web mode. Otherwise it marks the next pass as web and runs the
     * loop at once by dropping the delayed pass and posting it now. If no loop exists yet, only
     * the flag is set, and a later startDetection picks it up.
     */
    public void resumeDetection() {
        if (suspended)
            return;
        this.deferred = true;
        if(detectRunnable!=null) {
            mainHandler.removeCallbacks(detectRunnable);
            mainHandler.post(detectRunnable);
        }
    }

    /**
     * Dropped when detection is skipped or the flow is enabled; it shares rectRunnable with
     * onViewHighlighted, so only the newer of the two can be cancelled.
     */
    @Override
    public synchronized void onHighlightPositioned(final Rect anchorBounds, final Rect parentBounds, final int direction, final int clickType, final View anchorView, final View targetView, final boolean isCallBacks) {
        if(shouldSkipDetection() || flow.isEnabled())
            return;
          rectRunnable = new Runnable() {
              @Override
              public void run() {
                  flow.dispatchPageLayout(anchorBounds, parentBounds, direction, clickType, anchorView, targetView, isCallBacks);
              }
          };
          mainHandler.post(rectRunnable);
    }

    /**
     * Unlike the other geometry callbacks, it applies no skip check and always posts the focus
     * rect to the flow.
     */
    @Override
    public void onViewFocused(final Rect anchorBounds, final View targetView, final boolean isCallBacks) {
        highlightRunnable = new Runnable() {
            @Override
            public void run() {
                flow.updateDiscoveryRect(anchorBounds, targetView, isCallBacks);
            }
        };
        mainHandler.post(highlightRunnable);
    }

    @Override
    public synchronized void onViewHighlighted(final Rect anchorBounds, final View targetView, final View sourceView, final boolean isCallBacks) {
        if(shouldSkipDetection() || flow.isEnabled())
            return;
        rectRunnable = new Runnable() {
            @Override
            public void run() {
                flow.dispatchViewLayout(anchorBounds, targetView, sourceView, isCallBacks);
            }
        };
        mainHandler.post(rectRunnable);
    }

    /**
     * Repeats are judged on the id from webStageId, so an errored stage with a replacement is
     * compared by the replacement's id.
     */
    @Override
    public synchronized void onWebStageDetected(final WebStage stage) {
        Integer stageId = webStageId(stage);
        if(shouldSkipDetection() || stageId.equals(lastWebStage))
            return;
        SdkLogger.logDebug("Web stage detected : " + stageId);
        lastWebStage = stageId;
        // Clearing the native stage lets a native stage with the same id as before be reported
        // again after this web stage.
        clearNativeStage();
        onStageChanged(stageId);
        webStageRunnable = new Runnable() {
            @Override
            public void run() {
                flow.onWebStageChanged(stage);
                webStageRunnable =null;
            }
        };

        mainHandler.post(webStageRunnable);
    }

    /**
     * Mirrors onWebStageDetected for native stages and clears the stored web stage instead.
     */
    @Override
    public synchronized void onStageIdentified(final NativeStage stage) {
        Integer stageId = nativeStageId(stage);
        if(shouldSkipDetection() || stageId.equals(lastNativeStage))
            return;
        SdkLogger.logDebug("Native stage detected : " + stageId);
        lastNativeStage = stageId;
        onStageChanged(stageId);
        clearWebStage();
        nativeStageRunnable = new Runnable() {
            @Override
            public void run() {
                flow.onNativeStageChanged(stage);
                nativeStageRunnable =null;
            }
        };
        mainHandler.post(nativeStageRunnable);
    }

    // Any real (non-null) page or stage deactivates the flow
    private void onStageChanged(Integer stageId) {
        // Only a real id can clear active; NULL_PAGE_ID leaves it unchanged, and nothing here ever
        // sets it true.
        if (!AppConstants.NULL_PAGE_ID.equals(stageId)) {
            active = false;
        }
    }

    /**
     * Any one of these skips detection: config paused, spotlight not shown, triggering enabled, or
     * the controller disabled.
     */
    private boolean shouldSkipDetection() {
        return engine.isPaused() || !engine.isSpotlightShown() ||  JinySdk.isTriggerEnabled()
                || !enabled;
    }
    /**
     * Example: an errored stage with id 7 whose replacement has id 9 yields 9; an errored stage
     * with no replacement, or one with no error, yields its own id.
     */
    private Integer nativeStageId(NativeStage stage){
        return  !stage.isError() ? stage.getStageId() :
                stage.getReplaceStage() !=null ? stage.getReplaceStage().getStageId() : stage.getStageId();
    }
    private Integer webStageId(WebStage stage){
        return  !stage.isError() ? stage.getStageId() :
                stage.getReplaceStage() !=null ? stage.getReplaceStage().getStageId() : stage.getStageId();
    }

    /**
     * The match call runs last because of short-circuiting, so TriggerUtils is consulted only for
     * a new page id while detection is not skipped.
     */
    @Override
    public synchronized void onWebPageDetected(final String pageName, final Integer pageId) {
        if(shouldSkipDetection() || pageId.equals(lastWebPage)
                || !matchesWebPage(pageName, pageId))
            return;
        // Landing on NULL_PAGE_ID cancels pending sound and records the activity's class name as
        // shown; any other page clears the shown ids.
        if(AppConstants.NULL_PAGE_ID.equals(pageId)) {
            JinySdk.getSoundManagerInstance().cancelPending();
            reportActivity();
        } else {
            ConfigManager.clearShownIds();
        }
        SdkLogger.logDebug("Web page detected : " + pageId);
        lastWebPage = pageId;
        // Clearing the native page also resets the native tracker's page id, so only one mode
        // holds a current page.
        clearNativePage();
        // Both stages are set to NULL_PAGE_ID, so on a new page a stage reporting that id is
        // dropped as a repeat until a real stage arrives.
        resetStagesToDefault();
        onStageChanged(pageId);
        webPageRunnable = new Runnable() {
            @Override
            public void run() {
                flow.openWebPage(pageName, pageId);
                webPageRunnable = null;
            }
        };
        mainHandler.post(webPageRunnable);
    }

    /**
     * Without a current activity nothing is recorded.
     */
    private void reportActivity() {
        Activity activity = JinySdk.getCurrentActivity();
        if (activity == null) {
            return;
        }
        ConfigManager.addShownId(activity.getClass().getCanonicalName());
    }

    /**
     * Not guarded by the skip checks. Success stores a non-empty trigger and clears shown ids;
     * failure cancels sound, records the activity and forgets the last trigger so it can be
     * detected again. The flow is notified either way.
     */
    @Override
    public void onTriggerResult(final boolean success, final Trigger trigger) {
        if(success) {
            if(trigger!=null && !trigger.isEmpty()) {
                triggerStack.addTrigger(trigger);
            }
            ConfigManager.clearShownIds();
        }
        else {
            JinySdk.getSoundManagerInstance().cancelPending();
            reportActivity();
            clearTrigger();
        }
        triggerNoticeRunnable = new Runnable() {
            @Override
            public void run() {
                flow.setDiscoveryActive(success, trigger);
                triggerNoticeRunnable = null;
            }
        };
        mainHandler.post(triggerNoticeRunnable);
    }

    /**
     * Hides the soft keyboard when it is visible; otherwise does nothing.
     */
    @Override
    public void onOverlayPermissionCheck() {
        if (AppUtils.isKeyboardVisible()) {
            AppUtils.hideKeyboard(JinySdk.getCurrentActivity());
        }
    }

    private void resetStagesToDefault() {
        lastNativeStage = AppConstants.NULL_PAGE_ID;
        lastWebStage = AppConstants.NULL_PAGE_ID;
    }

    /**
     * canPlayTrigger runs only for a trigger id different from the last one while detection is not
     * skipped.
     */
    @Override
    public synchronized void onTriggerDetected(final Trigger trigger, final boolean startDummyFlow){
        boolean toProceed = !shouldSkipDetection() && !trigger.getTriggerId().equals(lastTrigger)
                && matchesTrigger(trigger);
        if(!toProceed)
            return;
        SdkLogger.logDebug("Trigger detected : " + trigger.getTriggerId());
        // An empty trigger is not stacked, but its id still becomes lastTrigger, so repeats of it
        // are dropped.
        if(!trigger.isEmpty()) {
            triggerStack.addTrigger(trigger);
        }
        lastTrigger= trigger.getTriggerId();

        triggerRunnable = new Runnable() {
            @Override
            public void run() {
                flow.setDiscoveryData(trigger, startDummyFlow);
                triggerRunnable = null;
            }
        };
        mainHandler.post(triggerRunnable);
    }

    /**
     * Mirrors onWebPageDetected for native pages: it clears the web page and web tracker id
     * instead and opens a native page on the flow.
     */
    @Override
    public synchronized void onPageIdentified(final String pageName, final Integer pageId) {
        if(shouldSkipDetection() || pageId.equals(lastNativePage)
                || !matchesNativePage(pageName, pageId))
            return;
        if(AppConstants.NULL_PAGE_ID.equals(pageId)) {
            JinySdk.getSoundManagerInstance().cancelPending();
            reportActivity();
        } else {
            ConfigManager.clearShownIds();
        }
        SdkLogger.logDebug("Native page detected : " + pageId);
        lastNativePage = pageId;
        clearWebPage();
        resetStagesToDefault();
        onStageChanged(pageId);

        nativePageRunnable = new Runnable() {
            @Override
            public void run() {
                flow.openNativePage(pageName, pageId);
                nativePageRunnable = null;
            }
        };
            mainHandler.post(nativePageRunnable);
    }

    /**
     * Only a repeated non-null index is dropped. Example: indexes 1, 1, 2 deliver 1 and 2. A null
     * index is stored as null, so the next report always passes. The skip checks are not applied
     * here.
     */
    @Override
    public synchronized void onStepResult(final boolean success, final Trigger trigger, final Integer stepIndex, final String stepId) {
        if(stepIndex!=null && stepIndex.equals(lastIndex))
            return;
        lastIndex = stepIndex;
        if(success) {
            if(trigger!=null && !trigger.isEmpty()) {
                triggerStack.addTrigger(trigger);
            }
            ConfigManager.clearShownIds();
        }
        else {
            JinySdk.getSoundManagerInstance().cancelPending();
            reportActivity();
            clearTrigger();
        }
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                flow.setDiscoveryActiveAndTrack(success, trigger, stepIndex, stepId);
                updateRunnable = null;
            }
        };
        mainHandler.post(updateRunnable);
    }

    /**
     * Acts only while the config is enabled with the server on and the flow is enabled. Unknown
     * names and MULTI_FLOW_TRIGGER triggers are ignored, and the trigger is marked consumed before
     * stacking.
     */
    public void activateTrigger(String triggerId) {
        if (!engine.isEnabledAndServerOn())
            return;
        if (!flow.isEnabled())
            return;
        Trigger trigger = engine.findTriggerByName(triggerId);
        if (trigger == null || "MULTI_FLOW_TRIGGER".equals(trigger.getTriggerMode()))
            return;
        trigger.setConsumed(true);
        // The trigger may be the one detected last: forget it, or the repeat check drops it.
        clearTrigger();
        triggerStack.addTrigger(trigger);
    }

    /**
     * Playback is paused before the flow lookup, so it is paused even when no flow has that name.
     */
    public void showStepInfo(final String value) {
        if (!engine.isEnabledAndServerOn())
            return;
        if (!flow.isEnabled() )
            return;
        ConfigManager config = JinySdk.getPreferencesInstance();
        if(config.isPlayingState())
            config.pause();
        final Flow _flow = engine.findFlowByName(value);
        if (_flow == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flow.onStageReady(_flow);
            }
        });
    }

    public FlowController getFlow() {
        return flow;
    }

    /**
     * Only a true result reloads and resets the flow and clears shown ids; false does nothing.
     */
    @Override
    public void onResult(boolean enabled) {
        if(enabled) {
            flow.postReload();
            resetFlow();
            ConfigManager.clearShownIds();
        }
    }

    /**
     * Pending posts are removed first in both cases. Enabling clears the last-seen ids and
     * restarts the loop if there is an activity; disabling cancels both trackers and stops
     * discovery.
     */
    private void onVisibilityChanged(boolean enabled) {
        cancelPendingCallbacks();
        if(enabled) {
            resetDetectionState();
            Activity activity = JinySdk.getCurrentActivity();
            if(activity!=null)
                startDetection(activity);

        } else {
            if(webTracker!=null)
                webTracker.cancelScheduled();
            if(nativeTracker!=null)
                nativeTracker.cancelScheduled();
            restartDetection();
        }
    }

    /**
     * The disable event is sent before the state change is applied.
     */
    @Override
    public void onStateChanged(boolean enabled) {
        if(!enabled)
            AnalyticsEvents.sendEvent("jiny_disable");
        onVisibilityChanged(enabled);
    }

    /**
     * Clears the last-seen ids at once, so events after the switch are not dropped as repeats,
     * then posts the visibility mode to the flow.
     */
    @Override
    public void onValueChanged(final boolean mode) {
        resetDetectionState();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flow.handleVisibility(mode);
            }
        });
    }

    /**
     * The listener detach is posted before cancelPendingCallbacks runs, but that Runnable is not
     * held in any field, so it still runs.
     */
    public void pauseDetection() {
        enabled = false;
        resetDetectionState();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flow.detachLayoutListener();
            }
        });
        cancelPendingCallbacks();
    }

    /**
     * Sets active false, so trackers get false until reset() sets it true again.
     */
    @Override
    public void onFlowStopped() {
        this.active = false;
    }

    @Override
    public void onFlowReset() {
        resetDetectionState();
    }

    /**
     * Restores active and clears the last-seen ids.
     */
    @Override
    public void reset() {
        this.active = true;
        resetDetectionState();
    }

    @Override
    public void onPaused() {
        restartDetection();
    }

    /**
     * After this, the next report of any page, stage, trigger or step index passes the repeat
     * checks; the trackers' own page ids are left as they are.
     */
    public void resetDetectionState() {
        lastTrigger = null;
        lastNativePage = null;
        lastNativeStage = null;
        lastWebPage = null;
        lastWebStage = null;
        lastIndex = null;
    }

    /**
     * Each matcher builds a new progress callback, or null in stealth mode, per call.
     */
    private boolean matchesTrigger(Trigger trigger) {
        return TriggerUtils.canPlayTrigger(trigger, createProgressCallback());
    }

    /**
     * The false argument and the config id are passed through unchanged; the result decides
     * whether the page is accepted.
     */
    private boolean matchesNativePage(String pageName, Integer pageId) {
        ApiClient.ProgressListener callback = createProgressCallback();
        return TriggerUtils.playNativeTrigger(pageName, pageId, engine.getConfigId(),
                false, callback);
    }

    private boolean matchesWebPage(String pageName, Integer pageId) {
        ApiClient.ProgressListener callback = createProgressCallback();
        return TriggerUtils.playWebTrigger(pageName, pageId, engine.getConfigId(),
                false, callback);
    }

    /**
     * Sound is cancelled and shown ids cleared at once, while the flow reset and stop run later on
     * the main thread.
     */
    private void restartDetection() {
        JinySdk.getSoundManagerInstance().cancelPending();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resetFlow();
                flow.stopDiscovery();
            }
        });
        ConfigManager.clearShownIds();
    }

    private void clearTrigger () {
        lastTrigger = null;
    }
    /**
     * Unlike the stage helpers, the page helpers also reset the tracker's page id.
     */
    private void clearNativePage () {
        if(lastNativePage!=null)
            lastNativePage =null;
        nativeTracker.resetPageId();
    }
    private void clearNativeStage() {
        if(lastNativeStage!=null)
            lastNativeStage =null;
    }
    private void clearWebPage () {
        if(lastWebPage!=null)
            lastWebPage =null;
        webTracker.resetPageId();
    }
    private void clearWebStage () {
        if(lastWebStage!=null)
            lastWebStage =null;
    }

    /**
     * The detection loop is kept posted while triggering is enabled. Each other field holds only
     * its latest Runnable, and that one is removed if still queued.
     */
    private void cancelPendingCallbacks() {
        if(!JinySdk.isTriggerEnabled() && detectRunnable!=null)
            mainHandler.removeCallbacks(detectRunnable);
        if(triggerRunnable!=null)
            mainHandler.removeCallbacks(triggerRunnable);
        if(nativePageRunnable!=null)
            mainHandler.removeCallbacks(nativePageRunnable);
        if(nativeStageRunnable!=null)
            mainHandler.removeCallbacks(nativeStageRunnable);
        if(webPageRunnable!=null)
            mainHandler.removeCallbacks(webPageRunnable);
        if(webStageRunnable!=null)
            mainHandler.removeCallbacks(webStageRunnable);
        if(rectRunnable !=null)
            mainHandler.removeCallbacks(rectRunnable);
        if(highlightRunnable!=null)
            mainHandler.removeCallbacks(highlightRunnable);
        if(triggerNoticeRunnable!=null)
            mainHandler.removeCallbacks(triggerNoticeRunnable);
        if(updateRunnable!=null)
            mainHandler.removeCallbacks(updateRunnable);
    }

    /**
     * The flow start is posted before the ids are cleared.
     */
    public void resetFlow() {
        flow.postStart();
        resetDetectionState();
    }

    // Reports download progress of the flow assets to the flow controller on the main thread
    public static class ProgressCallback implements ApiClient.ProgressListener {
        /**
         * Last value passed to onStart; reused as the step value when onEnd reports a nonzero
         * error.
         */
        public int progress;
        public final DetectionController outer;
        public ProgressCallback(DetectionController outer) {
            this.outer = outer;
            this.progress = 0;
        }
        @Override
        public void onStart(int progress) {
            this.progress = progress;
            outer.mainHandler.post(new ProgressRunnable(this, progress));
        }

        /**
         * Example: onStart(40) then onEnd(3) sets the step to (false, 40), while onEnd(0) sets it
         * to (true, 100).
         */
        @Override
        public void onEnd(int error) {
            outer.mainHandler.post(new FailureRunnable(this, error));
        }

        /**
         * Static, so it reaches the controller through callback.outer rather than an implicit
         * outer reference.
         */
        public static class ProgressRunnable implements Runnable {
            public final ProgressCallback callback;
            public final int progress;
            public ProgressRunnable(ProgressCallback callback, int progress) {
                this.callback = callback;
                this.progress = progress;
            }
            @Override
            public void run() {
                SdkLogger.logDebug("Download Progress: " + progress);
                callback.outer.flow.setDiscoveryStep(false, progress);
            }
        }

        public static class FailureRunnable implements Runnable {
            public final ProgressCallback callback;
            public final int error;
            public FailureRunnable(ProgressCallback callback, int error) {
                this.callback = callback;
                this.error = error;
            }
            @Override
            public void run() {
                SdkLogger.logDebug("Download Progress failed count: " + error);
                if(error==0) {
                    callback.outer.flow.setDiscoveryStep(true, 100);
                } else {
                    callback.outer.flow.setDiscoveryStep(false, callback.progress);
                }
            }
        }
    }

}
