/*
 * Builds the ApiService proxy from the Retrofit instance that RetrofitProvider yields. Before
 * creating it, get walks ApiService and every interface it extends, breadth-first, and rejects any
 * that declares type parameters. It then returns the result of retrofit.create, or throws if that
 * result is null.
 */
package app.di;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Collections;

import api.ApiService;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Retrofit;

import dagger.internal.Factory;

public final class ApiServiceProvider implements Factory {
  public ApiServiceProvider(NetworkModule networkModule, RetrofitProvider retrofitProvider) {
    this.module = networkModule;
    this.retrofitProvider = retrofitProvider;
  }

  @Override // javax.inject.Provider
  public final Object get() {
    Retrofit retrofit = this.retrofitProvider.get();
    // getClass is called only so that a null module fails at once with a NullPointerException; no
    // module method is used.
    this.module.getClass();
    Intrinsics.checkNotNullParameter(retrofit, "retrofit");
    Class cls = ApiService.class;
    if (cls.isInterface()) {
      ArrayDeque arrayDeque = new ArrayDeque(1);
      arrayDeque.add(ApiService.class);
      while (true) {
        if (!arrayDeque.isEmpty()) {
          Class cls2 = (Class) arrayDeque.removeFirst();
          if (cls2.getTypeParameters().length == 0) {
            // Queuing the super-interfaces makes every ancestor get checked: an ApiService that
            // extends a generic Base<T> fails when Base is dequeued, and the message gains the
            // suffix naming ApiService.
            Collections.addAll(arrayDeque, cls2.getInterfaces());
          } else {
            StringBuilder sb = new StringBuilder("Type parameters are unsupported on ");
            sb.append(cls2.getName());
            if (cls2 != ApiService.class) {
              sb.append(" which is an interface of ");
              sb.append(ApiService.class.getName());
            }
            throw new IllegalArgumentException(sb.toString());
          }
        } else {
          // With eager validation, every non-static, non-default method is parsed now, so bad
          // declarations fail at creation rather than on the first call.
          // Every call on the proxy is routed to the handler built from this retrofit.
          ApiService apiService = retrofit.create(ApiService.class);
          if (apiService != null) {
            return apiService;
          }
          // A @Provides binding may not yield null, so a null proxy is turned into an immediate
          // NullPointerException rather than handed to the caller.
          throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
      }
    } else {
      throw new IllegalArgumentException("API declarations must be interfaces.");
    }
  }

  public final NetworkModule module;
  public final Provider<Retrofit> retrofitProvider;
}
