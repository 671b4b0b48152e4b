/*
 * Supplies the FirebaseService injector factory; each get() creates a new factory bound to the
 * stored AppComponent instance.
 */
package app.jarvis.di;

public class FirebaseServiceFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponent component;

    public FirebaseServiceFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return this.component.new FirebaseServiceInjectorFactory(null);
    }
}
