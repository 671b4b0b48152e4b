/*
 * Base for the SDK's HTTP clients: it picks the server address, assembles the header maps that
 * subclasses attach to requests, and checks whether sound resources are already on disk. buildUrl
 * chooses between the router-supplied address, the production address and staging, reading the
 * static state that JinyRouter fills in. Every header builder starts from buildHeaders, which
 * draws identity and version values from the ConfigManager held in session. buildConfigHeaders
 * then layers language, device, router and caller values on top in a fixed order. hasSoundConfig
 * and isCached compare the stored resource lists with the files present in the audio folders.
 */
package com.teldalor.android.analytics2;

import com.teldalor.android.JinySDK;
import com.teldalor.android.JinySdk;
import com.teldalor.android.Params;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.FileNameUtils;
import com.teldalor.android.audio.AudioFolders;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.config.JinyRouter;
import com.teldalor.android.data.models.CampaignUtils;
import com.teldalor.android.data.models.info.DeviceInfo;
import com.teldalor.android.data.models.trigger.FlowConfig;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.data.models.web.FlowInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public abstract class ApiClient {
    /**
     * Settings source for the header builders and hasSoundConfig, captured once at construction.
     */
    public ConfigManager session;

    public ApiClient() {
        session = JinySdk.getPreferencesInstance();
    }

    /**
     * Builds the headers map for the HTTP request
     * @return map of headers to be used in the HTTP request
     */
    private Map<String, String> buildHeaders() {
        // A new map is built on every call, so callers may add keys without affecting other
        // requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // Add client id to the headers
        headers.put("x-client-id", session.getUserId());

        // Add the app version code and name to the headers
        DeviceInfo info = session.getDeviceInfo();
        // Version headers are left out when device info is missing or a value is null or empty,
        // rather than sent blank.
        if (info != null) {
            String versionCode = info.getVersionCode() ;
            if (versionCode != null && !versionCode.isEmpty()) {
                headers.put("x-app-version-code", versionCode);
            }
            String appVersion = info.getVersionName();
            if (appVersion != null && !appVersion.isEmpty()) {
                headers.put("x-app-version-name", appVersion);
            }
        }

        // Add SDK version to the headers
        headers.put("x-jiny-sdk-version-name", "s1.0.10");

        // Add config version to the header
        String configVersion = ConfigManager.configVersion;
        // The config version goes out under whatever key JinySDK.PILOT_MODE holds.
        if (configVersion != null && !configVersion.isEmpty()) {
            headers.put(JinySDK.PILOT_MODE, configVersion);
        }

        // Add experiment code to the header
        String experimentCode = ConfigManager.experimentCode;
        // Unlike the other optional values, only null is filtered here, so an empty experiment
        // code is still sent.
        if (experimentCode != null) {
            headers.put(JinySDK.EXPERIMENT_CODE, experimentCode);
        }

        // Add Google Ad Id if available
        String adId = session.getAdId();
        if (adId != null && !adId.isEmpty()) {
            headers.put("x-google-ad-id", adId);
        }

        // Add Session Id to the headers
        String sessionId = session.getSessionId();
        if (sessionId != null && !sessionId.isEmpty()) {
            headers.put("x-session-id", sessionId);
        }

        return headers;
    }

    /**
     * Builds the device headers map for device specific info
     * @return map of headers to be used in the HTTP request
     */
    private Map<String, String> buildDeviceHeaders() {
        Map<String, String> headers = new HashMap<>();

        // Reads device info from a fresh getPreferencesInstance() call rather than the session
        // field. With no device info an empty map comes back, and buildConfigHeaders then skips
        // it.
        DeviceInfo info = JinySdk.getPreferencesInstance().getDeviceInfo();
        if (info == null) {
            return headers;
        }

        // Add device info to the headers
        String device = info.getDevice();
        if (device != null && !device.isEmpty()) {
            headers.put("x-device", device);
        }
        String apiLevel = info.getApiLevel();
        if (apiLevel != null && !apiLevel.isEmpty()) {
            headers.put("x-api-level", apiLevel);
        }
        String lastUpdated = info.getLastUpdated();
        if (lastUpdated != null && !lastUpdated.isEmpty()) {
            headers.put("x-app-last-updated", lastUpdated);
        }
        String firstInstalled = info.getFirstInstalled();
        if (firstInstalled != null && !firstInstalled.isEmpty()) {
            headers.put("x-app-first-installed", firstInstalled);
        }

        return headers;
    }

    /**
     * Builds the complete URL for a given API endpoint
     * @param api the API endpoint
     * @return the complete URL
     */
    public String buildUrl(String api) {
        String baseUrl;

        // Priority: an active router wins. Otherwise, foldable devices or non-debug mode use the
        // production address, which the jiny.base_url system property can override. Everything
        // else goes to staging. The api path is appended as is, so each base must end with a
        // slash: a base ending in "/" joined with "api/jiny/v1/getConfig" puts the path right
        // after that slash.
        if (JinyRouter.isEnabled) {
            SdkLogger.logDebug("Router Active: BaseUrl: " + JinyRouter.baseUrl + " :API: " + api);
            baseUrl = JinyRouter.baseUrl;
        } else if (AppUtils.isFoldable() || JinySdk.getPreferencesInstance().isNotDebugMode()) {
            baseUrl = System.getProperty("jiny.base_url", "https://api.sdk-vendor.example/");
        } else {
            baseUrl = "https://stage.sdk-vendor.example/";
            SdkLogger.logDebug("Staging Environment: BaseUrl: " + baseUrl + " :API: " + api);
        }
        return baseUrl + api;
    }


    /**
     * Builds the default headers map for the HTTP request
     * @return map of default headers to be used in the HTTP request
     */
    public Map<String, String> buildDefaultHeaders() {
        return buildHeaders();
    }

    /**
     * Builds the configuration headers map for the HTTP request
     * @return map of configuration headers to be used in the HTTP request
     */
    public Map<String, String> buildConfigHeaders(final Params params) {
        // Headers build up in order: the common set, the compression flag, the first configured
        // language, device values, router extras when the router is active, and finally the
        // caller's city and extras, each merged after the earlier ones.
        Map<String, String> headers = buildHeaders();
        headers.put("x-config-compressed", "true");

        // Get user language from the config and attach it to the header
        FlowConfig config = JinySdk.getPreferencesInstance().getConfig();
        if (config != null) {
            List<FlowInfo> languages = config.getLanguages();
            if (languages != null && !languages.isEmpty()) {
                // Only the first language entry counts, and its getUrl value is what goes out as
                // the language header.
                String locale = languages.get(0).getUrl();
                if (locale != null && !locale.isEmpty()) {
                    headers.put("x-jiny-user-language", locale);
                }
            }
        }

        // Attach device info to the header
        Map<String, String> deviceHeaders = buildDeviceHeaders();
        if (deviceHeaders != null && !deviceHeaders.isEmpty()) {
            headers.putAll(deviceHeaders);
        }

        // Merge external extras with the header
        if (JinyRouter.isEnabled && JinyRouter.routerExtras != null && !JinyRouter.routerExtras.isEmpty()) {
            SdkLogger.logDebug("Config Headers: guide-router-extras: " + JinyRouter.routerExtras);
            AppUtils.mergeMap(headers, JinyRouter.routerExtras);
        }

        // Attach city to the headers
        if (params == null)
            return headers;
        String city = params.city;
        if (city != null && !city.isEmpty()) {
            headers.put("x-city", city);
        }

        // Attach extras to the headers
        Map<String, String> extras = params.extras;
        if (extras != null && !extras.isEmpty()) {
            AppUtils.mergeMap(headers, extras);
        }

        return headers;
    }

    /**
     * Builds the locale headers map for the HTTP request
     * @param locale the locale identifier
     * @return map of locale headers to be used in the HTTP request
     */
    public Map<String, String> buildLocaleHeaders(String locale) {
        Map<String, String> headers = buildHeaders();
        // Unlike buildConfigHeaders, no language, device or extra headers are added; the given
        // locale is sent under the plain key "locale".
        headers.put("locale", locale);
        headers.put("x-config-compressed", "true");

        return headers;
    }

    /**
     * Checks if the resource is compressed based on the response headers
     * @param headers the response headers
     * @return true if the resource is compressed, false otherwise
     */
    public boolean isCompressed(Map<String, List<String>> headers) {
        // Each missing level answers false: no map, no key, an empty list or a blank first value.
        // Only the first value is read, and Boolean.parseBoolean accepts "true" in any letter
        // case. So ["TRUE", "false"] gives true, while "yes" or "1" give false.
        if (headers == null || headers.isEmpty())
            return false;

        if (!headers.containsKey("x-config-compressed"))
            return false;

        List<String> list = headers.get("x-config-compressed");
        if (list == null || list.isEmpty())
            return false;

        String compressed = list.get(0);
        if (compressed == null || compressed.isEmpty())
            return false;

        return Boolean.parseBoolean(compressed);
    }

    public String getConfigUrl() {
        String urlStr;
        // Tablets fetch config from a fixed mock endpoint instead of the address buildUrl would
        // choose, so router and staging settings do not apply to them.
        if (AppUtils.isTablet()) {
            urlStr = "https://mock.sdk-vendor.example/getTestConfig";
            SdkLogger.logDebug("MOCK API: " + urlStr);
        } else {
            urlStr = buildUrl("api/jiny/v1/getConfig");
        }

        return urlStr;
    }

    /**
     * Checks if soundConfig's files exist
     */
    public boolean hasSoundConfig() {
        // Answers true only when four checks pass in order. Default sounds must exist, and every
        // default sound file for the current locale must be in the default audio folder. A config
        // must be stored. Every file in the locale's stored sound config must be in the locale's
        // audio folder. The first failing check returns false.
        Map<String, List<ResourceInfo>> soundsByKey = session.getDefaultSounds();
        if (soundsByKey == null)
            return false;

        // Check if resource files exist (the sound language)
        String locale = session.getConfigId();
        String dirPath = AudioFolders.getDefaultAudioDir(locale);
        if (!isCached(dirPath, soundsByKey.get(locale)))
            return false;

        // Check if config exists
        FlowConfig config = session.getConfig();
        if (config == null)
            return false;

        // Load the stored sound config for the locale
        JSONArray audioJsonArray;
        String audioDirPath = AudioFolders.getAudioDir(locale);
        Map<String, List<ResourceInfo>> audioInfoMap = new HashMap<>();
        // The stored sound config array for the locale is wrapped into resource lists, and the
        // result is looked up by the same locale below.
        audioJsonArray = JinySdk.getLanguageManagerInstance().getJsonArray("jiny_client_sound_config", locale);

        if (audioJsonArray != null) {
            audioInfoMap.putAll(CampaignUtils.wrapCampaigns(locale, audioJsonArray));
        }

        // Cancel if no audio is found
        if (audioInfoMap.isEmpty())
            return false;

        // Check if audio files exist
        return isCached(audioDirPath, audioInfoMap.get(locale));
    }

    /**
     * Checks if the resource at the given directory path is cached
     * @param dirPath the directory path containing the resource files
     * @param list the list of resource information
     * @return true if the resource is cached, false otherwise
     */
    private boolean isCached(String dirPath, List<ResourceInfo> list) {
        // The folder must exist and the list must hold at least one entry. A null or empty list
        // counts as not cached, so a locale with no listed resources never passes hasSoundConfig.
        File file = new File(dirPath);
        if (!file.exists())
            return false;

        if (list == null || list.isEmpty())
            return false;

        // Check if the resource files exist
        for (ResourceInfo info : list) {
            // File names are derived from each ResourceInfo by FileNameUtils and looked up
            // directly inside dirPath; one missing file is enough to answer false.
            String fileName = FileNameUtils.getFileName(info);
            File checkFile = new File(dirPath, fileName);
            if (!checkFile.exists())
                return false;
        }

        return true;
    }


    /**
     * Interface for completion callback
     */
    public interface CompletionCallback {
        void onConfigFetched();
    }

    /**
     * Interface for configuration callback
     */
    public interface ConfigCallback {
        void onConfig(Map<String, List<ResourceInfo>> map);
        void onStatus(final int code);
    }

    /**
     * Interface for progress listener callback
     */
    public interface ProgressListener {
        void onStart(final int count);
        void onEnd(final int count);
    }
}
