package app.jarvis.client.core.di.module;

import com.google.gson.Gson;

import javax.inject.Provider;

/**
 * The JSON mapper handed to JarvisPreferences.
 */
public final class GsonFactory implements Provider<Gson> {
    public final CoreModule module;

    public GsonFactory(CoreModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return new Gson();
    }
}
