package app.jarvis.client.core.di.module;

/**
 * Module of the repositories. It keeps no state; its factories in this package build them.
 */
public final class RepositoryModule {
}
