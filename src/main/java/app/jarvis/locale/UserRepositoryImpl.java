/*
 * Supplies a Firebase user as a Resource<FirebaseUser> through a LiveData, signing in anonymously
 * when no user is signed in. loadUser sets LOADING, then checks the current user on the network
 * executor. An existing user is posted as SUCCESS through the main executor. Otherwise
 * signInAnonymously starts, and its completion listener, run on the main thread, posts SUCCESS
 * with the then-current user or ERROR with a fixed message, again through the main executor.
 */
package app.jarvis.locale;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.audio.ExecutorProvider;
import app.teldalor.settings.Resource;
import app.teldalor.settings.ResourceStatus;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.jetbrains.annotations.NotNull;

public final class UserRepositoryImpl implements UserRepository {
    public final FirebaseAuth auth;
    public final ExecutorProvider executors;

    public UserRepositoryImpl(FirebaseAuth auth,
                              ExecutorProvider executors) {
        this.auth = auth;
        this.executors = executors;
    }

    @Override
    public LiveData<Resource<FirebaseUser>> loadUser() {
        final MutableLiveData<Resource<FirebaseUser>> result = new MutableLiveData<>();
        // setValue runs on the calling thread, so loadUser must be called from the main thread;
        // observers see LOADING before any result.
        result.setValue(new Resource<FirebaseUser>(ResourceStatus.LOADING, null, null));
        executors.networkExecutor.execute(new UserFetchTask(this, result));
        return result;
    }

    /**
     * Runs on the network executor and holds the repository and the LiveData that every later
     * runnable writes to.
     */
    private final static class UserFetchTask implements Runnable {
        @NotNull private final UserRepositoryImpl repository;
        @NotNull private final MutableLiveData<Resource<FirebaseUser>> result;

        UserFetchTask(@NotNull UserRepositoryImpl repository,
                      @NotNull MutableLiveData<Resource<FirebaseUser>> result) {
            this.repository = repository;
            this.result = result;
        }

        @Override
        public void run() {
            final FirebaseAuth auth = repository.auth;
            // A non-null user skips sign-in; the return below keeps signInAnonymously from
            // starting as well.
            final FirebaseUser user = auth.getCurrentUser();
            if (user != null) {
                repository.executors.mainExecutor.execute(new UserFetchSuccessRunnable(this, user));
                return;
            }
            // No signed-in user yet, so sign in anonymously.
            final Task<AuthResult> task = auth.signInAnonymously();
            // A completion listener sees both outcomes, so one listener covers success and
            // failure.
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new UserFetchCompleteListener(this));
        }

        /**
         * Posted through the main executor with the already signed-in user.
         */
        private final static class UserFetchSuccessRunnable implements Runnable {
            @NotNull private final UserFetchTask task;
            @NotNull private final FirebaseUser user;

            UserFetchSuccessRunnable(@NotNull UserFetchTask task,
                                     @NotNull FirebaseUser user) {
                this.task = task;
                this.user = user;
            }

            @Override
            public void run() {
                task.result.setValue(new Resource<FirebaseUser>(
                        ResourceStatus.SUCCESS,
                        user,
                        null
                ));
            }
        }

        private final static class UserFetchCompleteListener implements OnCompleteListener<AuthResult> {
            @NotNull private final UserFetchTask task;

            UserFetchCompleteListener(@NotNull UserFetchTask task) {
                this.task = task;
            }

            @Override
            public void onComplete(@NotNull Task<AuthResult> it) {
                // The finished Task is passed along so the runnable can check isSuccessful when it
                // runs.
                task.repository.executors.mainExecutor.execute(new UserFetchCompleteRunnable(this, it));
            }

            private final static class UserFetchCompleteRunnable implements Runnable {
                @NotNull private final UserFetchCompleteListener listener;
                @NotNull private final Task<AuthResult> completedTask;

                UserFetchCompleteRunnable(@NotNull UserFetchCompleteListener listener,
                                          @NotNull Task<AuthResult> completedTask) {
                    this.listener = listener;
                    this.completedTask = completedTask;
                }

                @Override
                public void run() {
                   if (completedTask.isSuccessful()) {
                       // The user is read again from auth instead of from the AuthResult, after
                       // the anonymous sign-in has succeeded.
                       listener.task.result.setValue(new Resource<FirebaseUser>(
                               ResourceStatus.SUCCESS,
                               listener.task.repository.auth.getCurrentUser(),
                               null
                       ));
                   } else {
                       // The Task's exception is not passed on, and every failure shows the same
                       // fixed message.
                       listener.task.result.setValue(new Resource<FirebaseUser>(
                               ResourceStatus.ERROR,
                               null,
                               "Please check your internet connection"
                       ));
                   }
                }
            }
        }
    }
}
