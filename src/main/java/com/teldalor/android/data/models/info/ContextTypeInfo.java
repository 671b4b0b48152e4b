/*
 * Groups a flow, a page and a stage part and hands each to its own class's fromJson and toJson
 * under the flow_info, page_info and stage_info keys. It adds no fields of its own, so its JSON is
 * just those three nested objects.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class ContextTypeInfo {

    public static ContextTypeInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        ContextTypeInfo contextTypeInfo = new ContextTypeInfo();

        // optJSONObject gives null for a missing or non-object value. FlowInfo.fromJson returns
        // null for that, which leaves flowInfo null.
        JSONObject flowInfoJson = jsonObject.optJSONObject("flow_info");
        JSONObject pageInfoJson = jsonObject.optJSONObject("page_info");
        JSONObject stageInfoJson = jsonObject.optJSONObject("stage_info");

        FlowInfo flowInfo = FlowInfo.fromJson(flowInfoJson);
        PageInfo pageInfo = PageInfo.fromJson(pageInfoJson);
        StageInfo stageInfo = StageInfo.fromJson(stageInfoJson);

        contextTypeInfo.setFlowInfo(flowInfo);
        contextTypeInfo.setPageInfo(pageInfo);
        contextTypeInfo.setStageInfo(stageInfo);
        return contextTypeInfo;
    }


    public static JSONObject toJson(ContextTypeInfo contextTypeInfo) throws JSONException {
        if (contextTypeInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        // FlowInfo.toJson returns null for a null flowInfo, and put with a null value drops the
        // key, so a missing flow is left out.
        jsonObject.put("flow_info", FlowInfo.toJson(contextTypeInfo.flowInfo));
        jsonObject.put("page_info", PageInfo.toJson(contextTypeInfo.pageInfo));
        jsonObject.put("stage_info", StageInfo.toJson(contextTypeInfo.stageInfo));

        return jsonObject;
    }

    public FlowInfo flowInfo;
    public PageInfo pageInfo;
    public StageInfo stageInfo;

    public void setFlowInfo(FlowInfo flowInfo) {
        this.flowInfo = flowInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setStageInfo(StageInfo stageInfo) {
        this.stageInfo = stageInfo;
    }
}
