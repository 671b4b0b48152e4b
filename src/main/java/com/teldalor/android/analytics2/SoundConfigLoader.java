/*
 * Loads the flow config and its sounds for the session, then fetches any missing audio files.
 * fetchConfig takes the config from ConfigManager's per-experiment cache or from the server.
 * applyConfig stores it in the language manager and session, downloads the default sounds and
 * calls fetchSounds for the session's locale. fetchSounds uses a per-experiment sound cache or the
 * server, and its result either goes to a ConfigCallback or is passed to downloadMissingFiles,
 * which fills a DownloadBatch. Shared state lives in the inherited session and in ConfigManager's
 * static maps. showPanelOrDownload either downloads quietly, tracking the trigger's state, or
 * shows a download panel.
 */
package com.teldalor.android.analytics2;

import android.content.Context;
import android.content.Intent;

import com.teldalor.android.JinySDK;
import com.teldalor.android.JinySdk;
import com.teldalor.android.Params;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.AppUtils;
import com.teldalor.android.apputils.FileNameUtils;
import com.teldalor.android.audio.AudioFolders;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.CachedConfig;
import com.teldalor.android.data.models.CampaignUtils;
import com.teldalor.android.data.models.trigger.FlowConfig;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.ui.panel.JinyBottomFloaterActivity;
import com.teldalor.android.ui.panel.SoundDownloadFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundConfigLoader extends ApiClient {

    /**
     * volatile makes the instance written inside the lock visible to threads that take the
     * unsynchronized first check.
     */
    public static volatile SoundConfigLoader instance;

    /**
     * The completion from the latest fetchConfig call; the cache and fallback paths call it
     * through this field.
     */
    public ApiClient.CompletionCallback listener;

    /**
     * The second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static SoundConfigLoader getInstance() {
        if (SoundConfigLoader.instance == null) {
            synchronized (SoundConfigLoader.class) {
                if (SoundConfigLoader.instance == null) {
                    SoundConfigLoader.instance = new SoundConfigLoader();
                }
            }
        }
        return SoundConfigLoader.instance;
    }

    /**
     * Resets any previously downloaded configuration / campaign info
     */
    private void resetSession() {
        JinySdk.getLanguageManagerInstance().clear();
        session.reset();
    }

    /**
     * Use previously downloaded config / campaign info (cached)
     */
    private void restoreConfig() {
        FlowConfig flowConfig = JinySdk.getLanguageManagerInstance().getJinyConfig();
        if (flowConfig == null) {
            return;
        }
        session.setCurrentConfig(flowConfig);
        if (!hasSoundConfig()) {
            return;
        }
        finishLoading(this.listener);
    }

    /**
     * @param completion called when loading is completed
     * @param params     : optional : its extras may carry the experiment code
     */
    public void fetchConfig(final ApiClient.CompletionCallback completion, final Params params) {

        // Stored before the cache check so loadCachedExperiment can complete through the same
        // callback.
        this.listener = completion;
        final String experimentCode;

        // The experiment code comes only from params.extras; without it the config is always
        // requested from the server and nothing is cached.
        if (null != params && null != params.extras && params.extras.containsKey(JinySDK.EXPERIMENT_CODE)) {
            experimentCode = params.extras.get(JinySDK.EXPERIMENT_CODE);
        } else {
            experimentCode = null;
        }

        /* If the config with matching experiment if exist in cache, then load it from cache */
        if (experimentCode != null && loadCachedExperiment(experimentCode)) return;

        // Session headers go in first and the params headers after them, so a key present in both
        // takes the params value.
        new HttpRequest("GET")
                .setUrl(getConfigUrl())
                .addHeaders(session.getHeaders())
                .addHeaders(buildConfigHeaders(params))
                .execute(ExecutorManager.getInstance(), new ResponseCallback() {
                    @Override
                    public void onResponse(final HttpRequest request, final HttpResponse response) {

                        // 200 applies the config and completes. 607 marks the session stale and
                        // clears the language manager, then falls into the shared error branch.
                        // That branch (603, 604, 608, 609, 401, 404, 500) resets and marks the
                        // session failed. 601 resets through resetSession. Completion is called
                        // only for 200, and any other status leaves the session as it was.
                        switch (response.statusCode) {
                            case 607:
                                session.setStale(true);
                                JinySdk.getLanguageManagerInstance().clear();
                                // falls through

                            case 603:
                            case 604:
                            case 608:
                            case 609:

                            case 401:
                            case 404:
                            case 500:

                                SdkLogger.logDebug("Config Error: " + response.statusCode);
                                session.reset(); // reset any cached config

                                session.markFailed(true);
                                break;

                            case 200:
                                // handleConfigOk catches its own exceptions, so finishLoading runs
                                // even when the config could not be parsed.
                                handleConfigOk(response, experimentCode);
                                finishLoading(completion);
                                break;

                            case 601:
                                SdkLogger.logDebug("Config Error: " + response.statusCode);
                                resetSession();
                                session.markFailed(true);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(final HttpRequest request, final Exception exception) {
                        restoreConfig();
                    }
                });
    }

    /**
     * Marks loading as done and calls the completion callback when the session is ready
     *
     * @param completion completion callback
     */
    private void finishLoading(ApiClient.CompletionCallback completion) {

        // Ready and spotlight-shown are set on every path that finishes, including cache hits and
        // the restoreConfig fallback.
        session.setReady(true);
        session.setSpotlightShown(true);

        if (completion != null && session.isReady()) {
            completion.onConfigFetched();
        }
    }

    /**
     * Returns true only when a cached config was applied; false, including after a JSONException,
     * makes fetchConfig go to the server. A compressed entry updates the supported locales before
     * it is decompressed, and an empty decompressed result counts as a miss.
     */
    private boolean loadCachedExperiment(String experimentCode) {

        // A key mapped to null is also treated as a miss by the second check.
        if (!ConfigManager.cachedEntries.containsKey(experimentCode)) {
            return false;
        }

        CachedConfig config = ConfigManager.cachedEntries.get(experimentCode);
        if (config == null) {
            return false;
        }

        try {
            String logMessage = "Found config with experiment code " + experimentCode + ". Loading from cache";
            if (!config.compressed) {
                applyConfig(config.getConfigJson());
                finishLoading(listener);
                SdkLogger.logDebug(logMessage);
                return true;
            } else {
                List<String> supportedLocales = config.getSupportedLocales();
                if (supportedLocales != null && !supportedLocales.isEmpty()) {
                    ConfigManager.supportedLocales = supportedLocales;
                }

                String json = AppUtils.decompress(config.getConfigJson());
                if (json != null && !json.isEmpty()) {
                    applyConfig(json);
                    finishLoading(listener);
                    SdkLogger.logDebug(logMessage);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The response headers decide the format. Plain text is applied and cached as a new
     * CachedConfig(false, json, null). A compressed body is parsed as a CachedConfig wrapper, its
     * supported locales are stored, and its config is decompressed and applied. The wrapper itself
     * is cached, still compressed, so loadCachedExperiment decompresses it again. Caching follows
     * applyConfig, so a config that throws while applying is never cached.
     */
    private void handleConfigOk(final HttpResponse response, String experimentCode) {

        try {
            if (!isCompressed(response.headers)) {

                String json = response.getText();
                applyConfig(json);

                /* cache non-compressed config by experiment code */
                if (experimentCode != null) {
                    CachedConfig cached = new CachedConfig(false, json, null);
                    ConfigManager.cachedEntries.put(experimentCode, cached);
                }

                return;
            }

            CachedConfig cached = CachedConfig.fromJson(response.toJson());
            List<String> supportedLocales = cached.getSupportedLocales();
            if (supportedLocales != null && !supportedLocales.isEmpty()) {
                ConfigManager.supportedLocales = supportedLocales;
            }

            String json = AppUtils.decompress(cached.getConfigJson());
            // An empty result stops here: nothing is applied or cached, though fetchConfig still
            // calls finishLoading.
            if (json == null || json.isEmpty()) {
                return;
            }

            applyConfig(json);

            /* cache compressed config by experiment code */
            if (experimentCode != null) {
                ConfigManager.cachedEntries.put(experimentCode, cached);
            }

        } catch (JSONException e) {
            SdkLogger.logErrorMessage("handleConfigOkResponse() : " + e.getMessage());
        } catch (Exception e) {
            SdkLogger.logError("handleConfigOkResponse() : Invalid config", e);
        }
    }

    /**
     * Source 1 writes into the default audio folder, with no listener and on the non-audio
     * executor.
     */
    private void downloadDefaultSounds() {

        Map<String, List<ResourceInfo>> sounds = session.getDefaultSounds();
        if (sounds == null) {
            return;
        }

        downloadMissingFiles(1, sounds, null, false);
    }

    /**
     * Apply config
     * 1. update prefs
     * 2. download missing files of the session's sounds
     * 3. start sound preload for current locale
     *
     * @param json config json
     * @throws JSONException error
     */
    private void applyConfig(final String json) throws JSONException {
        JinySdk.getLanguageManagerInstance().setConfigRules(json); // persist cached flow config
        FlowConfig flowConfig = FlowConfig.fromJson(new JSONObject(json));
        session.setCurrentConfig(flowConfig);

        if (session.isConfigEmpty()) {
            return;
        }

        downloadDefaultSounds();

        // If the sound language (the audio locale) has no sounds, switch to the fallback locale and
        // record it before fetching. A null locale is passed on unchanged.
        String locale = session.getConfigId();
        if (locale != null && session.isLocaleMissing(locale)) {
            locale = session.getDefaultLanguage();
            session.setLocale(locale);
        }
        fetchSounds(locale, null);
    }

    /**
     * The fallback when the sound request fails. It reads the array that handleSoundsJson or
     * tryLoadFromCache saved for this locale. Only a callback receives it; with a null callback
     * nothing is downloaded. Any exception is only logged.
     */
    private void loadSoundsFromCache(String locale, ConfigCallback callback) {
        try {
            JSONArray sounds = JinySdk.getLanguageManagerInstance().getJsonArray("jiny_client_sound_config", locale);
            List<ResourceInfo> soundsList = CampaignUtils.parseCampaignArray(locale, sounds);

            Map<String, List<ResourceInfo>> stringListMap = new HashMap<>();
            stringListMap.put(locale, soundsList);

            if (callback != null) {
                callback.onConfig(stringListMap);
            }
        } catch (Exception e) {
            SdkLogger.logErrorMessage(e.getMessage());
        }
    }

    /**
     * Three sources in order: nothing if the locale is marked downloaded, then the in-memory cache
     * for the current experiment, then the server.
     */
    public void fetchSounds(final String locale, final ConfigCallback callback) {
        // if sounds are already downloaded for the loaded config / campaign then return
        if (JinySdk.getPreferencesInstance().isDownloaded(locale)) {
            return;
        }

        String experimentCode = ConfigManager.experimentCode;
        if (experimentCode != null && tryLoadFromCache(experimentCode, locale, callback)) {
            return;
        }

        new HttpRequest("GET")
                .setUrl(buildUrl("api/jiny/v1/getSounds"))
                .addHeaders(this.session.getHeaders())
                .addHeaders(buildLocaleHeaders(locale))
                .execute(ExecutorManager.getInstance(), new ResponseCallback() {
                    @Override
                    public void onResponse(final HttpRequest request, final HttpResponse response) {

                        // Only 200 produces sounds. The listed error codes are passed to
                        // callback.onStatus, and any other status is ignored without telling the
                        // callback.
                        switch (response.statusCode) {
                            case 200:
                                handleSoundOk(locale, response, callback);
                                break;

                            case 603:
                            case 604:
                            case 605:

                            case 609:

                            case 401:
                            case 404:
                            case 500:

                            case 601:

                                SdkLogger.logDebug("Context Sound Error: " + response.statusCode);
                                if (callback != null) {
                                    callback.onStatus(response.statusCode);
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(final HttpRequest request, final Exception exception) {
                        loadSoundsFromCache(locale, callback);
                    }
                });
    }

    /**
     * Handle 200 response for sound config
     *
     * @param locale   locale
     * @param response sound response
     * @param callback callback
     */
    private void handleSoundOk(final String locale,
                               final HttpResponse response,
                               final ConfigCallback callback) {
        // The body is parsed as JSON in both formats. When compressed, the wrapper's config is
        // decompressed and parsed again, and an empty result ends here without calling the
        // callback.
        try {
            boolean isCompressed = isCompressed(response.headers);
            JSONObject json = response.toJson();

            if (!isCompressed) {
                handleSoundsJson(locale, callback, json);
                return;
            }

            String uncompressedString = AppUtils.decompress(CachedConfig.fromJson(json).getConfigJson());
            if (uncompressedString == null || uncompressedString.isEmpty()) {
                return;
            }
            handleSoundsJson(locale, callback, new JSONObject(uncompressedString));
        } catch (JSONException e) {
            SdkLogger.logErrorMessage("handleContextSoundOk() : " + e.getMessage());
        }
    }

    /**
     * Persists the parsed list under the locale for loadSoundsFromCache and registers it with
     * ConfigManager.putSounds. A callback receives the map instead of a download; without one the
     * files go to the tenant audio folder (source 2).
     */
    private void handleSoundsJson(String locale, ConfigCallback callback, JSONObject json) {

        List<ResourceInfo> resourceInfos = CampaignUtils.parseCampaigns(locale, json);
        final JSONArray soundsJson = ResourceInfo.toJsonArray(resourceInfos);
        JinySdk.getLanguageManagerInstance().saveSoundConfig("jiny_client_sound_config", locale, soundsJson);

        Map<String, List<ResourceInfo>> map = new HashMap<>();
        map.put(locale, resourceInfos);

        ConfigManager.putSounds(map);

        if (callback != null) {
            callback.onConfig(map);
            return;
        }

        downloadMissingFiles(2, map, null, false);
    }

    /**
     * The key is a plain concatenation, so locale "en" with experiment "exp1" looks up "enexp1". A
     * hit is persisted like a server response but is not passed to ConfigManager.putSounds.
     */
    private boolean tryLoadFromCache(String experimentCode, String locale, ConfigCallback callback) {
        String key = locale + experimentCode;

        if (!ConfigManager.soundsByKey.containsKey(key)) {
            return false;
        }

        List<ResourceInfo> resourceInfos = ConfigManager.soundsByKey.get(key);
        if (resourceInfos == null) {
            return false;
        }

        final JSONArray toStorageJson = ResourceInfo.toJsonArray(resourceInfos);
        JinySdk.getLanguageManagerInstance().saveSoundConfig("jiny_client_sound_config", locale, toStorageJson);

        Map<String, List<ResourceInfo>> map = new HashMap<>();
        map.put(locale, resourceInfos);

        if (callback != null) {
            callback.onConfig(map);
            return true;
        }

        downloadMissingFiles(2, map, null, false);
        return true;
    }

    /**
     * Creates one DownloadBatch per call and queues every file that is missing on disk. Locales
     * already marked downloaded, locales whose folder does not exist, names that resolve outside
     * the folder, existing files, and text entries when TTS can play them are all skipped. Callers
     * pass fileSource 1 or 2; no other value selects a folder. With audioDownLoad true the batch
     * uses the audio executor.
     */
    public static void downloadMissingFiles(int fileSource,
                                            Map<String, List<ResourceInfo>> sounds,
                                            final ProgressListener listener,
                                            final boolean audioDownLoad) {

        DownloadBatch batch = new DownloadBatch(listener);

        boolean isDownloaded = false;
        // The batch's lock is held while queuing, so no download counts itself finished before
        // every file of the batch is counted.
        synchronized (batch.lock) {
            for (String locale : sounds.keySet()) { /* for each locale */
                if (JinySdk.getPreferencesInstance().isDownloaded(locale)) {
                    continue;
                }

                // 1: default audio folder, 2: tenant audio folder
                String fileFolder = null;
                if (fileSource == 1) {
                    fileFolder = AudioFolders.getDefaultAudioDir(locale);
                } else if (fileSource == 2) {
                    fileFolder = AudioFolders.getAudioDir(locale);
                }

                File audioDirFile = new File(fileFolder);
                if (!audioDirFile.exists()) {
                    continue;
                }

                List<ResourceInfo> resourceInfos = sounds.get(locale);
                if (resourceInfos != null && !resourceInfos.isEmpty()) {
                    // Checked once per locale: TTS must be on in preferences and sound enabled for
                    // that locale.
                    boolean isTtsAvailable = JinySdk.getPreferencesInstance().isTtsEnabled()
                            && JinySdk.getSoundManagerInstance().isSoundEnabled(locale);

                    for (ResourceInfo info : resourceInfos) {
                        String urlFile = FileNameUtils.getFileName(info);
                        if (isTtsAvailable && info.getText() != null && !info.getText().isEmpty()) {
                            continue; // don't download file for TTS audio
                        }

                        File outFile = new File(audioDirFile, urlFile);
                        // Names are checked here before queuing and again in FileDownloadCallback
                        // before writing.
                        if (!isInsideDir(audioDirFile, outFile)) {
                            SdkLogger.logErrorMessage("Invalid audio file name: " + urlFile);
                            continue;
                        }
                        if (outFile.exists()) {
                            continue;
                        }

                        // Means at least one download was queued, not that any has finished.
                        isDownloaded = true; // file not exists so download it
                        batch.download(fileFolder, urlFile, info.getUrl(), audioDownLoad);
                    }
                }
            }
        }

        // With nothing queued the batch never reports, so the listener's end is sent here with 0
        // failures. Otherwise onEnd comes later from a callback thread.
        if (!isDownloaded && listener != null) {
            listener.onEnd(0);
        }
    }

    /**
     * Same check as in DownloadBatch: canonical paths with a trailing separator, so "/data/a" does
     * not cover "/data/ab/x", and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Without a panel, the trigger's entry in triggerCounts is 1 while its files download, 2 when
     * all succeed and 0 when any fail. If nothing needs downloading, onEnd(0) arrives at once and
     * the entry becomes 2. The listener first gets onStart(0), then the batch's percentages.
     */
    public static void showPanelOrDownload(String locale,
                                           final String triggerId,
                                           int fileSource,
                                           Map<String, List<ResourceInfo>> sounds,
                                           boolean showPanel,
                                           final ProgressListener listener) {
        if (!showPanel) {
            ConfigManager.triggerCounts.put(triggerId, 1);
            if (listener != null) {
                listener.onStart(0);
            }

            downloadMissingFiles(fileSource, sounds, new ProgressListener() {
                @Override
                public void onStart(int progress) {
                    if (listener != null) {
                        listener.onStart(progress);
                    }
                    SdkLogger.logDebug(TriggerUtils.class.getSimpleName()
                            + " " + triggerId + " : progress" + " : " + progress);
                }

                @Override
                public void onEnd(int failedCount) {
                    if (listener != null) {
                        listener.onEnd(failedCount);
                    }
                    ConfigManager.triggerCounts.put(triggerId, failedCount == 0 ? 2 : 0);
                }
            }, true);

            return;
        }

        // With triggers enabled, the current activity is cast to JinyBottomFloaterActivity, so it
        // must be one here; a null activity shows nothing.
        if (JinySdk.isTriggerEnabled()) {

            SoundDownloadFragment fragment = null;
            ArrayList<ResourceInfo> soundList = null;

            // If sounds exist but hold nothing for this locale, fragment stays null and
            // showFragment receives null. Null or empty sounds give a fragment with a null list.
            if (sounds != null && !sounds.isEmpty()) {
                List<ResourceInfo> resourceInfos = sounds.get(locale);
                if (resourceInfos != null && !resourceInfos.isEmpty()) {
                    soundList = new ArrayList<>(resourceInfos);
                    fragment = SoundDownloadFragment.newInstance(triggerId, fileSource, locale, soundList);
                }
            } else {
                fragment = SoundDownloadFragment.newInstance(triggerId, fileSource, locale, soundList);
            }

            JinyBottomFloaterActivity floaterActivity = (JinyBottomFloaterActivity
                    ) JinySdk.getCurrentActivity();
            if (floaterActivity != null) {
                floaterActivity.showFragment(JinyBottomFloaterActivity.UI_DOWNLOAD_SOUND, fragment);
            }
        } else {
            // With triggers disabled, a separate panel is launched from an intent; a null intent
            // shows nothing.
            Context context = JinySdk.getContext();
            Intent intent = JinyBottomFloaterActivity.createDownloadIntent(
                    context, triggerId, locale, fileSource, sounds);

            if (intent != null) {
                JinyBottomFloaterActivity.launchPanel(context, intent);
            }
        }
    }

}
