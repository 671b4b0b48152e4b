/*
 * Turns one language's discovery prompt object into its title text and its opt-in and opt-out
 * texts.
 */
package com.teldalor.android.data.models.discovery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The texts of a force-discovery prompt for one language (a value of discovery_info.data).
 */
public class DiscoveryEntry {
    public String forceTitle;
    public String optInText;
    public String optOutText;

    public DiscoveryEntry(String forceTitle, String optInText, String optOutText) {
        this.forceTitle = forceTitle;
        this.optInText = optInText;
        this.optOutText = optOutText;
    }

    public static DiscoveryEntry fromJson(JSONObject json) throws JSONException {
        // Every key is optional. optString gives an empty string for a missing key, so no field of
        // an entry built here is ever null.
        return new DiscoveryEntry(json.optString("force_title"), json.optString("opt_in_text"),
                json.optString("opt_out_text"));
    }

    public String getForceTitle() {
        return forceTitle;
    }

    public String getOptInText() {
        return optInText;
    }

    public String getOptOutText() {
        return optOutText;
    }
}
