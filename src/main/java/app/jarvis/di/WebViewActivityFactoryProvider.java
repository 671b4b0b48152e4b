/*
 * Supplies the WebViewActivity injector factory, creating a new one bound to the stored
 * AppComponent on every get() call.
 */
package app.jarvis.di;

public class WebViewActivityFactoryProvider implements javax.inject.Provider<Object> {
    public final AppComponent component;

    public WebViewActivityFactoryProvider(AppComponent component) {
        this.component = component;
    }

    @Override
    public Object get() {
        return this.component.new WebViewActivityInjectorFactory(null);
    }
}
