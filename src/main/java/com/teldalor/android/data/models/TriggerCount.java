/*
 * Counters for one trigger and flow pair read from JSON, where only "count" is required.
 */
package com.teldalor.android.data.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerCount {
    public String triggerId;
    public String flowId;
    public int count;
    public int showCount;
    /**
     * The only counter fixed after construction; the other fields are public and writable.
     */
    public final int successCountWithoutJiny;

    public TriggerCount(String triggerId, String flowId, int count, int showCount, int successCountWithoutJiny) {
        this.triggerId = triggerId;
        this.flowId = flowId;
        this.count = count;
        this.showCount = showCount;
        this.successCountWithoutJiny = successCountWithoutJiny;
    }

    public static TriggerCount fromJson(JSONObject json) throws JSONException {
        String triggerId = json.optString("trigger_id");
        String flowId = json.optString("flow_id");
        // getInt throws JSONException when "count" is missing or not numeric; missing ids become
        // empty strings and the other counters 0.
        int count = json.getInt("count");
        int showCount = json.optInt("show_count");
        int successCountWithoutJiny = json.optInt("success_count_without_jiny");

        return new TriggerCount(triggerId, flowId, count, showCount, successCountWithoutJiny);
    }

    public int getCount() {
        return count;
    }

    public String getFlowId() {
        return flowId;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getSuccessCountWithoutJiny() {
        return successCountWithoutJiny;
    }

    public String getTriggerId() {
        return triggerId;
    }
}
