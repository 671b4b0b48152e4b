/*
 * Models one web page of a flow: its id, name and type, its identifier strings, its ordered
 * stages, and its per-locale and native identifier lists. fromJson parses all of it and computes
 * two summary flags from the stages ahead of time. The copy constructor lets a caller change
 * stages without touching the source page. getSuccessStage finds the success stage, and
 * isPageIdUnset tests the -1 sentinel.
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

import com.teldalor.android.data.models.nativemodels.NativeSearchNode;

public class WebPage {

    public Integer pageId;
    public String pageName;
    public List<String> pageIdentifiers;
    public String pageType;
    public List<WebStage> stages;
    public boolean checkPrevId;
    public boolean hasSpecialStage;
    public boolean hasSuccessStage;
    public Map<String, List<String>> localeIdentifiers;
    public List<List<NativeSearchNode>> nativeIdentifiers;

    /**
     * Leaves every field null or false; stages and pageId must be set before getSuccessStage or
     * isPageIdUnset is called.
     */
    public WebPage() {}

    /**
     * Identifier lists and maps are shared with the source, but each stage is replaced by its
     * shallow clone. Reassigning a stage field in the copy leaves the source alone, while lists
     * inside the stages stay shared. A stage whose clone throws is logged and left out of the
     * copy.
     */
    public WebPage(WebPage webPage) {
        this.pageId = webPage.pageId;
        this.pageName = webPage.pageName;
        this.pageIdentifiers = webPage.pageIdentifiers;
        this.pageType = webPage.pageType;
        this.checkPrevId = webPage.checkPrevId;
        this.hasSpecialStage = webPage.hasSpecialStage;
        this.hasSuccessStage = webPage.hasSuccessStage;
        this.localeIdentifiers = webPage.localeIdentifiers;
        this.nativeIdentifiers = webPage.nativeIdentifiers;
        if (webPage.stages != null) {
            this.stages = new ArrayList<>();
            for (WebStage webStage : webPage.stages) {
                try {
                    this.stages.add(webStage.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public WebPage(Integer pageId, String pageName, List<String> pageIdentifiers, String pageType, List<WebStage> stages, boolean checkPrevId, boolean hasSpecialStage, boolean hasSuccessStage, Map<String, List<String>> localeIdentifiers, List<List<NativeSearchNode>> nativeIdentifiers) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.pageIdentifiers = pageIdentifiers;
        this.pageType = pageType;
        this.stages = stages;
        this.checkPrevId = checkPrevId;
        this.hasSpecialStage = hasSpecialStage;
        this.hasSuccessStage = hasSuccessStage;
        this.localeIdentifiers = localeIdentifiers;
        this.nativeIdentifiers = nativeIdentifiers;
    }

    /**
     * page_id and page_name are required and throw JSONException when missing; a missing page_type
     * falls back to "NORMAL".
     */
    public static WebPage fromJson(JSONObject jsonObject) throws JSONException {
        Integer pageId = jsonObject.getInt("page_id");
        String pageName = jsonObject.getString("page_name");
        String pagetype = jsonObject.optString("page_type", null);
        if (pagetype == null) {
            pagetype = "NORMAL";
        }
        // The identifier and stage lists are never null and are empty when their arrays are
        // absent, unlike the locale and native identifier fields below, which stay null in that
        // case.
        List<String> pageIdentifiers = new ArrayList<>();
        JSONArray pageIdentifiersArray = jsonObject.optJSONArray("page_identifiers");
        if (pageIdentifiersArray != null) {
            for (int i = 0; i < pageIdentifiersArray.length(); i++) {
                pageIdentifiers.add(pageIdentifiersArray.getString(i));
            }
        }
        List<WebStage> webStages = new ArrayList<>();
        JSONArray stagesArray = jsonObject.optJSONArray("jiny_web_stages");
        if (stagesArray != null) {
            for (int i = 0; i < stagesArray.length(); i++) {
                webStages.add(WebStage.fromJson(stagesArray.getJSONObject(i)));
            }
        }
        // Computed once here and stored. For example, stages of types NORMAL, BRANCH and NORMAL
        // with none marked successful give hasSpecialStage true and hasSuccessStage false.
        boolean hasSuccessStage = false;
        boolean hasSpecialStage = false;
        for (WebStage webStage : webStages) {
            if (webStage.isSuccess()) {
                hasSuccessStage = true;
            }
            if (!"NORMAL".equals(webStage.getStageType())) {
                hasSpecialStage = true;
            }
        }
        // Defaults to false when the key is absent; a present value that is not a boolean makes
        // getBoolean throw.
        boolean shouldCheckPrevId = false;
        if (jsonObject.has("should_check_prev_id")) {
            shouldCheckPrevId = jsonObject.getBoolean("should_check_prev_id");
        }
        Map<String, List<String>> localeIdentifierMap = null;
        JSONObject localeIdentifiersObject = jsonObject.optJSONObject("locale_identifiers");
        if (localeIdentifiersObject != null) {
            localeIdentifierMap = new HashMap<>();
            Iterator<String> keys = localeIdentifiersObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray localeIdentifiersArray = localeIdentifiersObject.getJSONArray(key);
                List<String> localeIdentifiers = new ArrayList<>();
                for (int i = 0; i < localeIdentifiersArray.length(); i++) {
                    localeIdentifiers.add(localeIdentifiersArray.getString(i));
                }
                localeIdentifierMap.put(key, localeIdentifiers);
            }
        }
        // Each element of native_page_identifiers is itself an array, so the result is a list of
        // node groups; for example, [[a, b], [c]] yields one group of two parsed nodes and one
        // group of one.
        List<List<NativeSearchNode>> nativeNodes = null;
        JSONArray nativePageIdentifiersArray = jsonObject.optJSONArray("native_page_identifiers");
        if (nativePageIdentifiersArray != null) {
            nativeNodes = new ArrayList<>();
            for (int i = 0; i < nativePageIdentifiersArray.length(); i++) {
                JSONArray nodesArray = nativePageIdentifiersArray.getJSONArray(i);
                List<NativeSearchNode> nodes = new ArrayList<>();
                for (int j = 0; j < nodesArray.length(); j++) {
                    nodes.add(NativeSearchNode.fromJson(nodesArray.getJSONObject(j)));
                }
                nativeNodes.add(nodes);
            }
        }
        return new WebPage(pageId, pageName, pageIdentifiers, pagetype, webStages, shouldCheckPrevId, hasSpecialStage, hasSuccessStage, localeIdentifierMap, nativeNodes);
    }

    public List<WebStage> getStages() {
        return stages;
    }

    public Map<String, List<String>> getLocaleIdentifiers() {
        return localeIdentifiers;
    }

    public List<List<NativeSearchNode>> getNativeIdentifiers() {
        return nativeIdentifiers;
    }

    public Integer getPageId() {
        return pageId;
    }

    public List<String> getPageIdentifiers() {
        return pageIdentifiers;
    }

    public String getPageName() {
        return pageName;
    }


    public String getPageType() {
        return pageType;
    }

    /**
     * Returns the first stage flagged successful in list order, or null when there is none; stages
     * must not be null.
     */
    public WebStage getSuccessStage() {
        for (WebStage webStage : stages) {
            if (webStage.isSuccess()) {
                return webStage;
            }
        }
        return null;
    }

    public boolean isCheckPrevId() {
        return checkPrevId;
    }

    public boolean hasSuccessStage() {
        return hasSuccessStage;
    }

    public boolean isPageIdUnset() {
        // -1 marks an unset page id; pageId is unboxed here, so it must not be null.
        return pageId.intValue() == -1;
    }
}
