package app.jarvis.client.core.di.module;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Provider<FirebaseAnalytics> {
    public final CoreModule module;
    public final Provider<Context> context;

    public FirebaseAnalyticsFactory(CoreModule module, Provider<Context> context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public FirebaseAnalytics get() {
        return FirebaseAnalytics.getInstance(context.get());
    }
}
