/*
 * Decides whether the sounds behind a trigger or a page are ready to play, and starts getting them
 * when they are not. Keys are built as strings (locale_trigger_N, or config_page_web_page_N or
 * config_page_native_page_N), and the parse and index helpers read them back. Each key's state
 * lives in the shared ConfigManager.triggerCounts map: 0 not handled yet, 1 loading or failed, 2
 * downloaded. The play methods read that state first and return at once for 1 or 2. Only on 0 do
 * they check download status through FileNameUtils and hand missing resources to
 * SoundConfigLoader.showPanelOrDownload.
 */
package com.teldalor.android.analytics2;

import com.teldalor.android.JinySdk;
import com.teldalor.android.SdkLogger;
import com.teldalor.android.apputils.FileNameUtils;
import com.teldalor.android.config.ConfigManager;
import com.teldalor.android.data.models.CampaignUtils;
import com.teldalor.android.data.models.trigger.Trigger;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.data.models.web.WebStage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

public class TriggerUtils {

    /**
     * Recovers the page name from an id made by buildPageId. For example, "en_home_web_page_3"
     * with locale "en" gives start 3 (the length of "en_") and end 7 (the index of "_web_page_"),
     * so the result is "home". The start offset assumes the id begins with the locale and an
     * underscore. Null is returned when the locale or both page markers are absent.
     */
    public static String parsePageName(@NonNull String downloadId, @NonNull final String locale){
        if(downloadId==null){
            throw new NullPointerException("downloadId");
        }

        if(locale==null){
            throw new NullPointerException("locale");
        }

        if(!downloadId.contains(locale)){
            return null;
        }
        String suffix = "_web_page_";
        int index = -1;
        if(downloadId.contains(suffix)){
            index = (locale + "_").length();
        }else if(downloadId.contains(suffix = "_native_page_")){
            index = (locale + "_").length();
        }else{
            return null;
        }

        downloadId = downloadId.substring(index, downloadId.indexOf(suffix));
        return downloadId;
    }

    /**
     * Reads the number after the last page marker: for "en_home_web_page_3", start is 7 + 10 = 17
     * and "3" parses to 3. Returns -1 when the locale or both markers are absent, when nothing
     * follows the marker, or when the tail is not an integer.
     */
    public static int parsePageIndex(@NonNull String downloadId, @NonNull String locale){
        if(downloadId==null){
            throw new NullPointerException("downloadId");
        }
        if(locale==null){
            throw new NullPointerException("locale");
        }

        if(!downloadId.contains(locale)){
            return -1;
        }


        int index = -1;
        int startIndex = -1;
        int endIndex = downloadId.length();
        if(downloadId.contains("_web_page_")){
            startIndex = (downloadId.lastIndexOf("_web_page_") + "_web_page_".length());
            endIndex = downloadId.length();
            index = startIndex;
        }

        // Checked after the web marker, so when both markers appear the native position wins.
        if(downloadId.contains("_native_page_")){
            startIndex = (downloadId.lastIndexOf("_native_page_") + "_native_page_".length());
            endIndex = downloadId.length();
            index = startIndex;
        }

        if(index==-1){
            return -1;
        }
        downloadId = downloadId.substring(index, endIndex);
        if(downloadId==null || downloadId.isEmpty()){
            return -1;
        }

        try{
            index = Integer.parseInt(downloadId);
        }catch(NumberFormatException e){
            SdkLogger.logDebug(TriggerUtils.class.getSimpleName() + " : " + e.getMessage());
            index = -1;
        }
        return index;
    }

    /**
     * Checks whether the sounds of a trigger are ready to play, starting their download if not.
     * Trigger counts:
     *    - 0 - not handled yet
     *    - 1 - loading or failed, do not play
     *    - 2 - already downloaded, play
     */
    public static boolean canPlayTrigger(final Trigger trigger, ApiClient.ProgressListener listener) {
        // In stealth mode the trigger counts as playable and the counts map is left untouched.
        if(JinySdk.getPreferencesInstance().isStealthMode()){
            return true;
        }
        if(trigger==null || trigger.isEmpty()){
            return false;
        }
        final Integer triggerId = trigger.getTriggerId();
        if(triggerId==null){
            return false;
        }

        final String flowType = trigger.getTriggerMode();
        if(flowType==null || flowType.isEmpty()){
            // ideally we should not be here.
            return false;
        }
        final String locale = JinySdk.getPreferencesInstance().getConfigId();
        String triggerKey = TriggerUtils.buildTriggerId(locale, triggerId);
        // A key seen for the first time starts in state 0, the only state that reaches the
        // download checks below.
        if(!ConfigManager.triggerCounts.containsKey(triggerKey)){
            ConfigManager.triggerCounts.put(triggerKey, 0);
        }

        Integer count = ConfigManager.triggerCounts.get(triggerKey);
        if(count==null || count==1){
            return false;
        }
        if(count==2){
            return true;
        }
        boolean canPlay = false;
        // Any other mode string leaves canPlay false and the state at 0.
        switch(flowType) {
            case "SINGLE_FLOW_TRIGGER":
                canPlay = playSingleFlow(trigger, triggerKey, locale, listener);
                break;
            case "MULTI_FLOW_TRIGGER":
                canPlay = playMultiFlow(triggerKey, locale, listener);
                break;
            default:
                break;
        }
        return canPlay;
    }

    /**
     * Returns true if the campaign sounds of the trigger's screen are already downloaded,
     * otherwise starts their download.
     */
    public static boolean playSingleFlow(@NonNull final Trigger trigger,
                                          @NonNull final String triggerKey,
                                          @NonNull final String locale,
                                          ApiClient.ProgressListener listener){
        final String pageName = trigger.getScreenName();
        if(pageName==null||pageName.isEmpty()){
            return false;
        }

        Map<String, List<ResourceInfo>> traceInfosResponse = CampaignUtils.findCampaignMap(locale, pageName);
        if(traceInfosResponse==null || traceInfosResponse.isEmpty()){
            return false;
        }
        final Map<String, Boolean> isDownloadedLocale = JinySdk.getSoundManagerInstance().getDownloadStatus(locale);
        boolean isAlreadyDownloaded = FileNameUtils.areResourcesDownloaded(1, locale, traceInfosResponse, isDownloadedLocale);
        if(isAlreadyDownloaded){
            ConfigManager.triggerCounts.put(triggerKey, 2);
            return true;
        }
        // The state stays 0 here, whereas playMultiFlow marks 1 before starting. The false result
        // tells the caller not to play yet.
        SoundConfigLoader.showPanelOrDownload(locale, triggerKey, 1, traceInfosResponse, false, listener);
        return false;
    }

    /**
     * Checks every filtered campaign of the locale rather than one screen's. When all are on disk
     * the key goes to 2. Otherwise it goes to 1 before the download starts, so canPlayTrigger
     * returns false for it on later calls until something changes the state.
     */
    public static boolean playMultiFlow(final String triggerKey, final String locale, ApiClient.ProgressListener listener){
        Map<String, List<ResourceInfo>> trigger = CampaignUtils.getFilteredCampaigns(locale);
        if(trigger==null || trigger.isEmpty()){
            return false;
        }
        final Map<String, Boolean> isDownloaded = JinySdk.getSoundManagerInstance().getDownloadStatus(locale);
        final boolean downloadComplete = FileNameUtils.areResourcesDownloaded(1, locale, trigger, isDownloaded);
        if(downloadComplete){
            ConfigManager.triggerCounts.put(triggerKey, 2);
            return true;
        }
        ConfigManager.triggerCounts.put(triggerKey, 1);
        SoundConfigLoader.showPanelOrDownload(locale, triggerKey, 1, trigger, false, listener);
        return false;
    }

    /**
     * Key for triggerCounts: locale "en" and trigger 7 give "en_trigger_7", which getTriggerIndex
     * turns back into 7.
     */
    public static String buildTriggerId(String locale, int trigger) {
        return locale + "_trigger_" + trigger;
    }

    /**
     * Parses the number after the first "_trigger_". Returns -1 when the marker is missing, when
     * nothing follows it, or when the tail is not an integer, as in "en_trigger_x".
     */
    public static int getTriggerIndex(@NonNull String triggerId){
        if(triggerId==null) {
            throw new NullPointerException("downloadId");
        }
        int index = -1;
        String subString = null;
        if(triggerId.contains("_trigger_")){
            index = triggerId.indexOf("_trigger_");
            subString = triggerId.substring(index + "_trigger_".length());
        }
        if(subString==null || subString.isEmpty()){
            return -1;
        }

        try{
            index = Integer.parseInt(subString);
        }catch(NumberFormatException e){
            SdkLogger.logDebug(TriggerUtils.class.getSimpleName() + " : " + e.getMessage());
            index = -1;
        }
        return index;
    }

    /**
     * Looks at no files. It is true only when the id's trigger number matches an initial trigger
     * from the stored config that is multi-flow; for example "en_trigger_7" matches a multi-flow
     * trigger 7.
     */
    public static boolean isDownloadComplete(@NonNull String downloadId){
        if(downloadId==null) {
            throw new NullPointerException("downloadId");
        }

        final int triggerIndex = getTriggerIndex(downloadId);
        if(triggerIndex==-1){
            return false;
        }

        List<Trigger> triggers = JinySdk.getPreferencesInstance().getConfig().getInitialTriggers();
        boolean received = false;
        for(Trigger trigger : triggers){
            if(triggerIndex==trigger.getTriggerId() && trigger.isMultiFlow()){
                received = true;
                break;
            }
        }
        return received;
    }

    // page type 0 is a web page, anything else a native page
    public static String buildPageId(String config, String pageName, Integer pageId, int pagetype) {
        // Config "en", page "home" and id 3 give "en_home_web_page_3", the form that parsePageName
        // and parsePageIndex read back.
        if(pagetype==0){
            return config + "_" + pageName + "_web_page_" + pageId;
        }else{
            return config + "_" + pageName + "_native_page_" + pageId;
        }
    }

    /**
     * Returns true when nothing has to be fetched (SDK already active, no screen name, or no id)
     * or when the page's sounds are already on disk. Returns false while sounds are being
     * prepared, after a failure, or when the page is unknown or has no page id. State is kept
     * under a page key built from triggerId, screenName and the page's id.
     */
    public static boolean playWebTrigger(final String screenName, final Integer id, final String triggerId,
                                         final boolean bg, final ApiClient.ProgressListener listener){
        if(JinySdk.isActive()){
            return true;
        }
        if(screenName==null || screenName.isEmpty()){
            return true;
        }
        if(id==null|| id==-1){
            return true;
        }

        final WebPage page = JinySdk.getPreferencesInstance().getWebPage(screenName, id);
        if(page==null||page.isPageIdUnset()){
            return false;
        }
        String pageId = TriggerUtils.buildPageId(triggerId, screenName, page.getPageId(), 0);
        if(!ConfigManager.triggerCounts.containsKey(pageId)){
            ConfigManager.triggerCounts.put(pageId, 0);
        }
        Integer count = ConfigManager.triggerCounts.get(pageId);

        if(count==null || count==1){
            return false;
        }

        if(count==2){
            return true;
        }

        // A page with no stages returns false and keeps state 0, so the next call checks it again.
        List<WebStage> stages = page.getStages();
        if(stages!=null && !stages.isEmpty()){
            // With the flag set for this trigger, the needed resources come from the campaign
            // matching each stage's sound. Stages with no sound name or no matching campaign are
            // skipped.
            Boolean isContextLogAllowed = ConfigManager.triggerFlags.get(triggerId);
            if(isContextLogAllowed!=null && isContextLogAllowed){
                final List<ResourceInfo> resources = new ArrayList<>();
                for(WebStage stage : stages){
                    if(stage==null){
                        continue;
                    }
                    String resourceName = stage.getSoundName();
                    if(resourceName==null || resourceName.isEmpty()){
                        continue;
                    }
                    ResourceInfo info = CampaignUtils.findCampaign(triggerId, resourceName);
                    if(info==null){
                        continue;
                    }
                    resources.add(info);
                }

                final Map<String, List<ResourceInfo>> eventResources = new HashMap<>();
                eventResources.put(triggerId, resources);
                final Map<String, Boolean> isDownloaded = JinySdk.getSoundManagerInstance().getDownloadStatus(triggerId);
                // The single-entry map keys the stage resources by triggerId. When all of them are
                // on disk, the page key goes to 2 and no download starts.
                boolean isAlreadyDownloaded = FileNameUtils.areResourcesDownloaded(2, triggerId, eventResources, isDownloaded);
                if(isAlreadyDownloaded){
                    ConfigManager.triggerCounts.put(pageId, 2);
                    return true;
                }

                SoundConfigLoader.showPanelOrDownload(triggerId, pageId, 2, eventResources, bg, listener);
                return false;
            }

            // In the background no config fetch is made here, and showPanelOrDownload receives
            // null resources.
            if(bg){
                SoundConfigLoader.showPanelOrDownload(triggerId, pageId, 2, null, bg, listener);
                return false;
            }

            // The foreground path fetches the sound config first and reports progress to the
            // listener. It reports 5 before the fetch and 50 once the config arrives. Download
            // progress i is then scaled to i/2 + 50, so i = 40 gives 70, and 100 is reported when
            // onEnd gets 0.
            SoundConfigLoader loader = JinySdk.getConfigLoaderInstance();
            if(listener!=null){
                listener.onStart(5);
            }
            loader.fetchSounds(triggerId, new ApiClient.ConfigCallback(){
                @Override
                public void onConfig(Map<String, List<ResourceInfo>> configByLocale) {
                    if(listener!=null){
                        listener.onStart(50);
                    }
                    SoundConfigLoader.showPanelOrDownload(triggerId, pageId, 2, configByLocale,
                            false, new ApiClient.ProgressListener() {
                        @Override
                        public void onStart(int i) {
                            if(listener!=null){
                                listener.onStart((i/2) + 50);
                            }
                        }

                        @Override
                        public void onEnd(int i) {
                            if(i==0) {
                                if (listener != null) {
                                    listener.onStart(100);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStatus(int statusCode) {
                    SdkLogger.logDebug("Sound Context Error : status : " + statusCode);
                    // A failed fetch marks the page 1, so later calls return false for it.
                    ConfigManager.triggerCounts.put(pageId, 1);
                }
            });
        }

        // Also returned while the fetch runs; the callback cannot change this call's result.
        return false;
    }

    /**
     * Same flow as playWebTrigger under a native page key, with one difference. A missing or
     * invalid page gives true instead of false, so the caller goes ahead without waiting for
     * sounds.
     */
    public static boolean playNativeTrigger(final String screenName, final Integer id, final String triggerId, final boolean bg, final ApiClient.ProgressListener listener){
        if(JinySdk.isActive()){
            return true;
        }
        if(screenName==null || screenName.isEmpty()){
            return true;
        }
        if(id==null|| id==-1){
            return true;
        }

        final NativePage page = JinySdk.getPreferencesInstance().getNativePage(screenName, id);
        if(page==null||page.isInvalidPage()){
            return true;
        }
        String pageId = TriggerUtils.buildPageId(triggerId, screenName, page.getPageId(), 1);
        if(!ConfigManager.triggerCounts.containsKey(pageId)){
            ConfigManager.triggerCounts.put(pageId, 0);
        }
        Integer count = ConfigManager.triggerCounts.get(pageId);
        if(count==null || count==1){
            return false;
        }

        if(count==2){
            return true;
        }

        final List<NativeStage> stages = page.getStages();
        // Stage handling, progress scaling and failure marking follow playWebTrigger step for
        // step.
        if(stages!=null && !stages.isEmpty()){
            Boolean isContextLogAllowed = ConfigManager.triggerFlags.get(triggerId);
            if(isContextLogAllowed!=null && isContextLogAllowed){
                final List<ResourceInfo> resources = new ArrayList<>();
                for(NativeStage stage : stages){
                    if(stage==null){
                        continue;
                    }
                    String resourceName = stage.getSoundName();
                    if(resourceName==null || resourceName.isEmpty()){
                        continue;
                    }
                    ResourceInfo info = CampaignUtils.findCampaign(triggerId, resourceName);
                    if(info==null){
                        continue;
                    }
                    resources.add(info);
                }

                final Map<String, List<ResourceInfo>> eventResources = new HashMap<>();
                eventResources.put(triggerId, resources);
                final Map<String, Boolean> isDownloaded = JinySdk.getSoundManagerInstance().getDownloadStatus(triggerId);
                boolean isAlreadyDownloaded = FileNameUtils.areResourcesDownloaded(2, triggerId, eventResources, isDownloaded);
                if(isAlreadyDownloaded){
                    ConfigManager.triggerCounts.put(pageId, 2);
                    return true;
                }

                SoundConfigLoader.showPanelOrDownload(triggerId, pageId, 2, eventResources, bg, listener);
                return false;
            }

            if(bg){
                SoundConfigLoader.showPanelOrDownload(triggerId, pageId, 2, null, bg, listener);
                return false;
            }

            SoundConfigLoader loader = JinySdk.getConfigLoaderInstance();
            if(listener!=null){
                listener.onStart(5);
            }
            loader.fetchSounds(triggerId, new ApiClient.ConfigCallback(){
                @Override
                public void onConfig(Map<String, List<ResourceInfo>> configByLocale) {
                    if(listener!=null){
                        listener.onStart(50);
                    }
                    SoundConfigLoader.showPanelOrDownload(triggerId, pageId, 2, configByLocale,
                            false, new ApiClient.ProgressListener() {
                        @Override
                        public void onStart(int i) {
                            if(listener!=null){
                                listener.onStart((i/2) + 50);
                            }
                        }

                        @Override
                        public void onEnd(int i) {
                            if(i==0) {
                                if (listener != null) {
                                    listener.onStart(100);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onStatus(int statusCode) {
                    SdkLogger.logDebug("Sound Context Error : status : " + statusCode);
                    // A failed fetch marks the page 1, so later calls for it return false.
                    ConfigManager.triggerCounts.put(pageId, 1);
                }
            });
        }

        // Also returned while the fetch is still in progress.
        return false;
    }
}
