/*
 * Models one page of native screen configuration: its id, name, type, the groups of search nodes
 * that identify it, and the ordered stages shown on it. fromJson parses the page JSON, hands each
 * identifier to NativeSearchNode.fromJson and each stage to NativeStage.fromJson, and then works
 * out the hasSuccessStage and hasNonNormalStage flags from the parsed stages. Callers can then
 * read these flags without scanning the stages again. The copy constructor gives each copy its own
 * list of cloned stages but shares the identifier groups with the source.
 */
package com.teldalor.android.data.models.nativemodels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativePage implements Cloneable{

    public Integer pageId;
    public String pageName;
    /**
     * The outer list holds alternative identifier groups and each inner list holds the nodes of
     * one group; for example [[a, b], [c]] has two groups.
     */
    public List<List<NativeSearchNode>> identifiers;
    public List<NativeStage> stages;

    /**
     * Stays "NORMAL" unless a page type is given, matching the fallback in fromJson.
     */
    public String pageType = "NORMAL";

    public boolean shouldCheckPrevId;

    /**
     * Both flags are derived from stages in fromJson and only copied elsewhere; nothing here
     * recomputes them if stages change later.
     */
    public boolean hasNonNormalStage;
    public boolean hasSuccessStage;

    public NativePage(){
    }

    /**
     * Copies the scalar fields, shares the identifiers list with the source and clones each stage
     * into a fresh list. NativeStage.clone is a shallow Object.clone, so objects nested inside a
     * stage stay shared. A stage whose clone fails is printed and left out of the copy, and a null
     * source stage list gives an empty list.
     */
    public NativePage(NativePage nativePage) {
        this.pageId = nativePage.pageId;
        this.pageName = nativePage.pageName;
        this.identifiers = nativePage.identifiers;
        this.pageType = nativePage.pageType;
        this.shouldCheckPrevId = nativePage.shouldCheckPrevId;
        this.hasNonNormalStage = nativePage.hasNonNormalStage;
        this.hasSuccessStage = nativePage.hasSuccessStage;

        this.stages = new ArrayList<>();
        if(nativePage.stages != null) {
            this.stages = new ArrayList<>();

            for (NativeStage cur : nativePage.stages) {
                try {
                    NativeStage newStage = cur.clone();
                    this.stages.add(newStage);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public NativePage(Integer pageId, String pageName, List<List<NativeSearchNode>> identifiers, String pageType, List<NativeStage> stages, boolean shouldCheckCount, boolean hasNonNormalStage, boolean hasSuccessStage) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.identifiers = identifiers;
        this.pageType = pageType;
        this.stages = stages;
        this.shouldCheckPrevId = shouldCheckCount;
        this.hasNonNormalStage = hasNonNormalStage;
        this.hasSuccessStage = hasSuccessStage;
    }

    public List<NativeStage> getStages() {
        return stages;
    }

    public Integer getPageId() {
        return pageId;
    }

    public List<List<NativeSearchNode>> getIdentifiers() {
        return identifiers;
    }

    /**
     * Object.clone copies field references only, so the clone shares its identifiers and stages
     * lists with this page; the copy constructor is the way to get separate stage objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * Returns the first stage flagged as success in list order, or null when there is none; stages
     * must be non-null, which fromJson and the copy constructor ensure.
     */
    public NativeStage getSuccessStage(){
        for(NativeStage stage : stages){
            if(stage.isSuccess())
                return stage;
        }
        return null;
    }

    /**
     * True only when there are at least two identifier groups; a null list or a single group gives
     * false.
     */
    public boolean hasMultipleIdentifierGroups(){
        return (identifiers != null && identifiers.size() > 1);
    }

    public boolean isShouldCheckPrevId() {
        return shouldCheckPrevId;
    }

    public boolean isHasSuccessStage() {
        return hasSuccessStage;
    }

    /**
     * Unboxes pageId, so a page built by the no-arg constructor must have pageId set before this
     * call.
     */
    public boolean isInvalidPage(){
        return pageId == -1;
    }

    public static NativePage fromJson(JSONObject jsonObject) throws JSONException {
        // page_id and page_name are required, because getInt and getString throw JSONException
        // when the key is absent.
        int pageId = jsonObject.getInt("page_id");
        String pageName = jsonObject.getString("page_name");

        // When page_type is absent, optString returns the null fallback, which is then replaced by
        // "NORMAL".
        String pageType = jsonObject.optString("page_type", null);
        if(pageType == null)
            pageType = "NORMAL";

        List<List<NativeSearchNode>> identifiers = new ArrayList<>();
        // A missing page_identifiers array leaves identifiers empty rather than null. Each element
        // must itself be an array of node objects, otherwise getJSONArray or getJSONObject throws.
        JSONArray identifiersInfo = jsonObject.optJSONArray("page_identifiers");
        if(identifiersInfo != null){
            for(int x = 0; x < identifiersInfo.length(); x++){
                JSONArray identifiersGroup = identifiersInfo.getJSONArray(x);
                List<NativeSearchNode> curIdentifiers = new ArrayList<>();
                for(int j = 0; j < identifiersGroup.length(); j++){
                    JSONObject curIdentifier = identifiersGroup.getJSONObject(j);
                    curIdentifiers.add(NativeSearchNode.fromJson(curIdentifier));
                }
                identifiers.add(curIdentifiers);
            }
        }

        List<NativeStage> stages = new ArrayList<>();
        // Stages are kept in JSON order, which decides what getSuccessStage returns when several
        // stages are marked as success.
        JSONArray jsonArray = jsonObject.optJSONArray("jiny_native_stages");
        if(jsonArray != null){
            for(int x = 0; x < jsonArray.length(); x++){
                JSONObject stageInfo = jsonArray.getJSONObject(x);
                NativeStage curStage = NativeStage.fromJson(stageInfo);
                stages.add(curStage);
            }
        }

        boolean hasSuccessStage = false;
        boolean hasNonNormalStage = false;

        // Example: stages NORMAL and BRANCH with is_success true give hasSuccessStage true and
        // hasNonNormalStage true, while only NORMAL stages with no success give false for both.
        for(NativeStage cur : stages){
            if(cur.isSuccess()){
                hasSuccessStage = true;
            }

            if(!"NORMAL".equals(cur.getStageType())){
                hasNonNormalStage = true;
            }
        }

        boolean shouldCheckPrevId = false;
        // The flag is read only when the key is present; otherwise it stays false.
        if(jsonObject.has("should_check_prev_id")){
            shouldCheckPrevId = jsonObject.getBoolean("should_check_prev_id");
        }

        return new NativePage(pageId, pageName, identifiers, pageType, stages, shouldCheckPrevId, hasNonNormalStage, hasSuccessStage);
    }
}
