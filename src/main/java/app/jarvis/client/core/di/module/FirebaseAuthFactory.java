package app.jarvis.client.core.di.module;

import com.google.firebase.auth.FirebaseAuth;

import javax.inject.Provider;

public final class FirebaseAuthFactory implements Provider<FirebaseAuth> {
    public final CoreModule module;

    public FirebaseAuthFactory(CoreModule module) {
        this.module = module;
    }

    @Override
    public FirebaseAuth get() {
        return FirebaseAuth.getInstance();
    }
}
