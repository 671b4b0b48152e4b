/*
 * Applies a fetched LocaleConfig as a Runnable. It copies the enabled languages, audio map, screen
 * content and volume into JarvisState, saves the languages and audio map to the repository's
 * preferences, and then signals success. It reaches the preferences, executors and result LiveData
 * through parent.task.repository and parent.task.result. The final setValue is handed to the main
 * executor because LiveData.setValue must run on the main thread.
 */
package app.jarvis.locale;

import app.teldalor.settings.JarvisPreferences;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;

import com.teldalor.siya.android.data.model.JinyLanguage;
import com.teldalor.siya.android.data.model.JinyLanguageKt;
import com.teldalor.siya.android.data.model.LocaleConfig;
import com.teldalor.siya.android.data.model.SoundInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class LocaleSaver implements Runnable {
    public final IntroRepositoryImpl.LocaleFetchTask.LocaleFetchSuccessListener parent;
    public final LocaleConfig config;

    public LocaleSaver(IntroRepositoryImpl.LocaleFetchTask.LocaleFetchSuccessListener parent, LocaleConfig config) {
        this.parent = parent;
        this.config = config;
    }

    @Override
    public final void run() {
        List<JinyLanguage> list = JinyLanguageKt.getEnabledLanguageList(this.config.getLanguages());
        Map<String, Map<String, SoundInfo>> audioMap = this.config.getAudio();
        JarvisState.audioLanguages = list;
        JarvisPreferences preferences = LocaleSaver.this.parent.task.repository.preferences;
        JSONArray toJsonArray = new JSONArray();
        for (JinyLanguage language : list) {
            toJsonArray.put(language.toJsonObject());
        }
        // Stored as a JSON array string of each language's JSON object, so a reader must parse it
        // back with JSONArray; an empty list saves "[]".
        preferences.putString("jiny_jarvis_languages", toJsonArray.toString());

        // Keep the audio map and save its string form to preferences
        JarvisState.audioMap = audioMap;
        preferences = LocaleSaver.this.parent.task.repository.preferences;
        // Saved with Map.toString(), not as JSON. A null audio map throws NullPointerException
        // here, and then no success value is posted.
        preferences.putString("jiny_jarvis_audio_map", audioMap.toString());

        JarvisState.screenContent = this.config.getEntermobile();
        Integer volume = this.config.getVolume();
        // A missing volume falls back to 40, while a config volume of 70 gives 70.
        JarvisState.volumePercent = volume != null ? volume.intValue() : 40;

        LocaleSaver.this.parent.task.repository.executors.mainExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                LocaleSaver.this.parent.task.result.setValue(new Resource<>(ResourceStatus.SUCCESS, null, null, 4));
            }
        });
    }
}
