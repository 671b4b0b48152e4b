/*
 * Creates a new SoundViewModel per get call, each with the SoundDownloader the injected provider
 * returns at that moment.
 */
package app.viewmodel;

import app.jarvis.locale.SoundDownloader;

import javax.inject.Provider;

public final class SoundViewModelFactory implements Provider {

    public final Provider<SoundDownloader> provider;


    @Override
    public Object get() {
        return new SoundViewModel((SoundDownloader) provider.get());
    }

    public SoundViewModelFactory(Provider<SoundDownloader> provider) {
        this.provider = provider;
    }
}
