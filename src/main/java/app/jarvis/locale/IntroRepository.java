/*
 * Contract for loading the locale config and downloading the intro audio.
 */
package app.jarvis.locale;

import androidx.lifecycle.LiveData;

import app.teldalor.settings.Resource;

public interface IntroRepository {
    LiveData<Resource<Void>> loadLocaleConfig();
    public void downloadIntroAudio();
}
