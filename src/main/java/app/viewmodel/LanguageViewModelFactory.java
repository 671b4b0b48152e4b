/*
 * Creates a new LanguageViewModel per get call, pulling an IntroRepository from the injected
 * provider each time.
 */
package app.viewmodel;

import app.jarvis.locale.IntroRepository;

import javax.inject.Provider;

public final class LanguageViewModelFactory implements Provider {

    public final Provider<IntroRepository> provider;


    @Override
    public Object get() {
        return new LanguageViewModel((IntroRepository) provider.get());
    }

    public LanguageViewModelFactory(Provider<IntroRepository> provider) {
        this.provider = provider;
    }
}
