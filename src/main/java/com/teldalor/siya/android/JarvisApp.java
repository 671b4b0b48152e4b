/*
 * Builds the dependency graph when the process starts and serves Dagger's Android injection from
 * it, then sets up Firebase, Amplitude, Flurry and the Jiny SDK. Activities and the service ask
 * for injection through androidInjector(), which returns the dispatcher built here. That
 * dispatcher only exists after onCreate has run, and Application runs onCreate before any
 * component is created.
 */
package com.teldalor.siya.android;

import android.app.Application;

import app.audio.AnalyticsEventForwarder;

import app.jarvis.client.core.di.module.CoreModule;
import app.jarvis.client.core.di.module.RepositoryModule;
import app.jarvis.di.AppComponent;

import com.amplitude.api.Amplitude;
import com.flurry.android.FlurryAgent;
import com.google.common.collect.ImmutableMap;
import com.teldalor.android.JinySDK;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldalor.siya.android.ui.LanguageActivity;
import com.teldalor.siya.android.ui.PhoneNumberActivity;
import com.teldalor.siya.android.ui.SplashActivity;
import com.teldalor.siya.android.ui.WebViewActivity;
import com.teldalor.siya.android.ui.home.HomeActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.HasAndroidInjector;

import java.util.Map;

/**
 * The application: builds the component once and serves AndroidInjection.inject from it. Each
 * activity or service type is dispatched to the injector factory its provider builds.
 */
public class JarvisApp extends Application implements HasAndroidInjector {
    public AppComponent component;
    public DispatchingAndroidInjector<Object> androidInjector;
    public FirebaseAnalytics firebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // The component ignores its last argument.
        component = new AppComponent(new CoreModule(), new RepositoryModule(), this, null);
        // Keys are the concrete classes, so a type missing from this map has no factory and its
        // injection fails. The raw Map cast fits the providers to the factory's generic signature.
        // The second, empty map means no injectors are keyed by class name.
        androidInjector = DispatchingAndroidInjector_Factory.newInstance((Map) ImmutableMap.of(
                HomeActivity.class, component.homeActivityFactoryProvider,
                SplashActivity.class, component.splashActivityFactoryProvider,
                PhoneNumberActivity.class, component.phoneNumberActivityFactoryProvider,
                LanguageActivity.class, component.languageActivityFactoryProvider,
                WebViewActivity.class, component.webViewActivityFactoryProvider,
                FirebaseService.class, component.firebaseServiceFactoryProvider), ImmutableMap.of());
        // Read only after the component exists, because the provider lives on it.
        firebaseAnalytics = component.firebaseAnalytics.get();
        // The trackers the screens and the SDK's events are logged to.
        Amplitude.getInstance().initialize(this, getString(R.string.amplitude_api_key));
        new FlurryAgent.Builder().build(this, getString(R.string.flurry_api_key));
        // The API key comes from string resources, the same value the tests compare against
        // x-client-id.
        JinySDK.initialise(this, getString(R.string.jiny_api_key), false, null);
        JinySDK.setJinyEventListener(new AnalyticsEventForwarder(this));
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
