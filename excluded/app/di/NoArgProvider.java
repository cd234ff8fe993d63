/*
 * Supplies a new DefaultService on every get call, while one shared factory instance lives in
 * SingletonHolder.INSTANCE.
 */
package app.di;

import dagger.internal.Factory;

import service.DefaultService;

public final class NoArgProvider implements Factory {

  public static final class SingletonHolder {
    public static final NoArgProvider INSTANCE = new NoArgProvider();
  }

  @Override // javax.inject.Provider
  public final Object get() {
    return new DefaultService();
  }
}
