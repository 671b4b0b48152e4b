/*
 * Fetches a sound file into a folder given by the caller, off the main thread, and reports
 * completion through LiveData. download() returns an empty MutableLiveData at once and runs the
 * work on networkExecutor. If the file already exists it skips the network; otherwise
 * AudioDownloader fetches it and calls back. Both paths post a SUCCESS Resource through
 * mainExecutor, and no failure value is ever set here, so a download that never calls onDownloaded
 * leaves the LiveData without a value.
 */
package app.jarvis.locale;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.audio.ExecutorProvider;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.audio.net.AudioDownloader;

import java.io.File;

public final class SoundDownloaderImpl implements SoundDownloader {
    public final Context context;
    public final ExecutorProvider executors;

    public SoundDownloaderImpl(ExecutorProvider executors, Context context) {
        this.executors = executors;
        this.context = context;
    }

    @Override
    public LiveData<Resource<Void>> download(final String folder,
                                             final String soundName,
                                             final String url,
                                             final boolean deleteFiles) {
        final MutableLiveData result = new MutableLiveData<>();
        this.executors.networkExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                // The existence check looks in the folder the caller passes, so
                // a same-named file of another locale's folder is not taken for this one.
                String audioLocale = JarvisState.audioLocale;
                // Stays null when filesDir is null or the folder can't be made, and the check
                // below then tests the relative path "null/" plus soundName.
                String audioDirectory = null;
                File filesDir = SoundDownloaderImpl.this.context.getFilesDir();
                if (filesDir != null) {
                    File directory = new File(folder);
                    // mkdirs() returns false for a folder that already exists, so isDirectory()
                    // keeps an existing folder usable.
                    if (directory.mkdirs() || directory.isDirectory()) {
                        audioDirectory = directory.getAbsolutePath();
                    }
                }
                // Matched by name only, so a different url with the same soundName reuses the
                // stored file.
                if (new File(audioDirectory + "/" + soundName).exists()) {
                    // The sound is already on disk, nothing to download
                    SoundDownloaderImpl.this.executors.mainExecutor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            result.setValue(new Resource<>(ResourceStatus.SUCCESS, null, null, 4));
                        }
                    });
                } else {
                    // Runs the download with the original folder and deleteFiles values, and the
                    // listener posts SUCCESS only from onDownloaded.
                    new AudioDownloader(new AudioDownloader.DownloadListener() {
                        @Override
                        public void onDownloaded() {
                            SoundDownloaderImpl.this.executors.mainExecutor.execute(new Runnable() {
                                @Override
                                public final void run() {
                                    result.setValue(new Resource<>(ResourceStatus.SUCCESS, null, null, 4));
                                }
                            });
                        }
                    }).download(folder, soundName, url, deleteFiles);
                }
            }
        });
        return result;
    }
}
