package app.jarvis.client.core.di.module;

import android.content.Context;

import app.audio.ExecutorProvider;
import app.jarvis.locale.IntroRepository;
import app.jarvis.locale.IntroRepositoryImpl;
import app.teldalor.settings.JarvisPreferences;

import com.google.firebase.database.DatabaseReference;

import javax.inject.Provider;

public final class IntroRepositoryFactory implements Provider<IntroRepository> {
    public final RepositoryModule module;
    public final Provider<DatabaseReference> database;
    public final Provider<ExecutorProvider> executors;
    public final Provider<Context> context;
    public final Provider<JarvisPreferences> preferences;

    public IntroRepositoryFactory(RepositoryModule module, Provider<DatabaseReference> database,
                                  Provider<ExecutorProvider> executors, Provider<Context> context,
                                  Provider<JarvisPreferences> preferences) {
        this.module = module;
        this.database = database;
        this.executors = executors;
        this.context = context;
        this.preferences = preferences;
    }

    @Override
    public IntroRepository get() {
        return new IntroRepositoryImpl(database.get(), executors.get(), context.get(), preferences.get());
    }
}
