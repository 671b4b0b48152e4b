/*
 * Supplies the HomeActivity injector factory, creating a new one bound to the stored AppComponent
 * on every get() call.
 */
package app.jarvis.di;

public class HomeActivityFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponent component;

    public HomeActivityFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return this.component.new HomeActivityInjectorFactory(null);
    }
}
