/*
 * Holds the fields that describe a screen: id, name, type and client activity name. fromJson and
 * toJson translate between these fields and the same snake_case JSON keys, so a round trip keeps
 * the values. Null input gives null output in both directions.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class PageInfo {
    public String pageId;
    public String pageName;
    public String pageType;
    public String clientActivityName;

    public PageInfo() {
    }

    public static PageInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        String pageId;
        String pageName;
        String pageType;
        String activityName;

        pageId = jsonObject.optString("page_id");
        pageName = jsonObject.optString("page_name");
        pageType = jsonObject.optString("page_type");
        // optString returns an empty string for any missing key, so every field of a parsed page
        // is non-null. After parsing, an absent key cannot be told apart from an empty one.
        activityName = jsonObject.optString("client_activity_name");


        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageId(pageId);
        pageInfo.setPageName(pageName);
        pageInfo.setPageType(pageType);
        pageInfo.setClientActivityName(activityName);

        return pageInfo;
    }

    public static JSONObject toJson(PageInfo pageInfo) throws JSONException {

        if (pageInfo == null) return null;
        JSONObject jsonObject = new JSONObject();
        // Fields left null on a directly built instance are dropped by put rather than written as
        // JSON null.
        jsonObject.put("page_id", pageInfo.pageId);
        jsonObject.put("page_name", pageInfo.pageName);
        jsonObject.put("page_type", pageInfo.pageType);
        jsonObject.put("client_activity_name", pageInfo.clientActivityName);



        return jsonObject;

    }

    public void setClientActivityName(String clientActivityName) {
        this.clientActivityName = clientActivityName;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }
}
