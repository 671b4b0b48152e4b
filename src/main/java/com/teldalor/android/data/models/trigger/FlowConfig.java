/*
 * Turns the top-level flow configuration JSON into lists of flows, languages and initial triggers,
 * a two-level map of default sounds and a map of parameters whose value types depend on their
 * keys. fromJson reads each section in turn and reorders the languages with sortLanguages against
 * the static ConfigManager.supportedLocales. It then passes everything to the constructor. A
 * missing required section aborts the whole parse with JSONException. Each initial trigger comes
 * from Trigger.fromJson, which in turn builds its LanguageIdentifier and DiscoveryInfo.
 */
package com.teldalor.android.data.models.trigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.teldalor.android.data.models.ScreenIdentifier;
import com.teldalor.android.data.models.TriggerCount;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowInfo;
import com.teldalor.android.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowConfig {

    public List<Flow> flows;
    /**
     * The outer key comes from jiny_default_sounds, the inner key is a language, and the value is
     * the sound resource for that pair.
     */
    public Map<String, Map<String, ResourceInfo>> defaultSounds;
    /**
     * Held in the order left by sortLanguages, which can differ from the JSON order.
     */
    public List<FlowInfo> languages;
    //Here key is param name and value depends on the param name
    public Map<String, Object> params;
    public List<Trigger> initialTriggers;

    public FlowConfig(List<Flow> flows,
                      Map<String, Map<String, ResourceInfo>> defaultSounds,
                      List<FlowInfo> languages,
                      Map<String, Object> params,
                      List<Trigger> initialTriggers) {
        this.flows = flows;
        this.defaultSounds = defaultSounds;
        this.languages = languages;
        this.params = params;
        this.initialTriggers = initialTriggers;
    }

    public static FlowConfig fromJson(JSONObject jsonObject) throws JSONException {
        List<Flow> flows = new ArrayList<>();
        // jiny_flows is optional, and when it is absent the flows list stays empty rather than
        // null.
        JSONArray jsonArray = jsonObject.optJSONArray("jiny_flows");
        if (jsonArray != null) {
            for (int ii = 0; ii < jsonArray.length(); ii++) {
                JSONObject object = jsonArray.getJSONObject(ii);
                Flow f = Flow.fromJson(object);
                flows.add(f);
            }
        }

        Map<String, Map<String, ResourceInfo>> defaultSounds = new HashMap<>();
        // jiny_default_sounds is required, and getJSONObject throws JSONException if it is missing
        // or is not an object.
        JSONObject defaultSoundsObject = jsonObject.getJSONObject("jiny_default_sounds");
        Iterator<String> it = defaultSoundsObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            Map<String, ResourceInfo> soundMap = new HashMap<>();
            JSONObject soundsObject = defaultSoundsObject.getJSONObject(key);
            Iterator<String> it2 = soundsObject.keys();
            while (it2.hasNext()) {
                String language = it2.next();
                // Each language entry must be an object, e.g. {"welcome":{"en":{...},"hi":{...}}}
                // makes defaultSounds.get("welcome").get("hi") the resource parsed from the hi
                // object.
                ResourceInfo resourceInfo = ResourceInfo.fromJson(soundsObject.getJSONObject(language));
                soundMap.put(language, resourceInfo);
            }
            defaultSounds.put(key, soundMap);
        }

        ArrayList<FlowInfo> languages = new ArrayList<>();
        // jiny_languages is required, so a missing array throws JSONException before any sorting
        // happens.
        JSONArray languagesArray = jsonObject.getJSONArray("jiny_languages");
        if (languagesArray != null) {
            for (int ii = 0; ii < languagesArray.length(); ii++) {
                FlowInfo flowInfo = FlowInfo.fromJson(languagesArray.getJSONObject(ii));
                languages.add(flowInfo);
            }
        }

        // The list is sorted in place before it is stored, so its order depends on what
        // ConfigManager.supportedLocales holds when fromJson runs.
        sortLanguages(languages);

        Map<String, Object> params = new HashMap<>();
        // jiny_params is optional, and when it is absent params is an empty map.
        JSONObject paramsObject = jsonObject.optJSONObject("jiny_params");
        if (paramsObject != null) {
            Iterator<String> paramsIterator = paramsObject.keys();
            while (paramsIterator.hasNext()) {
                String key = paramsIterator.next();
                Object value = null;
                // The stored type depends on the key, so readers of params must cast to match.
                // frequency_map and ignore_classes give maps of lists, and
                // ignore_element_info_list gives an ArrayList of ScreenIdentifier. experiment_info
                // gives a map of strings, and any other key keeps the raw org.json value.
                switch (key) {
                    case "frequency_map":
                        // The map always gets both a trigger_list and a flow_list key, each
                        // holding an empty list when its array is absent.
                        value = new HashMap<String, List<TriggerCount>>();
                        JSONObject jsonObject1 = paramsObject.getJSONObject(key);
                        if (jsonObject1 == null) {
                            continue;
                        }
                        JSONArray triggerListArray = jsonObject1.optJSONArray("trigger_list");
                        List<TriggerCount> tempList = new ArrayList<>();
                        if (triggerListArray != null) {
                            for (int ii = 0; ii < triggerListArray.length(); ii++) {
                                // Each array element must be a JSON object for
                                // TriggerCount.fromJson, and one that is not throws and aborts the
                                // parse.
                                TriggerCount tc = TriggerCount.fromJson(triggerListArray.getJSONObject(ii));
                                tempList.add(tc);
                            }
                        }
                        ((Map<String, List<TriggerCount>>) value).put("trigger_list", tempList);
                        JSONArray flowListArray = jsonObject1.optJSONArray("flow_list");
                        tempList = new ArrayList<>();
                        if (flowListArray != null) {
                            for (int ii = 0; ii < flowListArray.length(); ii++) {
                                TriggerCount tc = TriggerCount.fromJson(flowListArray.getJSONObject(ii));
                                tempList.add(tc);
                            }
                        }
                        ((Map<String, List<TriggerCount>>) value).put("flow_list", tempList);
                        break;
                    case "ignore_classes":
                        JSONObject jsonObject2 = paramsObject.getJSONObject(key);
                        if (jsonObject2 == null) {
                            continue;
                        }
                        // As with frequency_map, the map always gets both a native and a web key,
                        // each empty when its array is missing.
                        value = new HashMap<String, List<String>>();
                        List<String> nativeList = new ArrayList<>();
                        JSONArray nativeClassArray = jsonObject2.optJSONArray("native");
                        if (nativeClassArray != null) {
                            for (int ii = 0; ii < nativeClassArray.length(); ii++) {
                                String nativeClass = nativeClassArray.getString(ii);
                                nativeList.add(nativeClass);
                            }
                        }
                        ((Map<String, List<String>>) value).put("native", nativeList);
                        List<String> webList = new ArrayList<>();
                        JSONArray webClassArray = jsonObject2.optJSONArray("web");
                        if (webClassArray != null) {
                            for (int ii = 0; ii < webClassArray.length(); ii++) {
                                String webClass = webClassArray.getString(ii);
                                webList.add(webClass);
                            }
                        }
                        ((Map<String, List<String>>) value).put("web", webList);
                        break;

                    case "ignore_element_info_list":
                        // ignore_element_info_list must be an array of objects, and the resulting
                        // list keeps the JSON order.
                        JSONArray objectArray = paramsObject.getJSONArray(key);
                        if (objectArray == null) {
                            continue;
                        }
                        value = new ArrayList<ScreenIdentifier>();
                        for (int ii = 0; ii < objectArray.length(); ii++) {
                            ScreenIdentifier screenIdentifier = ScreenIdentifier.fromJson(objectArray.getJSONObject(ii));
                            ((ArrayList<ScreenIdentifier>) value).add(screenIdentifier);
                        }
                        break;

                    case "experiment_info":
                        JSONObject experimentJson = paramsObject.getJSONObject(key);
                        value = new HashMap<String, String>();
                        // Every experiment value is read with getString, so the result maps each
                        // experiment name to a string.
                        Iterator<String> it2 = experimentJson.keys();
                        while (it2.hasNext()) {
                            String experiment = it2.next();
                            String experimentString = experimentJson.getString(experiment);
                            ((Map<String, String>) value).put(experiment, experimentString);
                        }
                        break;
                    default:
                        // Unknown keys keep whatever org.json produced, such as a Boolean,
                        // Integer, String, JSONObject or JSONArray, so callers must check or cast.
                        value = paramsObject.get(key);
                }
                params.put(key, value);
            }
        }

        List<Trigger> initialTriggers = new ArrayList<>();

        // jiny_initial_trigger is required, and an empty array gives an empty trigger list in the
        // same order as the JSON.
        JSONArray trigArray = jsonObject.getJSONArray("jiny_initial_trigger");

        for (int ii = 0; ii < trigArray.length(); ii++) {
            Trigger t = Trigger.fromJson(trigArray.getJSONObject(ii));
            initialTriggers.add(t);
        }

        return new FlowConfig(flows, defaultSounds, languages, params, initialTriggers);
    }

    /**
     * Reorders the languages based on the supported locales.
     * With 2 supported locales the first two elements are swapped when the first element
     * is not in the first locale.
     * With 3 or more supported locales the elements for the first three locales are moved
     * to the front in locale order; if any of them is missing the list is put back as it was.
     */
    public static void sortLanguages(ArrayList<FlowInfo> list) {
        // A null or single-element list is left untouched, and so is any list when fewer than two
        // supported locales are set.
        if (list == null) return;
        if (list.size() > 1) {
            // This reads shared static state, so the same input can be ordered differently
            // depending on what ConfigManager holds at call time.
            List<String> supportedLanguages = ConfigManager.supportedLocales;
            if (supportedLanguages == null || supportedLanguages.isEmpty() || supportedLanguages.size() == 1) {
                return;
            }

            if (supportedLanguages.size() == 2) {
                String languageToChosen = supportedLanguages.get(0);
                // Only the first element is checked, and the first two are swapped whatever the
                // second holds, e.g. locales [hi, en] turn [en, hi, ta] into [hi, en, ta] and [ta,
                // hi, en] into [hi, ta, en].
                if (!list.get(0).getLanguage().equals(languageToChosen)) {
                    Collections.swap(list, 0, 1);
                }
            } else {
                // Only the first three supported locales matter, and any later ones are ignored.
                String languageToChosen1 = supportedLanguages.get(0);
                String languageToChosen2 = supportedLanguages.get(1);
                String languageToChosen3 = supportedLanguages.get(2);
                FlowInfo element1 = null;
                FlowInfo element2 = null;
                FlowInfo element3 = null;
                // The copy keeps the original order so the list can be put back when a needed
                // language is not found.
                List<FlowInfo> unsorted = new ArrayList<>(list);

                // Matches are removed through the iterator so the loop can continue safely, and
                // the else-if chain lets each element match at most one locale, tested in locale
                // order.
                Iterator<FlowInfo> it = list.iterator();
                while (it.hasNext()) {
                    FlowInfo element = it.next();
                    if (element.getLanguage().equals(languageToChosen1)) {
                        element1 = element;
                        it.remove();
                    } else if (element.getLanguage().equals(languageToChosen2)) {
                        element2 = element;
                        it.remove();
                    } else if (element.getLanguage().equals(languageToChosen3)) {
                        element3 = element;
                        it.remove();
                    }
                }
                if (languageToChosen1.equals(languageToChosen2)) {
                    if (element1 != null && element3 != null) {
                        list.add(0, element1);
                        list.add(1, element1);
                    } else {
                        list.clear();
                        list.addAll(unsorted);
                        return;
                    }
                } else {
                    // Example: locales [en, hi, ta] and list [ta, fr, en, hi] leave [fr] after
                    // removal, then become [en, hi, ta, fr] once the three are inserted at 0, 1
                    // and 2.
                    if (element1 != null && element2 != null && element3 != null) {
                        list.add(0, element1);
                        list.add(1, element2);
                    } else {
                        // If any of the three is missing, the removals are undone from the saved
                        // copy, e.g. [ta, fr, en] with the same locales stays [ta, fr, en].
                        list.clear();
                        list.addAll(unsorted);
                        return;
                    }
                }
                // element3 goes at index 2 on both successful paths, after the first two inserts.
                list.add(2, element3);
            }

        }
    }

    public Map<String, Map<String, ResourceInfo>> getDefaultSounds() {
        return defaultSounds;
    }

    public List<Flow> getFlows() {
        return flows;
    }

    public List<Trigger> getInitialTriggers() {
        return initialTriggers;
    }

    public List<FlowInfo> getLanguages() {
        return languages;
    }

    /**
     * The returned map is the same instance built in fromJson, so a change made through it is seen
     * by every holder of this config.
     */
    public Map<String, Object> getParams() {
        return params;
    }
}
