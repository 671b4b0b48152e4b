/*
 * Keeps one shared holder of SDK state: the server config (FlowConfig) and the values parsed from
 * its params, the trigger and flow frequency limits, pointer and icon colors and positions,
 * languages, sounds, listeners and references to the current Activity and WebView.
 * setCurrentConfig is the main entry. It sets the language fields, regroups the default sounds and
 * calls applyConfig, which fills featureOptions, triggerList, flowList and the display settings.
 * It then drops triggers and flows whose stored counts have reached their limits and builds
 * pendingElements. The counter methods persist counts through the Preferences cache and remove a
 * trigger or flow from the loaded config once its limit is reached. Many fields are static, so
 * their values are shared by every instance and survive reset unless reset clears them.
 */
package com.teldalor.android.config;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;

import com.teldalor.android.ActionCallback;
import com.teldalor.android.R;
import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.StateCallback;
import com.teldalor.android.PauseListener;
import com.teldalor.android.ToggleListener;
import com.teldalor.android.ValueChangeListener;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.FileNameUtils;
import com.teldalor.android.apputils.IdGenerator;
import com.teldalor.android.data.models.CachedConfig;
import com.teldalor.android.data.models.FeatureConfig;
import com.teldalor.android.data.models.LocaleConfig;
import com.teldalor.android.data.models.ScreenIdentifier;
import com.teldalor.android.data.models.TriggerCount;
import com.teldalor.android.data.models.trigger.FlowConfig;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.info.DeviceInfo;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.data.models.web.Flow;
import com.teldalor.android.data.models.web.FlowInfo;
import com.teldalor.android.data.models.web.WebPage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    public String pluginVersion;
    public WeakReference<Activity> activityRef; // Using WeakReference
    public String userId;
    public Integer pointerX;
    public Integer pointerY;
    public Integer frameY;
    public Integer frameX;
    /**
     * Static, so the value passed to setDensity is shared by every instance and read through the
     * class.
     */
    public static float density;
    /**
     * Four default colors that applyConfig replaces when the config carries a non-empty color
     * string for each.
     */
    public int arrowFaceColor = Color.parseColor( "#FF0000");
    public int pointerColor1 = Color.parseColor( "#FF0000");
    public int pointerColor2 = Color.parseColor( "#FFFFFF");
    public int arrowBaseColor = Color.parseColor("#FF0000");
    /**
     * Written only by applyConfig, from "config_version"; it becomes null when the key is absent.
     */
    public static String configVersion ;
    public static String experimentCode ;
    public String localClassName;
    public boolean isLeftAlign = true;
    /**
     * Replaced by applyConfig from "supported_app_locales"; isLocaleNotSupported treats an empty
     * or null list as supporting no locale.
     */
    public List<String> appLocales = new ArrayList<>();
    public List<String> nativeIgnoredClasses = new ArrayList<>();
    public List<String> webIgnoredClasses = new ArrayList<>();
    public boolean isReady;
    public boolean isPaused = false;
    /**
     * Records only whether the params contained "stealth_mode", whatever its value.
     */
    public static boolean hasStealthMode = false;
    public static boolean checkEffectiveBounds = true;
    public static int iconBottomMargin = 40;
    public static boolean disableLangIcon = false;
    public static boolean audioDucking = true;
    public static boolean defaultEnabled = true;
    /**
     * Default cap that applyConfig replaces only with a positive "max_threshold_volume".
     */
    public static int maxThresholdVolume = 66;

    /**
     * Zero means unset; getAutoDismissDelay then returns 5000.
     */
    public long autoDismissDelay = 0L;
    public WeakReference<WebView> webViewRef;    // Using WeakReference
    public ValueChangeListener eventListener;
    /**
     * Flows of the loaded config that are not started by an auto, single-flow or independent
     * trigger; rebuilt on each setCurrentConfig.
     */
    public List<Flow> pendingElements = new ArrayList<>();
    /**
     * Null until the params carry "stealth_mode" or isStealthMode reads the stored value; after
     * that isStealthMode returns this field without reading the cache again.
     */
    public Boolean stealthMode;
    public boolean isTtsEnabled;
    public static boolean isTooltipVisible = false;
    public boolean isSpotlightShown;
    public List<ScreenIdentifier> ignoredElements;

    public boolean isFlowRunning;
    public ToggleListener adapter;
    public boolean isLeftAligned;
    public int timeoutMs = 1000;
    public ActionCallback listener;
    public String adId;
    public static String tertiaryLanguage = "";
    public static List<String> supportedLocales;
    public FlowConfig currentConfig = null;
    public Map<String,String> ttsOptions;
    /**
     * Frequency entries from "frequency_map" → "trigger_list"; isTriggerLimitReached,
     * isTriggerTimeReached and isTriggerCountIgnored check only the first entry whose id matches.
     */
    public ArrayList<TriggerCount> triggerList = new ArrayList<>();
    /**
     * Frequency entries from "frequency_map" → "flow_list"; isFlowLimitReached uses the first
     * entry whose flow id matches.
     */
    public ArrayList<TriggerCount> flowList = new ArrayList<>();
    public static Map<String, Integer> triggerCounts = new HashMap<>();
    public static Map<String, Boolean> triggerFlags = new HashMap<>();
    public static Map<String, CachedConfig> cachedEntries = new HashMap<>();
    public DeviceInfo deviceInfo;
    public PauseListener callback;
    public StateCallback flowListener;
    public boolean isPlaying = false;
    public Map<String, Boolean> flagMap = new HashMap<>();
    /**
     * Static store for putSounds and getSounds, keyed by caller key plus the current
     * experimentCode.
     */
    public static Map<String, List<ResourceInfo>> soundsByKey = new HashMap<>();

    public String configId;
    /**
     * Feature name to parsed FeatureConfig, replaced as a whole by parseFeatureOptions; lookups go
     * through getActiveFeature, which hides disabled features.
     */
    public Map<String, FeatureConfig> featureOptions = new HashMap<>();
    /**
     * Resource name to every ResourceInfo with that name across the config's default sounds,
     * filled by setCurrentConfig.
     */
    public Map<String, List<ResourceInfo>> defaultSounds = new HashMap<>();
    /**
     * Static set, so ids added through addShownId are shared by all instances until clearShownIds
     * or reset.
     */
    public static Set<String> shownIds = new HashSet<>();
    /**
     * A set that setCurrentConfig and addFlows add to. Only reset clears it, so flows from earlier
     * configs stay findable by getWebPage, getNativePage and findFlowsByIds.
     */
    public Set<Flow> activeElements = new HashSet<>();
    /**
     * Boxed flag that loadCachedConfig and setEnabled overwrite; isEnabledAndServerOn unboxes it.
     */
    public Boolean isEnabled = Boolean.TRUE;
    public String locale;
    public String defaultLanguage;
    public String ttsVoice;
    /**
     * A new id is generated for each instance and sent by getHeaders as "x-session-id".
     */
    public String sessionId = IdGenerator.generateId();
    public String contextName;

    public static boolean isDebugMode;
    public boolean isServerSwitchOn = true;
    public static String secondaryLanguage = "";
    public static String primaryLanguage = "";
    /**
     * Persistent store that backs the counters, flags and ids. The constructor takes it from the
     * SDK before anything reads it.
     */
    public final Preferences cache;

    /**
     * Public and static; getInstance creates it lazily, but the public constructor can also create
     * further instances that share all the static fields.
     */
    public static ConfigManager instance;


    /**
     * The cache must be assigned first, because loadCachedConfig reads every stored value from it.
     */
    public ConfigManager() {
        this.cache = JinySdk.getLanguageManagerInstance();

        // Restores playing state, alignment, server switch, tooltip visibility, experiment code,
        // config id, ad id and the enabled flag from storage.
        loadCachedConfig();
    }

    // Lazy Initialization in getInstance()
    public static ConfigManager getInstance() {
        // The first check skips locking once the instance exists; the second, inside the class
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void setDensity(float density) {
        // Writes the static field, so the new density applies to every instance.
        ConfigManager.density =  density ;
    }

    public List<String> getNativeIgnored() {
        return nativeIgnoredClasses;
    }

    public boolean isEnabledAndServerOn() {
        // True only when both the enabled flag and the server switch are on; either one false
        // turns the whole SDK path off.
        return isEnabled && isServerSwitchOn;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public int getPointerX() {
        // Unboxes the Integer field, so calling this before setPointerX throws a
        // NullPointerException; the same holds for getPointerY.
        return pointerX;
    }

    public int getPointerY() {
        return pointerY;
    }

    public String getSessionId() {
        return sessionId;
    }

    public Integer getFrameY() {
        return frameY;
    }

    public Integer getFrameX() {
        return frameX;
    }

    public List<Trigger> getTriggerList() {
        // Null when no config is loaded, so callers that iterate the result, such as
        // findTriggerByName, need a config first.
        return currentConfig ==null ? null :currentConfig.getInitialTriggers();
    }

    public String getTtsVoice() {
        return ttsVoice;
    }

    public String getContextName() {
        return contextName;
    }

    public WebView getWebView() {
        // Null when no WebView was set or the one held has been garbage collected.
        return webViewRef != null ? webViewRef.get(): null;
    }

    public Integer getLangColor() {
        return JinySdk.getAppContext().getResources().getColor(android.R.color.white);
    }

    public boolean isNotStealth() {
        // Returns the negation of the enabled flag, so it is true exactly when setEnabled(false)
        // or setAssistantDisabled(true) switched the SDK off.
        return !isEnabled;
    }

    public boolean isEnglishLocale() {
        // A null locale also counts here, so this holds before setLocale is ever called.
        return locale == null || "ang".equals(locale);
    }



    public boolean isSpotlightShown() {
        return isSpotlightShown;
    }

    public boolean isAdIdAllowed() {
        // True only when a non-empty adId appears in the "google_ad_ids" list of the enabled
        // "enable_logging" feature; any missing piece gives false.
        List<String> googleAdIds = getGoogleAdIds();
        if (adId == null || adId.isEmpty() ||
                googleAdIds == null || googleAdIds.isEmpty()) {
            return false;
        }
        return googleAdIds.contains(adId);
    }

    public boolean shouldShowTooltip() {
        // True when the SDK or the server switch is off, or when setLeftAligned stored true. It
        // reads isLeftAligned, which is separate from the isLeftAlign value set from the config.
        return !isEnabledAndServerOn() || isLeftAligned;
    }

    public boolean isServerEnabled() {
        return isServerSwitchOn;
    }

    public boolean isLeftAligned() {
        // Returns the config's "left_align" value, restored from storage at construction and true
        // by default.
        return isLeftAlign;
    }

    public boolean isTtsAllowed() {
        // Reports the flow-running flag set by setFlowRunning, not the TTS setting from the
        // config.
        return isFlowRunning;
    }

    public boolean isPlayingState() {
        return isPlaying;
    }

    public boolean isNotDebugMode() {
        return !isDebugMode;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Returns false only when the flow has a frequency entry whose limit is not yet reached.
     */
    private boolean isFlowCountIgnored(String flowId) {
        if (flowId == null || flowId.isEmpty() || flowList == null || flowList.isEmpty()) {
            return true;
        }

        for (TriggerCount trigger : flowList) {
            if (trigger == null) continue;

            // A matching entry counts only while its limit is open; with entries for flows "7" and
            // "8", id "9" falls through to true and is not counted.
            if (flowId.equals(trigger.getFlowId()) && !isFlowLimitReached(flowId)) {
                return false;
            }
        }
        return true;
    }

    public boolean isStealthMode() {
        // The in-memory value wins once known; the stored value is read only once and then cached
        // in the field.
        if (stealthMode != null) {
            return stealthMode;
        }
        stealthMode = cache.isStealthMode();
        return stealthMode;
    }

    public boolean isTtsEnabled() {
        return isTtsEnabled;
    }

    public boolean isReady() {
        return isReady;
    }

    public boolean isStale;
    public boolean isFailed;
    public boolean isAnalyticsEnabled = true;

    public void setStale(boolean stale) {
        isStale = stale;
    }

    public void markFailed(boolean failed) {
        isFailed = failed;
    }

    public boolean isAnalyticsEnabled() {
        return isAnalyticsEnabled;
    }

    /**
     * True when no config is loaded, or it has neither flows nor triggers.
     */
    public boolean isConfigEmpty() {
        return currentConfig == null
                || ((currentConfig.getFlows() == null || currentConfig.getFlows().isEmpty())
                && (currentConfig.getInitialTriggers() == null || currentConfig.getInitialTriggers().isEmpty()));
    }

    /**
     * Headers of this session added to every request (the caller may add to the returned map).
     */
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (sessionId != null) headers.put("x-session-id", sessionId);
        return headers;
    }

    /**
     * No locale is ever marked as wholly downloaded: its sound list is always fetched again, and
     * files already on disk are skipped one by one by SoundConfigLoader.downloadMissingFiles.
     */
    public boolean isDownloaded(String locale) {
        return false;
    }

    /**
     * Resets the SDK state.
     * Clears all cached configurations, resources, triggers, flows, and internal flags.
     */
    public void reset() {
        // Drops the loaded config and everything derived from it, and clears the stored config
        // version and experiment code. Listeners, the Activity and WebView references, configId,
        // adId, pendingElements, soundsByKey and the enabled and stealth flags are left as they
        // are.
        currentConfig = null;

        // Clear core lists and collections
        triggerList.clear();
        flowList.clear();
        appLocales.clear();
        featureOptions.clear();
        nativeIgnoredClasses.clear();
        webIgnoredClasses.clear();
        defaultSounds.clear();
        triggerCounts.clear();
        triggerFlags.clear();
        isReady = false;
        isFlowRunning = false;
        localClassName = null;

        // TTS related
        isTtsEnabled = false;
        if (ttsOptions != null) ttsOptions.clear();
        ttsVoice = null;

        // Elements
        if (ignoredElements != null) ignoredElements.clear();
        activeElements.clear();

        // Flags & IDs
        secondaryLanguage = "";
        tertiaryLanguage = "";
        primaryLanguage = "";

        // Reset config and experiment info
        cache.setConfigVersion(null);
        cache.setExperimentCode(null);
        experimentCode = null;

        // These sets and maps are cleared in place, so references that callers already hold see
        // them empty.
        shownIds.clear();
        flagMap.clear();
        if (supportedLocales != null) supportedLocales.clear();
    }

    public void setActivity(Activity activity) {
        // The activity must not be null, as its class name is read before it is wrapped in a weak
        // reference.
        this.localClassName = activity.getLocalClassName();
        this.activityRef = new WeakReference<>(activity);
    }

    public void setWebView(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    public void setAdapter(ToggleListener adapter) {
        this.adapter = adapter; // Store the reference of the adapter
    }


    public void setListener(ActionCallback callback) {
        this.listener = callback;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    public void setCurrentConfig(FlowConfig currentConfig) {

        // A null config leaves every field, including the previously loaded config, unchanged.
        if(currentConfig==null){ return;}
        // Set the current config
        this.currentConfig = currentConfig;

        // Get languages from the current config
        List<FlowInfo> allLangs = currentConfig.getLanguages();

        // Handle languages based on size
        FlowInfo frstLang = allLangs.get(0); // First language

        // With one language only primaryLanguage is written, and secondaryLanguage and
        // tertiaryLanguage keep earlier values. With two, primaryLanguage is left as it was.
        if (allLangs.size() == 1) {
            primaryLanguage =frstLang.getName(); // Only one language, set it as primaryLanguage
        } else if (allLangs.size() == 2) {
            FlowInfo secondLang = allLangs.get(1);
            tertiaryLanguage = secondLang.getName();
            secondaryLanguage = frstLang.getName();
        } else if (allLangs.size() >= 3) {
            // With codes "hi", "hi", "en" the first and second share a code, so primaryLanguage
            // keeps its old value while the second and third names become secondary and tertiary.
            // allLangs must hold at least one entry, or get(0) above throws.
            FlowInfo mdleLang = allLangs.get(1);
            FlowInfo lastLang = allLangs.get(2);
            if (!frstLang.getCode().equals(mdleLang.getCode())) {
                primaryLanguage = frstLang.getName();
            }
            secondaryLanguage = mdleLang.getName();
            tertiaryLanguage = lastLang.getName();
        }

        // Clear existing default sounds
        defaultSounds.clear();

        // Regroup the default sounds of the config
        Map<String, Map<String, ResourceInfo>> soundsByKey = currentConfig.getDefaultSounds();

        // Regroups resources by their inner name across all outer keys. If keys "a" and "b" both
        // hold resource "btn", defaultSounds gets "btn" mapped to a list of both.
        for (String startElId : soundsByKey.keySet()) {
            // A null inner map is skipped, so an outer key with no resources adds nothing.
            Map<String, ResourceInfo> stepIdMap = soundsByKey.get(startElId);

            if (stepIdMap == null) continue;

            for (String resNm : stepIdMap.keySet()) {
                List<ResourceInfo> flowsList = defaultSounds.get(resNm);
                if (flowsList == null) {
                    flowsList = new ArrayList<>();
                }

                // Resources without a name take the element key
                ResourceInfo info = stepIdMap.get(resNm);
                if (info.getName() == null || info.getName().isEmpty()) {
                    info.setName(startElId);
                }
                // The ResourceInfo objects of the config are renamed in place and shared between
                // the config and defaultSounds, not copied.
                flowsList.add(info);

                defaultSounds.put(resNm, flowsList);
            }
        }

        // Apply configuration settings
        applyConfig(currentConfig.getParams());

        // Remove triggers that have reached their limit or (for independent trigger type)
        // triggers whose show limit has been reached
        List<Trigger> triggers = currentConfig.getInitialTriggers();
        // applyConfig has already run, so triggerList and flowList hold the new config's
        // frequency_map when the limits below are checked.
        if (!triggers.isEmpty()) {
            // Walking from the end means each removal only shifts entries already visited, so no
            // trigger is skipped.
            for (int i = triggers.size() - 1; i >= 0; i--) {  // Start from the end
                Trigger trigger = triggers.get(i);
                Integer triggerId = trigger.getTriggerId();
                boolean limitReached = isTriggerLimitReached(String.valueOf(triggerId));
                // With a show limit of 2 and a stored show count of 2, an independent trigger is
                // dropped even when its triggered and success counts are below their limits.
                if (limitReached || ("INDEPENDENT_TRIGGER".equals(trigger.getTriggerMode())
                 && isTriggerTimeReached(String.valueOf(triggerId)))) {
                    triggers.remove(trigger);
                }
            }
        }

        // Remove flows that have reached their limit
        List<Flow> allFlows = currentConfig.getFlows();
        if (!allFlows.isEmpty()) {
            // Same backward walk as for triggers, using the stored flow counts against flowList.
            for (int i = allFlows.size() - 1; i >= 0; i--) {
                Flow flow = allFlows.get(i);
                Integer flowId = flow.getFlowId();
                if (isFlowLimitReached(String.valueOf(flowId))) {
                    allFlows.remove(flow);
                }
            }
        }
        // Initialize pending elements
        pendingElements = new ArrayList<>(allFlows);

        // Flows started by these trigger types are not pending
        for (Trigger trigger : triggers) {
            // Each auto, single-flow or independent trigger removes at most one pending flow, the
            // first whose id equals the trigger's flow index.
            String type = trigger.getTriggerMode();
            if ("AUTO_TRIGGER".equals(type) || "SINGLE_FLOW_TRIGGER".equals(type)
                    || "INDEPENDENT_TRIGGER".equals(type)) {
                removeElementById(trigger.getFlowIndex());
            }
        }

        // Adds the pruned flow list to the set without clearing it first.
        activeElements.addAll(currentConfig.getFlows());
        // Runs last, so it receives the config after triggers and flows at their limits were
        // removed.
        FileNameUtils.processConfig(currentConfig);
    }

    public void setEventListener(ValueChangeListener listener) {
        this.eventListener = listener;
    }

    public void setFlowListener(StateCallback listener) {
        this.flowListener = listener;
    }

    public void setCallback(PauseListener callback) {
        this.callback = callback;
    }

    public void setFrameY(Integer frameY) {
        this.frameY = frameY;
    }

    public synchronized void addFlows(List<Flow> flows) {
        // Synchronized so two callers cannot both add a flow of the same name. A flow is added
        // only when no active flow has an equal name, so a second list with a name already present
        // keeps the first flow.
        for (Flow flow : flows) {
            boolean exists = false;
            for (Flow active : activeElements) {
                if (active.getFlowName().equals(flow.getFlowName())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                activeElements.add(flow);
            }
        }
    }

    /**
     * Hiding the assistant (disable-assistant panel) is stored and switches the SDK off, which
     * removes the icon; false switches it on again.
     */
    public void setAssistantDisabled(boolean disabled) {
        cache.setJinyIconDismissed(disabled);
        setEnabled(!disabled);
    }

    /**
     * The branch panel was closed without a choice: its sound stops and the flow stops playing.
     */
    public void markClosed() {
        // Stops all sounds first, then pause() notifies the flow listener if a flow was playing
        // and stores the stopped state.
        JinySdk.getSoundManagerInstance().stopAll();
        pause();
    }

    /** Whether the app is laid out right to left (its configuration's layout direction). */
    public boolean isRtl() {
        return JinySdk.getAppContext().getResources().getConfiguration().getLayoutDirection()
                == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    public void setEnabled(boolean enabled) {
        // The adapter is notified on every call, even when the value does not change, before the
        // value is stored, so a disable is still reported while the SDK is on.
        if (adapter != null) {
            adapter.onStateChanged(enabled);
        }
        isEnabled = enabled;
    }

    public WebPage getWebPage(String elId, Integer webPgId) {
        for (Flow flow : activeElements) {
            // Returns the first page whose id matches inside the first flows with the given name;
            // flows without web pages are passed over.
            if (!flow.getFlowName().equals(elId)) continue;

            ArrayList<WebPage> webPages = flow.getWebPages();
            if (webPages == null) continue;

            for (WebPage webPage : webPages) {
                if (!webPage.getPageId().equals(webPgId)) continue;

                return webPage;
            }
        }
        return null;
    }

    public void pause() {
        // The listener hears false only on a change from playing to stopped, but the stored state
        // is written on every call.
        if (isPlaying) {
            if (flowListener != null) flowListener.onResult(false);
        }
        isPlaying = false;
        cache.setPlaying(isPlaying);
    }

    public void setPointerX(int pointerX) {
        this.pointerX = pointerX;
    }

    public void setFrameX(Integer frameX) {
        this.frameX = frameX;
    }

    public void setSpotlightShown(boolean isSpotlightShown) {
        this.isSpotlightShown = isSpotlightShown;
    }

    public boolean hasFeatureFlow(String featureName, String flowId) {
        // Both levels must be present and enabled: the named feature in featureOptions and the
        // flow id inside that feature's own feature map.
        FeatureConfig feature = getActiveFeature(featureOptions, featureName);
        if (feature == null) {
            return false;
        }
        FeatureConfig flowFeature = getActiveFeature(feature.getFeatures(), flowId);
        if (flowFeature == null) {
            return false;
        }
        return true;
    }

    public Flow findFlowByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        // Searches the loaded config's current flow list, so flows removed at their limit are not
        // found, and a config must be loaded.
        List<Flow> flows = getConfig().getFlows();
        for (Flow flowDef : flows) {
            if (name.equals(flowDef.getFlowName())) {
                return flowDef;
            }
        }
        return null;
    }

    public void setPointerY(int pointerY) {
        this.pointerY = pointerY;
    }

    public void setLeftAligned(boolean isLeftAligned) {
        this.isLeftAligned = isLeftAligned;
    }

    public boolean isAdIdValid() {
        // Stores the current adId back unchanged, then returns true unless it equals a fixed
        // string; a null adId also gives true.
        setAdId(adId);

        return !"jiny_default_google_ad_id".equals(adId);
    }

    public String getLocaleMapping(String locale) {
        // The mapping comes from the "mapping" object of the enabled "locale_map" feature and is
        // converted on every call; a missing feature, key or locale, or a conversion error, gives
        // null.
        Map<String, Object> featureMap = getFeatureMap("locale_map");
        if (featureMap == null || featureMap.isEmpty()
                || !featureMap.containsKey("mapping")) {
            return null;
        }
        JSONObject jsonMap = (JSONObject) featureMap.get("mapping");
        if (jsonMap == null) {
            return null;
        }
        try {
            Map<String, String> map = AppUtils.jsonObjectToMap(jsonMap);
            if (map != null && !map.isEmpty() && map.containsKey(locale)) {
                return map.get(locale);
            }
        } catch (JSONException ignored) {}
        return null;
    }

    public void setTooltipVisible(boolean tooltipVisibility) {
        // Writes the static flag, tells the listener, then persists the value so loadCachedConfig
        // restores it.
        ConfigManager.isTooltipVisible = tooltipVisibility;
        if (eventListener != null) eventListener.onValueChanged(tooltipVisibility);
        cache.setTooltipVisible(tooltipVisibility);
    }

    public boolean isDebugOrAdIdAllowed() {
        // Debug mode alone is enough; otherwise the ad id must appear in the allowed list.
        return !isNotDebugMode() || isAdIdAllowed();
    }

    public Trigger findTriggerByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        // getTriggerList returns null without a config, so a config must be loaded before a
        // non-empty name is passed.
        List<Trigger> trigers = getTriggerList();
        for (Trigger trigger : trigers) {
            if (name.equals(trigger.getTriggerName())) {
                return trigger;
            }
        }
        return null;
    }

    public void resume() {
        // Mirror of pause: the listener hears true only on a change from stopped to playing.
        if (!isPlaying) {
            if (flowListener != null) flowListener.onResult(true);
        }
        isPlaying = true;
        cache.setPlaying(isPlaying);
    }

    public void setFlowRunning(boolean isFlowRunning) {
        this.isFlowRunning = isFlowRunning;
    }

    public String getUserId() {
        return userId;
    }

    public void recordFlowShown(String flowId) {
        // Counting happens only for flows with a frequency entry whose limit is still open, so a
        // flow without an entry is never counted or removed.
        if (isFlowCountIgnored(flowId)) { return;}
        // increment the shown count
        int lastShownCount = cache.getFlowCount(flowId);
        // With a limit of 3 and a stored count of 2, the count becomes 3 and the check below finds
        // the limit reached.
        cache.setFlowCount(flowId, lastShownCount+1);
        boolean isDone = isFlowLimitReached(flowId);
        if (!isDone) return;
        // Removes the flow from the loaded config's flow list only; pendingElements and
        // activeElements still hold it. flowId must parse as an integer.
        List<Flow> flows = currentConfig.getFlows();
        for (Flow flow : flows) {
            if (flow.getFlowId().equals(Integer.valueOf(flowId))) {
                flows.remove(flow);
                break;
            }
        }
    }

    public void setDebugMode(boolean isDebugMode) {
        ConfigManager.isDebugMode = isDebugMode;
    }

    public String getLocale() {
        return locale;
    }

    public void incrementTriggerShowCount(String triggerId) {
        // Counts every show without checking a frequency entry and removes nothing;
        // isTriggerTimeReached reads this count for independent triggers at the next
        // setCurrentConfig.
        int lastShownCount = cache.getTriggerShowCount(triggerId);
        lastShownCount++;
        cache.setTriggerShowCount(triggerId, lastShownCount);
    }

    public boolean isTriggerLimitReached(String triggerId) {
        // Only the first entry with a matching id is checked, and a trigger with no entry is never
        // at its limit.
        for (TriggerCount trigger : triggerList) {
            if (trigger.getTriggerId().equals(triggerId)) {
                int shownCount = cache.getTriggeredCount(triggerId);
                int successCount = cache.getTriggerSuccessCount(triggerId);
                // A count of zero never reaches a limit. With a limit of 3, a triggered count of 3
                // returns true, and so does any non-zero success count at or above the success
                // limit.
                if ((shownCount !=0 && shownCount >= trigger.getCount())
                 || (successCount !=0 && successCount >= trigger.getSuccessCountWithoutJiny())) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean isTriggerTimeReached(String triggerId) {
        for (TriggerCount trigger : triggerList) {
            if (trigger.getTriggerId().equals(triggerId)) {
                // Reads the show count written by incrementTriggerShowCount; zero again never
                // counts as reached.
                int shownCount = cache.getTriggerShowCount(triggerId);
                if (shownCount !=0 && shownCount >= trigger.getShowCount()) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Returns false only when the trigger has a frequency entry whose limit is not yet reached.
     */
    private boolean isTriggerCountIgnored(String triggerId) {
        if (triggerId == null || triggerId.isEmpty() || triggerList == null || triggerList.isEmpty()) {
            return true;
        }

        for (TriggerCount trigger : triggerList) {
            if (trigger == null) continue;

            // Same rule as isFlowCountIgnored, applied to triggerList and isTriggerLimitReached.
            if (triggerId.equals(trigger.getTriggerId()) && !isTriggerLimitReached(triggerId)) {
                return false;
            }
        }
        return true;
    }

    private boolean isFlowLimitReached(String flowId) {
        for (TriggerCount trigger : flowList) {
            if (!trigger.getFlowId().equals(flowId)) {
                continue;
            }
            int flowCount = cache.getFlowCount(flowId);
            // No zero guard here: an entry with a limit of 0 matches even before any show, so that
            // flow is removed at the next setCurrentConfig.
            return flowCount >= trigger.getCount();
        }
        return false;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public int getArrowBaseColor() {
        return arrowBaseColor;
    }

    public void incrementTriggeredCount(String triggerId) {
        // Entries without an open limit are neither counted nor removed.
        if (isTriggerCountIgnored(triggerId)) { return;}
        // increment the triggered count
        int currSucCount = cache.getTriggeredCount(triggerId);
        cache.setTriggeredCount(triggerId, currSucCount+1);
        boolean isDone = isTriggerLimitReached(triggerId);
        if (!isDone) return;
        // Once the triggered or success limit is reached the trigger leaves the loaded config's
        // initial triggers, so findTriggerByName no longer finds it.
        removeTriggerById(triggerId);
    }

    public void setIgnoredFlag(boolean b) {}

    public long getAutoDismissDelay() {
        // A delay of 0 from "auto_dismiss_tooltip_delay" is treated as unset, so 5000 is returned.
        if (autoDismissDelay != 0L) {
            return autoDismissDelay;
        }
        return 5000L;
    }

    public void incrementTriggeredSuccessCount(String triggerId) {
        if (isTriggerCountIgnored(triggerId)) { return;}
        // increment the success count
        int currSucCount = cache.getTriggerSuccessCount(triggerId);
        cache.setTriggerSuccessCount(triggerId, currSucCount+1);
        boolean isDone = isTriggerLimitReached(triggerId);
        if (!isDone) return;
        removeTriggerById(triggerId);
    }


    public void setPaused(boolean paused) {

        this.isPaused = paused;
        // The callback hears only pauses; setting paused to false updates the flag silently.
        if (callback != null && paused) callback.onPaused();
    }

    public boolean isLocaleNotSupported(String locale) {

        // Without a supported-locale list every locale is reported as not supported.
        if (appLocales != null && !appLocales.isEmpty()) {
            return !appLocales.contains(locale);
        }
        return true;
    }

    public FlowInfo getCurrentLanguage() {

        // Needs a loaded config; returns the language whose code equals configId, or null when
        // configId is null or no code matches.
        for (FlowInfo flow : currentConfig.getLanguages()) {
            if (configId!= null && configId.equals(flow.getCode())) {
                return flow;
            }
        }
        return null;
    }

    public boolean hasFeature(String featureName) {
        FeatureConfig feature = getActiveFeature(featureOptions, featureName);
        if (feature == null) {
            return false;
        }
        return true;
    }

    public String getConfigId() {
        if (configId != null) return configId;
        // Loads the stored id once and keeps it; a stored null is read again on the next call.
        return  configId = cache.getConfigId();
    }

    public boolean isLocaleMissing(String localeStr) {
        // True when there is no config, no language list, or no language with exactly this code.
        FlowConfig config = getConfig();
        if (config == null) {
            return true;
        }
        List<FlowInfo> flows = config.getLanguages();
        if (flows == null || flows.isEmpty()) {
            return true;
        }
        for (FlowInfo flow : flows) {
            // Codes are compared with equals, so "EN" and "en" differ.
            if (flow.getCode().equals(localeStr)) {
                return false;
            }
        }
        return true;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }


    public void setFlag(String flag) {
        // Flags can only be set; nothing here clears one except reset.
        flagMap.put(flag, Boolean.TRUE);
    }

    public boolean isFlagSet(String flag) {
        Boolean value = flagMap.get(flag);
        return value != null && value;
    }

    public int getArrowFaceColor() {
        // The fields start as non-zero colors, so the resource color is read only after something
        // sets the field to 0.
        if (arrowFaceColor != 0) return arrowFaceColor;
        arrowFaceColor = JinySdk.getAppContext().getResources().getColor(R.color.jiny_blue);
        return arrowFaceColor;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public int getPointerColor1() {
        return pointerColor1;
    }

    public int getPointerColor2() {
        return pointerColor2;
    }

    public int getTimeout() {
        return timeoutMs;
    }

    public ResourceInfo findResource(String key, String resId) {

        // The key is the resource name under which setCurrentConfig grouped the sounds; resId is
        // then matched against each resource's own name, which a blank name left as the element
        // key.
        List<ResourceInfo> resources = defaultSounds.get(key);
        if (resources == null || resources.isEmpty()) return null;

        for (ResourceInfo resource : resources) {
            if (resource.getName().equals(resId)) return resource;
        }return null;
    }

    public Flow findFlowById(int flowId) {
        // Compares by int value against the loaded config's flows, so a config must be loaded.
        List<Flow> flows = getConfig().getFlows();
        for (Flow flowDef : flows) {
            if (flowDef.getFlowId().intValue() == flowId) {
                return flowDef;
            }
        }
        return null;
    }

    public String getTtsOption(String langCode) {
        // An entry is returned only when a voice was also set from "tts_options"; without ttsVoice
        // every lookup gives null.
        if (langCode == null || ttsOptions == null ||  ttsVoice == null
                 ||  !ttsOptions.containsKey(langCode)) {
            return null;
        }

        return ttsOptions.get(langCode);
    }

    public List<Flow> findFlowsByIds(ArrayList<Integer> flowIds) {
        ArrayList<Flow> flows = new ArrayList<>();
        // Results follow the order of flowIds; an id listed twice adds its flow twice.
        Iterator<Integer> iterator = flowIds.iterator();
        while (iterator.hasNext()) {
            Integer flowId = iterator.next();
            Iterator<Flow> it = activeElements.iterator();
            while (it.hasNext()) {
                Flow flow = it.next();
                if (flowId.equals(flow.getFlowId())) {
                    flows.add(flow);
                }
            }
        }
        return flows;
    }

    public NativePage getNativePage(String elId, Integer nPId) {
        // Same lookup as getWebPage but over native pages.
        for (Flow flow : activeElements) {
            if (!flow.getFlowName().equals(elId)) continue;

            ArrayList<NativePage> nativePaged = flow.getNativePages();
            if (nativePaged == null) continue;

            for (NativePage pg: nativePaged) {
                if (!pg.getPageId().equals(nPId)) continue;

                return pg;
            }
        }
        return null;
    }

    public static int getShownCount() {
        // Counts distinct ids, since the static set drops duplicates.
        return shownIds.size();
    }

    private List<ResourceInfo> filterInternalElements(List<ResourceInfo> allList) {
        List<ResourceInfo> newLst = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            ResourceInfo res = allList.get(i);
            String name = res.getName();
            // Names carrying the SDK's internal prefix are dropped, except the arrow-click ones,
            // which are kept with all other resources.
            if (!name.startsWith("jiny_arrow_click")
                    && name.startsWith("jiny_")) {
                continue;
            }
            newLst.add(res);
        }
        return newLst;
    }

    private FeatureConfig getActiveFeature(Map<String, FeatureConfig> featureConfigMap,
                                           String featureName) {
        // Null covers every non-usable case: no map, unknown name, a null entry or a disabled
        // feature.
        if (featureConfigMap == null || featureConfigMap.isEmpty()) {
            return null;
        }
        if (!featureConfigMap.containsKey(featureName)) {
            return null;
        }
        FeatureConfig feature = featureConfigMap.get(featureName);
        if (feature == null) {
            return null;
        }
        if (!feature.isEnabled()) {
            return null;
        }
        return feature;
    }


    private void applyConfig(Map<String, Object> config) {
        // With no params only the completion callback runs, so values from an earlier config, such
        // as featureOptions and triggerList, stay in place.
        if (config == null || config.isEmpty()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // Features are parsed first, so the lookups that read featureOptions see the new map.
        parseFeatureOptions(config);
        String key = "";
        JSONArray jsonArray;
        key = "supported_app_locales";
        jsonArray = (JSONArray) config.get(key);

        if (jsonArray != null) {
            try {
                // A present but empty list becomes ["ang"], so isLocaleNotSupported accepts that
                // locale; a parse error keeps the previous list.
                appLocales = AppUtils.jsonArrayToList(jsonArray);
                if (appLocales.isEmpty()) {
                    appLocales.add("ang");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //
        key = "icon_bottom_margin";
        String temp = (String) config.get(key);
        if (temp != null) {
            try {
                // A value that does not parse keeps the previous margin.
                iconBottomMargin = Integer.parseInt(temp);
            } catch (Exception ignored) {}
        }
        //
        key = "check_effective_bounds";
        temp = (String) config.get(key);
        if (temp != null) {
            try {
                checkEffectiveBounds = Boolean.parseBoolean(temp);
            } catch (Exception ignored) {}
        }

        //config_version
        key = "config_version";
        // An absent version clears both the field and the stored value, so a stale version does
        // not outlive the config that set it.
        temp = (String) config.get(key);
        if (temp != null) {
            cache.setConfigVersion(temp);
            configVersion = temp;
        } else {
            cache.setConfigVersion(null);
            configVersion = null;
        }

        //experiment_info
        key = "experiment_info";
        String key1  = "experiment_code";
        Object value = config.get(key);
        // If experiment_info is not a map, the code is cleared, which also changes the key suffix
        // used by putSounds and getSounds.
        if (value instanceof Map) {
            experimentCode = (String) ((Map) value).get(key1);
            cache.setExperimentCode(experimentCode);
        }else {
            experimentCode = null;
            cache.setExperimentCode(null);
        }

        // stealth_mode;
        key = "stealth_mode";
        // The stored stealth value is written on every config, as false when the key is absent,
        // while the in-memory stealthMode changes only when a value is present.
        hasStealthMode = config.containsKey(key);
        Boolean isStealthOn;
        temp = (String) config.get(key);
        if (temp != null) {
            isStealthOn = Boolean.parseBoolean(temp);
            stealthMode = isStealthOn;
        } else {
         isStealthOn = Boolean.FALSE;
        }
        applyStealthMode(isStealthOn);

        //disable_lang_icon;
        key = "disable_lang_icon";
        temp = (String) config.get(key);
        if (temp != null) {
            disableLangIcon = Boolean.parseBoolean(temp);
        }

        // auto_dismiss_delay
        key = "auto_dismiss_tooltip_delay";
        temp = (String) config.get(key);
        if (temp != null) {
            try {
                // A non-numeric delay keeps the previous value.
                autoDismissDelay = Long.parseLong(temp);
            } catch (NumberFormatException ignored) {}
        }

        // ignored class list;
        key = "ignore_classes";
        Object value2 = null;
        String key4;
        String key2 = "native";
        String key3 = "web";

        value2 = config.get(key);
        // Each list is replaced only by a non-empty list; an empty or missing entry keeps the
        // previous classes.
        if (value2 instanceof Map) {
            Map<String, List<String>> map2 = (Map) value2;
            List<String> value3 = map2.get(key2); // native class
            if (value3 != null && value3.size() > 0) {
                nativeIgnoredClasses = value3;
            }
            value3 = map2.get(key3);  // web class
            if (value3 != null && value3.size() > 0) {
                webIgnoredClasses = value3;
            }
        }

        // ignored ui elements
        key = "ignore_element_info_list";

        value2 = config.get(key);
        // Any List under this key is taken as ScreenIdentifier entries without checking its
        // elements.
        if (value2 instanceof List) ignoredElements =(List<ScreenIdentifier>) value2;


        key = "left_align";
        temp = (String) config.get(key);
        if (temp != null) {
            boolean align = Boolean.parseBoolean(temp);
            isLeftAlign = align;
            cache.setLeftAlign(align);
        }


        key = "server_switch";
        temp = (String) config.get(key);
        // A missing server switch turns it back on, in memory and in storage, so only an explicit
        // "false" keeps the SDK off.
        if (temp != null) {
            boolean serverSwitch = Boolean.parseBoolean(temp);
            isServerSwitchOn = serverSwitch;
            cache.setServerSwitch(isServerSwitchOn);
        } else {
            cache.setServerSwitch(true);
            if (!isServerSwitchOn) {
                isServerSwitchOn = true;
            }
        }


        key  = "tts_options";
        value = config.get(key);

        try {
            // The value must be a JSONObject; enabled flag, language map and voice are all
            // replaced together.
            if (value != null) {
                LocaleConfig localeConfig = LocaleConfig.fromJson((JSONObject) value);
                isTtsEnabled = localeConfig.isEnabled();
                ttsOptions = localeConfig.getLanguages();
                ttsVoice = localeConfig.getRegion();
            }
        } catch (JSONException e) {
            SdkLogger.logErrorMessage("Not able to parse TTS Option Map : " + e.getMessage());
        }


        // max thresh hold
        key = "max_threshold_volume";
        value = config.get(key);
        if (value != null) {
            try {
                int max_volume = Integer.parseInt(value.toString());
                // Zero or negative values are ignored, so "0" keeps the current cap, 66 by
                // default.
                if (max_volume > 0) {
                    maxThresholdVolume = max_volume;
                }
            } catch (NumberFormatException e) {
                SdkLogger.logErrorMessage("MAXIMUM_THRESHOLD_VOLUME : Entered wrong value : " + e.getMessage());
            }
        }



        key  = "default_language";
        temp = (String) config.get(key);
        defaultLanguage = temp;

        // setCurrentConfig stored the new config before calling this method, so getConfig() here
        // returns it and the first language code becomes the default.
        if (defaultLanguage == null || defaultLanguage.isEmpty()) {
            FlowConfig config1 = getConfig();
            if (config1 != null && config1.getLanguages() != null) {
                List<FlowInfo> flows = config1.getLanguages();
                if (!flows.isEmpty()) {
                    FlowInfo defaultflowInfo = flows.get(0);
                    defaultLanguage = defaultflowInfo.getCode();
                }
            }
        }
        // A config id already chosen or restored from storage is kept; only a missing one takes
        // the default language.
        if (configId == null) {
            setConfigId(defaultLanguage);
        }


        //frequency_map;

        key  = "frequency_map";
        value = config.get(key);
        // Each list is replaced only when present, so a map with only "trigger_list" keeps the old
        // flow list.
        if (value instanceof Map) {

            key4 = "trigger_list";
            Map<String, ArrayList<TriggerCount>> map4 = (Map) value;
            ArrayList<TriggerCount> trigger = map4.get(key4);
            if (trigger != null) triggerList = trigger;

            key4 = "flow_list";
            ArrayList<TriggerCount> flow = map4.get(key4);
            if (flow != null) flowList = flow;
        }

        //pointer_delay
        key = "pointer_delay";
        String value4 = (String) config.get(key);
        key = "jiny_icon_face_color";
        String value5 = (String) config.get(key);

        key  = "pointer_color_1";
        String value6 = (String) config.get(key);

        key  = "pointer_color_2";
        String value7 = (String) config.get(key);

        key  = "arrow_base_color";
        String value8 = (String) config.get(key);


        try {
            // Parse errors stop this block at the failing value. A bad "pointer_delay" or color
            // string leaves later colors unset, and the completion callback is then not called.
            if(value4!= null) timeoutMs =  Integer.parseInt(value4);
            if(value5 !=null && !value5.isEmpty()) arrowFaceColor = Color.parseColor(value5);
            if(value6 !=null && !value6.isEmpty()) pointerColor1 = Color.parseColor(value6);
            if(value7 !=null && !value7.isEmpty()) pointerColor2 = Color.parseColor(value7);
            if(value8 !=null && !value8.isEmpty()) arrowBaseColor = Color.parseColor(value8);
            if (listener != null)  listener.onComplete();
        } catch (IllegalArgumentException e) {
            SdkLogger.logDebug("IllegalArgumentException : Parsing Color from acme_param : " + e.getMessage());
        }
    }


    private List<String> getGoogleAdIds() {
        // The allowed ad ids sit in the data of the enabled "enable_logging" feature; anything
        // missing or unparsable gives null.
        Map<String, Object> featureMap = getFeatureMap("enable_logging");
        if (featureMap == null || featureMap.isEmpty()
                 || !featureMap.containsKey("google_ad_ids")) {
            return null;
        }
        JSONArray jsonArray = (JSONArray) featureMap.get("google_ad_ids");
        if (jsonArray == null) {
            return null;
        }
        try {
            return   AppUtils.jsonArrayToList(jsonArray);
        } catch (JSONException e) {
            return null;
        }
    }



    public static void putSounds(Map<String, List<ResourceInfo>> triggerElementMap) {

        // Entries with an empty key or list are skipped; the rest overwrite any list already
        // stored under the same suffixed key.
        if (triggerElementMap ==null || triggerElementMap.isEmpty()) return;
        Set<Map.Entry<String, List<ResourceInfo>>> entrySet = triggerElementMap.entrySet();

        Iterator<Map.Entry<String, List<ResourceInfo>>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<ResourceInfo>> next = iterator.next();
            String key = next.getKey();
            if (key == null || key.isEmpty()) continue;

            List<ResourceInfo> pairList = next.getValue();
            if (pairList ==null || pairList.isEmpty()) continue;
            // The stored key carries the current experimentCode as a suffix: "home" with code "B"
            // is stored as "homeB". With a null code the suffix is the text "null". Entries put
            // under one code cannot be read by getSounds after the code changes.
            soundsByKey.put(key + experimentCode, pairList);
        }
    }

    public static List<ResourceInfo> getSounds(String key) {
        // This must use the same suffix as putSounds, so a lookup only finds entries stored while
        // experimentCode held its present value.
        return soundsByKey.get(key + experimentCode);
    }

    public static void clearShownIds() {
        shownIds.clear();
    }

    public static void addShownId(String elemId) {
        shownIds.add(elemId);
    }

    private void loadCachedConfig() {
        // Every value here comes from storage, so state set before a restart, such as pause,
        // alignment and the server switch, is restored before any config arrives.
        isPlaying = cache.isPlaying();
        isLeftAlign = cache.isLeftAlign();
        isServerSwitchOn = cache.isServerSwitchOn();
        isTooltipVisible = cache.isTooltipVisible();
        experimentCode = cache.getExperimentCode();
        configId = cache.getConfigId();
        adId = cache.getAdId();
        // An assistant disabled from the panel (setAssistantDisabled) stays off after a restart.
        isEnabled = !cache.isJinyIconDismissed();
    }

    public Map<String, Object> getFeatureMap(String featureName) {
        FeatureConfig feature = getActiveFeature(featureOptions, featureName);
        // getActiveFeature already drops disabled features; the feature's data map is returned as
        // held, not copied.
        if (feature == null || !feature.isEnabled()) {
            return null;
        }
        return feature.getData();
    }

    private void parseFeatureOptions(Map<String, Object> config) {
        if (config == null) {
            return;
        }
        final String key = "feature";

        JSONObject jsonObject = (JSONObject) config.get(key);

        if (jsonObject == null) return;
        try {
            // Built in a new map and assigned only after every feature parses, so a JSON error
            // keeps the previous feature options.
            Map<String, FeatureConfig> map = new HashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String featureName = iterator.next();
                FeatureConfig feature = FeatureConfig.fromJson((JSONObject) jsonObject.get(featureName));
                map.put(featureName, feature);
                if ("audio_ducking".equals(featureName)) {
                    audioDucking = feature.isEnabled();
                }
            }
            // The "audio_ducking" feature sets the static flag above; when that feature is absent
            // the flag keeps its earlier value.
            featureOptions = map;
        } catch (JSONException e) {
            SdkLogger.logErrorMessage("Not able to parse Feature Option Map : " + e.getMessage());
        }
    }

    private void applyStealthMode(Boolean isStealthOn) {
         // Unboxes the flag; applyConfig always passes a non-null value.
         cache.setStealthMode(isStealthOn.booleanValue());
    }

    private void removeElementById(int elementId) {
        // Matches the flow id by Integer equality and removes only the first match, leaving the
        // loop right away.
        for (Flow flow : pendingElements) {
            if (flow == null || !flow.getFlowId().equals(elementId)) {
                continue;
            }
            pendingElements.remove(flow);
            break;
        }
    }

    public void removeTriggerById(String triggerId) {
        List<Trigger> triggers = currentConfig.getInitialTriggers();
        for (Trigger trigger : triggers) {
            // The trigger id string must parse as an integer, and a config must be loaded.
            if (trigger.getTriggerId().equals(Integer.parseInt(triggerId))) {
                triggers.remove(trigger);
                break;
            }
        }
    }

    public List<Flow> getPendingElements() {
        return pendingElements;
    }

    public Activity getActivity() {
        // Null when no activity was set or it has been garbage collected.
        return activityRef != null ? activityRef.get() : null; // Return activity if not garbage collected
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocalClassName() {
        return localClassName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public List<ScreenIdentifier> getElements() {
        return ignoredElements;
    }

    public void setPluginVersion(String option) {
        pluginVersion = option;
    }

    public FlowConfig getConfig() {
        return currentConfig;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }


    public void setConfigId(String configId) {
        this.configId = configId;
        // The id is kept in memory and persisted, so loadCachedConfig restores it and applyConfig
        // will not replace it with the default language.
        cache.setConfigId(configId);
    }

    /**
     * A language code counts as added when it is the one stored by setConfigId.
     */
    public boolean isLocaleAdded(String localeCode) {
        return localeCode != null && localeCode.equals(getConfigId());
    }

    public boolean isLocaleChanged;
    public String triggerPageUrl;

    public void setIconHidden(boolean iconHidden) {
        // Forwards the value unchanged, so it updates the same static flag, listener and stored
        // value as setTooltipVisible.
        setTooltipVisible(iconHidden);
    }

    public void setLocaleChanged(boolean localeChanged) {
        this.isLocaleChanged = localeChanged;
    }

    /** The page URL a multi-flow web trigger was detected on; a stopped web flow returns to it. */
    public String getTriggerPageUrl() {
        return triggerPageUrl;
    }

    public void setTriggerPageUrl(String triggerPageUrl) {
        this.triggerPageUrl = triggerPageUrl;
    }

    /**
     * Web detection runs for an attached WebView while the SDK is enabled.
     */
    public boolean isWebViewEnabled() {
        // False when no WebView is attached, the held one was collected, or the SDK or server
        // switch is off.
        return getWebView() != null && isEnabledAndServerOn();
    }

    public Map<String, List<ResourceInfo>> getDefaultSounds() {

        // Null when no config is loaded, instead of the possibly stale defaultSounds map.
        if (currentConfig == null) return null;
        List<Trigger> triggers = currentConfig.getInitialTriggers();
        if (triggers == null || triggers.isEmpty()) {
            return defaultSounds;
        }
        for (Trigger trigger : triggers) {
            // A single multi-flow trigger is enough for the full map; with no triggers the full
            // map is returned as well.
            if (trigger.getTriggerMode().equals("MULTI_FLOW_TRIGGER")) {
                return defaultSounds;
            }
        }

        // A new map with filtered copies of each list, so callers can change it without affecting
        // defaultSounds.
        Map<String, List<ResourceInfo>> filteredMap = new HashMap<>();
        for (Map.Entry<String, List<ResourceInfo>> entry : defaultSounds.entrySet()) {
            filteredMap.put(entry.getKey(), filterInternalElements(entry.getValue()));
        }
        return filteredMap;
    }


}
