/*
 * Builds and queries per-locale lists of ResourceInfo. Parsers turn a JSON object's values or a
 * JSON array's items into resources tagged with the locale, skipping entries that fail to parse.
 * Lookups read resources stored in the ConfigManager, and the wrappers return a single-entry map
 * from the locale to its list, or null when nothing is found.
 */
package com.teldalor.android.data.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.teldalor.android.JinySdk;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.apputils.FileNameUtils;

public class CampaignUtils {
    /**
     * Linear scan returning the first resource whose name equals the campaign; null when the
     * locale has no list, an empty list or no match.
     */
    public static ResourceInfo findCampaign(String locale, String campaign) {
        List<ResourceInfo> campaigns = ConfigManager.getSounds(locale);
        if(campaigns != null && !campaigns.isEmpty()) {
            for(ResourceInfo ci : campaigns) {
                if(ci.getName().equals(campaign)) return ci;
            }
        }
        return null;
    }

    public static List<ResourceInfo> parseCampaigns(String locale, JSONObject json) {
        List<ResourceInfo> campaigns = new ArrayList<>();
        if (json == null) return campaigns;

        // Only the values are parsed; the key names serve for lookup and are not stored.
        Iterator<String> it = json.keys();
        while(it.hasNext()) {
            String name = it.next();
            try {
                JSONObject campaignJson = json.getJSONObject(name);
                ResourceInfo campaign = ResourceInfo.fromJson(campaignJson);
                campaign.setLocale(locale);
                campaigns.add(campaign);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return campaigns;
    }

    /**
     * Returns null when the locale has no entry or an empty list. Otherwise it copies the list
     * without resources whose name is null, empty or rejected by FileNameUtils.isValidFileName;
     * with names "a", "" and null and "a" valid, the map holds only a. If every name fails, the
     * locale maps to an empty list rather than null.
     */
    public static Map<String, List<ResourceInfo>> getFilteredCampaigns(String locale) {
        ConfigManager manager = JinySdk.getPreferencesInstance();
        Map<String, List<ResourceInfo>> soundsByKey = manager.getDefaultSounds();
        if(!soundsByKey.containsKey(locale)) return null;

        List<ResourceInfo> campaignsForLocale = soundsByKey.get(locale);
        if(campaignsForLocale == null || campaignsForLocale.isEmpty()) return null;
        // The loop walks one copy while removing from the other, so the stored list is never
        // changed and the iterator is never modified during the walk.
        List<ResourceInfo> originalList = new ArrayList<>(campaignsForLocale);
        List<ResourceInfo> flows = new ArrayList<>(campaignsForLocale);
        for(Iterator<ResourceInfo> it = originalList.iterator(); it.hasNext(); ) {
            ResourceInfo campaign = it.next();
            String campaignName = campaign.getName();
            if(campaignName == null || campaignName.isEmpty()
                    || !FileNameUtils.isValidFileName(campaignName)) {
                flows.remove(campaign);
            }
        }
        Map<String, List<ResourceInfo>> map = new HashMap<>();
        map.put(locale, flows);
        return map;
    }

    /**
     * A null array still yields a map whose locale entry is an empty list.
     */
    public static Map<String, List<ResourceInfo>> wrapCampaigns(String locale, JSONArray jsonArray) {
        Map<String, List<ResourceInfo>> map = new HashMap<>();
        map.put(locale, parseCampaignArray(locale, jsonArray));
        return map;
    }

    public static List<ResourceInfo> parseCampaignArray(String locale, JSONArray jsonArray) {
        List<ResourceInfo> campaigns = new ArrayList<>();
        if (jsonArray == null) return campaigns;

        for(int i = 0; i < jsonArray.length(); ++i) {
            try {
                JSONObject jObject = jsonArray.getJSONObject(i);
                ResourceInfo jinyCampaignInfo = ResourceInfo.fromJson(jObject);
                jinyCampaignInfo.setLocale(locale);
                campaigns.add(jinyCampaignInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return campaigns;
    }

    /**
     * The campaign's resource for this locale, under the locale key.
     */
    public static Map<String, List<ResourceInfo>> findCampaignMap(String locale, String campaignName) {
        ConfigManager manager = JinySdk.getPreferencesInstance();
        ResourceInfo campaign = manager.findResource(locale, campaignName);
        // A missing resource gives null rather than a map with an empty list.
        if(campaign == null) return null;
        List<ResourceInfo> campaigns = new ArrayList<>();
        campaigns.add(campaign);
        Map<String, List<ResourceInfo>> map = new HashMap<>();
        map.put(locale, campaigns);
        return map;
    }
}
