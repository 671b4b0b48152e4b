package app.jarvis.client.core.di.module;

import app.audio.ExecutorProvider;

import javax.inject.Provider;

/**
 * Builds the executors; AppComponent wraps it so one set serves the whole app.
 */
public final class ExecutorProviderFactory implements Provider<ExecutorProvider> {
    public final CoreModule module;

    public ExecutorProviderFactory(CoreModule module) {
        this.module = module;
    }

    @Override
    public ExecutorProvider get() {
        return new ExecutorProvider();
    }
}
