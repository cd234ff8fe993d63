package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import url.UrlProvider;

import x6.d_2;

import retrofit2.BuiltInConverters;
import retrofit2.CallAdapter;
import retrofit2.CompletableFutureCallAdapterFactory;
import retrofit2.DefaultCallAdapterFactory;
import retrofit2.OptionalConverterFactory;
import retrofit2.Platform;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitProvider implements Factory {
  public RetrofitProvider(NetworkModule networkModule, Provider<OkHttpClient> okHttpProvider, d_2 gson) {
    // The URL provider is always the shared NoArgProvider2 instance, whatever is injected
    // elsewhere.
    NoArgProvider2 noArgProvider2 = NoArgProvider2.SingletonHolder.INSTANCE;
    this.module = networkModule;
    this.urlProvider = noArgProvider2;
    this.okHttpProvider = okHttpProvider;
    this.gsonProvider = gson;
  }

  @Override // javax.inject.Provider
  public final Object get() {
    UrlProvider urlProvider2 = this.urlProvider.get();
    OkHttpClient okHttpClient = this.okHttpProvider.get();
    Gson gson = this.gsonProvider.get();
    this.module.getClass();
    Intrinsics.checkNotNullParameter(urlProvider2, "urlProvider");
    Intrinsics.checkNotNullParameter(okHttpClient, "okHttpClient");
    Intrinsics.checkNotNullParameter(gson, "gson");
    Platform platform = Platform.PLATFORM;
    ArrayList arrayList = new ArrayList();
    ArrayList arrayList2 = new ArrayList();
    urlProvider2.baseUrl();
    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
    urlBuilder.c(null, "https://api.cutout.example/");
    HttpUrl baseUrl = urlBuilder.build();
    List<String> list = baseUrl.pathSegments;
    // Retrofit requires the base URL to end in '/', which makes the last path segment empty; for
    // example, "/v1/" gives segments ["v1", ""]. Without it, relative endpoint paths would replace
    // the last segment.
    if ("".equals(list.get(list.size() - 1))) {
      arrayList.add(new GsonConverterFactory(gson));
      // Call callbacks are delivered on the platform's default executor.
      Executor callbackExecutor = platform.defaultCallbackExecutor();
      ArrayList arrayList3 = new ArrayList(arrayList2);
      DefaultCallAdapterFactory defaultCallAdapterFactory = new DefaultCallAdapterFactory(callbackExecutor);
      boolean hasJava8Types = platform.hasJava8Types;
      // When Java 8 types exist, the CompletableFuture adapter is placed before the default
      // adapter, so it is tried first.
      arrayList3.addAll(hasJava8Types ? Arrays.asList(new CallAdapter.Factory[]{CompletableFutureCallAdapterFactory.INSTANCE, defaultCallAdapterFactory}) : Collections.singletonList(defaultCallAdapterFactory));
      // Capacity is user converters plus built-ins plus one when Java 8 types exist, for example 1
      // + 1 + 1 = 3.
      ArrayList arrayList4 = new ArrayList(arrayList.size() + 1 + (hasJava8Types ? 1 : 0));
      // Built-in converters go first, so they are offered each type before Gson.
      arrayList4.add(new BuiltInConverters());
      arrayList4.addAll(arrayList);
      arrayList4.addAll(hasJava8Types ? Collections.singletonList(OptionalConverterFactory.INSTANCE) : Collections.emptyList());
      // Wrapping the lists as unmodifiable keeps the factory lists fixed once Retrofit is built.
      return new Retrofit(okHttpClient, baseUrl, Collections.unmodifiableList(arrayList4), Collections.unmodifiableList(arrayList3));
    }
    throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
  }

  public final NetworkModule module;
  public final Provider<Gson> gsonProvider;
  public final Provider<OkHttpClient> okHttpProvider;
  public final Provider<UrlProvider> urlProvider;
}
