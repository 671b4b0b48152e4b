/*
 * Builds a new FeatureViewModel on each get call, taking a FeatureRepository from the injected
 * provider every time.
 */
package app.viewmodel;

import app.jarvis.locale.FeatureRepository;

import javax.inject.Provider;

public final class FeatureViewModelFactory implements Provider {

    public final Provider<FeatureRepository> provider;


    @Override
    public Object get() {
        return new FeatureViewModel((FeatureRepository) provider.get());
    }

    public FeatureViewModelFactory(Provider<FeatureRepository> provider) {
        this.provider = provider;
    }
}
