/*
 * A helper that runs a callback only once the FILES permission group is granted. It is used by
 * every NativeBridge method.
 */
package app.web;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import app.factory.PermissionHelper;
import permissions.AppPermissions;
import kotlin.Unit;

public final class WebPermissionsKt {

  public static final void runWithPermission(PermissionHelper runWithPermission,
      ActivityResultLauncher<String[]> permissionResultLauncher, Function0<Unit> onPermitted) {
    // Checked as "<this>" because the helper is used as an extension on PermissionHelper.
    Intrinsics.checkNotNullParameter(runWithPermission, "<this>");
    Intrinsics.checkNotNullParameter(permissionResultLauncher, "permissionResultLauncher");

    // onPermitted is the only callback with an effect. The other two, including the one receiving
    // deniedPermissions, return Unit and do nothing.
    runWithPermission.runWithPermissions(
        AppPermissions.FILES, permissionResultLauncher,
        () -> Unit.INSTANCE, onPermitted,
        deniedPermissions -> Unit.INSTANCE);
  }
}
