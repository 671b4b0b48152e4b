/*
 * Loads the content/feature node of a Firebase Realtime Database reference and reports the outcome
 * as a Resource<Void> through a LiveData. loadFeature returns a new LiveData at once and starts
 * the read on the network executor, and the read's success and failure listeners run on the main
 * thread. A snapshot that maps to a Feature goes to FeatureCacheTask on the serial executor, which
 * stores it and posts SUCCESS; a null mapping or a failed read gives ERROR. Each nested class
 * reaches the LiveData and executors through back-references to the enclosing task and repository.
 */
package app.jarvis.locale;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.audio.ExecutorProvider;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.teldalor.siya.android.data.model.Feature;

import org.jetbrains.annotations.NotNull;

public final class FeatureRepositoryImpl implements FeatureRepository {
    public final DatabaseReference database;
    public final ExecutorProvider executors;

    public FeatureRepositoryImpl(DatabaseReference database, ExecutorProvider executors) {
        this.database = database;
        this.executors = executors;
    }

    @Override
    public LiveData<Resource<Void>> loadFeature() {
        // A new LiveData per call keeps concurrent loads apart; no LOADING value is set, so it
        // stays empty until SUCCESS or ERROR arrives.
        final MutableLiveData<Resource<Void>> result = new MutableLiveData<>();
        executors.networkExecutor.execute(new FeatureFetchTask(this, result));
        return result;
    }

    /**
     * Runs on the network executor and holds the repository and the LiveData that every later
     * stage writes to.
     */
    final static class FeatureFetchTask implements Runnable {
        @NotNull final FeatureRepositoryImpl repository;
        @NotNull final MutableLiveData<Resource<Void>> result;

        FeatureFetchTask(@NotNull FeatureRepositoryImpl repository,
                         @NotNull MutableLiveData<Resource<Void>> result) {
            this.repository = repository;
            this.result = result;
        }

        @Override
        public void run() {
            // get() starts an asynchronous one-time read; this thread only attaches the listeners
            // and returns.
            final Task<DataSnapshot> task = repository.database
                    .child("content")
                    .child("feature")
                    .get();
            // With TaskExecutors.MAIN_THREAD the listeners run on the main thread, where
            // LiveData.setValue is allowed.
            task.addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    new FeatureFetchSuccessListener(this)
            );
            task.addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    new FeatureFetchFailureListener(this)
            );
        }

        final static class FeatureFetchSuccessListener implements OnSuccessListener {
            @NotNull final FeatureFetchTask task;

            FeatureFetchSuccessListener(@NotNull FeatureFetchTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(@NotNull Object obj) {
                // A missing node or a node that cannot be mapped gives null, reported as ERROR (this
                // listener runs on the main thread).
                final Feature feature = ((DataSnapshot) obj).getValue(Feature.class);
                if (feature == null) {
                    task.result.setValue(new Resource<Void>(ResourceStatus.ERROR, null, null));
                    return;
                }
                // Storing the Feature and posting SUCCESS are left to FeatureCacheTask, which is
                // given this listener so it can reach task.result.
                task.repository.executors.serialExecutor.execute(new FeatureCacheTask(this, feature));
            }
        }

        private final static class FeatureFetchFailureListener implements OnFailureListener {
            @NotNull private final FeatureFetchTask task;

            FeatureFetchFailureListener(@NotNull FeatureFetchTask task) {
                this.task = task;
            }

            @Override
            public void onFailure(@NotNull Exception exception) {
                // The exception's message becomes the ERROR message and may be null; the data
                // stays null.
                task.repository.executors.mainExecutor.execute(new FeatureFetchFailureRunnable(this, exception));
            }

            private final static class FeatureFetchFailureRunnable implements Runnable {
                @NotNull private final FeatureFetchFailureListener listener;
                @NotNull private final Exception exception;

                FeatureFetchFailureRunnable(@NotNull FeatureFetchFailureListener listener,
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
