/*
 * Supplies two thread factories: one makes threads named by a fixed prefix and a per-factory
 * counter, and the other also raises each new thread's priority before its task runs. It also
 * exposes a public executor field and a static instance field.
 */
package app.audio.net;

import android.os.Process;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public final class NetworkManager {
    public ExecutorService executor;
    public static NetworkManager instance;

    public NetworkManager() { }

    public final ThreadFactory defaultThreadFactory = new DefaultThreadFactory();

    public final static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Incremented for each thread made, so names run prefix0, prefix1 and so on, counted
         * separately for each factory.
         */
        public int count;

        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            return new Thread(runnable, "Acme" + count++);
        }
    }

    public final ThreadFactory priorityThreadFactory = new PriorityThreadFactory();

    public final static class PriorityThreadFactory implements ThreadFactory {
        public int count;

        @Override
        public Thread newThread(@NotNull Runnable runnable) {
            PriorityRunnable task = new PriorityRunnable(runnable);
            return new Thread(task, "Acme-Priority" + count++);
        }

        // Raises the running thread's priority one step before running the task.
        private static final class PriorityRunnable implements Runnable {
            private final Runnable runnable;

            PriorityRunnable(Runnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void run() {
                // Any failure to set the priority is swallowed, so the task still runs at the
                // thread's current priority.
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                } catch (Throwable ignored) {
                }
                runnable.run();
            }
        }
    }
}
