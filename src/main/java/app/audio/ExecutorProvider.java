/*
 * Builds three executors per instance, one for each kind of work: a single thread that runs tasks
 * one at a time in submission order, a fixed pool for network calls, and one that hands tasks to
 * the Android main thread.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorProvider {
    public final Executor serialExecutor;
    public final Executor networkExecutor;

    public final Executor mainExecutor;

    public ExecutorProvider() {
        ExecutorService singleThreadService = Executors.newSingleThreadExecutor();
        // Up to three network tasks run at once; further tasks wait in the pool's queue.
        ExecutorService poolService = Executors.newFixedThreadPool(3);
        ExecutorProvider.MainThreadExecutor mainThreadExecutor = new ExecutorProvider.MainThreadExecutor();
        this.serialExecutor = singleThreadService;
        this.networkExecutor = poolService;
        this.mainExecutor = mainThreadExecutor;
    }

    public static final class MainThreadExecutor implements Executor {
        public final Handler handler;

        @Override
        public void execute(Runnable command) {
            if (command == null) {
                Intrinsics.checkNotNullParameter(command, "command");
                throw null;
            }

            // The task is queued on the main looper and runs later, never inline, even when
            // execute is called from the main thread.
            this.handler.post(command);
        }

        public MainThreadExecutor() {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }
}
