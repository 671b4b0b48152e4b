/*
 * Holds a session record with three ids and three nested parts for Google user data, analytics
 * details and time. fromJson pulls each nested object with optJSONObject and hands it to that
 * type's own parser. toJson reverses this through the matching serializers. fromJsonString wraps
 * parsing for raw text and turns JSONException into a null result.
 */
package com.teldalor.android.data.models.info.session;

import com.teldalor.android.AnalyticsDetails;
import com.teldalor.android.data.models.info.GoogleUserInfo;
import com.teldalor.android.data.models.info.TimeInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionInfo {

    public String id;
    public String sessionId;
    public String clientId;
    public GoogleUserInfo googleUserInfo;
    public AnalyticsDetails analyticsDetails;
    public TimeInfo timeInfo;
    public SessionInfo() {
    }

    public static SessionInfo fromJson(JSONObject jsonObject) throws JSONException {

        if(jsonObject == null) return null;

        String id;
        String sessionId;
        String clientId;
        GoogleUserInfo googleUserInfo;
        AnalyticsDetails analyticsDetails;
        TimeInfo timeInfo;


        // Missing string keys become empty strings, not null.
        id = jsonObject.optString("id");
        sessionId = jsonObject.optString("jiny_session_id");
        clientId = jsonObject.optString("client_id");
        // optJSONObject returns null for a missing or non-object value, and that null is passed
        // straight to the nested parser. TimeInfo.fromJson, for one, returns null in that case.
        googleUserInfo= GoogleUserInfo.fromJson(jsonObject.optJSONObject("google_user_info"));
        // The raw JSON object goes to AnalyticsDetails.build, while toJson calls build with the
        // held AnalyticsDetails instance.
        analyticsDetails = AnalyticsDetails.build(jsonObject.optJSONObject("analytics_details"));
        timeInfo = TimeInfo.fromJson(jsonObject.optJSONObject("time_info"));

        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.setId(id);
        sessionInfo.setSessionId(sessionId);
        sessionInfo.setClientId(clientId);
        sessionInfo.setGoogleUserInfo(googleUserInfo);
        sessionInfo.setAnalyticsDetails(analyticsDetails);
        sessionInfo.setTimeInfo(timeInfo);

        return sessionInfo;


    }


    public static JSONObject toJson(SessionInfo sessionInfo) throws JSONException {
        // Requires a non-null sessionInfo, since its fields are read directly. Unlike fromJson,
        // this never returns null.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("id",sessionInfo.id);
        jsonObject.put("jiny_session_id",sessionInfo.sessionId);
        jsonObject.put("client_id", sessionInfo.clientId);
        jsonObject.put("google_user_info",GoogleUserInfo.toJson(sessionInfo.googleUserInfo));
        jsonObject.put("analytics_details",AnalyticsDetails.build(sessionInfo.analyticsDetails));
        // TimeInfo.toJson returns null for a null timeInfo, and put then leaves time_info out.
        jsonObject.put("time_info",TimeInfo.toJson(sessionInfo.timeInfo));
        return jsonObject;

    }

    /**
     * Returns null when the text is not valid JSON or when fromJson raises JSONException. The
     * exception is only printed, so callers see nothing but the null.
     */
    public static SessionInfo fromJsonString(String jsonString) {
        SessionInfo sessionInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            sessionInfo = fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sessionInfo;
    }

    public String getId() {
        return id;
    }

    public void setAnalyticsDetails(AnalyticsDetails analyticsDetails) {
        this.analyticsDetails = analyticsDetails;
    }

    public void setGoogleUserInfo(GoogleUserInfo googleUserInfo) {
        this.googleUserInfo = googleUserInfo;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
