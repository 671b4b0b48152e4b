/*
 * Represents one flow: its id, its name, keyed options, and the native and web pages it contains.
 * fromJson builds the whole tree by handing each option and page to its own fromJson. The copy
 * constructor gives a flow whose page lists can change without touching the source. collectFlowIds
 * reduces a list of flows to their ids.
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

import com.teldalor.android.data.models.nativemodels.NativePage;

public class Flow {

    public Integer flowId;
    public String flowName;
    public Map<String, FlowOption> flowOptions;
    public ArrayList<NativePage> nativePages;
    public ArrayList<WebPage> webPages;

    /**
     * Page lists are rebuilt element by element through the page copy constructors, but
     * flowOptions is shared by reference with the source. A null list in the source stays null
     * here.
     */
    public Flow(Flow flow) {
        this.flowId = flow.flowId;
        this.flowName = flow.flowName;
        this.flowOptions = flow.flowOptions;
        ArrayList<NativePage> nativePages = flow.getNativePages();
        if (nativePages != null) {
            this.nativePages = new ArrayList();
            for (NativePage nativePage : nativePages) {
                this.nativePages.add(new NativePage(nativePage));
            }
        }
        ArrayList<WebPage> webPages = flow.getWebPages();
        if (webPages != null) {
            this.webPages = new ArrayList();
            for (WebPage webPage : webPages) {
                this.webPages.add(new WebPage(webPage));
            }
        }
    }

    public Flow(Integer flowId, String flowName, Map<String, FlowOption> flowOptions, ArrayList<NativePage> nativePages, ArrayList<WebPage> webPages) {
        this.flowId = flowId;
        this.flowName = flowName;
        this.flowOptions = flowOptions;
        this.nativePages = nativePages;
        this.webPages = webPages;
    }

    /**
     * flow_id, flow_name and flow_options are required and throw JSONException when missing. Each
     * option value must itself be a JSON object.
     */
    public static Flow fromJson(JSONObject jsonObject) throws JSONException {
        int flowId = jsonObject.getInt("flow_id");
        String flowName = jsonObject.getString("flow_name");
        HashMap<String, FlowOption> flowOptionsMap = new HashMap<>();
        JSONObject flowOptionsObject = jsonObject.getJSONObject("flow_options");
        Iterator<String> keys = flowOptionsObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            flowOptionsMap.put(key, FlowOption.fromJson(flowOptionsObject.getJSONObject(key)));
        }
        // Each page list stays null when its array is absent and becomes an empty list when the
        // array is present but empty, so callers can tell the two cases apart.
        ArrayList<NativePage> nativePages = null;
        JSONArray nativePagesArray = jsonObject.optJSONArray("jiny_native_pages");
        if (nativePagesArray != null) {
            nativePages = new ArrayList<>();
            for (int i = 0; i < nativePagesArray.length(); i++) {
                nativePages.add(NativePage.fromJson(nativePagesArray.getJSONObject(i)));
            }
        }
        ArrayList<WebPage> webPages = null;
        JSONArray webPagesArray = jsonObject.optJSONArray("jiny_web_pages");
        if (webPagesArray != null) {
            webPages = new ArrayList<>();
            for (int i = 0; i < webPagesArray.length(); i++) {
                webPages.add(WebPage.fromJson(webPagesArray.getJSONObject(i)));
            }
        }
        return new Flow(Integer.valueOf(flowId), flowName, flowOptionsMap, nativePages, webPages);
    }

    /**
     * Returns one id per flow in list order and keeps duplicates; an empty list gives an empty
     * result.
     */
    public static ArrayList<Integer> collectFlowIds(List<Flow> recommendedFlows) {
        ArrayList<Integer> integerArrayList = new ArrayList<>();
        for (Flow flow : recommendedFlows) {
            integerArrayList.add(flow.flowId);
        }
        return integerArrayList;
    }

    public Integer getFlowId() {
        return flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public Map<String, FlowOption> getFlowOptions() {
        return flowOptions;
    }

    public ArrayList<NativePage> getNativePages() {
        return nativePages;
    }

    public ArrayList<WebPage> getWebPages() {
        return webPages;
    }
}
