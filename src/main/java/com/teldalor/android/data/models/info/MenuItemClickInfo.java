/*
 * Records seven click flags and converts them to and from a flat JSONObject with one snake-case
 * key per flag. fromJson reads every flag with optBoolean and stores it through its setter. toJson
 * writes the public fields back under the same keys, so adding a flag means changing both methods
 * and the field list.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemClickInfo {

    public static MenuItemClickInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        MenuItemClickInfo menuItemClickInfo = new MenuItemClickInfo();

        // optBoolean gives false for a missing key or for a value it cannot read as a boolean. For
        // example, {"mute_button_click": true} yields muteButtonClick true and the other six
        // false, never null.
        Boolean muteButtonClick = jsonObject.optBoolean("mute_button_click");
        Boolean repeatButtonClick = jsonObject.optBoolean("repeat_button_click");
        Boolean changeLanguageButtonClick = jsonObject.optBoolean("change_language_button_click");
        Boolean crossButtonClick = jsonObject.optBoolean("cross_button_click");
        Boolean centreBarClick = jsonObject.optBoolean("centre_bar_click");
        Boolean optionSelectedClick = jsonObject.optBoolean("option_selected_click");
        Boolean languageSelectedClick = jsonObject.optBoolean("language_selected_click");

        menuItemClickInfo.setMuteButtonClick(muteButtonClick);
        menuItemClickInfo.setRepeatButtonClick(repeatButtonClick);
        menuItemClickInfo.setChangeLanguageButtonClick(changeLanguageButtonClick);
        menuItemClickInfo.setCrossButtonClick(crossButtonClick);
        menuItemClickInfo.setCentreBarClick(centreBarClick);
        menuItemClickInfo.setOptionSelectedClick(optionSelectedClick);
        menuItemClickInfo.setLanguageSelectedClick(languageSelectedClick);

        return menuItemClickInfo;
    }

    public static JSONObject toJson(MenuItemClickInfo menuItemClickInfo) throws JSONException {
        if (menuItemClickInfo == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        // Parsing leaves no flag null, so a parsed object writes all seven keys. A hand-built
        // object drops any flag left null, since put removes a name mapped to null.
        jsonObject.put("mute_button_click", menuItemClickInfo.muteButtonClick);
        jsonObject.put("repeat_button_click", menuItemClickInfo.repeatButtonClick);
        jsonObject.put("change_language_button_click", menuItemClickInfo.changeLanguageButtonClick);
        jsonObject.put("cross_button_click", menuItemClickInfo.crossButtonClick);
        jsonObject.put("centre_bar_click", menuItemClickInfo.centreBarClick);
        jsonObject.put("option_selected_click", menuItemClickInfo.optionSelectedClick);
        jsonObject.put("language_selected_click", menuItemClickInfo.languageSelectedClick);

        return jsonObject;
    }

    /**
     * The fields start null, and only fromJson or the setters fill them.
     */
    public Boolean muteButtonClick;
    public Boolean repeatButtonClick;
    public Boolean changeLanguageButtonClick;
    public Boolean crossButtonClick;
    public Boolean centreBarClick;
    public Boolean optionSelectedClick;
    public Boolean languageSelectedClick;

    /**
     * Setters store the value as given, null included, and can be called in any order.
     */
    public void setCentreBarClick(Boolean centreBarClick) {
        this.centreBarClick = centreBarClick;
    }

    public void setChangeLanguageButtonClick(Boolean changeLanguageButtonClick) {
        this.changeLanguageButtonClick = changeLanguageButtonClick;
    }

    public void setCrossButtonClick(Boolean crossButtonClick) {
        this.crossButtonClick = crossButtonClick;
    }

    public void setLanguageSelectedClick(Boolean languageSelectedClick) {
        this.languageSelectedClick = languageSelectedClick;
    }

    public void setMuteButtonClick(Boolean muteButtonClick) {
        this.muteButtonClick = muteButtonClick;
    }

    public void setOptionSelectedClick(Boolean optionSelectedClick) {
        this.optionSelectedClick = optionSelectedClick;
    }

    public void setRepeatButtonClick(Boolean repeatButtonClick) {
        this.repeatButtonClick = repeatButtonClick;
    }
}
