/*
 * Holds four panel and branch flags and converts them to and from a JSONObject with snake-case
 * keys. fromJson and toJson are both static, and each returns null for a null argument, so a
 * caller can pass a missing part straight through.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomActivityStateInfo {

    public static BottomActivityStateInfo fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        BottomActivityStateInfo bottomActivityStateInfo = new BottomActivityStateInfo();

        // optBoolean gives false for a missing key or for a value it cannot read as a boolean.
        // Every field read here is therefore non-null, and a missing flag comes back as false, not
        // null.
        Boolean optionPanelVisible = jsonObject.optBoolean("option_panel_visible");
        Boolean languagePanelVisible = jsonObject.optBoolean("language_panel_visible");
        Boolean branchEnabled=jsonObject.optBoolean("branch_enabled");
        Boolean disableAssistantPanelVisible=jsonObject.optBoolean("disable_assistant_panel_visible");

        bottomActivityStateInfo.setOptionPanelVisible(optionPanelVisible);
        bottomActivityStateInfo.setLanguagePanelVisible(languagePanelVisible);
        bottomActivityStateInfo.setBranchEnabled(branchEnabled);
        bottomActivityStateInfo.setDisableAssistantPanelVisible(disableAssistantPanelVisible);


        return bottomActivityStateInfo;
    }
    public static JSONObject toJson(BottomActivityStateInfo bottomActivityStateInfo) throws JSONException {
        if (bottomActivityStateInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        // put with a null value removes the key, so a field left null on a hand-built object is
        // left out of the output. An object that came from fromJson writes all four keys.
        jsonObject.put("option_panel_visible", bottomActivityStateInfo.optionPanelVisible);
        jsonObject.put("language_panel_visible", bottomActivityStateInfo.languagePanelVisible);
        jsonObject.put("disable_assistant_panel_visible", bottomActivityStateInfo.disableAssistantPanelVisible);
        jsonObject.put("branch_enabled", bottomActivityStateInfo.branchEnabled);
        return jsonObject;
    }

    /**
     * The flags are boxed, so each can be null until set; toJson shows how a null is written.
     */
    public Boolean optionPanelVisible;

    public void setBranchEnabled(Boolean branchEnabled) {
        this.branchEnabled = branchEnabled;
    }

    public void setDisableAssistantPanelVisible(Boolean disableAssistantPanelVisible) {
        this.disableAssistantPanelVisible = disableAssistantPanelVisible;
    }

    public Boolean languagePanelVisible;

    public Boolean branchEnabled;

    public Boolean disableAssistantPanelVisible;

    public void setLanguagePanelVisible(Boolean languagePanelVisible) {
        this.languagePanelVisible = languagePanelVisible;
    }

    public void setOptionPanelVisible(Boolean optionPanelVisible) {
        this.optionPanelVisible = optionPanelVisible;
    }
}
