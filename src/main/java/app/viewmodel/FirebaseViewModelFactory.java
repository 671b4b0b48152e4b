/*
 * Creates a new FirebaseViewModel per get call, each with whatever UserRepository the injected
 * provider returns at that moment.
 */
package app.viewmodel;

import app.jarvis.locale.UserRepository;

import javax.inject.Provider;

public final class FirebaseViewModelFactory implements Provider {

    public final Provider<UserRepository> provider;


    @Override
    public Object get() {
        return new FirebaseViewModel((UserRepository) provider.get());
    }

    public FirebaseViewModelFactory(Provider<UserRepository> provider) {
        this.provider = provider;
    }
}
