/*
 * Models one search step for finding a native UI element, built directly, copied from another
 * node, or parsed from a JSON object by fromJson. fromJson reads the required search string and
 * type, optional child, sibling and recycler sub-objects through their own fromJson methods, a
 * free-form matches map, an optional nesting string and an optional page id. The has... predicates
 * then sort the node by whether its child and sibling parts carry an index other than -1.
 */
package com.teldalor.android.data.models.nativemodels;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeSearchNode {

    public String searchString;
    public String searchType;
    public IndexedIdentifier childInfo;
    public SiblingInfo siblingInfo;
    public Map<String, Object> matches;
    public String nesting;
    public RelativePointer recyclerInfo;
    public Integer pageId;

    /**
     * Copies field references only, so the new node shares the same matches map and child, sibling
     * and recycler objects with the source; a change to the map shows through both.
     */
    public NativeSearchNode(NativeSearchNode nativeSearchNode) {
        this.searchString = nativeSearchNode.searchString;
        this.searchType = nativeSearchNode.searchType;
        this.childInfo = nativeSearchNode.childInfo;
        this.siblingInfo = nativeSearchNode.siblingInfo;
        this.matches = nativeSearchNode.matches;
        this.nesting = nativeSearchNode.nesting;
        this.recyclerInfo = nativeSearchNode.recyclerInfo;
        this.pageId = nativeSearchNode.pageId;
    }

    public NativeSearchNode(String searchString, String searchType, IndexedIdentifier childInfo,
                            SiblingInfo siblingInfo, Map<String, Object> matches, String nesting,
                            RelativePointer recyclerInfo, Integer pageId) {
        this.searchString = searchString;
        this.searchType = searchType;
        this.childInfo = childInfo;
        this.siblingInfo = siblingInfo;
        this.matches = matches;
        this.nesting = nesting;
        this.recyclerInfo = recyclerInfo;
        this.pageId = pageId;
    }

        /**
         * Only search_string and search_type are required; getString throws JSONException when
         * either is missing. Other keys are optional and give null, except matches, which is
         * always a map and is empty when the key is absent.
         */
        public static NativeSearchNode fromJson(JSONObject json) throws JSONException {
            String searchStr = json.getString("search_string");
            String searchType = json.getString("search_type");
            JSONObject childInfoObject = json.optJSONObject("child_info");
            IndexedIdentifier child_info = childInfoObject != null ? IndexedIdentifier.fromJson(childInfoObject) : null;
            JSONObject siblingInfoObject = json.optJSONObject("sibling_info");
            SiblingInfo sibling_info = siblingInfoObject != null ? SiblingInfo.fromJson(siblingInfoObject) : null;
            Map<String, Object> matches = new HashMap<>();
            JSONObject matchesObject = json.optJSONObject("matches");
            if (matchesObject != null) {
                Iterator<String> keys = matchesObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object matchVal;
                    // "text" and "text_error" hold nested string maps; entries without an object are skipped
                    if (key.equals("text")) {
                        matchVal = parseStringMap(matchesObject, "text");
                        if (matchVal == null) {
                            continue;
                        }
                    } else if (key.equals("text_error")) {
                        matchVal = parseStringMap(matchesObject, "text_error");
                        if (matchVal == null) {
                            continue;
                        }
                    } else {
                        // Any other match key keeps its raw JSON value as returned by get, such as
                        // a number, boolean, nested JSONObject or JSONArray.
                        matchVal = matchesObject.get(key);
                    }
                    matches.put(key, matchVal);
                }
            }
            String nesting = json.optString("nesting", null);
            JSONObject recyclerInfoObject = json.optJSONObject("recycler_info");
            RelativePointer recycler_info = recyclerInfoObject != null ? RelativePointer.fromJson(recyclerInfoObject) : null;
            // An absent page_id gives null, while a present one that cannot be read as an int
            // gives -1; for example {"page_id": 7} gives 7.
            Integer page_id = json.has("page_id") ? Integer.valueOf(json.optInt("page_id", -1)) : null;
            return new NativeSearchNode(searchStr, searchType, child_info, sibling_info, matches, nesting, recycler_info, page_id);
        }

        /**
         * Returns null rather than an empty map when the key is missing or not an object, which
         * tells fromJson to drop that match key. Each value is cast to String, so a non-string
         * value raises ClassCastException.
         */
        public static HashMap<String, String> parseStringMap(JSONObject matchesObject, String type) throws JSONException {
            HashMap<String, String> textMap = new HashMap<>();
            JSONObject storeObject = matchesObject.optJSONObject(type);
            if (storeObject == null) {
                return null;
            }
            Iterator<String> keySet = storeObject.keys();
            while (keySet.hasNext()) {
                String key = keySet.next();
                textMap.put(key, (String) storeObject.get(key));
            }
            return textMap;
        }

    public IndexedIdentifier getChildInfo() {
        return childInfo;
    }

    public void setRecyclerInfo(RelativePointer recyclerInfo) {
        this.recyclerInfo = recyclerInfo;
    }

    public Map<String, Object> getMatches() {
        return matches;
    }

    public String getNesting() {
        return nesting;
    }

    public Integer getPageId() {
        return pageId;
    }

    public RelativePointer getRecyclerInfo() {
        return recyclerInfo;
    }

    public String getSearchString() {
        return searchString;
    }

    public String getSearchType() {
        return searchType;
    }

    public SiblingInfo getSiblingInfo() {
        return siblingInfo;
    }

    public boolean hasNesting() {
        // An empty string and the literal text "null" count as no nesting, the same as a null
        // field.
        return nesting != null && !nesting.isEmpty() && !nesting.equals("null");
    }

    public boolean hasChildAndSibling() {
        // An index of -1 counts as absent, so a node whose child and sibling objects both exist,
        // but where one has index -1, does not have both.
        return getChildInfo() != null && getSiblingInfo() != null && getChildInfo().getIndex() != -1 && getSiblingInfo().getIndex() != -1;
    }

    public boolean hasOnlyChild() {
        // For example, child index 2 with a sibling index of -1 qualifies, as does child index 2
        // with no sibling object.
        return getChildInfo() != null && getChildInfo().getIndex() != -1 && (getSiblingInfo() == null || getSiblingInfo().getIndex() == -1);
    }

    public boolean hasOnlySibling() {
        // Mirrors hasOnlyChild. At most one of the three predicates is true for any node, and all
        // three are false when neither part is usable.
        return getSiblingInfo() != null && getSiblingInfo().getIndex() != -1 && (getChildInfo() == null || getChildInfo().getIndex() == -1);
    }

}
