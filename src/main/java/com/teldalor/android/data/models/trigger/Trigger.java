/*
 * Holds one trigger parsed from JSON: its id, name, mode and flow index, stage identifiers for
 * native and web screens, and optional language and discovery blocks. It also keeps a consumed
 * flag that starts false and is changed only through setConsumed. fromJson is the usual way to
 * build one, while createEmpty makes a placeholder that isEmpty recognises. The native-stage,
 * web-stage and screen-name getters walk into the TriggerStage and return null at the first
 * missing level.
 */
package com.teldalor.android.data.models.trigger;

import com.teldalor.android.data.models.TriggerStage;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;
import com.teldalor.android.data.models.web.PointerIdentifier;
import com.teldalor.android.data.models.web.WebStage;

import org.json.JSONException;
import org.json.JSONObject;

public class Trigger {

    public Integer triggerId;
    public String triggerName;
    public TriggerStage stageIdentifiers;
    public String triggerMode;
    public int flowIndex;
    public LanguageIdentifier languageIdentifier;
    public DiscoveryInfo discoveryInfo;
    /**
     * This is not read from JSON; it is runtime state that starts false for every trigger and is
     * changed only by setConsumed.
     */
    public boolean consumed = false;
    public boolean hideKeyboard;
    public boolean autoStart;

    /**
     * Every field keeps its default here, including a null triggerId, and createEmpty fills in the
     * -1 placeholder id afterwards.
     */
    public Trigger() {
    }

    public Trigger(int triggerId,
                   String triggerName,
                   TriggerStage stageIdentifiers,
                   String triggerMode,
                   int flowIndex,
                   LanguageIdentifier languageIdentifier,
                   DiscoveryInfo discoveryInfo,
                   boolean hideKeyboard,
                   boolean autoStart) {
        this.triggerId = triggerId;
        this.triggerName = triggerName;
        this.stageIdentifiers = stageIdentifiers;
        this.triggerMode = triggerMode;
        this.flowIndex = flowIndex;
        this.languageIdentifier = languageIdentifier;
        this.discoveryInfo = discoveryInfo;
        this.hideKeyboard = hideKeyboard;
        this.autoStart = autoStart;
    }

    public static Trigger fromJson(JSONObject jsonObject) throws JSONException {
        // trigger_id, trigger_name, trigger_stage_identifiers, trigger_mode and trigger_flow_index
        // are required, and any missing one throws JSONException.
        int triggerId = jsonObject.getInt("trigger_id");
        String triggerName = jsonObject.getString("trigger_name");
        TriggerStage identifiers = TriggerStage.fromJson(jsonObject.getJSONObject("trigger_stage_identifiers"));
        String triggerMode = jsonObject.getString("trigger_mode");
        int flowIndex = jsonObject.getInt("trigger_flow_index");
        JSONObject languageIdentifierObject = jsonObject.optJSONObject("language_identifier");
        LanguageIdentifier languageIdentifier = languageIdentifierObject != null ? LanguageIdentifier.fromJson(languageIdentifierObject) : null;
        JSONObject discoveryInfoObject = jsonObject.optJSONObject("discovery_info");
        DiscoveryInfo discoveryInfo = discoveryInfoObject != null ? DiscoveryInfo.fromJson(discoveryInfoObject) : null;
        // Both flags default to false when their keys are absent.
        boolean hideKeyboard = jsonObject.optBoolean("hide_keyboard", false);
        boolean autoStart = jsonObject.optBoolean("auto_start", false);
        return new Trigger(triggerId, triggerName, identifiers, triggerMode, flowIndex, languageIdentifier, discoveryInfo, hideKeyboard, autoStart);
    }

    public static Trigger createEmpty() {
        Trigger trigger = new Trigger();
        // The value -1 marks the placeholder, and isEmpty tests for exactly this value.
        trigger.triggerId = -1;
        return trigger;
    }

    public DiscoveryInfo getDiscoveryInfo() {
        return discoveryInfo;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public TriggerStage getStageIdentifiers() {
        return stageIdentifiers;
    }

    public LanguageIdentifier getLanguageIdentifier() {
        return languageIdentifier;
    }

    public SearchIdentifier getNativeStage() {
        if (stageIdentifiers != null && stageIdentifiers.getNativeStage() != null) {
            return stageIdentifiers.getNativeStage().getPointerIdentifier();
        }
        return null;
    }

    public String getScreenName() {
        if (stageIdentifiers == null) {
            return null;
        }
        // A native stage wins over a web stage, so when both exist the native sound name is
        // returned even if that name is null.
        NativeStage nativeStage = stageIdentifiers.getNativeStage();
        if (nativeStage != null) {
            return nativeStage.getSoundName();
        }
        WebStage webStage = stageIdentifiers.getWebStage();
        if (webStage != null) {
            return webStage.getSoundName();
        }
        return null;
    }

    public int getFlowIndex() {
        return flowIndex;
    }

    public Integer getTriggerId() {
        return triggerId;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public PointerIdentifier getWebStage() {
        if (stageIdentifiers != null && stageIdentifiers.getWebStage() != null) {
            return stageIdentifiers.getWebStage().getPointerIdentifier();
        }
        return null;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public boolean isHideKeyboard() {
        return hideKeyboard;
    }

    public boolean isMultiFlow() {
        // Putting the constant first means a null triggerMode just gives false.
        return "MULTI_FLOW_TRIGGER".equals(triggerMode);
    }

    public boolean isEmpty() {
        // The same comparison applies to parsed triggers, so a JSON trigger_id of -1 also makes a
        // trigger count as empty.
        return triggerId == -1;
    }
}
