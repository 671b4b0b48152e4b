/*
 * Builds the info models attached to analytics events. Each static method creates a fresh object
 * from its arguments or from SDK-wide state read through JinySdk and ConfigManager, and no method
 * keeps state between calls. Builders that take an action string set a true flag for each
 * recognised value, and an unrecognised string yields a model with no flag set. Many builders
 * leave a field unset rather than storing null or empty input. buildTriggerEvent,
 * buildExperimentInfo and buildLocaleInfo can return null outright, so callers must check.
 */
package com.teldalor.android.analytics;

import com.teldalor.android.audio.VolumeUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.DiscoveryState;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.info.ClientPreference;
import com.teldalor.android.data.models.info.DeviceInfo;
import com.teldalor.android.data.models.info.ExperimentInfo;
import com.teldalor.android.data.models.info.TypeInfo;
import com.teldalor.android.data.models.info.DiscoveryIconMetrics;
import com.teldalor.android.data.models.info.FlowInfo;
import com.teldalor.android.data.models.info.GoogleUserInfo;
import com.teldalor.android.data.models.info.BottomActivityStateInfo;
import com.teldalor.android.data.models.info.JinyCallbacksInfo;
import com.teldalor.android.data.models.info.DiscoveryItemClickInfo;
import com.teldalor.android.data.models.info.MenuItemClickInfo;
import com.teldalor.android.data.models.info.LanguageInfo;
import com.teldalor.android.data.models.info.PointerInfo;
import com.teldalor.android.data.models.info.PageInfo;
import com.teldalor.android.data.models.info.StealthPilotInfo;
import com.teldalor.android.data.models.info.SoundInfo;
import com.teldalor.android.data.models.info.StageInfo;
import com.teldalor.android.data.models.info.TimeInfo;
import com.teldalor.android.data.models.info.TriggerInfo;
import com.teldalor.android.data.models.trigger.DiscoveryInfo;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.JinySdk;
import com.teldalor.android.audio.SoundManager;
import com.teldalor.android.sound.SoundStore;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EventFactory {
    /**
     * The API key field is filled with the user ID held by the preferences instance.
     */
    public static ClientPreference buildClientPreference() {
        ClientPreference clientPreference = new ClientPreference();
        clientPreference.setApiKey(JinySdk.getPreferencesInstance().getUserId());
        return clientPreference;
    }

    /**
     * Records a flow and, when bool is true, also the branch flow2 taken from it. For example,
     * flow id 7, flow2 id 12 and bool true give flowId "7" and branchFlowId "12". bool is unboxed,
     * so it must be non-null whenever flow is, and flow2 must be non-null on the branch path. A
     * null flow returns an empty FlowInfo.
     */
    public static FlowInfo buildPairedInfo(Flow flow, Flow flow2, Boolean bool) {
        FlowInfo flowInfo = new FlowInfo();
        if (flow != null) {
            if (bool.booleanValue()) {
                flowInfo.setIsBranch(Boolean.valueOf(true));
                flowInfo.setBranchFlowId("" + flow2.getFlowId());
                flowInfo.setBranchFlowName(flow2.getFlowName());
                flowInfo.setFlowId("" + flow.getFlowId());
                flowInfo.setFlowName(flow.getFlowName());
            } else {
                flowInfo.setFlowId("" + flow.getFlowId());
                flowInfo.setFlowName(flow.getFlowName());
                flowInfo.setIsBranch(Boolean.valueOf(false));
            }
        }
        return flowInfo;
    }

    /**
     * Unlike buildPairedInfo, the branch path stores the given flow as the branch and takes the
     * parent from the first entry of the flow manager's current flow list. If that list is null or
     * empty, the parent ID and name stay unset. bool must be non-null whenever flow is.
     */
    public static FlowInfo buildPlayInfo(Flow flow, Boolean bool) {
        FlowInfo flowInfo = new FlowInfo();
        if (flow != null) {
            if (bool.booleanValue()) {
                flowInfo.setIsBranch(Boolean.valueOf(true));
                flowInfo.setBranchFlowId("" + flow.getFlowId());
                flowInfo.setBranchFlowName(flow.getFlowName());
                // getFlow() is dereferenced without a check, so a current flow must exist on this
                // path.
                List<Flow> branchingFlowList = JinySdk.getFlowManagerInstance().getFlow().getFlows();
                if (branchingFlowList != null && !branchingFlowList.isEmpty()) {
                    Flow parentFlow = branchingFlowList.get(0);
                    flowInfo.setFlowId("" + parentFlow.getFlowId());
                    flowInfo.setFlowName(parentFlow.getFlowName());
                }
            } else {
                flowInfo.setFlowId("" + flow.getFlowId());
                flowInfo.setFlowName(flow.getFlowName());
                flowInfo.setIsBranch(Boolean.valueOf(false));
            }
        }
        return flowInfo;
    }

    /**
     * Marks which bottom panel is visible, and only the option panel also records isBranchEnabled.
     * action must be non-null because hashCode is called on it.
     */
    public static BottomActivityStateInfo buildPanelEvent(String action, Boolean isBranchEnabled) {
        BottomActivityStateInfo bottomActivityStateInfo = new BottomActivityStateInfo();
        // 65535 serves as a no-match marker. The hash comparisons pick a candidate and equals
        // confirms it, so an unknown action leaves c unchanged and no panel flag is set.
        char c = 65535;
        int hashCode = action.hashCode();
        if (hashCode != -1631881193) {
            if (hashCode != 894915727) {
                if (hashCode == 1840187378) {
                    if (action.equals("jiny_language_panel")) {
                        c = 2;
                    }
                }
            } else if (action.equals("jiny_option_panel")) {
                c = 1;
            }
        } else if (action.equals("jiny_disable_assistant_panel")) {
            c = 0;
        }
        // c of 0 selects the disable-assistant panel, 1 the option panel, and 2 the language
        // panel.
        if (c != 0) {
            if (c != 1) {
                if (c == 2) {
                    bottomActivityStateInfo.setLanguagePanelVisible(Boolean.valueOf(true));
                }
            } else {
                bottomActivityStateInfo.setOptionPanelVisible(Boolean.valueOf(true));
                bottomActivityStateInfo.setBranchEnabled(isBranchEnabled);
            }
        } else {
            bottomActivityStateInfo.setDisableAssistantPanelVisible(Boolean.valueOf(true));
        }
        return bottomActivityStateInfo;
    }

    /**
     * Uses the same hash-then-equals selection as buildPanelEvent, so str must be non-null. num is
     * read only for a normal thought-bubble click. For example,
     * ("jiny_normal_thought_bubble_click", 3) sets that flag and index 3, while a null num leaves
     * the index unset.
     */
    public static DiscoveryItemClickInfo buildClickEvent(Integer num, String str) {
        DiscoveryItemClickInfo discoveryItemClickInfo = new DiscoveryItemClickInfo();
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != -1610602146) {
            if (hashCode != -455573115) {
                if (hashCode != -147296762) {
                    if (hashCode == 2006678733 && str.equals("jiny_language_thought_bubble_click")) {
                        c = 3;
                    }
                } else if (str.equals("jiny_discovery_icon_click")) {
                    c = 0;
                }
            } else if (str.equals("jiny_discovery_cross_click")) {
                c = 1;
            }
        } else if (str.equals("jiny_normal_thought_bubble_click")) {
            c = 2;
        }
        // c of 0 is the icon, 1 the cross, 2 the normal bubble and 3 the language bubble. A c
        // still at 65535 falls through every branch.
        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    if (c == 3) {
                        discoveryItemClickInfo.setLanguageThoughtBubbleClick(Boolean.valueOf(true));
                    }
                } else {
                    discoveryItemClickInfo.setNormalThoughtBubbleClick(Boolean.valueOf(true));
                    if (num != null) {
                        discoveryItemClickInfo.setNormalThoughtBubbleClickedIndex(num);
                    }
                }
            } else {
                discoveryItemClickInfo.setDiscoveryCrossClick(Boolean.valueOf(true));
            }
        } else {
            discoveryItemClickInfo.setDiscoveryIconClick(Boolean.valueOf(true));
        }
        return discoveryItemClickInfo;
    }

    /**
     * Stores the given map as the click detail without inspecting it, so a null map is passed
     * through.
     */
    public static DiscoveryItemClickInfo buildMapEvent(Map<String, Map<String, String>> map) {
        DiscoveryItemClickInfo discoveryItemClickInfo = new DiscoveryItemClickInfo();
        discoveryItemClickInfo.setDiscoveryClickInfo(map);
        return discoveryItemClickInfo;
    }

    /**
     * A switch on a String calls hashCode on it, so a null str throws NullPointerException. An
     * unlisted action returns a MenuItemClickInfo with no flag set.
     */
    public static MenuItemClickInfo buildButtonEvent(String str) {
        MenuItemClickInfo menuClickInfo = new MenuItemClickInfo();
        switch (str) {
            case "jiny_mute_button_click":
                menuClickInfo.setMuteButtonClick(Boolean.valueOf(true));
                break;
            case "jiny_repeat_button_click":
                menuClickInfo.setRepeatButtonClick(Boolean.valueOf(true));
                break;
            case "jiny_language_change_button_click":
                menuClickInfo.setChangeLanguageButtonClick(Boolean.valueOf(true));
                break;
            case "jiny_center_bar_button_click":
                menuClickInfo.setCentreBarClick(Boolean.valueOf(true));
                break;
            case "jiny_cross_button_click":
                menuClickInfo.setCrossButtonClick(Boolean.valueOf(true));
                break;
            case "jiny_option_selection_click":
                menuClickInfo.setOptionSelectedClick(Boolean.valueOf(true));
                break;
            case "jiny_language_selection_click":
                menuClickInfo.setLanguageSelectedClick(Boolean.valueOf(true));
                break;
            default:
                break;
        }
        return menuClickInfo;
    }

    /**
     * Each argument is optional, so a null ID or a null or empty name or type leaves that field
     * unset. The activity is always looked up, so a current activity must exist.
     */
    public static PageInfo buildPageInfo(Integer pageId, String pageName, String pageType) {
        PageInfo pageInfo = new PageInfo();
        if (pageId != null) {
            pageInfo.setPageId(pageId.toString());
        }
        if (pageName != null && !pageName.isEmpty()) {
            pageInfo.setPageName(pageName);
        }
        if (pageType != null && !pageType.isEmpty()) {
            pageInfo.setPageType(pageType);
        }
        // getCanonicalName returns null for local and anonymous classes, which the following check
        // covers.
        String activity = JinySdk.getCurrentActivity().getClass().getCanonicalName();
        if (activity != null && !activity.isEmpty()) {
            pageInfo.setClientActivityName(activity);
        }
        return pageInfo;
    }

    /**
     * Copies only non-null and non-empty arguments. A null success leaves the outcome unset rather
     * than recording false.
     */
    public static StageInfo buildStageInfo(Integer stageId, String stageName, String stageType, Boolean success) {
        StageInfo stageInfo = new StageInfo();
        if (stageId != null) {
            stageInfo.setStageId("" + stageId);
        }
        if (stageName != null && !stageName.isEmpty()) {
            stageInfo.setStageName(stageName);
        }
        if (stageType != null && !stageType.isEmpty()) {
            stageInfo.setStageType(stageType);
        }
        if (success != null) {
            stageInfo.setSuccess(success);
        }
        return stageInfo;
    }

    /* Multi-flow triggers are not reported. */
    public static TriggerInfo buildTriggerEvent(Trigger trigger) {
        // A null trigger also yields null.
        if (trigger != null && !"MULTI_FLOW_TRIGGER".equals(trigger.getTriggerMode())) {
            TriggerInfo triggerInfo = new TriggerInfo();
            triggerInfo.setTriggerName(trigger.getTriggerName());
            triggerInfo.setTriggerId("" + trigger.getTriggerId());
            DiscoveryInfo discoveryInfo = trigger.getDiscoveryInfo();
            if (discoveryInfo != null) {
                // Only the discovery type is reported, wrapped in a TypeInfo. A trigger without
                // discovery info leaves this field unset.
                triggerInfo.setDiscoveryInfo(new TypeInfo(discoveryInfo.getType()));
            }
            return triggerInfo;
        }
        return null;
    }

    public static DeviceInfo getDeviceInfo() {
        return JinySdk.getPreferencesInstance().getDeviceInfo();
    }

    /**
     * The raw type string is stored whenever it is non-empty. "NORMAL" and "NEGATIVE_UI" each also
     * set their own boolean, and any other type sets neither. Null or empty input gives an empty
     * PointerInfo.
     */
    public static PointerInfo buildPointerInfo(String str) {
        PointerInfo pointerInfo = new PointerInfo();
        if (str != null && !str.isEmpty()) {
            pointerInfo.setPointerType(str);
            char c = 65535;
            int hashCode = str.hashCode();
            if (hashCode != -1986416409) {
                if (hashCode == -1852110114) {
                    if (str.equals("NEGATIVE_UI")) {
                        c = 1;
                    }
                }
            } else if (str.equals("NORMAL")) {
                c = 0;
            }
            if (c != 0) {
                if (c == 1) {
                    pointerInfo.setNegativePointerType(Boolean.valueOf(true));
                }
            } else {
                pointerInfo.setNormalPointerType(Boolean.valueOf(true));
            }
        }
        return pointerInfo;
    }

    public static DiscoveryIconMetrics buildStatusInfo() {
        DiscoveryIconMetrics metrics = new DiscoveryIconMetrics();
        metrics.setInHibernate(JinySdk.isActive());
        // Icon state follows a precedence: muted wins over an enabled trigger, which wins over the
        // discovery-or-normal choice. For example, muted with the trigger enabled reports MUTED,
        // and neither muted nor triggered with discovery active reports DISCOVERY.
        if (JinySdk.getLanguageManagerInstance().isMutedFlag()) {
            metrics.setIconState(String.valueOf(DiscoveryState.MUTED));
        } else if (JinySdk.isTriggerEnabled()) {
            metrics.setIconState("OPTION");
        } else {
            // getFlow() is dereferenced without a check here as well.
            metrics.setIconState(String.valueOf(JinySdk.getFlowManagerInstance().getFlow().isDiscoveryActive() ? DiscoveryState.DISCOVERY : DiscoveryState.NORMAL));
        }
        return metrics;
    }

    /* In stealth mode only the sound name is reported. */
    public static SoundInfo buildSoundInfo(String soundName) {
        SoundInfo soundInfo = new SoundInfo();
        if (soundName != null && !soundName.isEmpty()) {
            soundInfo.setSoundName(soundName);
        }
        if (JinySdk.getPreferencesInstance().isStealthMode()) {
            return soundInfo;
        }
        // The volume level from VolumeUtils is stored as text.
        soundInfo.setVolumeLevel(String.valueOf(VolumeUtils.getVolumeLevel()));
        SoundManager soundManager = JinySdk.getSoundManagerInstance();
        // A sound counts as TTS only when a sound manager exists and reports it as such. TTS
        // sounds return here without a version.
        if (soundManager != null && soundManager.isTtsSound(soundName)) {
            soundInfo.setPlayerType("TTS");
            return soundInfo;
        }
        soundInfo.setPlayerType("MEDIA");
        // A sound with no stored version leaves the version unset. soundName reaches this lookup
        // even when it is null or empty.
        Integer soundVersion = SoundStore.getSoundVersion(soundName);
        if (soundVersion != null) {
            soundInfo.setSoundVersion(soundVersion.toString());
        }
        return soundInfo;
    }

    public static ExperimentInfo buildExperimentInfo() {
        // Returns null rather than an empty ExperimentInfo when no experiment code is set.
        if (ConfigManager.experimentCode == null) {
            return null;
        }
        ExperimentInfo experimentInfo = new ExperimentInfo();
        experimentInfo.setExperimentCode(ConfigManager.experimentCode);
        return experimentInfo;
    }

    /**
     * Uses the same hash-then-equals selection: "jiny_destroy" sets destroy and "jiny_disable"
     * sets disable. Other strings set nothing, and a null string throws.
     */
    public static JinyCallbacksInfo buildDisableEvent(String str) {
        JinyCallbacksInfo jinyCallbacksInfo = new JinyCallbacksInfo();
        char c = 65535;
        int hashCode = str.hashCode();
        if (hashCode != 916857861) {
            if (hashCode == 1030792947) {
                if (str.equals("jiny_disable")) {
                    c = 1;
                }
            }
        } else if (str.equals("jiny_destroy")) {
            c = 0;
        }
        if (c != 0) {
            if (c == 1) {
                jinyCallbacksInfo.setDisable(Boolean.valueOf(true));
            }
        } else {
            jinyCallbacksInfo.setDestroy(Boolean.valueOf(true));
        }
        return jinyCallbacksInfo;
    }

    /**
     * The advertising ID from preferences is stored only when it is present and non-empty;
     * otherwise an empty GoogleUserInfo is returned.
     */
    public static GoogleUserInfo buildGoogleUserInfo() {
        GoogleUserInfo googleUserInfo = new GoogleUserInfo();
        String userId = JinySdk.getPreferencesInstance().getAdId();
        if (userId != null && !userId.isEmpty()) {
            googleUserInfo.setGoogleAdId(userId);
        }
        return googleUserInfo;
    }

    /**
     * Joins two random UUIDs with a fixed separator. Each UUID renders as 36 characters, so the
     * result is always 36 + 4 + 36 = 76 characters.
     */
    public static String createUniqueId() {
        return UUID.randomUUID() + "JINY" + UUID.randomUUID();
    }

    public static LanguageInfo buildLocaleInfo() {
        LanguageInfo languageInfo = new LanguageInfo();
        ConfigManager instance = JinySdk.getPreferencesInstance();
        String appLocale = instance.getLocale();
        // Only null falls back to "ang"; an empty locale string is kept as it is.
        if (appLocale == null) {
            appLocale = "ang";
        }
        languageInfo.setAppLocale(appLocale);
        String language = instance.getConfigId();
        // Without a config ID the whole result is null, discarding the locale just set.
        if (language == null || language.isEmpty()) {
            return null;
        }
        languageInfo.setLanguage(language);
        return languageInfo;
    }

    /**
     * Combines the static config version with the current stealth-mode flag from preferences.
     */
    public static StealthPilotInfo buildSettingsInfo() {
        StealthPilotInfo pilotInfo = new StealthPilotInfo();
        pilotInfo.setPilotConfigVersion(ConfigManager.configVersion);
        pilotInfo.setStealthMode(Boolean.valueOf(JinySdk.getPreferencesInstance().isStealthMode()));
        return pilotInfo;
    }

    /**
     * The timestamp comes from the shared formatter and the zone ID from a fresh Calendar, so the
     * two values are read by separate calls.
     */
    public static TimeInfo buildTimeInfo() {
        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setTimestamp(DateUtils.getTimestamp());
        timeInfo.setTimeZone(DateUtils.getTimeZoneId());
        return timeInfo;
    }
}
