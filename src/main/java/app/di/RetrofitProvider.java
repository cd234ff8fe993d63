/*
 * Builds the Retrofit instance that ApiServiceProvider uses. The base URL comes from the shared
 * NoArgProvider2, and the HTTP client and Gson come from injected providers. The URL is parsed
 * with HttpUrl, checked to end in a slash, and combined with the client and a Gson converter. A
 * base URL without a trailing slash raises IllegalArgumentException.
 */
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


import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitProvider implements Factory {
  public RetrofitProvider(NetworkModule networkModule, Provider<OkHttpClient> okHttpProvider, Provider<Gson> gson) {
    // The URL source is fixed to the NoArgProvider2 singleton instead of being injected, so every
    // Retrofit built here takes its base URL from a DefaultUrlProvider.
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
    ArrayList arrayList = new ArrayList();
    ArrayList arrayList2 = new ArrayList();
    urlProvider2.baseUrl();
    HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
    urlBuilder = HttpUrl.get(urlProvider2.baseUrl()).newBuilder();
    HttpUrl baseUrl = urlBuilder.build();
    List<String> list = baseUrl.pathSegments();
    // A trailing slash leaves an empty last path segment: a path of /api/ gives the segments api
    // and an empty string and passes, while /api gives only api and throws below.
    if ("".equals(list.get(list.size() - 1))) {
      // The builder puts its built-in converters and call adapters around the Gson converter.
      return new Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson)).build();
    }
    throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
  }

  public final NetworkModule module;
  public final Provider<Gson> gsonProvider;
  public final Provider<OkHttpClient> okHttpProvider;
  public final Provider<UrlProvider> urlProvider;
}
