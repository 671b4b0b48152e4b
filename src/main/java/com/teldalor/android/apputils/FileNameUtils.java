package com.teldalor.android.apputils;

import com.teldalor.android.JinySdk;
import com.teldalor.android.analytics2.TriggerUtils;
import com.teldalor.android.audio.AudioFolders;
import com.teldalor.android.data.models.nativemodels.NativePage;
import com.teldalor.android.data.models.nativemodels.NativeStage;
import com.teldalor.android.data.models.resource.ResourceInfo;
import com.teldalor.android.data.models.trigger.FlowConfig;
import com.teldalor.android.data.models.web.WebPage;
import com.teldalor.android.data.models.web.WebStage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The one rule for the file name a sound is saved and looked up under, and the checks built on
 * it.
 */
public class FileNameUtils {

    /**
     * The resource name plus its version, with the URL's extension; resources without a name use
     * the last segment of their URL.
     */
    public static String getFileName(ResourceInfo info) {
        String url = info.getUrl();
        String base = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        int query = base.indexOf('?');
        if (query >= 0) base = base.substring(0, query);
        String name = info.getName();
        if (name == null || name.isEmpty()) return base;
        int dot = base.lastIndexOf('.');
        String ext = dot >= 0 ? base.substring(dot) : "";
        return name + (info.getVersion() != null ? "_v" + info.getVersion() : "") + ext;
    }

    /** A plain file name: not empty, no path separators, not "." or "..". */
    public static boolean isValidFileName(String name) {
        return name != null && !name.trim().isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Default sounds are {sound name: {language: resource}} in the config; entries without a name
     * or locale take them from these keys, so their file names can be built.
     */
    public static void processConfig(FlowConfig config) {
        if (config == null || config.getDefaultSounds() == null) return;
        for (Map.Entry<String, Map<String, ResourceInfo>> sound : config.getDefaultSounds().entrySet()) {
            if (sound.getValue() == null) continue;
            for (Map.Entry<String, ResourceInfo> language : sound.getValue().entrySet()) {
                ResourceInfo info = language.getValue();
                if (info == null) continue;
                if (info.getName() == null || info.getName().isEmpty()) info.setName(sound.getKey());
                if (info.locale == null) info.setLocale(language.getKey());
            }
        }
    }

    /**
     * True when every resource of the map is on disk, in the default audio folder of the locale
     * (type 1) or its own audio folder (type 2), as SoundConfigLoader saves them. Files found are
     * marked in downloaded.
     */
    public static boolean areResourcesDownloaded(int type, String key, Map<String, List<ResourceInfo>> resources,
                                                 Map<String, Boolean> downloaded) {
        if (resources == null) return false;
        for (Map.Entry<String, List<ResourceInfo>> entry : resources.entrySet()) {
            if (entry.getValue() == null) continue;
            String folder = type == 1 ? AudioFolders.getDefaultAudioDir(entry.getKey()) : AudioFolders.getAudioDir(entry.getKey());
            for (ResourceInfo info : entry.getValue()) {
                String fileName = getFileName(info);
                if (downloaded != null && Boolean.TRUE.equals(downloaded.get(fileName))) continue;
                if (folder == null || !new File(folder, fileName).exists()) return false;
                if (downloaded != null) downloaded.put(fileName, true);
            }
        }
        return true;
    }

    /** The sounds of the web page named by a download id from TriggerUtils.buildPageId. */
    public static List<ResourceInfo> filterWebPageSounds(List<ResourceInfo> sounds, String downloadId, String locale) {
        Set<String> names = new HashSet<>();
        WebPage page = JinySdk.getPreferencesInstance().getWebPage(
                TriggerUtils.parsePageName(downloadId, locale), TriggerUtils.parsePageIndex(downloadId, locale));
        if (page != null && page.getStages() != null) {
            for (WebStage stage : page.getStages()) {
                if (stage != null) names.add(stage.getSoundName());
            }
        }
        return filterByName(sounds, names);
    }

    /** The sounds of the native page named by a download id from TriggerUtils.buildPageId. */
    public static List<ResourceInfo> filterNativePageSounds(List<ResourceInfo> sounds, String downloadId, String locale) {
        Set<String> names = new HashSet<>();
        NativePage page = JinySdk.getPreferencesInstance().getNativePage(
                TriggerUtils.parsePageName(downloadId, locale), TriggerUtils.parsePageIndex(downloadId, locale));
        if (page != null && page.getStages() != null) {
            for (NativeStage stage : page.getStages()) {
                if (stage != null) names.add(stage.getSoundName());
            }
        }
        return filterByName(sounds, names);
    }

    private static List<ResourceInfo> filterByName(List<ResourceInfo> sounds, Set<String> names) {
        List<ResourceInfo> filtered = new ArrayList<>();
        if (sounds == null) return filtered;
        for (ResourceInfo info : sounds) {
            if (info != null && info.getName() != null && names.contains(info.getName())) filtered.add(info);
        }
        return filtered;
    }
}
