package app.jarvis.client.core.di.module;

import android.content.Context;

import app.teldalor.settings.JarvisPreferences;

import com.google.gson.Gson;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Provider<JarvisPreferences> {
    public final CoreModule module;
    public final Provider<Context> context;
    public final Provider<Gson> gson;

    public PreferenceStoreFactory(CoreModule module, Provider<Context> context, Provider<Gson> gson) {
        this.module = module;
        this.context = context;
        this.gson = gson;
    }

    @Override
    public JarvisPreferences get() {
        return new JarvisPreferences(context.get(), gson.get());
    }
}
