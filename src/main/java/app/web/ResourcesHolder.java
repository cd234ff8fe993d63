/*
 * Wraps an Android Resources instance, together with a shared US locale constant for
 * locale-independent formatting.
 */
package app.web;

import android.content.res.Resources;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class ResourcesHolder {
  public static final Locale usLocale = Locale.US;

  public final Resources resources;

  public ResourcesHolder(Resources resources) {
    Intrinsics.checkNotNullParameter(resources, "resources");
    this.resources = resources;
  }
}
