/*
 * Loads the content/home node of a Firebase Realtime Database reference and reports it as a
 * Resource<HomeScreenContent> through a LiveData. loadHomeScreen sets LOADING, then starts the
 * read on the network executor, and the read's listeners run on the main thread. A snapshot that
 * maps to HomeScreenContent has its category list replaced and is handed to HomeSuccessRunnable on
 * the serial executor, which writes it into JarvisState and posts SUCCESS with the content. A null
 * mapping or a failed read gives ERROR with no data.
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
import com.teldalor.siya.android.data.model.CategoryKt;
import com.teldalor.siya.android.data.model.HomeScreenContent;

import org.jetbrains.annotations.NotNull;

public final class HomeRepositoryImpl implements HomeRepository {
    public final DatabaseReference database;
    public final ExecutorProvider executors;

    public HomeRepositoryImpl(DatabaseReference database, ExecutorProvider executors) {
        this.database = database;
        this.executors = executors;
    }

    @NotNull
    @Override
    public LiveData<Resource<HomeScreenContent>> loadHomeScreen() {
        final MutableLiveData<Resource<HomeScreenContent>> result = new MutableLiveData<>();
        // setValue runs on the calling thread, so loadHomeScreen must be called from the main
        // thread; observers see LOADING before any result.
        result.setValue(new Resource<HomeScreenContent>(ResourceStatus.LOADING, null, null));
        executors.networkExecutor.execute(new HomeFetchTask(this, result));
        return result;
    }

    /**
     * Runs on the network executor and holds the repository and the LiveData that all later stages
     * write to.
     */
    final static class HomeFetchTask implements Runnable {
        @NotNull final HomeRepositoryImpl repository;
        @NotNull final MutableLiveData<Resource<HomeScreenContent>> result;

        HomeFetchTask(@NotNull HomeRepositoryImpl repository,
                      @NotNull MutableLiveData<Resource<HomeScreenContent>> result) {
            this.repository = repository;
            this.result = result;
        }

        @Override
        public void run() {
            // get() starts an asynchronous one-time read; the network thread only attaches
            // listeners and returns.
            final Task<DataSnapshot> task = repository.database
                    .child("content")
                    .child("home")
                    .get();
            // TaskExecutors.MAIN_THREAD runs both listeners on the main thread, so the null check
            // below can set ERROR directly.
            task.addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    new HomeFetchSuccessListener(this)
            );
            task.addOnFailureListener(
                    TaskExecutors.MAIN_THREAD,
                    new HomeFetchFailureListener(this)
            );
        }

        final static class HomeFetchSuccessListener implements OnSuccessListener {
            @NotNull final HomeFetchTask task;

            HomeFetchSuccessListener(@NotNull HomeFetchTask task) {
                this.task = task;
            }

            @Override
            public void onSuccess(@NotNull Object obj) {
                final HomeScreenContent content = ((DataSnapshot) obj).getValue(HomeScreenContent.class);
                // A missing node or a node that cannot be mapped gives null, reported as ERROR (this
                // listener runs on the main thread).
                if (content == null) {
                    task.result.setValue(new Resource<HomeScreenContent>(ResourceStatus.ERROR, null, null));
                    return;
                }
                // The list on content itself is replaced with CategoryKt.getEnabledCategoryList's
                // result before the hand-off, so both JarvisState and the SUCCESS value carry the
                // replaced list.
                content.setCategories(CategoryKt.getEnabledCategoryList(content.getCategories()));
                // HomeSuccessRunnable is given this listener so it can reach task.result and the
                // executors.
                task.repository.executors.serialExecutor.execute(new HomeSuccessRunnable(this, content));
            }
        }

        private final static class HomeFetchFailureListener implements OnFailureListener {
            @NotNull private final HomeFetchTask task;

            HomeFetchFailureListener(@NotNull HomeFetchTask task) {
                this.task = task;
            }

            @Override
            public void onFailure(@NotNull Exception exception) {
                // The exception's message, possibly null, becomes the ERROR message; the data
                // stays null.
                task.repository.executors.mainExecutor.execute(
                        new HomeFetchFailureRunnable(this, exception)
                );
            }

            private final static class HomeFetchFailureRunnable implements Runnable {
                @NotNull private final HomeFetchFailureListener listener;
                @NotNull private final Exception exception;

                HomeFetchFailureRunnable(@NotNull HomeFetchFailureListener listener,
                                         @NotNull Exception exception) {
                    this.listener = listener;
                    this.exception = exception;
                }

                @Override
                public void run() {
                    listener.task.result.setValue(new Resource<HomeScreenContent>(
                            ResourceStatus.ERROR,
                            null,
                            exception.getMessage()
                    ));
                }
            }
        }
    }
}
