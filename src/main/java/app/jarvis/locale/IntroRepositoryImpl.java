/*
 * Does two jobs with one set of executors. loadLocaleConfig reads the content/locale_config node
 * of a Firebase Realtime Database reference and reports a Resource<Void> through a new LiveData,
 * and downloadIntroAudio downloads the intro audio into one folder per key of its JarvisState
 * entry. The locale load starts a read on the network executor, runs its listeners on the main
 * thread and hands a mapped LocaleConfig to LocaleSaver on the serial executor; a null mapping or
 * a failed read gives ERROR. downloadIntroAudio reports nothing back to its caller.
 */
package app.jarvis.locale;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.audio.ExecutorProvider;
import app.teldalor.settings.JarvisPreferences;
import app.teldalor.settings.JarvisState;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;
import app.audio.net.AudioDownloader;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.teldalor.siya.android.data.model.LocaleConfig;
import com.teldalor.siya.android.data.model.SoundInfo;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.Map;
import java.util.Set;

public final class IntroRepositoryImpl implements IntroRepository {
    public final DatabaseReference database;
    public final ExecutorProvider executors;
    public final Context context;
    public final JarvisPreferences preferences;

    public IntroRepositoryImpl(DatabaseReference database,
                               ExecutorProvider executors,
                               Context context,
                               JarvisPreferences preferences) {
        this.database = database;
        this.executors = executors;
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public LiveData<Resource<Void>> loadLocaleConfig() {
        // No LOADING value is set, so the LiveData stays empty until a result is set.
        final MutableLiveData<Resource<Void>> result = new MutableLiveData<>();
        executors.networkExecutor.execute(new LocaleFetchTask(this, result));
        return result;
    }

    @Override
    public void downloadIntroAudio() {
        // Directory creation and downloads all run on the network executor; the caller returns at
        // once.
        executors.networkExecutor.execute(() -> {
            // The map is read from JarvisState when the task runs, so it holds whatever was stored
            // there by then.
            final Map<String, Map<String, SoundInfo>> audioMap = JarvisState.getAudioMap();
            final String introAudioId = "jiny_intro";
            final Map<String, SoundInfo> soundInfoMap = audioMap.get(introAudioId);

            // No entry for the intro id means nothing to download, and the task ends without
            // error.
            if (soundInfoMap == null) {
                return;
            }
            final Set<Map.Entry<String, SoundInfo>> entries = soundInfoMap.entrySet();
            for (Map.Entry<String, SoundInfo> entry : entries) {
                final String langCode = entry.getKey();
                final SoundInfo soundInfo = entry.getValue();

                // Per-language audio folder under the app's files directory, created if missing.
                final File filesDir = context.getFilesDir();
                String downloadPath;
                if (filesDir != null) {
                    // For key en the folder is <filesDir>/jarvis_audio/en, because java.io.File
                    // resolves the child's leading slash under filesDir.
                    final File audioDir = new File(filesDir.getAbsolutePath(), "/jarvis_audio/" + langCode);
                    // mkdirs() returns false for a folder that already exists, so isDirectory()
                    // keeps an existing folder usable; downloadPath is null only when neither
                    // holds.
                    if (audioDir.mkdirs() || audioDir.isDirectory()) {
                        downloadPath = audioDir.getAbsolutePath();
                    } else {
                        downloadPath = null;
                    }
                } else {
                    downloadPath = null;
                }
                final AudioDownloader downloader = new AudioDownloader();
                // A null path throws NullPointerException inside the executor task, ending the
                // loop so later keys are not downloaded.
                if (downloadPath == null) {
                    throw new NullPointerException();
                }
                // A new AudioDownloader per key fetches soundInfo's URL into that key's folder,
                // under the name soundInfo gives for the intro id.
                downloader.download(
                    downloadPath,
                    soundInfo.getSoundName(introAudioId),
                    soundInfo.getUrl(),
                    false
                );
            }
        });
    }

    /**
     * Runs on the network executor and holds the repository and the LiveData that later stages
     * write to.
     */
    final static class LocaleFetchTask implements Runnable {
        @NotNull final IntroRepositoryImpl repository;
        @NotNull final MutableLiveData<Resource<Void>> result;

        LocaleFetchTask(@NotNull IntroRepositoryImpl repository,
                        @NotNull MutableLiveData<Resource<Void>> result) {
            this.repository = repository;
            this.result = result;
        }

        @Override
        public void run() {
          // get() starts an asynchronous one-time read; this thread only attaches listeners.
          final Task<DataSnapshot> task = repository.database
                    .child("content")
                    .child("locale_config")
                    .get();
            // TaskExecutors.MAIN_THREAD runs both listeners on the main thread, so the null check
            // below can set ERROR directly.
            task.addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    new LocaleFetchSuccessListener(this)
            );
            task.addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    new LocaleFetchFailureListener(this)
            );
        }

        final static class LocaleFetchSuccessListener implements OnSuccessListener {
            @NotNull final LocaleFetchTask task;

            LocaleFetchSuccessListener(@NotNull LocaleFetchTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(@NotNull Object obj) {
                // A missing node or a node that cannot be mapped gives null, reported as ERROR (this
                // listener runs on the main thread).
                final LocaleConfig localeConfig = ((DataSnapshot) obj).getValue(LocaleConfig.class);
                if (localeConfig == null) {
                    task.result.setValue(new Resource<Void>(ResourceStatus.ERROR, null, null));
                    return;
                }
                // LocaleSaver is given this listener and the config and runs on the serial
                // executor; no result is set here for a mapped config.
                task.repository.executors.serialExecutor.execute(new LocaleSaver(this, localeConfig));
            }
        }

        private final static class LocaleFetchFailureListener implements OnFailureListener {
            @NotNull private final LocaleFetchTask task;

            LocaleFetchFailureListener(@NotNull LocaleFetchTask task) {
                this.task = task;
            }

            @Override
            public void onFailure(@NotNull Exception exception) {
                // The exception's message, possibly null, becomes the ERROR message; the data
                // stays null.
                task.repository.executors.mainExecutor.execute(new LocaleFetchFailureRunnable(this, exception));
            }

            private final static class LocaleFetchFailureRunnable implements Runnable {
                @NotNull private final LocaleFetchFailureListener listener;
                @NotNull private final Exception exception;

                LocaleFetchFailureRunnable(@NotNull LocaleFetchFailureListener listener,
                                           @NotNull Exception exception) {
                    this.listener = listener;
                    this.exception = exception;
                }

                @Override
                public void run() {
                    listener.task.result.setValue(new Resource<Void>(
                            ResourceStatus.ERROR,
                            null,
                            exception.getMessage()
                    ));
                }
            }
        }
    }
}
