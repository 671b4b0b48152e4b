package app.jarvis.client.core.di.module;

import android.content.Context;

import app.audio.ExecutorProvider;
import app.jarvis.locale.SoundDownloader;
import app.jarvis.locale.SoundDownloaderImpl;

import javax.inject.Provider;

public final class SoundDownloaderFactory implements Provider<SoundDownloader> {
    public final RepositoryModule module;
    public final Provider<ExecutorProvider> executors;
    public final Provider<Context> context;

    public SoundDownloaderFactory(RepositoryModule module, Provider<ExecutorProvider> executors,
                                  Provider<Context> context) {
        this.module = module;
        this.executors = executors;
        this.context = context;
    }

    @Override
    public SoundDownloader get() {
        return new SoundDownloaderImpl(executors.get(), context.get());
    }
}
