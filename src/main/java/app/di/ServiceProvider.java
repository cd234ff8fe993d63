/*
 * One factory class covers four bindings, selected by kind. Kinds 0 to 2 read from a Provider
 * source: Resources become a DefaultServiceConfiguration, and a Context becomes a
 * FileProviderConfig or a PermissionHelper. Any other kind treats source as a NetworkModule and
 * returns a Gson made with its no-argument constructor.
 */
package app.di;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.auth.DefaultServiceConfiguration;
import app.factory.PermissionHelper;
import app.media.FileProviderConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.ToNumberPolicy;

import com.google.gson.internal.Excluder;

import com.google.gson.internal.sql.SqlTypesSupport;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class ServiceProvider implements Factory {
  /**
   * source is typed Object because the default kind expects a NetworkModule rather than a
   * Provider; a kind paired with the wrong source fails with a ClassCastException in get.
   */
  public ServiceProvider(Object providerCreator, int kind) {
    this.kind = kind;
    this.source = providerCreator;
  }

  @Override // javax.inject.Provider
  public final Object get() {
    int kind = this.kind;
    Object obj = this.source;
    switch (kind) {
      case 0:
        // The source is cast to Provider because it is stored as Object; each get call builds a
        // new instance in every case, so callers never share one.
        Resources resources = (Resources) ((Provider) obj).get();
        Intrinsics.checkNotNullParameter(resources, "resources");
        return new DefaultServiceConfiguration(resources);
      case 1:
        Context context = (Context) ((Provider) obj).get();
        return new FileProviderConfig(context);
      case 2:
        Context context2 = (Context) ((Provider) obj).get();
        return new PermissionHelper(context2);
      default:
        NetworkModule compatHelper = (NetworkModule) obj;
        // getClass only forces a NullPointerException when the module is null; no method of the
        // module is called.
        compatHelper.getClass();
        // Gson with its default configuration
        Excluder excluder = Excluder.DEFAULT;
        LongSerializationPolicy longSerializationPolicy = LongSerializationPolicy.DEFAULT;
        FieldNamingPolicy fieldNamingPolicy = FieldNamingPolicy.IDENTITY;
        HashMap instanceCreators = new HashMap();
        ArrayList factories = new ArrayList();
        ArrayList hierarchyFactories = new ArrayList();
        ToNumberPolicy objectToNumberStrategy = ToNumberPolicy.DOUBLE;
        ToNumberPolicy numberToNumberStrategy = ToNumberPolicy.LAZILY_PARSED_NUMBER;
        int size = factories.size();
        int capacity = hierarchyFactories.size() + size + 3;
        ArrayList allFactories = new ArrayList(capacity);
        allFactories.addAll(factories);
        Collections.reverse(allFactories);
        ArrayList reversedHierarchyFactories = new ArrayList(hierarchyFactories);
        Collections.reverse(reversedHierarchyFactories);
        allFactories.addAll(reversedHierarchyFactories);
        boolean sqlTypesSupported = SqlTypesSupport.SUPPORTS_SQL_TYPES;
        return new Gson();
    }
  }

  public final int kind;
  public final Object source;
}
