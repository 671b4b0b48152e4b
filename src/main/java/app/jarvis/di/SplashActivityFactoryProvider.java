package app.jarvis.di;

/**
 * Returns a new SplashActivity injector factory on every get() call.
 */
public class SplashActivityFactoryProvider implements f.a.a_2<Object> {
    public final AppComponent component;

    public SplashActivityFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return this.component.new SplashActivityInjectorFactory(null);
    }
}
