/*
 * Starts sound downloads through SoundDownloader and exposes the completion status of the most
 * recent one. downloadSound must run before getSoundDownloadCompletion, because only downloadSound
 * sets the LiveData field.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.teldalor.settings.Resource;
import app.jarvis.locale.SoundDownloader;

import kotlin.jvm.internal.Intrinsics;

public final class SoundViewModel extends ViewModel {

    public SoundViewModel(SoundDownloader soundRepository) {
        if (soundRepository == null) {
            Intrinsics.checkNotNullParameter(soundRepository, "soundRepository");
            throw null;
        }
        this.soundRepository = soundRepository;
    }

    public final SoundDownloader soundRepository;
    public LiveData<Resource<Void>> soundDownloadCompletion;

    public final void downloadSound(String folder, String fileName, String url, boolean overwrite) {
        if (folder == null) {
            Intrinsics.checkNotNullParameter(folder, "folder");
            throw null;
        }
        if (fileName == null) {
            Intrinsics.checkNotNullParameter(fileName, "soundName");
            throw null;
        }
        if (url == null) {
            Intrinsics.checkNotNullParameter(url, "url");
            throw null;
        }
        // Each call replaces the LiveData, so observers of an earlier one do not see later
        // downloads. Fetch the LiveData again after every call.
        this.soundDownloadCompletion = this.soundRepository.download(folder, fileName, url, overwrite);
    }

    public final LiveData<Resource<Void>> getSoundDownloadCompletion() {
        LiveData<Resource<Void>> liveData = this.soundDownloadCompletion;
        if (liveData != null) {
            return liveData;
        }
        // Before any downloadSound call the field is null, and this throws instead of returning
        // null.
        Intrinsics.throwUninitializedPropertyAccessException("soundDownloadCompletion");
        throw null;
    }
}
