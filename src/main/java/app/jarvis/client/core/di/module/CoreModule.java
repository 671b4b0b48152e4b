package app.jarvis.client.core.di.module;

/**
 * Module of the app-wide objects (context, analytics, executors, Firebase, preferences). It keeps
 * no state; its factories in this package build the objects.
 */
public final class CoreModule {
}
