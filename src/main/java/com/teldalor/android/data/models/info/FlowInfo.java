/*
 * Describes a flow by id and name plus branch data, read from and written to JSON with one key per
 * field. Both converters return null for null input, which is what ContextTypeInfo gets back when
 * flow_info is missing.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowInfo {

    public static FlowInfo fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }


        FlowInfo flowInfo = new FlowInfo();

        String flowId = jsonObject.optString("flow_id");
        String flowName = jsonObject.optString("flow_name");
        // A missing is_branch reads as false and the four strings read as empty strings. A parsed
        // FlowInfo therefore has no null fields, and toJson writes all five keys.
        Boolean isBranch = jsonObject.optBoolean("is_branch");
        String branchFlowName = jsonObject.optString("branch_flow_name");
        String branchFlowId = jsonObject.optString("branch_flow_id");

        flowInfo.setFlowId(flowId);
        flowInfo.setFlowName(flowName);
        flowInfo.setIsBranch(isBranch);
        flowInfo.setBranchFlowName(branchFlowName);
        flowInfo.setBranchFlowId(branchFlowId);

        return flowInfo;
    }


    public static JSONObject toJson(FlowInfo flowInfo) throws JSONException {
        if (flowInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("flow_id", flowInfo.flowId);
        jsonObject.put("flow_name", flowInfo.flowName);
        // isBranch is boxed. A hand-built object with it unset writes no is_branch key, because
        // put drops a name mapped to null.
        jsonObject.put("is_branch", flowInfo.isBranch);
        jsonObject.put("branch_flow_name", flowInfo.branchFlowName);
        jsonObject.put("branch_flow_id", flowInfo.branchFlowId);


        return jsonObject;
    }

    public String flowId;
    public String flowName;
    public Boolean isBranch;
    public String branchFlowName;
    public String branchFlowId;

    public void setIsBranch(Boolean isBranch) {
        this.isBranch = isBranch;
    }

    public void setBranchFlowId(String branchFlowId) {
        this.branchFlowId = branchFlowId;
    }

    public void setBranchFlowName(String branchFlowName) {
        this.branchFlowName = branchFlowName;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }
}
