/*
 * Answers package questions through the wrapped Context's PackageManager: it looks up PackageInfo
 * and tells whether the app behind the current Binder call is an instant app.
 */
package app.os.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

public final class CallerPackageHelper {
  public final Context context;

  public CallerPackageHelper(Context context) {
    this.context = context;
  }

  /**
   * Takes its arguments in the reverse order of PackageManager.getPackageInfo and throws
   * NameNotFoundException for an unknown package.
   */
  public final PackageInfo getPackageInfo(int flags, String packageName)
      throws PackageManager.NameNotFoundException {
    return this.context.getPackageManager().getPackageInfo(packageName, flags);
  }

  public final boolean isCallerInstantApp() {
    int callingUid = Binder.getCallingUid();
    int myUid = android.os.Process.myUid();
    Context context = this.context;
    // The caller's uid equals this process's uid for calls from this app and outside a Binder
    // transaction, and that case uses the cached CompatHelper.isInstantApp2 answer.
    if (callingUid == myUid) {
      return CompatHelper.isInstantApp2(context);
    }
    // Below API 26, or when the caller's uid has no name, a foreign caller counts as not instant.
    if (Build.VERSION.SDK_INT >= 26) {
      String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (nameForUid != null) {
        return context.getPackageManager().isInstantApp(nameForUid);
      }
    }
    return false;
  }
}
