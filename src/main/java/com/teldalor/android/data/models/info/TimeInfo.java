/*
 * Pairs a time zone label with a timestamp, both kept as plain text, and converts them to and from
 * JSON. Null in gives null out.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeInfo {

    /**
     * This default only applies to directly created instances. fromJson always overwrites it,
     * using an empty string when time_zone is missing.
     */
    public String timeZone = "IST";
    public String timestamp;

    public TimeInfo() {
    }

    public static TimeInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        String timeZone;
        String time;

        timeZone  =jsonObject.optString("time_zone");
        // The timestamp is neither parsed nor validated; whatever text is present is stored as is.
        time = jsonObject.optString("timestamp");

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.setTimeZone(timeZone);
        timeInfo.setTimestamp(time);

        return timeInfo;
    }

    public static JSONObject toJson(TimeInfo timeInfo) throws JSONException {

        if (timeInfo == null) return null;
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("time_zone",timeInfo.timeZone);

        jsonObject.put("timestamp", timeInfo.timestamp);

        return jsonObject;

    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
