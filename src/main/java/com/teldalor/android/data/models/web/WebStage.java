/*
 * Models one stage of a web page: its id, name and identifier strings, pointer settings, sound and
 * type, optional branch and animation configs, an optional replacement stage, a per-flow
 * frequency, and per-locale and native identifiers. fromJson parses all of it and recurses for the
 * replacement stage. clone gives the shallow copies that WebPage's copy constructor uses.
 * createDefault builds a placeholder whose id is the -1 sentinel that isStageIdUnset detects, and
 * the is... predicates sort the stage by its type string and success flag.
 */
package com.teldalor.android.data.models.web;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.data.models.BranchConfig;
import com.teldalor.android.data.models.animation.AnimationSequence;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.nativemodels.SearchIdentifier;

public class WebStage implements Cloneable {

    public Integer stageId;
    public String stageName;
    public List<String> stageIdentifiers;
    public List<NativeSearchNode> nativeStageIdentifiers;
    public Map<String, List<String>> localeIdentifiers;
    public PointerIdentifier pointerIdentifier;
    public SearchIdentifier nativePointerIdentifier;
    public String soundName;
    /**
     * "NORMAL" is the default only for instances built with the no-argument constructor; the full
     * constructor overwrites it with its argument.
     */
    public String stageType = "NORMAL";
    public BranchConfig branchInfo;
    public AnimationSequence pointerAnimation;
    public WebStage replaceStage;
    public boolean successful;
    /**
     * -1 is also what fromJson stores when frequency_per_flow is absent.
     */
    public int frequencyPerFlow = -1;

    public WebStage() {
    }

    public WebStage(Integer stageId, String stageName, List<String> stageIdentifiers, PointerIdentifier pointerIdentifier, String soundName, String stageType, boolean successful, BranchConfig branchInfo, AnimationSequence pointerAnimation, WebStage replaceStage, int frequencyPerFlow, Map<String, List<String>> localeIdentifiers, List<NativeSearchNode> nativeStageIdentifiers, SearchIdentifier nativePointerIdentifier) {
        this.stageId = stageId;
        this.stageName = stageName;
        this.stageIdentifiers = stageIdentifiers;
        this.pointerIdentifier = pointerIdentifier;
        this.soundName = soundName;
        this.stageType = stageType;
        this.successful = successful;
        this.branchInfo = branchInfo;
        this.pointerAnimation = pointerAnimation;
        this.replaceStage = replaceStage;
        this.frequencyPerFlow = frequencyPerFlow;
        this.localeIdentifiers = localeIdentifiers;
        this.nativeStageIdentifiers = nativeStageIdentifiers;
        this.nativePointerIdentifier = nativePointerIdentifier;
    }

    /**
     * stage_id, stage_name, stage_identifiers, pointer_identifier and sound_name are required, and
     * a missing one makes the call throw JSONException; is_success defaults to false.
     */
    public static WebStage fromJson(JSONObject jsonObject) throws JSONException {
        int stageId = jsonObject.getInt("stage_id");
        String stageName = jsonObject.getString("stage_name");
        boolean isSuccess = jsonObject.optBoolean("is_success");
        JSONArray stageIdentifiersArray = jsonObject.getJSONArray("stage_identifiers");
        List<String> stageIdentifiers = new ArrayList<>();
        for (int i = 0; i < stageIdentifiersArray.length(); i++) {
            stageIdentifiers.add(stageIdentifiersArray.getString(i));
        }
        PointerIdentifier pointerIdentifier = PointerIdentifier.fromJson(jsonObject.getJSONObject("pointer_identifier"));
        String soundName = jsonObject.getString("sound_name");
        String stageType = jsonObject.optString("stage_type", null);
        if (stageType == null) {
            stageType = "NORMAL";
        }
        JSONObject branchInfoObject = jsonObject.optJSONObject("branch_info");
        // Branch settings are parsed only for stages of type "BRANCH"; for any other type, a
        // branch_info object is ignored and branchInfo stays null.
        BranchConfig branchInfo = stageType.equals("BRANCH")
                && branchInfoObject != null ? BranchConfig.fromJson(branchInfoObject) : null;
        JSONObject pointerAnimationObject = jsonObject.optJSONObject("pointer_animation");
        AnimationSequence pointerAnimation = pointerAnimationObject != null ? AnimationSequence.fromJson(pointerAnimationObject) : null;
        JSONObject replaceStageObject = jsonObject.optJSONObject("replace_stage");
        // Recurses with the same rules, so a replacement stage must carry every required key too
        // and may nest a further replacement.
        WebStage replaceStage = replaceStageObject != null ? WebStage.fromJson(replaceStageObject) : null;
        int frequencyPerFlow = jsonObject.optInt("frequency_per_flow", -1);
        // The locale map and the native identifier list stay null when their keys are absent,
        // while stageIdentifiers is always a list because its key is required.
        Map<String, List<String>> localeIdentifiers = null;
        JSONObject localObject = jsonObject.optJSONObject("locale_identifiers");
        if (localObject != null) {
            localeIdentifiers = new HashMap<>();
            Iterator<String> keys = localObject.keys();
            while (keys.hasNext()) {
                String lang = keys.next();
                JSONArray array = localObject.getJSONArray(lang);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
                localeIdentifiers.put(lang, list);
            }
        }
        List<NativeSearchNode> nativeStageIdentifiers = null;
        JSONArray identifiersArray = jsonObject.optJSONArray("native_stage_identifiers");
        if (identifiersArray != null) {
            nativeStageIdentifiers = new ArrayList<>();
            for (int i = 0; i < identifiersArray.length(); i++) {
                nativeStageIdentifiers.add(NativeSearchNode.fromJson(identifiersArray.getJSONObject(i)));
            }
        }
        JSONObject object = jsonObject.optJSONObject("native_pointer_identifier");
        SearchIdentifier nativePointerIdentifier = object != null ? SearchIdentifier.fromJson(object) : null;
        return new WebStage(Integer.valueOf(stageId), stageName, stageIdentifiers, pointerIdentifier, soundName, stageType, isSuccess, branchInfo, pointerAnimation, replaceStage, frequencyPerFlow, localeIdentifiers, nativeStageIdentifiers, nativePointerIdentifier);
    }

    /**
     * Leaves everything else at the no-argument defaults: stageType "NORMAL", frequencyPerFlow -1,
     * successful false and all other references null.
     */
    public static WebStage createDefault() {
        WebStage webStage = new WebStage();
        webStage.setStageId(Integer.valueOf(-1));
        return webStage;
    }

    public BranchConfig getBranchInfo() {
        return branchInfo;
    }

    public void setStageId(Integer stageId) {
        this.stageId = stageId;
    }

    public int getFrequencyPerFlow() {
        return frequencyPerFlow;
    }

    public Map<String, List<String>> getLocaleIdentifiers() {
        return localeIdentifiers;
    }

    @Override
    public WebStage clone() throws CloneNotSupportedException {
        return (WebStage) super.clone();
    }

    public SearchIdentifier getNativePointerIdentifier() {
        return nativePointerIdentifier;
    }

    public List<NativeSearchNode> getNativeStageIdentifiers() {
        return nativeStageIdentifiers;
    }

    public AnimationSequence getPointerAnimation() {
        return pointerAnimation;
    }

    public PointerIdentifier getPointerIdentifier() {
        return pointerIdentifier;
    }

    public WebStage getReplaceStage() {
        return replaceStage;
    }

    public String getSoundName() {
        return soundName;
    }

    public Integer getStageId() {
        return stageId;
    }

    public List<String> getStageIdentifiers() {
        return stageIdentifiers;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStageType() {
        return stageType;
    }

    public boolean isBranch() {
        // Comparing from the constant side makes a null stageType return false instead of
        // throwing.
        return "BRANCH".equals(stageType);
    }

    public boolean isError() {
        return "ERROR".equals(stageType);
    }

    public boolean isStageIdUnset() {
        // stageId is unboxed, so this throws NullPointerException on a stage built with the
        // no-argument constructor before setStageId; createDefault avoids that by setting -1.
        return getStageId().intValue() == -1;
    }

    public boolean isSuccess() {
        return successful;
    }

    @Override
    public String toString() {
        // replaceStage prints through this same toString, so a nested chain of replacements is
        // printed in full.
        return "JinyWebStage(stageId=" + getStageId() + ", stageName=" + getStageName() + ", stageIdentifiers=" + getStageIdentifiers() + ", nativeStageIdentifier=" + getNativeStageIdentifiers() + ", localeIdentifierMap=" + getLocaleIdentifiers() + ", pointerIdentifier=" + getPointerIdentifier() + ", nativePointerIdentifier=" + getNativePointerIdentifier() + ", sound=" + getSoundName() + ", stageType=" + getStageType() + ", branchInfo=" + getBranchInfo() + ", pointerAnimationInfo=" + getPointerAnimation() + ", replaceStage=" + getReplaceStage() + ", isSuccess=" + isSuccess() + ", frequencyPerFlow=" + getFrequencyPerFlow() + ")";
    }
}
