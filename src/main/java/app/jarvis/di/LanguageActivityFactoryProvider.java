/*
 * Supplies the LanguageActivity injector factory; every get() builds a new one, passing null,
 * bound to the stored AppComponent instance.
 */
package app.jarvis.di;

public class LanguageActivityFactoryProvider implements javax.inject.Provider<Object>  {
    public final AppComponent component;

    public LanguageActivityFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return this.component.new LanguageActivityInjectorFactory(null);
    }
}
