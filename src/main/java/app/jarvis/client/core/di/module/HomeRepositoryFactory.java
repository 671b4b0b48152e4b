package app.jarvis.client.core.di.module;

import app.audio.ExecutorProvider;
import app.jarvis.locale.HomeRepository;
import app.jarvis.locale.HomeRepositoryImpl;

import com.google.firebase.database.DatabaseReference;

import javax.inject.Provider;

public final class HomeRepositoryFactory implements Provider<HomeRepository> {
    public final RepositoryModule module;
    public final Provider<DatabaseReference> database;
    public final Provider<ExecutorProvider> executors;

    public HomeRepositoryFactory(RepositoryModule module, Provider<DatabaseReference> database,
                                 Provider<ExecutorProvider> executors) {
        this.module = module;
        this.database = database;
        this.executors = executors;
    }

    @Override
    public HomeRepository get() {
        return new HomeRepositoryImpl(database.get(), executors.get());
    }
}
