/*
 * Runs submitted tasks on one background thread reached through a shared static instance.
 * getInstance creates that instance lazily, then installs a fresh single-thread executor built
 * from one of two thread factories. execute hands each non-null task to whichever executor is
 * installed at that moment. Both the swap and the submit lock on the class object, so a task is
 * never handed over while the executor is being replaced.
 */
package com.teldalor.android.analytics2;

import android.os.Process;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorManager {

    public static ExecutorManager instance;
    /**
     * Set only by getInstance, which execute relies on having been called first.
     */
    public ExecutorService executor;
    public ThreadFactory defaultThreadFactory;
    public ThreadFactory priorityThreadFactory;

    public ExecutorManager(){
        defaultThreadFactory = new JinyThreadFactory();
        priorityThreadFactory = new PriorityThreadFactory();
    }

    public static ExecutorManager getInstance(){
        return getInstance(false);
    }

    /**
     * Each call builds a new single-thread executor from the chosen factory and installs it, so
     * tasks passed to execute after that run on its one thread. The one it replaces is shut down:
     * tasks already given to it still run, then its thread ends. The isPriority flag picks the
     * Jiny-Priority factory.
     */
    public static ExecutorManager getInstance(final boolean isPriority){
        if(instance==null){
            instance = new ExecutorManager();
        }
        final ThreadFactory threadFactory = isPriority ? instance.priorityThreadFactory : instance.defaultThreadFactory;
        instance.setExecutor(Executors.newSingleThreadExecutor(threadFactory));
        return instance;
    }

    private void setExecutor(final ExecutorService executor) {
        synchronized (ExecutorManager.class){
            // The same executor passed again needs no shutdown and no replacement.
            if(this.executor==executor){
                return;
            }
            if(this.executor!=null){
                this.executor.shutdown();
            }
            this.executor = executor;
        }
    }

    public synchronized void execute(final Runnable runnable){
        synchronized (ExecutorManager.class){
            if(runnable==null){
                throw new IllegalArgumentException("Runnable to execute cannot be null");
            }
            executor.execute(runnable);
        }
    }

    public static class JinyThreadFactory implements ThreadFactory {

        public int threadCount = 0;
        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named Jiny0, Jiny1 and so on, counted per factory in creation order.
            return new Thread(runnable, "Jiny" + threadCount++);
        }
    }

    public static class PriorityThreadFactory implements ThreadFactory {
        public int threadCount = 0;
        @Override
        public Thread newThread(final Runnable runnable) {
            final Runnable wrapperRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // This runs on the new thread itself, so the priority applies to that
                        // thread; a failure is swallowed so the task below still runs.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
                    } catch (Throwable t) {
                        // ignored
                    }

                    runnable.run();
                }
            };

            return new Thread(wrapperRunnable, "Jiny-Priority" + threadCount++);
        }
    }
}
