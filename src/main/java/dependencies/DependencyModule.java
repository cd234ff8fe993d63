package dependencies;

/**
 * Module instance the component is built with; its bindings (network, auth, files) are made by
 * the app.di providers.
 */
public final class DependencyModule {
}
