package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.teldalor.settings.Resource;
import app.jarvis.locale.SoundDownloader;

import g.l.b.g_2;

/**
 * Starts sound downloads on demand. No download begins at construction.
 */
public final class SoundViewModel extends ViewModel {

    public SoundViewModel(SoundDownloader soundRepository) {
        if (soundRepository == null) {
            g_2.e("soundRepository");
            throw null;
        }
        this.soundRepository = soundRepository;
    }

    public final SoundDownloader soundRepository;
    /**
     * Stays null until downloadSound runs. Each call swaps in a new LiveData, so observers of the
     * previous one do not see later downloads.
     */
    public LiveData<Resource<Void>> soundDownloadCompletion;

    public final void downloadSound(String folder, String fileName, String url, boolean overwrite) {
        if (folder == null) {
            g_2.e("folder");
            throw null;
        }
        if (fileName == null) {
            g_2.e("soundName");
            throw null;
        }
        if (url == null) {
            g_2.e("url");
            throw null;
        }
        // Each call starts a new download and drops the reference to the previous one.
        this.soundDownloadCompletion = this.soundRepository.download(folder, fileName, url, overwrite);
    }

    /**
     * Throws if called before downloadSound, so observe only after starting a download.
     */
    public final LiveData<Resource<Void>> getSoundDownloadCompletion() {
        LiveData<Resource<Void>> liveData = this.soundDownloadCompletion;
        if (liveData != null) {
            return liveData;
        }
        g_2.f("soundDownloadCompletion");
        throw null;
    }
}
