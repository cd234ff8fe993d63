/*
 * Supplies a new DefaultUrlProvider on each get call; RetrofitProvider uses the shared
 * SingletonHolder instance as its base-URL source.
 */
package app.di;

import dagger.internal.Factory;

import url.DefaultUrlProvider;

public final class NoArgProvider2 implements Factory {

  public static final class SingletonHolder {
    public static final NoArgProvider2 INSTANCE = new NoArgProvider2();
  }

  @Override // javax.inject.Provider
  public final Object get() {
    return new DefaultUrlProvider();
  }
}
