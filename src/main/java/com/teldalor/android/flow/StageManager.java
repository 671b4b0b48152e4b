/*
 * Tracks the stages of the current native or web page and presents them one at a time.
 * setNativeSequence or setWebSequence picks the page; a page of one kind clears the other.
 * showNativeStage or showWebStage then looks up a stage by id, passes its pointer settings to the
 * PointerController and plays its sound, or for BRANCH stages opens the option panel. When the
 * pointer finishes, or a SEQUENCE stage's sound ends, onFinish completes the current stage. A
 * stage marked as success ends the run through clearState, which calls onDone and empties both
 * lists.
 */
package com.teldalor.android.flow;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.DiscoveryOverlay.PointerClickListener;
import com.teldalor.android.audio.PlaybackCallback;
import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.style.TooltipInfo;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowOption;
import com.teldalor.android.data.models.web.PointerIdentifier;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;

import java.util.ArrayList;
import java.util.List;

public class StageManager implements PointerController.FinishListener, PlaybackCallback {

    /**
     * add methods insert at index 0 and the find methods return the first match, so a newer stage
     * shadows an older one with the same id.
     */
    public List<WebStage> webStages;
    public List<NativeStage> nativeStages;
    public PointerController pointerController;
    public WebPage webSequence;
    public NativePage nativeSequence;
    public SoundManager soundManager;
    /**
     * The stage being shown; onFinish checks nativeStage before webStage.
     */
    public WebStage webStage;
    public NativeStage nativeStage;

    public StageCallback listener;


    /**
     * Registers itself as the FinishListener, so pointer completion reaches onFinish.
     */
    public StageManager(StageCallback listener, PointerController.ClearListener historyStack, PointerClickListener pointerClickListener) {
        this.listener = listener;
        pointerController = new PointerController(this, historyStack, pointerClickListener);
        webStages = new ArrayList<>();
        nativeStages = new ArrayList<>();
        soundManager = JinySdk.getSoundManagerInstance();
    }

    public NativePage getNativeSequence() {
        return nativeSequence;
    }

    public WebPage getWebSequence() {
        return webSequence;
    }

    /**
     * Returns true only when a new non-null page is stored. The same page id returns false with no
     * changes. A page with a different id hides the pointer first, and if the current stage has
     * succeeded it ends the run without storing the page. Example: current page 5 and item page 5
     * gives false; item page 7 with no succeeded stage is stored and returns true.
     */
    public boolean setNativeSequence(NativePage item) {

        if (nativeSequence != null && item != null && nativeSequence.getPageId().equals(item.getPageId())) {
            return false;
        }

        webSequence = null;

        pointerController.clearRect();
        pointerController.hidePointer();

        if ((webStage != null && webStage.isSuccess()) || nativeStage != null && nativeStage.isSuccess()) {
            clearState();
            return false;
        } else {
            // A null page only stops sound; nativeSequence keeps its previous value.
            if (item == null) {
                soundManager.stopAll();
                return false;
            } else {
                nativeSequence = item;
                return true;
            }
        }
    }

    /**
     * Works the same way as setNativeSequence, with the roles of the two page kinds swapped.
     */
    public boolean setWebSequence(WebPage item) {

        if (webSequence != null && item != null && webSequence.getPageId().equals(item.getPageId())) {
            return false;
        }

        nativeSequence = null;

        pointerController.clearRect();
        pointerController.hidePointer();

        if ((webStage != null && webStage.isSuccess()) || nativeStage != null && nativeStage.isSuccess()) {
            clearState();
            return false;
        } else {
            if (item == null) {
                soundManager.stopAll();
                return false;
            } else {
                webSequence = item;
                return true;
            }
        }
    }

    /**
     * Linear search returning the first stage with the id, or null; a null id matches nothing.
     */
    public NativeStage findNativeStage(Integer id) {
        for (NativeStage stage : nativeStages) {
            if (stage.getStageId().equals(id)) {
                return stage;
            }
        }
        return null;
    }

    public WebStage findWebStage(Integer id) {
        for (WebStage stage : webStages) {
            if (stage.getStageId().equals(id)) {
                return stage;
            }
        }
        return null;
    }

    public void addNativeStage(NativeStage stage) {
        if (nativeStages != null) {
            nativeStages.add(0, stage);
        }
    }

    public void addWebStage(WebStage stage) {
        if (webStages != null) {
            webStages.add(0, stage);
        }
    }

    public void setNativeStages(List<NativeStage> nativeStages) {
        this.nativeStages = nativeStages;
    }

    public void setWebStages(List<WebStage> webStages) {
        this.webStages = webStages;
    }

    /**
     * For the current page this returns the live list, so later edits through this manager show up
     * in it. Otherwise it returns the page's stages from preferences, or a new empty list when no
     * page is stored.
     */
    public List<NativeStage> loadNativeStages(String type, int id) {

        if (nativeSequence != null && nativeSequence.getPageId() == id) {
            return nativeStages;
        }

        NativePage page = JinySdk.getPreferencesInstance().getNativePage(type, id);
        if (page == null) {
            return new ArrayList<>();
        } else {
            return page.getStages();
        }
    }

    public List<WebStage> loadWebStages(String type, int id) {

        if (webSequence != null && webSequence.getPageId() == id) {
            return webStages;
        }

        WebPage page = JinySdk.getPreferencesInstance().getWebPage(type, id);
        if (page == null) {
            return new ArrayList<>();
        } else {
            return page.getStages();
        }
    }

    /**
     * Only SEQUENCE and MANUAL_SEQUENCE stages are removed when completed; other types stay in the
     * list and can be shown again.
     */
    private void completeNativeStage(int stageId) {

        NativeStage stage = findNativeStage(stageId);

        if (stage == null) {

            SdkLogger.logErrorMessage(
                    "Native stage completed but stage not found - StageId is " + stageId
            );

            return;
        }

        String stageType = stage.getStageType();

        if ("SEQUENCE".equals(stageType)
                || "MANUAL_SEQUENCE".equals(stageType)) {

            nativeStages.remove(stage);

            if (stage.isSuccess()) {
                clearState();
            }
        }
    }

    private void completeWebStage(int stageId) {

        WebStage stage = findWebStage(stageId);

        if (stage == null) {

            SdkLogger.logErrorMessage(
                    "Web stage completed but stage not found - StageId is " + stageId
            );

            return;
        }

        String stageType = stage.getStageType();

        if ("SEQUENCE".equals(stageType)
                || "MANUAL_SEQUENCE".equals(stageType)) {

            webStages.remove(stage);

            if (stage.isSuccess()) {
                clearState();
            }
        }
    }

    /**
     * onDone runs before the fields are reset. The lists are replaced rather than cleared, so a
     * list passed to setNativeStages or setWebStages is not emptied.
     */
    private void clearState() {
        listener.onDone();
        webStage = null;
        nativeStage = null;
        pointerController.hidePointer();
        nativeStages = new ArrayList<>();
        webStages = new ArrayList<>();
    }


    /**
     * Shows stage id, first settling the previous stage: a succeeded one ends the run, one with no
     * type aborts, and a LINK stage is removed when a different, existing stage follows.
     */
    public void showNativeStage(Integer id) {

        NativeStage item = findNativeStage(id);

        // Moving to another stage resets the pointer's per-stage flags, so scrolling and
        // highlighting happen once again.
        if (nativeStage != item) {
            pointerController.resetFlags();
        }

        if (nativeStage != null) {
            if (nativeStage.isSuccess()) {
                clearState();
                return;
            } else {
                String type = nativeStage.getStageType();
                if (type == null || type.isEmpty()) {
                    return;
                }

                if (type.equals("LINK") && item != null && !nativeStage.getStageId().equals(id)) {
                    nativeStages.remove(nativeStage);
                }
            }
        }

        pointerController.hidePointer();

        if (item == null) {
            return;
        }

        // Shows the stage unless stealth mode or a visible tooltip coincides with a succeeded
        // stage, in which case the run ends; this is the same test that showWebStage writes in
        // negated form.
        if (!JinySdk.getPreferencesInstance().isStealthMode()
                && !ConfigManager.isTooltipVisible
                || !item.isSuccess()
        ) {

            nativeStage = item;

            String stageType = item.getStageType();

            // While the SDK is active a BRANCH stage also gets a pointer; otherwise it opens the
            // option panel.
            if (JinySdk.isActive() || !"BRANCH".equals(stageType)) {
                SearchIdentifier pointerIdentifier = item.getPointerIdentifier();
                pointerController.show(stageType, item.getPointerAnimation(), pointerIdentifier.getPointerType(), pointerIdentifier.isHighlightClickable(), pointerIdentifier.getTooltipInfo(), true);
                // Stopping sound and clearing the callback keeps the previous stage's sound from
                // completing this one; only SEQUENCE stages register again, so their sound ending
                // finishes the stage.
                soundManager.stopAll();
                soundManager.setCallback(null);
                soundManager.playBackground(item.getSoundName());
                if ("SEQUENCE".equals(stageType)) {
                    soundManager.setCallback(this);
                }
            } else {

                List<Flow> children =  item.getBranchInfo().getFlows();

                // The branch's flows are stored in preferences even when no title exists for the
                // config id; in that case the panel is not opened, but nativeStage is still set.
                JinySdk.getPreferencesInstance().addFlows(children);

                FlowOption flowOption = item.getBranchInfo().getTitles().get(JinySdk.getPreferencesInstance().getConfigId());

                if (flowOption != null) {
                    String label = flowOption.getDisplayedText();

                    JinyBottomFloaterActivity.startBranch(JinyBottomFloaterActivity.UI_OPTION_PANEL, Flow.collectFlowIds(item.getBranchInfo().getFlows()), item.getSoundName(), label, null);
                }

            }
        } else {
            clearState();
        }
    }

    public NativeStage getNativeStage() {
        return nativeStage;
    }

    /**
     * Works like showNativeStage, except that a native pointer identifier takes precedence over
     * the web one and forceTarget is false.
     */
    public void showWebStage(Integer id) {

        WebStage item = findWebStage(id);

        if (webStage != item) {
            pointerController.resetFlags();
        }

        if (webStage != null) {
            if (webStage.isSuccess()) {
                clearState();
                return;
            } else {
                String type = webStage.getStageType();
                if (type == null || type.isEmpty()) {
                    return;
                }

                if (type.equals("LINK") && item != null && !webStage.getStageId().equals(id)) {
                    webStages.remove(webStage);
                }
            }
        }

        pointerController.hidePointer();

        if (item == null) {
            return;
        }

        if ((JinySdk.getPreferencesInstance().isStealthMode()
                || ConfigManager.isTooltipVisible)
                && item.isSuccess()
        ) {
            clearState();
        } else {

            webStage = item;

            String stageType = item.getStageType();

            if (JinySdk.isActive() || !"BRANCH".equals(stageType)) {

                String type;
                boolean shouldHighlight;
                TooltipInfo tooltipInfo;

                SearchIdentifier nativeIdentifier = item.getNativePointerIdentifier();
                if (nativeIdentifier != null) {
                    type = nativeIdentifier.getPointerType();
                    shouldHighlight = nativeIdentifier.isHighlightClickable();
                    tooltipInfo = nativeIdentifier.getTooltipInfo();
                } else {
                    PointerIdentifier webIdentifer = item.getPointerIdentifier();
                    type = webIdentifer.getPointerType();
                    shouldHighlight = webIdentifer.isHighlightClickable();
                    tooltipInfo = webIdentifer.getTooltipInfo();
                }

                pointerController.show(item.getStageType(), item.getPointerAnimation(), type, shouldHighlight, tooltipInfo, false);
                soundManager.stopAll();
                soundManager.setCallback(null);
                soundManager.playBackground(item.getSoundName());
                if ("SEQUENCE".equals(stageType)) {
                    soundManager.setCallback(this);
                }
            } else {

                List<Flow> children =  item.getBranchInfo().getFlows();

                JinySdk.getPreferencesInstance().addFlows(children);

                FlowOption flowOption = item.getBranchInfo().getTitles().get(JinySdk.getPreferencesInstance().getConfigId());

                if (flowOption != null) {
                    String label = flowOption.getDisplayedText();

                    JinyBottomFloaterActivity.startBranch(JinyBottomFloaterActivity.UI_OPTION_PANEL, Flow.collectFlowIds(children), item.getSoundName(), label, null);
                }

            }
        }
    }

    public WebStage getWebStage() {
        return webStage;
    }

    /**
     * End of playback for a SEQUENCE stage goes through the same completion path as the pointer
     * finishing.
     */
    @Override
    public void onFinished() {
        onFinish();
    }

    /**
     * Completes only one stage, the native one if set. The current stage field stays set unless
     * completion reaches clearState.
     */
    @Override
    public void onFinish() {
        soundManager.stopAll();

        if (nativeStage != null) {
            completeNativeStage(nativeStage.getStageId());
        } else if (webStage != null) {
            completeWebStage(webStage.getStageId());
        }
    }

    public PointerController getPointerController() {
        return pointerController;
    }

    /**
     * Clears the page and stage selection but keeps the stage lists; fullReset also cancels any
     * delayed pointer step.
     */
    public void reset() {
        nativeSequence = null;
        webSequence = null;
        webStage = null;
        nativeStage = null;
        pointerController.fullReset();
    }

    /**
     * Once an entry with a matching stage id is found, the argument itself is removed through
     * List.remove, which matches by equals; returning immediately ends the loop before the
     * iterator is used again.
     */
    public void removeNativeStage(NativeStage nativeStage) {

        if (nativeStages == null || nativeStages.isEmpty() || nativeStage == null) return;

        for (NativeStage item: nativeStages) {
            if (item.getStageId().equals(nativeStage.getStageId())) {
                nativeStages.remove(nativeStage);
                return;
            }
        }
    }

    /**
     * Works like removeNativeStage, applied to the web stage list.
     */
    public void removeWebStage(WebStage stage) {

        if (webStages == null || webStages.isEmpty() || stage == null) return;

        for (WebStage item: webStages) {
            if (item.getStageId().equals(stage.getStageId())) {
                webStages.remove(stage);
                return;
            }
        }
    }


}
