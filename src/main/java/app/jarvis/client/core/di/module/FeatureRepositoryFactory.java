package app.jarvis.client.core.di.module;

import app.audio.ExecutorProvider;
import app.jarvis.locale.FeatureRepository;
import app.jarvis.locale.FeatureRepositoryImpl;

import com.google.firebase.database.DatabaseReference;

import javax.inject.Provider;

public final class FeatureRepositoryFactory implements Provider<FeatureRepository> {
    public final RepositoryModule module;
    public final Provider<DatabaseReference> database;
    public final Provider<ExecutorProvider> executors;

    public FeatureRepositoryFactory(RepositoryModule module, Provider<DatabaseReference> database,
                                    Provider<ExecutorProvider> executors) {
        this.module = module;
        this.database = database;
        this.executors = executors;
    }

    @Override
    public FeatureRepository get() {
        return new FeatureRepositoryImpl(database.get(), executors.get());
    }
}
