/*
 * Returns the Resources of the Context that contextProvider supplies, and checks that neither the
 * context nor its resources is null.
 */
package app.di;

import android.content.Context;
import android.content.res.Resources;

import dagger.internal.Factory;


import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class ResourcesProvider implements Factory {
  public ResourcesProvider(Provider<Context> contextFactory) {
    this.contextProvider = contextFactory;
  }

  @Override // javax.inject.Provider
  public final Object get() {
    Context context = this.contextProvider.get();
    // Throws here if the injected context is null, before getResources is reached.
    Intrinsics.checkNotNullParameter(context, "context");
    Resources resources = context.getResources();
    Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
    return resources;
  }

  public final Provider<Context> contextProvider;
}
