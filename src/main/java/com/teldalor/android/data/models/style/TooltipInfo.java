/*
 * Holds the styling and dismissal settings of a tooltip: text styles for the title, description
 * and call-to-action, plus colours, border and auto-dismiss timing. fromJson parses it from the
 * tooltip_info object that SearchIdentifier reads, and hands the text parts to TextStyle and
 * ButtonStyle.
 */
package com.teldalor.android.data.models.style;

import org.json.JSONException;
import org.json.JSONObject;

public class TooltipInfo {

    public TextStyle titleInfo;
    public TextStyle descInfo;
    public ButtonStyle ctaInfo;

    public boolean autoDismiss;
    public boolean outsideDismiss;

    public String bgColor;

    public String borderColor;
    public int borderWidth;

    public long autoDismissDelay; //default 0

    public TooltipInfo(TextStyle titleInfo, TextStyle descInfo, ButtonStyle ctaInfo, boolean autoDismiss, boolean outsideDismiss, String bgColor, String borderColor, int borderWidth, long autoDismissDelay){
        this.titleInfo = titleInfo;
        this.descInfo = descInfo;
        this.ctaInfo = ctaInfo;

        this.autoDismiss = autoDismiss;
        this.outsideDismiss = outsideDismiss;

        this.bgColor = bgColor;

        this.borderColor = borderColor;
        this.borderWidth = borderWidth;

        this.autoDismissDelay = autoDismissDelay;
    }

    public long getAutoDismissDelay() {
        return autoDismissDelay;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public ButtonStyle getCtaInfo() {
        return ctaInfo;
    }

    public TextStyle getDescInfo() {
        return descInfo;
    }

    public TextStyle getTitleInfo() {
        return titleInfo;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public boolean isOutsideDismiss() {
        return outsideDismiss;
    }

    public static TooltipInfo fromJson(JSONObject jsonObject) throws JSONException {

        // The title and call-to-action are optional and stay null when absent.
        JSONObject titleJson = jsonObject.optJSONObject("title_info");
        TextStyle titleInfo = null;
        if(titleJson != null)
            titleInfo = TextStyle.fromJson(titleJson);

        // desc_info is required, because getJSONObject throws JSONException when it is missing.
        JSONObject descJson = jsonObject.getJSONObject("desc_info");
        TextStyle descInfo = null;
        if(descJson != null)
            descInfo = TextStyle.fromJson(descJson);

        JSONObject ctaJson = jsonObject.optJSONObject("cta_info");
        ButtonStyle ctaInfo = null;
        if(ctaJson != null)
            ctaInfo = ButtonStyle.fromJson(ctaJson);

        boolean autoDismiss = jsonObject.optBoolean("auto_dismiss");
        // outside_dismiss defaults to true when absent, unlike auto_dismiss, which defaults to
        // false.
        boolean outsideDismiss = jsonObject.optBoolean("outside_dismiss", true);

        // bg_color is required, while border_color falls back to an empty string and border_width
        // to 0.
        String bgColor = jsonObject.getString("bg_color");

        String borderColor = jsonObject.optString("border_color");
        int borderWidth = jsonObject.optInt("border_width");

        // Read as an int and widened to long; an absent key gives 0, so the tooltip has no delay.
        long autoDismissDelay = jsonObject.optInt("auto_dismiss_delay", 0);

        return new TooltipInfo(titleInfo, descInfo, ctaInfo, autoDismiss, outsideDismiss, bgColor, borderColor, borderWidth, autoDismissDelay);
    }
}
