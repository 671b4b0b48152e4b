/*
 * Wraps event data in a request envelope that holds a fresh generated id, the session and user ids
 * from the stored preferences, the platform type, the current time info and the payload.
 */
package com.teldalor.android.data.models.request;

import com.teldalor.android.data.models.info.TimeInfo;
import com.teldalor.android.JinySdk;
import com.teldalor.android.analytics.EventFactory;
import com.teldalor.android.apputils.IdGenerator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuilder {

    public static JSONObject buildRequest(String eventData) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("id", IdGenerator.generateId());
        entry.put("jiny_session_id", JinySdk.getPreferencesInstance().getSessionId());
        entry.put("client_id", JinySdk.getPreferencesInstance().getUserId());
        entry.put("type", "android");
        entry.put("time_info", TimeInfo.toJson(EventFactory.buildTimeInfo()));
        // eventData is stored as a JSON string value, so a serialized object ends up as escaped
        // text rather than a nested object.
        entry.put("data", eventData);
        return entry;
    }
}
