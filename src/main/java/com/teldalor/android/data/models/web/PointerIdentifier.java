/*
 * Describes how to find and present one pointer: a search string, a pointer type, highlight and
 * auto-scroll flags, optional tooltip settings and per-locale search strings. fromJson fills these
 * from JSON and applies defaults for the optional keys. isActivePointer decides from the pointer
 * type whether a pointer counts as active.
 */
package com.teldalor.android.data.models.web;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.data.models.style.TooltipInfo;

public class PointerIdentifier {

    public String searchString;
    public String pointerType = "NORMAL";
    public boolean highlightClickable;
    public TooltipInfo tooltipInfo;
    public boolean autoScroll;
    public Map<String, String> localeSearchStrings;

    public PointerIdentifier(String searchString, String pointerType, boolean highlightClickable, TooltipInfo tooltipInfo, boolean autoScroll, Map<String, String> localeSearchStrings) {
        this.searchString = searchString;
        this.pointerType = pointerType;
        this.highlightClickable = highlightClickable;
        this.tooltipInfo = tooltipInfo;
        this.autoScroll = autoScroll;
        this.localeSearchStrings = localeSearchStrings;
    }

    public static PointerIdentifier fromJson(JSONObject jsonObject) throws JSONException {
        String searchString = jsonObject.getString("search_string");
        // A missing pointer_type falls back to "NORMAL", so parsed identifiers always carry a
        // non-null type.
        String pointerType = jsonObject.optString("pointer_type", null);
        if (pointerType == null) {
            pointerType = "NORMAL";
        }
        // highlight_clickable is required, and getBoolean throws JSONException when it is missing;
        // auto_scroll uses optBoolean and defaults to false.
        boolean highlightClickable = jsonObject.getBoolean("highlight_clickable");
        JSONObject tooltipInfoObject = jsonObject.optJSONObject("tooltip_info");
        TooltipInfo tooltipInfo = tooltipInfoObject != null ? TooltipInfo.fromJson(tooltipInfoObject) : null;
        boolean autoScroll = jsonObject.optBoolean("auto_scroll");
        // The locale map stays null when locale_search_string is absent; when present, it holds
        // one entry per language key, read with getString.
        HashMap<String, String> localeSearchStringMap = null;
        JSONObject localeSearchObject = jsonObject.optJSONObject("locale_search_string");
        if (localeSearchObject != null) {
            localeSearchStringMap = new HashMap<>();
            Iterator<String> keys = localeSearchObject.keys();
            while (keys.hasNext()) {
                String lang = keys.next();
                localeSearchStringMap.put(lang, localeSearchObject.getString(lang));
            }
        }
        return new PointerIdentifier(searchString, pointerType, highlightClickable, tooltipInfo, autoScroll, localeSearchStringMap);
    }

    /**
     * Null identifiers, null or empty types and the type "NONE" are inactive; any other type, such
     * as "NORMAL", is active.
     */
    public static boolean isActivePointer(PointerIdentifier pointerIdentifier) {
        return pointerIdentifier != null && pointerIdentifier.getPointerType() != null
                && !pointerIdentifier.getPointerType().isEmpty() && !"NONE".equals(pointerIdentifier.getPointerType());
    }

    public Map<String, String> getLocaleSearchStrings() {
        return localeSearchStrings;
    }

    public String getPointerType() {
        return pointerType;
    }

    public String getSearchString() {
        return searchString;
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
