/*
 * Models one stage of a page: the identifiers that recognise it on screen, where to point and how
 * to animate the pointer, a sound name, and how it branches or is replaced. fromJson builds a
 * stage from its JSON and recurses into replace_stage, so a replacement is a full nested stage. It
 * parses branch details only for BRANCH stages. recyclerInfo is never read from JSON and is filled
 * in later through setRecyclerInfo. NativePage's copy constructor clones stages with clone.
 */
package com.teldalor.android.data.models.nativemodels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.data.models.BranchConfig;
import com.teldalor.android.data.models.animation.AnimationSequence;

public class NativeStage implements Cloneable{

    //basic info
    public Integer stageId;
    public String stageName;
    /**
     * Compared against "NORMAL" by NativePage and against "BRANCH" and "ERROR" by isBranch and
     * isError.
     */
    public String stageType = "NORMAL";

    public List<NativeSearchNode> stageIdentifiers;

    public SearchIdentifier pointerIdentifier;
    public String soundName;

    /**
     * -1 is also the value fromJson uses when frequency_per_flow is absent.
     */
    public int frequencyPerFlow = -1;

    public BranchConfig branchInfo;
    public AnimationSequence pointerAnimation;

    /**
     * Set only through setRecyclerInfo; fromJson and the full constructor leave it null.
     */
    public RelativePointer recyclerInfo;

    public boolean isSuccess;

    /**
     * Nested stage parsed from replace_stage, which may carry its own replaceStage in turn.
     */
    public NativeStage replaceStage;

    public NativeStage(){

    }

    public NativeStage(int stageId, String stageName, String stageType, boolean isSuccess, List<NativeSearchNode> stageIdentifiers, SearchIdentifier pointerIdentifier, String soundName, BranchConfig branchInfo, AnimationSequence pointerAnimation, NativeStage replaceStage, int frequencyPerFlow) {
        this.stageId = stageId;
        this.stageName = stageName;
        this.stageType = stageType;
        this.isSuccess = isSuccess;
        this.stageIdentifiers = stageIdentifiers;
        this.pointerIdentifier = pointerIdentifier;
        this.soundName = soundName;
        this.branchInfo = branchInfo;
        this.pointerAnimation = pointerAnimation;
        this.replaceStage = replaceStage;
        this.frequencyPerFlow = frequencyPerFlow;
    }

    public BranchConfig getBranchInfo() {
        return branchInfo;
    }

    public void setRecyclerInfo(RelativePointer recyclerInfo){
        this.recyclerInfo = recyclerInfo;
    }

    public void setStageId(Integer stageId) {
        this.stageId = stageId;
    }

    /**
     * Builds a placeholder whose id is -1, so isStageIdUnset reports true; every other field keeps
     * its default, including stageType "NORMAL" and null identifiers.
     */
    public static NativeStage createEmptyStage(){
        NativeStage stage = new NativeStage();
        stage.setStageId(-1);
        return stage;
    }

    public int getFrequencyPerFlow() {return frequencyPerFlow;}
    public AnimationSequence getPointerAnimation() {
        return pointerAnimation;
    }

    /**
     * Shallow copy through Object.clone: the identifier list, pointer identifier, branch config,
     * animation, recycler info and replaceStage are shared with the original, so changing them
     * through a clone changes both.
     */
    @Override
    public NativeStage clone()
            throws CloneNotSupportedException {
        return (NativeStage)super.clone();
    }

    public SearchIdentifier getPointerIdentifier() {
        return pointerIdentifier;
    }

    public RelativePointer getRecyclerInfo() {
        return recyclerInfo;
    }

    public NativeStage getReplaceStage() {
        return replaceStage;
    }

    public String getSoundName() {
        return soundName;
    }

    public Integer getStageId() {
        return stageId;
    }

    public List<NativeSearchNode> getStageIdentifiers() {
        return stageIdentifiers;
    }

    public String getStageName() {
        return stageName;
    }

    public String getStageType() {
        return stageType;
    }

    /**
     * A null stageType gives false here and in isError, because the literal is the receiver of
     * equals.
     */
    public boolean isBranch(){
        return "BRANCH".equals(stageType);
    }

    public boolean isError(){
        return "ERROR".equals(stageType);
    }

    /**
     * Unboxes stageId to compare with -1, so stageId must be non-null. The no-arg constructor
     * leaves it null until setStageId is called, as createEmptyStage does.
     */
    public boolean isStageIdUnset(){
        return getStageId() == -1;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public static NativeStage fromJson(JSONObject jsonObject) throws JSONException {
        // stage_id, stage_name, stage_type and stage_identifiers are required and throw
        // JSONException when missing; is_success defaults to false.
        int stageId = jsonObject.getInt("stage_id");
        String stageName = jsonObject.getString("stage_name");
        String stageType = jsonObject.getString("stage_type");
        boolean isSuccess = jsonObject.optBoolean("is_success");

        JSONArray stageIdentifiersInfo = jsonObject.getJSONArray("stage_identifiers");

        List<NativeSearchNode> stageIdentifiers = new ArrayList<>();

        for(int i = 0; i < stageIdentifiersInfo.length(); i++){
            JSONObject stageIdentifierInfo = stageIdentifiersInfo.getJSONObject(i);
            NativeSearchNode curIdentifier = NativeSearchNode.fromJson(stageIdentifierInfo);
            stageIdentifiers.add(curIdentifier);
        }

        // pointer_identifier is optional and parsed as a SearchIdentifier, which adds pointer
        // settings on top of a plain search node.
        JSONObject pointerIdentifierInfo = jsonObject.optJSONObject("pointer_identifier");
        SearchIdentifier pointerIdentifier = null;
        if(pointerIdentifierInfo != null)
            pointerIdentifier = SearchIdentifier.fromJson(pointerIdentifierInfo);

        BranchConfig branchConfig = null;
        JSONObject branchInfo = jsonObject.optJSONObject("branch_info");
        // branch_info is ignored unless stage_type is exactly "BRANCH", so any other stage type
        // always ends up with a null branchInfo.
        if("BRANCH".equals(stageType) && branchInfo != null)
            branchConfig = BranchConfig.fromJson(branchInfo);

        // optString yields an empty string, not null, when sound_name is absent.
        String soundName = jsonObject.optString("sound_name");

        AnimationSequence animationSequence = null;
        JSONObject pointerAnimation = jsonObject.optJSONObject("pointer_animation");
        if(pointerAnimation != null)
            animationSequence = AnimationSequence.fromJson(pointerAnimation);

        JSONObject replaceInfo = jsonObject.optJSONObject("replace_stage");

        NativeStage replaceStage = null;
        // Recursive parse, so the replacement stage needs the same required keys as this one.
        if(replaceInfo != null)
            replaceStage = NativeStage.fromJson(replaceInfo);

        int frequencyPerFlow = jsonObject.optInt("frequency_per_flow", -1);

        return new NativeStage(stageId, stageName, stageType, isSuccess, stageIdentifiers, pointerIdentifier,
                soundName, branchConfig, animationSequence, replaceStage, frequencyPerFlow);
    }

    /**
     * Includes the nested replaceStage's own toString, so a chain of replacements prints in full.
     */
    @Override
    public String toString(){
        return "JinyNativeStage(" +
                "stageId=" + getStageId() +
                ", stageName=" + getStageName() +
                ", stageType=" + getStageType() +
                ", stageIdentifiers=" + getStageIdentifiers() +
                ", pointerIdentifier=" + getPointerIdentifier() +
                ", soundName=" + getSoundName() +
                ", branchInfo=" + getBranchInfo() +
                ", pointerAnimationInfo=" + getPointerAnimation() +
                ", recyclerInfo=" + getRecyclerInfo() +
                ", isSuccess=" + isSuccess() +
                ", replaceStage=" + getReplaceStage() +
                ", frequencyPerFlow=" + getFrequencyPerFlow() +
                ")";
    }
}
