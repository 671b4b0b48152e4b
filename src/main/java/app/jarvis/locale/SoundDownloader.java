package app.jarvis.locale;

import androidx.lifecycle.LiveData;

import app.teldalor.settings.Resource;

/**
 * Fetches a named sound for a language; the LiveData reports completion.
 */
public interface SoundDownloader {
    LiveData<Resource<Void>> download(String soundUrl, String soundName, String langCode, boolean deleteFile);
}
