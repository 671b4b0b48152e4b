package app.jarvis.client.core.di.module;

import android.app.Application;
import android.content.Context;

import javax.inject.Provider;

/**
 * The application context is the application itself.
 */
public final class ContextFactory implements Provider<Context> {
    public final CoreModule module;
    public final Provider<Application> application;

    public ContextFactory(CoreModule module, Provider<Application> application) {
        this.module = module;
        this.application = application;
    }

    @Override
    public Context get() {
        return application.get();
    }
}
