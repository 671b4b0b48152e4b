/*
 * Extends a search node with pointer settings: pointer type, click highlighting, a nested scroll
 * identifier, tooltip styling and auto-scroll. fromJson reads the node fields (search string,
 * type, child and sibling info, match rules, nesting) along with the pointer fields. It recurses
 * for scroll_identifier and hands child_info, sibling_info and tooltip_info to IndexedIdentifier,
 * SiblingInfo and TooltipInfo. isUsable is a null-tolerant check that callers can run before using
 * an identifier as a pointer.
 */
package com.teldalor.android.data.models.nativemodels;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.data.models.style.TooltipInfo;

public class SearchIdentifier extends NativeSearchNode{

    public String pointerType;
    public boolean highlightClickable;

    public SearchIdentifier scrollIdentifier;
    public TooltipInfo tooltipInfo;

    public boolean autoScroll;

    /**
     * The last two base-class arguments are always null for this type, since this is its only
     * constructor.
     */
    public SearchIdentifier(String searchString, String searchType, IndexedIdentifier childInfo, SiblingInfo siblingInfo, Map<String, Object> matches, String pointerType, String nesting, boolean highlightClickable, SearchIdentifier scrollIdentifier, TooltipInfo tooltipInfo, boolean autoScroll) {
        super(searchString, searchType, childInfo, siblingInfo, matches, nesting, null, null);

        this.pointerType = pointerType;
        this.highlightClickable = highlightClickable;

        this.scrollIdentifier = scrollIdentifier;
        this.tooltipInfo = tooltipInfo;

        this.autoScroll = autoScroll;
    }

    public static SearchIdentifier fromJson(JSONObject jsonObject) throws JSONException {
        // search_string and search_type are required, and each throws JSONException when missing.
        String searchString = jsonObject.getString("search_string");
        String searchType = jsonObject.getString("search_type");

        JSONObject childInfo = jsonObject.optJSONObject("child_info");
        IndexedIdentifier childIdentifier = null;
        if(childInfo != null)
            childIdentifier = IndexedIdentifier.fromJson(childInfo);

        JSONObject siblingInfo = jsonObject.optJSONObject("sibling_info");
        SiblingInfo siblingTextIdentifier = null;
        if(siblingInfo != null)
            siblingTextIdentifier = SiblingInfo.fromJson(siblingInfo);

        // Each match key maps to its raw JSON value, except "text", which becomes a Map from
        // locale to string; for example {"text":{"en":"Pay"},"clickable":true} gives text ->
        // {en=Pay} and clickable -> true.
        Map<String, Object> matches = new HashMap<>();
        JSONObject matchesJson = jsonObject.optJSONObject("matches");
        if(matchesJson != null) {
            Iterator<String> matchKeys = matchesJson.keys();

            while (matchKeys.hasNext()) {
                String curKey = matchKeys.next();
                if(curKey.equals("text")){
                    Map<String, String> curTextMatches = new HashMap<>();
                    // A "text" value that is not a JSON object is skipped, leaving no "text" entry
                    // at all.
                    JSONObject curMatches = matchesJson.optJSONObject(curKey);
                    if(curMatches == null)
                        continue;
                    Iterator<String> curTextMatchesKeys = curMatches.keys();
                    while(curTextMatchesKeys.hasNext()){
                        String locale = curTextMatchesKeys.next();
                        // Each locale value must be a JSON string; otherwise the cast throws
                        // ClassCastException.
                        String curString = (String) curMatches.get(locale);
                        curTextMatches.put(locale, curString);
                    }
                    matches.put(curKey, curTextMatches);
                } else {
                    matches.put(curKey, matchesJson.get(curKey));
                }
            }
        }

        // pointer_type becomes an empty string when absent, while nesting stays null, which
        // hasNesting treats as no nesting.
        String pointerType = jsonObject.optString("pointer_type");
        String nesting = jsonObject.optString("nesting", null);

        boolean highlightClickable = jsonObject.optBoolean("highlight_clickable");

        JSONObject scrollJson = jsonObject.optJSONObject("scroll_identifier");
        SearchIdentifier scrollIdentifier = null;
        if(scrollJson != null){
            // Recursive parse, so the scroll identifier needs the same required keys as this one.
            scrollIdentifier = fromJson(scrollJson);
        }

        JSONObject tooltipJson = jsonObject.optJSONObject("tooltip_info");
        TooltipInfo tooltipInfo = null;
        if(tooltipJson != null){
            tooltipInfo = TooltipInfo.fromJson(tooltipJson);
        }

        boolean autoScroll = jsonObject.optBoolean("auto_scroll");

        return new SearchIdentifier(searchString, searchType, childIdentifier, siblingTextIdentifier, matches, pointerType, nesting, highlightClickable, scrollIdentifier, tooltipInfo, autoScroll);
    }

    /**
     * Treats null, the empty string and the literal string "null" all as no nesting.
     */
    @Override
    public boolean hasNesting() {
        return (nesting != null && !nesting.isEmpty() && !nesting.equals("null"));
    }

    public String getPointerType() {
        return pointerType;
    }

    /**
     * Static so that a null reference can be passed. All four conditions must hold, so a null
     * pointer type, an empty search string or a pointer type of "NONE" each make the identifier
     * unusable.
     */
    public static boolean isUsable(SearchIdentifier searchIdentifier){
        return (searchIdentifier != null &&
                searchIdentifier.getPointerType() != null &&
                !searchIdentifier.getSearchString().isEmpty() &&
                !"NONE".equals(searchIdentifier.getPointerType()));
    }

    public SearchIdentifier getScrollIdentifier() {
        return scrollIdentifier;
    }

    public TooltipInfo getTooltipInfo() {
        return tooltipInfo;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public boolean isHighlightClickable() {
        return highlightClickable;
    }
}
