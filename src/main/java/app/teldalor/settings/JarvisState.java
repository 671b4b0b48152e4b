/*
 * Static settings and cached content read throughout the app. Defaults come from the static block
 * when the class loads. loadLocale then replaces the audio locale with the saved one, and
 * loadCachedData fills the language list and audio map from JSON cached in JarvisPreferences, but
 * only while each is still empty, so values already in memory win. Feature checks read the Feature
 * object and answer false until one is set.
 */
package app.teldalor.settings;

import com.teldalor.siya.android.data.model.Category;
import com.teldalor.siya.android.data.model.Feature;
import com.teldalor.siya.android.data.model.FeatureData;
import com.teldalor.siya.android.data.model.JinyLanguage;
import com.teldalor.siya.android.data.model.MobileScreenContent;
import com.teldalor.siya.android.data.model.ShareAppInfo;
import com.teldalor.siya.android.data.model.SoundInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds state for the whole process. Every member is static.
 */
public final class JarvisState {

    public static double volumePercent;

    public static Feature feature;

    public static Map<String, String> shareTexts;

    public static List<Category> categories;

    public static Map<String, ShareAppInfo> shareAppInfos;

    public static String audioLocale;

    /**
     * Initialised here rather than in the static block, where the other maps and lists get their
     * empty defaults.
     */
    public static Map<String, SoundInfo> soundInfos = new LinkedHashMap<String, SoundInfo>();

    public static List<JinyLanguage> audioLanguages;

    /**
     * Outer keys are the top-level keys of the cached JSON object, and inner keys are those of
     * each nested object.
     */
    public static Map<String, ? extends Map<String, SoundInfo>> audioMap;

    public static MobileScreenContent screenContent;

    /**
     * Set when the user picks a locale other than the current one.
     */
    public static boolean localeChanged;

    public static boolean raiseLowVolume = true;

    public static boolean helpSoundPending = true;

    public static final void loadLocale(JarvisPreferences sharedPref) {
        if (sharedPref != null) {
            String locale = sharedPref.getAudioLocale();
            // With no saved locale, falls back to "ang", the same value the static block sets.
            if (locale == null) {
                locale = "ang";
            }
            audioLocale = locale;
            return;
        }
        // A null sharedPref throws here.
        Intrinsics.checkNotNullParameter(sharedPref, "sharedPref");
        throw null;
    }

    public static final void setLocale(String locale) {
        audioLocale = locale;
    }

    public static final void setFeature(Feature value) {
        feature = value;
    }

    public static final void setCategories(List<Category> value) {
        categories = value;
    }

    public static final void setShareAppInfos(Map<String, ShareAppInfo> value) {
        shareAppInfos = value;
    }

    public static final void setShareTexts(Map<String, String> value) {
        shareTexts = value;
    }

    public static final Map<String, Map<String, SoundInfo>> getAudioMap() {
        // Unchecked cast of the wildcard field; loadCachedData stores maps of exactly this type.
        return (Map<String, Map<String, SoundInfo>>) audioMap;
    }

    public static final void loadCachedData(JarvisPreferences sharedPref) {
        try {
            List<JinyLanguage> list;
            Map<String, Map<String, SoundInfo>> map;
            if (sharedPref == null) {
                Intrinsics.checkNotNullParameter(sharedPref, "sharedPref");
                throw null;
            }
            // A list already filled in memory is kept; the cache is consulted only when the list
            // is empty.
            if (audioLanguages.isEmpty()) {
                String audioLanguagesJson = sharedPref.getString("jiny_jarvis_languages", null);
                if (audioLanguagesJson != null) {
                    JSONArray array = null;
                    try {
                        // Malformed JSON is ignored and leaves the list unchanged.
                        array = new JSONArray(audioLanguagesJson);
                    } catch (Exception e) {
                    }
                    JSONArray jsonArray = array;
                    if (jsonArray != null) {
                        List<JinyLanguage> languages = new ArrayList<>();
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            // Unlike a malformed string, an element that isn't a JSON object
                            // throws JSONException, which aborts the whole load through rethrow;
                            // nothing is assigned, because the list is stored only after parsing
                            // ends.
                            JSONObject languageJson = jsonArray.getJSONObject(i);
                            languages.add(JinyLanguage.Companion.fromJsonObject(languageJson));
                        }
                        list = languages;
                    } else {
                        list = null;
                    }
                } else {
                    list = null;
                }
                if (list != null) {
                    audioLanguages = list;
                }
            }
            // Same rule for the audio map: the cache is read only while the map is empty.
            if (audioMap.isEmpty()) {
                String audioMapJson = sharedPref.getString("jiny_jarvis_audio_map", null);
                map = null;
                if (audioMapJson != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(audioMapJson);
                    } catch (Exception e) {
                    }
                    JSONObject jsonObject = object;
                    if (jsonObject != null) {
                        Iterator<String> keys = jsonObject.keys();
                        if (keys != null) {
                            Map<String, Map<String, SoundInfo>> languageSounds = new LinkedHashMap<>();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // A key whose value isn't an object maps to an empty sound map,
                                // e.g. {"x":1} gives x -> {}; a nested entry that isn't an object
                                // instead throws at getJSONObject.
                                JSONObject languageObject = jsonObject.optJSONObject(key);
                                if (languageObject == null) {
                                    languageSounds.put(key, new LinkedHashMap<>());
                                } else {
                                    Iterator<String> soundKeys = languageObject.keys();
                                    Map<String, SoundInfo> sounds = new LinkedHashMap<>();
                                    while (soundKeys.hasNext()) {
                                        String soundInfoKey = soundKeys.next();
                                        JSONObject soundInfoJson = languageObject.getJSONObject(soundInfoKey);
                                        sounds.put(soundInfoKey, SoundInfo.Companion.fromJSON(soundInfoJson));
                                    }
                                    languageSounds.put(key, sounds);
                                }
                            }
                            map = languageSounds;
                        }
                    }
                }
                if (map != null) {
                    audioMap = map;
                }
            }
        } catch (Throwable throwable) {
            // The original throwable propagates as is, and a language list stored above stays in
            // place even when the audio map then fails.
            throw rethrow(throwable);
        }
    }

    public static final boolean isAppUpdateEnabled() {
        Feature feature2 = feature;
        // No feature config means the app-update feature is off.
        if (feature2 == null) {
            return false;
        }
        if (feature2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return feature2.appUpdateFeatureEnabled();
    }

    public static final boolean isFeatureEnabled(String featureName) {
        Feature feature2 = feature;
        if (feature2 == null) {
            return false;
        }
        // Switching on hashCode narrows the name, and equals confirms it. A known name whose
        // FeatureData is absent counts as enabled, while a missing Feature or an unknown name
        // gives false: with feature set and getAmplitude() null, "FEATURE_AMPLITUDE" gives true.
        int hashCode = featureName.hashCode();
        if (hashCode == -1757993668) {
            if (featureName.equals("FEATURE_APPS_FLYER")) {
                Feature feature4 = feature;
                if (feature4 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                FeatureData appsFlyer = feature4.getAppsFlyer();
                return appsFlyer == null || appsFlyer.getEnabled();
            }
        } else if (hashCode != -991916838) {
            if (hashCode == 729193018 && featureName.equals("FEATURE_AMPLITUDE")) {
                Feature feature5 = feature;
                if (feature5 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                FeatureData amplitude = feature5.getAmplitude();
                return amplitude == null || amplitude.getEnabled();
            }
        } else if (featureName.equals("FEATURE_KOCHAVA")) {
            Feature feature6 = feature;
            if (feature6 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            FeatureData kochava = feature6.getKochava();
            return kochava == null || kochava.getEnabled();
        }
        return false;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException
        // return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    static {
        // Runs once when the class loads, so these defaults hold until a setter or loader replaces
        // them.
        volumePercent = 40.0d;
        shareTexts = new LinkedHashMap<>();
        categories = new ArrayList<>();
        shareAppInfos = new LinkedHashMap<>();
        audioLocale = "ang";
        audioLanguages = new ArrayList<>();
        audioMap = new LinkedHashMap<>();
        screenContent = new MobileScreenContent();
    }
}
