/*
 * Creates a new HomeViewModel per get call, each with the HomeRepository the injected provider
 * returns at that moment.
 */
package app.viewmodel;

import app.jarvis.locale.HomeRepository;

import javax.inject.Provider;

public final class HomeViewModelFactory implements Provider {

    public final Provider<HomeRepository> provider;


    @Override
    public Object get() {
        return new HomeViewModel((HomeRepository) provider.get());
    }

    public HomeViewModelFactory(Provider<HomeRepository> provider) {
        this.provider = provider;
    }
}
