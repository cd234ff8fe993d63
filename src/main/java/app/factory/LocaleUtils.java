/*
 * Turns a Configuration's locales into a List of Locale, keeping the configuration's order.
 */
package app.factory;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class LocaleUtils {
  public static final List<Locale> getLocales(Configuration configuration) {
    List list;
    // From API 24 each LocaleList entry is copied into a new ArrayList. Older versions expose only
    // the single configuration.locale, which is returned as a one-item list.
    if (Build.VERSION.SDK_INT >= 24) {
      LocaleList locales = configuration.getLocales();
      Intrinsics.checkNotNullExpressionValue(locales, "locales");
      ArrayList list1 = new ArrayList<>();
      list = list1;
      int size = locales.size();
      for (int i = 0; i < size; i++) {
        Locale locale = locales.get(i);
        Intrinsics.checkNotNullExpressionValue(locale, "get(i)");
        list1.add(locale);
      }
    } else {
      list = CollectionsKt.listOf(configuration.locale);
    }
    return list;
  }
}
