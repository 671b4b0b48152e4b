/*
 * Trigger stage read from JSON: optional native and web stage objects plus visibility identifiers
 * grouped into phases, each phase a list of native search nodes or of web strings. Missing stage
 * objects stay null, while missing visibility arrays give empty lists, so callers can iterate them
 * without null checks. Any malformed element makes fromJson throw instead of returning a partial
 * stage.
 */
package com.teldalor.android.data.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.data.models.web.WebStage;
import com.teldalor.android.data.models.nativemodels.NativeSearchNode;
import com.teldalor.android.data.models.nativemodels.NativeStage;

public class TriggerStage {

    public List<List<NativeSearchNode>> nativeVisibility;
    public List<List<String>> webVisibility;
    public NativeStage nativeStage;
    public WebStage webStage;

    public TriggerStage(NativeStage nativeStage, WebStage webStage, List<List<NativeSearchNode>> nativeVisibility, List<List<String>> webVisibility) {
        this.nativeStage = nativeStage;
        this.webStage = webStage;
        this.nativeVisibility = nativeVisibility;
        this.webVisibility = webVisibility;
    }

    public static TriggerStage fromJson(JSONObject json) throws JSONException {
        JSONObject nativeJson = json.optJSONObject("jiny_native_trigger_stage");
        JSONObject webJson = json.optJSONObject("jiny_web_trigger_stage");
        JSONArray nativeVisibilityJson = json.optJSONArray("native_visibility_identifiers");
        JSONArray webVisibilityJson = json.optJSONArray("web_visibility_identifiers");

        // Holds one inner list per element of the outer JSON array, in order; for example [[n1,
        // n2], [n3]] gives two phases of two and one nodes.
        List<List<NativeSearchNode>> nativeVisibility = new ArrayList<>();


        NativeStage nativeStage = null;
        if (nativeJson != null)
            nativeStage = NativeStage.fromJson(nativeJson);

        WebStage webStage = null;
        if (webJson != null)
            webStage = WebStage.fromJson(webJson);

        if (nativeVisibilityJson != null) {
            for (int i = 0; i < nativeVisibilityJson.length(); ++i) {
                // getJSONArray and getJSONObject throw JSONException when an element is not of the
                // expected type, which aborts the whole parse.
                JSONArray phases = nativeVisibilityJson.getJSONArray(i);
                List<NativeSearchNode> phaseNodes = new ArrayList<>();
                for (int j = 0; j < phases.length(); ++j) {
                    JSONObject node = phases.getJSONObject(j);
                    NativeSearchNode searchNode = NativeSearchNode.fromJson(node);
                    phaseNodes.add(searchNode);
                }
                nativeVisibility.add(phaseNodes);
            }
        }

        // Built the same way as the native list, but each phase holds plain strings.
        List<List<String>> webVisibility = new ArrayList<>();

        if (webVisibilityJson != null) {
            for (int i = 0; i < webVisibilityJson.length(); ++i) {
                List<String> phaseNodes = new ArrayList<>();
                JSONArray webPhases = webVisibilityJson.getJSONArray(i);
                for (int j = 0; j < webPhases.length(); ++j) {
                    String node = webPhases.getString(j);
                    phaseNodes.add(node);
                }
                webVisibility.add(phaseNodes);
            }
        }
        return new TriggerStage(nativeStage, webStage, nativeVisibility, webVisibility);


    }

    public NativeStage getNativeStage() {
        return nativeStage;
    }

    public WebStage getWebStage() {
        return webStage;
    }

    public List<List<NativeSearchNode>> getNativeVisibility() {
        return nativeVisibility;
    }

    public List<List<String>> getWebVisibility() {
        return webVisibility;
    }
}
