/*
 * Gathers one session event, made of three id strings and eighteen nested parts that are each
 * converted by their own class, and moves the whole tree to and from JSON. fromJsonString parses
 * text and hands it to fromJson. fromJson looks up each part's key with optJSONObject, passes the
 * result, possibly null, to that part's fromJson, and stores it through a setter. toJson calls
 * each part's toJson under the same key, so the keys in fromJson and toJson must stay paired. No
 * part reads another here, so their order does not matter.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEvent {

    /**
     * Returns null when the text is not a JSON object. The JSONException from parsing, or from
     * ClientCallbackInfo, is caught and only printed, so callers must check for null.
     */
    public static SessionEvent fromJsonString(String jsonString) {
        JSONObject jsonObject = null;
        SessionEvent sessionEvent = null;

        try {
            // new JSONObject(String) throws JSONException for text that is not a JSON object, such
            // as "[1]" or "abc", and that exception lands in the catch below.
            jsonObject = new JSONObject(jsonString);
            sessionEvent = fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // sessionEvent stays null on failure, since it is assigned only after fromJson returns.
        return sessionEvent;
    }

    /**
     * Declares JSONException because ClientCallbackInfo.fromJson declares it.
     */
    public static SessionEvent fromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        SessionEvent sessionEvent = new SessionEvent();

        // optString reads the three ids as empty strings when they are missing, so getId never
        // returns null for a parsed event.
        String Id = jsonObject.optString("id");
        String JinySessionId = jsonObject.optString("jiny_session_id");
        String ClientId = jsonObject.optString("client_id");
        // Each part key is looked up with optJSONObject, which yields null for a missing or
        // non-object value. The part classes shown here return null for that, which leaves the
        // field null.
        MenuItemClickInfo menuItemClickInfo = MenuItemClickInfo.fromJson(jsonObject.optJSONObject("jiny_menu_item_click_info"));
        BottomActivityStateInfo bottomActivityStateInfo = BottomActivityStateInfo.fromJson(jsonObject.optJSONObject("jiny_bottom_activity_state_info"));
        JinyCallbacksInfo callbacksInfo = JinyCallbacksInfo.fromJson(jsonObject.optJSONObject("jiny_callbacks_info"));
        SoundInfo soundInfo = SoundInfo.fromJson(jsonObject.optJSONObject("sound_info"));
        LanguageInfo languageInfo = LanguageInfo.fromJson(jsonObject.optJSONObject("language_info"));
        DiscoveryIconMetrics discoveryIconMetrics = DiscoveryIconMetrics.fromJson(jsonObject.optJSONObject("discovery_icon_metrics"));
        DiscoveryItemClickInfo discoveryItemClickInfo = DiscoveryItemClickInfo.fromJson(jsonObject.optJSONObject("jiny_discovery_item_click_info"));
        ClientPreference clientPreference = ClientPreference.fromJson(jsonObject.optJSONObject("client_preference"));
        DeviceInfo deviceInfo = DeviceInfo.fromJson(jsonObject.optJSONObject("device_info"));
        GoogleUserInfo googleUserInfo = GoogleUserInfo.fromJson(jsonObject.optJSONObject("google_user_info"));
        // output_type_info is stored in the outputTypeInfo field as a PointerInfo, and pilot_info
        // in pilotInfo as a StealthPilotInfo; toJson uses the same pairings.
        PointerInfo outputTypeInfo = PointerInfo.fromJson(jsonObject.optJSONObject("output_type_info"));
        TimeInfo timeInfo = TimeInfo.fromJson(jsonObject.optJSONObject("time_info"));
        ContextTypeInfo contextTypeInfo = ContextTypeInfo.fromJson(jsonObject.optJSONObject("context_type_info"));
        StealthPilotInfo pilotInfo = StealthPilotInfo.fromJson(jsonObject.optJSONObject("pilot_info"));
        PointerClickInfo clickInfo = PointerClickInfo.fromJson(jsonObject.optJSONObject("click_info"));
        ExperimentInfo experimentInfo = ExperimentInfo.fromJson(jsonObject.optJSONObject("experiment_info"));
        SdkInfo sdkInfo = SdkInfo.fromJson(jsonObject.optJSONObject("sdk_info"));
        ClientCallbackInfo clientCallback = ClientCallbackInfo.fromJson(jsonObject.optJSONObject("client_callback"));


        // Setter order has no effect, because each setter sets one independent field.
        sessionEvent.setId(Id);
        sessionEvent.setJinySessionId(JinySessionId);
        sessionEvent.setClientId(ClientId);
        sessionEvent.setMenuItemClickInfo(menuItemClickInfo);
        sessionEvent.setBottomActivityStateInfo(bottomActivityStateInfo);


        sessionEvent.setCallbacksInfo(callbacksInfo);


        sessionEvent.setSoundInfo(soundInfo);

        sessionEvent.setLanguageInfo(languageInfo);


        sessionEvent.setDiscoveryIconMetrics(discoveryIconMetrics);

        sessionEvent.setDiscoveryItemClickInfo(discoveryItemClickInfo);

        sessionEvent.setClientPreference(clientPreference);

        sessionEvent.setDeviceInfo(deviceInfo);

        sessionEvent.setGoogleUserInfo(googleUserInfo);

        sessionEvent.setOutputTypeInfo(outputTypeInfo);

        sessionEvent.setTimeInfo(timeInfo);

        sessionEvent.setContextTypeInfo(contextTypeInfo);

        sessionEvent.setPilotInfo(pilotInfo);

        sessionEvent.setClickInfo(clickInfo);

        sessionEvent.setExperimentInfo(experimentInfo);

        sessionEvent.setSdkInfo(sdkInfo);
        sessionEvent.setClientCallback(clientCallback);

        return sessionEvent;
    }

    /**
     * sessionEvent must be non-null: unlike the part converters, this method has no null guard and
     * reads the argument at once.
     */
    public static JSONObject toJson(SessionEvent sessionEvent) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Id, JinySessionId and ClientId are written as they are; a null one drops its key.
        jsonObject.put("id", sessionEvent.Id);
        jsonObject.put("jiny_session_id", sessionEvent.JinySessionId);
        jsonObject.put("client_id", sessionEvent.ClientId);
        // A part that is null, or whose toJson returns null, drops its key, since put removes a
        // name mapped to null. For example, a null menuItemClickInfo leaves out
        // jiny_menu_item_click_info.
        jsonObject.put("jiny_menu_item_click_info", MenuItemClickInfo.toJson(sessionEvent.menuItemClickInfo));
        jsonObject.put("jiny_bottom_activity_state_info", BottomActivityStateInfo.toJson(sessionEvent.bottomActivityStateInfo));
        jsonObject.put("jiny_callbacks_info", JinyCallbacksInfo.toJson(sessionEvent.callbacksInfo));
        jsonObject.put("sound_info", SoundInfo.toJson(sessionEvent.soundInfo));
        jsonObject.put("language_info", LanguageInfo.toJson(sessionEvent.languageInfo));
        jsonObject.put("discovery_icon_metrics", DiscoveryIconMetrics.toJson(sessionEvent.discoveryIconMetrics));
        jsonObject.put("jiny_discovery_item_click_info", DiscoveryItemClickInfo.toJson(sessionEvent.discoveryItemClickInfo));
        jsonObject.put("client_preference", ClientPreference.toJson(sessionEvent.clientPreference));
        jsonObject.put("device_info", DeviceInfo.toJson(sessionEvent.deviceInfo));
        jsonObject.put("google_user_info", GoogleUserInfo.toJson(sessionEvent.googleUserInfo));
        jsonObject.put("output_type_info", PointerInfo.toJson(sessionEvent.outputTypeInfo));
        jsonObject.put("time_info", TimeInfo.toJson(sessionEvent.timeInfo));
        jsonObject.put("context_type_info", ContextTypeInfo.toJson(sessionEvent.contextTypeInfo));
        jsonObject.put("pilot_info", StealthPilotInfo.toJson(sessionEvent.pilotInfo));
        jsonObject.put("click_info", PointerClickInfo.toJson(sessionEvent.clickInfo));
        jsonObject.put("experiment_info", ExperimentInfo.toJson(sessionEvent.experimentInfo));
        jsonObject.put("sdk_info", SdkInfo.toJson(sessionEvent.sdkInfo));
        // client_callback is dropped when ClientCallbackInfo.toJson returns null, which it does
        // for a null part or for a null or empty callbacks map.
        jsonObject.put("client_callback", ClientCallbackInfo.toJson(sessionEvent.clientCallback));

        // Reading this back with fromJson restores absent parts as null but absent ids as empty
        // strings, since optString fills missing keys with "".
        return jsonObject;

    }

    /**
     * Public and mutable; the converters read these fields directly rather than through getters.
     */
    public String Id;
    public String JinySessionId;
    public String ClientId;
    public MenuItemClickInfo menuItemClickInfo;
    public BottomActivityStateInfo bottomActivityStateInfo;
    public JinyCallbacksInfo callbacksInfo;
    public SoundInfo soundInfo;
    public LanguageInfo languageInfo;
    public DiscoveryIconMetrics discoveryIconMetrics;
    public DiscoveryItemClickInfo discoveryItemClickInfo;
    public ClientPreference clientPreference;
    public DeviceInfo deviceInfo;
    public GoogleUserInfo googleUserInfo;
    public PointerInfo outputTypeInfo;
    public TimeInfo timeInfo;
    public ContextTypeInfo contextTypeInfo;
    public StealthPilotInfo pilotInfo;
    public PointerClickInfo clickInfo;
    public ExperimentInfo experimentInfo;
    public SdkInfo sdkInfo;
    public ClientCallbackInfo clientCallback;

    /**
     * getId is the only getter here; the other fields are read directly.
     */
    public String getId() {
        return Id;
    }

    /**
     * Setters store the value as given, null included, with no checks.
     */
    public void setMenuItemClickInfo(MenuItemClickInfo menuItemClickInfo) {
        this.menuItemClickInfo = menuItemClickInfo;
    }

    public void setClientCallback(ClientCallbackInfo clientCallback) {
        this.clientCallback = clientCallback;
    }

    public void setClientPreference(ClientPreference clientPreference) {
        this.clientPreference = clientPreference;
    }

    public void setContextTypeInfo(ContextTypeInfo contextTypeInfo) {
        this.contextTypeInfo = contextTypeInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDiscoveryIconMetrics(DiscoveryIconMetrics discoveryIconMetrics) {
        this.discoveryIconMetrics = discoveryIconMetrics;
    }

    public void setExperimentInfo(ExperimentInfo experimentInfo) {
        this.experimentInfo = experimentInfo;
    }

    public void setGoogleUserInfo(GoogleUserInfo googleUserInfo) {
        this.googleUserInfo = googleUserInfo;
    }

    /**
     * setClientId, setId and setJinySessionId assign the capitalised fields without "this.". This
     * works because each parameter name differs from its field name in case.
     */
    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public void setClickInfo(PointerClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public void setBottomActivityStateInfo(BottomActivityStateInfo bottomActivityStateInfo) {
        this.bottomActivityStateInfo = bottomActivityStateInfo;
    }

    public void setCallbacksInfo(JinyCallbacksInfo callbacksInfo) {
        this.callbacksInfo = callbacksInfo;
    }

    public void setDiscoveryItemClickInfo(DiscoveryItemClickInfo discoveryItemClickInfo) {
        this.discoveryItemClickInfo = discoveryItemClickInfo;
    }

    public void setLanguageInfo(LanguageInfo languageInfo) {
        this.languageInfo = languageInfo;
    }

    public void setOutputTypeInfo(PointerInfo outputTypeInfo) {
        this.outputTypeInfo = outputTypeInfo;
    }

    public void setPilotInfo(StealthPilotInfo pilotInfo) {
        this.pilotInfo = pilotInfo;
    }

    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setSoundInfo(SoundInfo soundInfo) {
        this.soundInfo = soundInfo;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setJinySessionId(String jinySessionId) {
        JinySessionId = jinySessionId;
    }
}
