package permissions;

import app.factory.PermissionUtils;

import java.util.List;

/** The groups of permissions the app asks for before a job that needs them. */
public final class AppPermissions {
  /** Reading and writing the user's images: the storage permissions (none from API 33 on). */
  public static final List<String> FILES = PermissionUtils.storagePermissions;

  /**
   * Only holds constants; the private constructor keeps it from being instantiated.
   */
  private AppPermissions() {
  }
}
