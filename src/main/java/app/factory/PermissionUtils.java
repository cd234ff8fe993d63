/*
 * Defines the runtime permissions the app requests and checks whether every permission in a given
 * list is currently granted.
 */
package app.factory;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import androidx.core.content.PermissionChecker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionUtils {
  /**
   * The storage permissions are listed only on API 28 and below; later versions get an empty list.
   * The choice is fixed once, when the class loads.
   */
  public static final List<String> storagePermissions =
      Build.VERSION.SDK_INT <= 28
          ? CollectionsKt.listOf(
              new String[] {
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
              })
          : CollectionsKt.<String>emptyList();
  /**
   * Always ends with CAMERA, so the list holds either one or three entries.
   */
  public static final List<String> allPermissions =
      CollectionsKt.plus(
          (Iterable) storagePermissions,
          CollectionsKt.listOf("android.permission.CAMERA"));

  public static final boolean hasAllPermissions(Context context, List<String> permissions) {
    Intrinsics.checkNotNullParameter(context, "<this>");
    Intrinsics.checkNotNullParameter(permissions, "permissions");
    // Each granted permission restarts the outer loop with z true. The first denied permission
    // sets z to false, and the rest of the iterator is then drained without further checks before
    // false is returned. An empty list returns true, and 0 is PERMISSION_GRANTED.
    Iterator iterator = ((Iterable) permissions).iterator();
    l1:
    while (true) {
      boolean z = true;
      while (iterator.hasNext()) {
        String s = (String) iterator.next();
        if (z) {
          Intrinsics.checkNotNullParameter(s, "permission");
          if ((PermissionChecker.checkSelfPermission(context, s) == 0 ? 1 : 0) != 0) continue l1;
        }
        z = false;
      }
      return z;
    }
  }
}
