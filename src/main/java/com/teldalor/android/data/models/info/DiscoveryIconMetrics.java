/*
 * Holds a trigger type, a nested TriggerInfo, an icon state string and three flags, and converts
 * them to and from JSON. The nested trigger object goes through TriggerInfo's own fromJson and
 * toJson. The other fields map one to one onto keys.
 */
package com.teldalor.android.data.models.info;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryIconMetrics {

    public static DiscoveryIconMetrics fromJson(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        DiscoveryIconMetrics discoveryIconMetrics = new DiscoveryIconMetrics();

        String initialTriggerType = jsonObject.optString("initial_trigger_type");
        // optJSONObject gives null for a missing or non-object trigger_info, and
        // TriggerInfo.fromJson receives that null unchanged.
        TriggerInfo triggerInfo = TriggerInfo.fromJson(jsonObject.optJSONObject("trigger_info"));
        // Key and field names differ here: is_first_onboarding fills firstOnboarding,
        // discovery_icon_state fills iconState, and is_in_hibernate fills inHibernate. toJson must
        // use the same keys. Missing flags read as false.
        Boolean firstOnboarding = jsonObject.optBoolean("is_first_onboarding");
        String iconState = jsonObject.optString("discovery_icon_state");
        Boolean independentTriggerClosed = jsonObject.optBoolean("independent_trigger_closed");
        Boolean inHibernate = jsonObject.optBoolean("is_in_hibernate");

        discoveryIconMetrics.setInitialTriggerType(initialTriggerType);
        discoveryIconMetrics.setTriggerInfo(triggerInfo);
        discoveryIconMetrics.setFirstOnboarding(firstOnboarding);
        discoveryIconMetrics.setIconState(iconState);
        discoveryIconMetrics.setIndependentTriggerClosed(independentTriggerClosed);
        discoveryIconMetrics.setInHibernate(inHibernate);

        return discoveryIconMetrics;
    }

    public static JSONObject toJson(DiscoveryIconMetrics discoveryIconMetrics) throws JSONException {
        if (discoveryIconMetrics == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("initial_trigger_type", discoveryIconMetrics.initialTriggerType);
        // The result of TriggerInfo.toJson is put directly, so if it is null the trigger_info key
        // is dropped, since put removes a name mapped to null.
        jsonObject.put("trigger_info", TriggerInfo.toJson(discoveryIconMetrics.triggerInfo));
        jsonObject.put("is_first_onboarding", discoveryIconMetrics.firstOnboarding);
        jsonObject.put("discovery_icon_state", discoveryIconMetrics.iconState);
        jsonObject.put("independent_trigger_closed", discoveryIconMetrics.independentTriggerClosed);
        jsonObject.put("is_in_hibernate", discoveryIconMetrics.inHibernate);

        return jsonObject;
    }

    public String initialTriggerType;
    public TriggerInfo triggerInfo;
    public Boolean firstOnboarding;
    public String iconState;
    public Boolean independentTriggerClosed;
    public Boolean inHibernate;

    public void setTriggerInfo(TriggerInfo triggerInfo) {
        this.triggerInfo = triggerInfo;
    }


    public void setFirstOnboarding(Boolean firstOnboarding) {
        this.firstOnboarding = firstOnboarding;
    }

    public void setIconState(String iconState) {
        this.iconState = iconState;
    }


    public void setIndependentTriggerClosed(Boolean independentTriggerClosed) {
        this.independentTriggerClosed = independentTriggerClosed;
    }

    public void setInitialTriggerType(String initialTriggerType) {
        this.initialTriggerType = initialTriggerType;
    }


    public void setInHibernate(Boolean inHibernate) {
        this.inHibernate = inHibernate;
    }
}
