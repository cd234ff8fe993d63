/*
 * Supplies a new ProvidedObject each time get is called; the factory itself is shared through
 * SingletonHolder.INSTANCE.
 */
package app.di;

import dagger.internal.Factory;

import common.ProvidedObject;

public final class ObjectProvider implements Factory {

  public static final class SingletonHolder {
    public static final ObjectProvider INSTANCE = new ObjectProvider();
  }

  @Override // javax.inject.Provider
  public final Object get() {
    return new ProvidedObject();
  }
}
