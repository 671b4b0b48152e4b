/*
 * Parses a branch definition from JSON into titles and flows. Each key under "branch_title" maps
 * to a FlowOption built from that key's object, and the optional "branch_flows" array becomes Flow
 * objects in array order.
 */
package com.teldalor.android.data.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowOption;

public class BranchConfig {

    public Map<String, FlowOption> titles;
    public List<Flow> flows;

    public BranchConfig(Map<String, FlowOption> titles, List<Flow> flows) {
        this.titles = titles;
        this.flows = flows;
    }

    public static BranchConfig fromJson(JSONObject json) throws JSONException {

        Map<String, FlowOption> titles = new HashMap<>();
        JSONObject titlesJson = json.optJSONObject("branch_title");
        // optJSONObject returns null for a missing "branch_title", so keys() then throws
        // NullPointerException; a non-object value under any title key makes getJSONObject throw
        // JSONException.
        Iterator<String> keys = titlesJson.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            FlowOption flowOption = FlowOption.fromJson(titlesJson.getJSONObject(key));
            titles.put(key, flowOption);
        }

        // Stays null when "branch_flows" is absent, while an empty array yields an empty list.
        List<Flow> flows = null;
        JSONArray branchFlowsJson = json.optJSONArray("branch_flows");
        if (branchFlowsJson != null) {
            flows = new ArrayList<>();
            for (int i = 0; i < branchFlowsJson.length(); i++) {
                JSONObject flowJson = branchFlowsJson.getJSONObject(i);
                Flow flow = Flow.fromJson(flowJson);
                flows.add(flow);
            }
        }
        return new BranchConfig(titles, flows);
    }


    public List<Flow> getFlows() {
        return flows;
    }

    public Map<String, FlowOption> getTitles() {
        return titles;
    }
}
