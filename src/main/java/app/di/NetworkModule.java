package app.di;

/**
 * Module instance of the network bindings (OkHttp, Gson, Retrofit, ApiService); the providers in
 * this package build them.
 */
public final class NetworkModule {
}
