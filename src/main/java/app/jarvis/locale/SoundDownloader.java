/*
 * Declares an asynchronous sound fetch whose outcome arrives later through the returned LiveData.
 */
package app.jarvis.locale;

import androidx.lifecycle.LiveData;

import app.teldalor.settings.Resource;

public interface SoundDownloader {
    LiveData<Resource<Void>> download(String folder, String soundName, String url, boolean deleteFile);
}
