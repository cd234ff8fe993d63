/*
 * Turns a (language, quality) pair into one Accept-Language entry. A quality of exactly 1.0 yields
 * the bare language, for example ("de", 1.0) gives "de". Any other quality appends ";q=" with one
 * decimal, so ("en", 0.8) gives "en;q=0.8".
 */
package app.web;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Pair;

public final class AcceptHeaderFormatter extends Lambda<java.lang.CharSequence> implements Function1<Pair<? extends String,
    ? extends java.lang.Float>, java.lang.CharSequence> {
  /**
   * Shared stateless instance with arity 1, so callers don't allocate one per entry.
   */
  public static final AcceptHeaderFormatter INSTANCE = new AcceptHeaderFormatter(1);

  public AcceptHeaderFormatter(int arity) {
    super(arity);
  }

  @Override
  public final java.lang.CharSequence invoke(Pair<? extends String, ? extends java.lang.Float> pair) {
    Pair<? extends String,
        ? extends java.lang.Float> languageAndQuality = pair;
    Intrinsics.checkNotNullParameter(languageAndQuality, "<name for destructuring parameter 0>");
    java.lang.String language = (java.lang.String) languageAndQuality.getFirst();
    float floatValue = ((java.lang.Number) languageAndQuality.getSecond()).floatValue();
    // Locale.US keeps the decimal separator a dot whatever the device locale, so the entry stays
    // parseable.
    return floatValue == 1.0f ? language : language + ";q=" + java.lang.String.format(java.util.Locale.US, "%.1f", java.util.Arrays.copyOf(new java.lang.Object[]{floatValue}, 1));
  }
}
