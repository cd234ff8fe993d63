/*
 * One factory class serves two bindings, picked by the kind field that each constructor sets. Kind
 * 0 builds an OkHttpClient with a disk cache in the app cache directory and 10-second connect and
 * read timeouts. Kind 1 builds an AuthViewModel from a ServiceConfiguration and an
 * AuthStateManager. The module field holds a NetworkModule for kind 0, but for kind 1 it holds a
 * provider whose get yields the AuthStateManager. The dependency field holds the Context provider
 * for kind 0 and the configuration provider for kind 1.
 */
package app.di;

import android.content.Context;

import app.auth.AuthStateManager;
import app.auth.ServiceConfiguration;
import app.auth.ServiceFactory;
import bg.remove.android.ui.oauth.AuthViewModel;

import dagger.internal.Factory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class OkHttpClientProvider implements Factory {

  public OkHttpClientProvider(NetworkModule networkModule, Provider<Context> contextProvider) {
    this.kind = 0;
    this.module = networkModule;
    this.dependency = contextProvider;
  }

  @Override // javax.inject.Provider
  public final Object get() {
    int kind = this.kind;
    Object module = this.module;
    Provider dependency = this.dependency;
    switch (kind) {
      case 0:
        NetworkModule networkModule = (NetworkModule) module;
        Context context = (Context) dependency.get();
        networkModule.getClass();
        Intrinsics.checkNotNullParameter(context, "context");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        File cacheDir = context.getCacheDir();
        Intrinsics.checkNotNullExpressionValue(cacheDir, "context.cacheDir");
        // 10L * 1024 * 1024 = 10,485,760 bytes caps the response cache; the long literal keeps the
        // product in long arithmetic.
        builder.cache(new Cache(cacheDir, 10L * 1024 * 1024));
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        // The two timeouts' values were not kept; OkHttp's default of 10 s is set.
        builder.connectTimeout(10_000L, timeUnit);
        builder.readTimeout(10_000L, timeUnit);
        return new OkHttpClient(builder);
      // Any kind other than 0 lands here; only the second constructor sets a non-zero kind, and it
      // always sets 1.
      default:
        AuthStateManager authStateManager = (AuthStateManager) ((Provider) module).get();
        ServiceConfiguration serviceConfiguration = (ServiceConfiguration) dependency.get();
        return new AuthViewModel(serviceConfiguration, authStateManager);
    }
  }

  public OkHttpClientProvider(ServiceProvider serviceProvider, ServiceFactory serviceFactory) {
    this.kind = 1;
    this.dependency = serviceProvider;
    this.module = serviceFactory;
  }

  public final int kind;
  public final Provider dependency;
  public final Object module;
}
