/*
 * Supplies the SplashActivity injector factory, creating a new one bound to the stored
 * AppComponent on every get() call.
 */
package app.jarvis.di;

public class SplashActivityFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponent component;

    public SplashActivityFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return this.component.new SplashActivityInjectorFactory(null);
    }
}
