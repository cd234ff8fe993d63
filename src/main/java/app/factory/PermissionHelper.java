package app.factory;

import android.content.Context;

import checks.NullChecks;

public final class PermissionHelper {
  public final Context context;

  /**
   * Wraps a Context; the constructor rejects a null context.
   */
  public PermissionHelper(Context context) {
    NullChecks.checkParameterNotNull(context, "context");
    this.context = context;
  }
}
