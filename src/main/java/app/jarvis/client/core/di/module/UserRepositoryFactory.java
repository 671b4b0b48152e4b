package app.jarvis.client.core.di.module;

import app.audio.ExecutorProvider;
import app.jarvis.locale.UserRepository;
import app.jarvis.locale.UserRepositoryImpl;

import com.google.firebase.auth.FirebaseAuth;

import javax.inject.Provider;

public final class UserRepositoryFactory implements Provider<UserRepository> {
    public final RepositoryModule module;
    public final Provider<FirebaseAuth> auth;
    public final Provider<ExecutorProvider> executors;

    public UserRepositoryFactory(RepositoryModule module, Provider<FirebaseAuth> auth,
                                 Provider<ExecutorProvider> executors) {
        this.module = module;
        this.auth = auth;
        this.executors = executors;
    }

    @Override
    public UserRepository get() {
        return new UserRepositoryImpl(auth.get(), executors.get());
    }
}
